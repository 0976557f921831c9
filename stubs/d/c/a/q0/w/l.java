// Stand-in for the BLE client library's read-operation factory on a connection.
package d.c.a.q0.w;

import android.bluetooth.BluetoothGattCharacteristic;
import d.c.a.q0.o;
import d.c.a.q0.v.x0;
import java.util.concurrent.Callable;

public class l {
    private final o device;
    private final x0 connection;

    public l(o device, x0 connection) {
        this.device = device;
        this.connection = connection;
    }

    /** A read of the characteristic's current value, run by the connection's queue. */
    public Callable<byte[]> a(BluetoothGattCharacteristic ch) {
        return () -> device.read(connection, ch.getUuid());
    }
}
