/*
 * Runnable that reveals a splash title one character per run, reposting the activity's typing
 * runnable through its handler, then opens the home screen one second after the full text shows.
 */
package app.ui.splash;

import android.content.Intent;

import si.bravino.ui.home.HomeActivity;
import si.bravino.ui.splash.SplashActivity;

public class TypewriterTask implements Runnable {
    public int index;
    public final String text;
    public final SplashActivity activity;

    public TypewriterTask(SplashActivity activity, String text) {
        this.activity = activity;
        this.text = text;
        this.index = 0;
    }

    @Override
    public void run() {
        // With "abc", runs show "", "a", "ab", "abc"; after the fourth run index is 4, past length
        // 3, so the home screen is scheduled.
        activity.mTitleTextView.setText(text.subSequence(0, index++));
        if (index <= text.length()) {
            // The pause between characters is the activity's maxLength value.
            activity.handler.postDelayed(activity.typingRunnable, activity.maxLength);
        } else {
            // Reset so a later run starts again from the empty string.
            index = 0;

            activity.handler.postDelayed(() -> {
                Intent intent = new Intent(activity.getBaseContext(), HomeActivity.class);
                activity.startActivity(intent);
            }, 1000L);
        }
    }
}
