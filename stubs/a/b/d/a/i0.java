// Stand-in for the support library's pre-API-20 notification action helpers.
package a.b.d.a;

import android.app.Notification;
import android.os.Bundle;
import android.util.SparseArray;
import java.util.List;

public class i0 {
    /** Adds the action to the builder and returns the action's extras. */
    @SuppressWarnings("deprecation")
    public static Bundle a(Notification.Builder builder, f0 action) {
        builder.addAction(action.e, action.f, action.g);
        return action.a;
    }

    /** The non-null bundles keyed by list index, or null when there are none. */
    public static SparseArray<Bundle> a(List<Bundle> list) {
        SparseArray<Bundle> out = null;
        for (int n = 0; n < list.size(); n++) {
            if (list.get(n) != null) {
                if (out == null) out = new SparseArray<>();
                out.put(n, list.get(n));
            }
        }
        return out;
    }
}
