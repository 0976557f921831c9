// Stand-in for the BLE client library's service discovery result.
package d.c.a;

import android.bluetooth.BluetoothGattService;
import java.util.List;

public class n0 {
    public final List<BluetoothGattService> a;

    public n0(List<BluetoothGattService> services) { a = services; }
}
