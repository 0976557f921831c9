// Stand-in for the BLE client library's DI module: holds the app Context.
package d.c.a.a_2;

import android.content.Context;

public class b_2 {
    public final Context a;

    public b_2(Context context) { a = context; }
}
