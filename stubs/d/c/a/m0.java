// Stand-in for the BLE client library's filter matching a discovered service by UUID.
package d.c.a;

import android.bluetooth.BluetoothGattService;
import io.reactivex.functions.Predicate;
import java.util.UUID;

public class m0 implements Predicate<BluetoothGattService> {
    private final UUID uuid;

    public m0(n0 services, UUID uuid) { this.uuid = uuid; }

    @Override
    public boolean test(BluetoothGattService service) { return uuid.equals(service.getUuid()); }
}
