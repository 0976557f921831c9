// Stand-in for the support library's NotificationCompat.Builder: public fields plus two setters.
package a.b.d.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RemoteViews;
import java.util.ArrayList;

public class g0 {
    public Context a;
    public ArrayList<f0> b = new ArrayList<>();
    public CharSequence c, d, i, o;
    public PendingIntent e, f;
    public RemoteViews g, E, F, G;
    public Bitmap h;
    public int j, k, q, r, B, C, I, L;
    public boolean l = true, m, s, u, w, x, y;
    public h0 n;
    public CharSequence[] p;
    public String t, v, z, H, J;
    public Bundle A;
    public Notification D;
    public long K;
    public Notification M = new Notification();
    public ArrayList<String> N = new ArrayList<>();

    public g0(Context context) {
        a = context;
        M.when = System.currentTimeMillis();
        M.audioStreamType = -1;
    }

    /** Sets (on) or clears the given bits of the notification flags. */
    public void a(int mask, boolean on) {
        if (on) {
            M.flags |= mask;
        } else {
            M.flags &= ~mask;
        }
    }

    /** Sets the content text. */
    public void a(CharSequence text) {
        d = text;
    }
}
