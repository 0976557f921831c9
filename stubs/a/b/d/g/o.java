// Stand-in for the support library's ViewCompat: only postOnAnimation.
package a.b.d.g;

import android.view.View;

public class o {
    public static class a_4 {
        public static void a(View view, Runnable action) {
            view.postOnAnimation(action);
        }
    }
}
