package si.bravino;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import si.bravino.ui.splash.SplashActivity;

/**
 * Starts the app in its host (not part of the test run): the Application from the manifest, then
 * the launcher activity, on a phone with Bluetooth on and location allowed. Runs until the home
 * screen lists the sessions and the device is connected, prints the screen and saves it to
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws IOException {
        Host host = new Host();
        System.out.println("Application: " + host.app.getClass().getName());
        host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        host.runUntil(() -> host.top() != null && !(host.top() instanceof SplashActivity)
                && "Connected".contentEquals(((TextView) host.top().findViewById(R.id.tv_status)).getText()), 30000);

        Activity screen = host.top();
        System.out.println("Activity: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView(), "  ");
        System.out.println("Services: " + host.services.keySet());

        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + file.getAbsolutePath());
        host.close();
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println(indent + "text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
