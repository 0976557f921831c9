// Stand-in for the support library's NotificationCompat.Action: only the fields read.
package a.b.d.a;

import android.app.PendingIntent;
import android.os.Bundle;

public class f0 {
    public Bundle a;
    public k0[] b;
    public boolean d;
    public int e;
    public CharSequence f;
    public PendingIntent g;
}
