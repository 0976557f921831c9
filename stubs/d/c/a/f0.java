// Stand-in for the BLE client library's client: scans for the one simulated therapy device it owns.
package d.c.a;

import android.bluetooth.BluetoothAdapter;
import d.c.a.p0.l;
import d.c.a.q0.o;
import d.c.a.r0.c_2;
import d.c.a.r0.e_2;
import d.c.a.r0.f_2;
import io.reactivex.Observable;

public class f0 {
    /** The simulated device; tests reach it here. */
    public final o device = new o();

    /** Scan: emits the device while it is in range and matches a filter; never completes. */
    public Observable<e_2> a(f_2 settings, c_2... filters) {
        return Observable.defer(() -> {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) throw new l(2, null);
            if (!adapter.isEnabled()) throw new l(1, null);
            boolean match = filters.length == 0;
            for (c_2 f : filters) match |= f.a == null || o.SERVICE.equals(f.a.getUuid());
            if (!match) return Observable.never();
            return device.inRange().filter(in -> in).map(in -> new e_2(device, -60));
        });
    }
}
