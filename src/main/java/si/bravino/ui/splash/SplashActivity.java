/*
 * Shows the splash layout and, a second after each resume, posts a TypewriterTask built from the
 * splash motto string. The handler created in onCreate is shared by the resume and destroy
 * callbacks, and the lifecycle order guarantees that it exists before onResume uses it.
 */
package si.bravino.ui.splash;

import android.support.v7.app.AppCompatActivity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import butterknife.ButterKnife;

import app.ui.splash.TypewriterTask;

import si.bravino.R;

public class SplashActivity extends AppCompatActivity {

    public TextView mTitleTextView;

    public Handler handler;
    public Runnable typingRunnable;

    public int maxLength = 120;

    @Override public void onResume() {
        super.onResume();

        final String msg = getString(R.string.splash_moto);
        // The title is cleared on every resume, so it is empty again before the delayed task runs.
        mTitleTextView.setText("");
        // The earlier task is removed before it is replaced, so only one task types.
        handler.removeCallbacks(typingRunnable);
        typingRunnable = new TypewriterTask(this, msg);
        handler.postDelayed(typingRunnable, 1000);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        // This handler is bound to the main looper, so the tasks it runs execute on the UI thread,
        // where views may be changed.
        handler = new Handler(getMainLooper());
    }

    @Override public void onDestroy() {
        super.onDestroy();

        // A null token removes every pending callback and message, so no scheduled task runs after
        // the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
