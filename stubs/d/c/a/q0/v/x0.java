// Stand-in for the BLE client library's connection to the simulated therapy device (d.c.a.q0.o).
package d.c.a.q0.v;

import android.bluetooth.BluetoothGattCharacteristic;
import d.c.a.k0;
import d.c.a.n0;
import d.c.a.p0.e_2;
import d.c.a.q0.o;
import d.c.a.q0.w.l;
import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import java.util.UUID;
import java.util.concurrent.Callable;

public class x0 implements k0 {
    private final o device;
    /** Operation queue: runs a read operation. */
    public final Queue a = new Queue();
    /** Read operation factory. */
    public final l b;
    /** Property checker. */
    public final Checker d = new Checker();

    public x0(o device) {
        this.device = device;
        b = new l(device, this);
    }

    /** Writes a characteristic; emits the written bytes. */
    public Single<byte[]> a(UUID uuid, byte[] value) {
        return Single.fromCallable(() -> device.write(this, uuid, value));
    }

    /** Discovers services. */
    public Single<n0> a() {
        return Single.fromCallable(() -> device.services(this));
    }

    public static class Queue {
        public Observable<byte[]> a(Callable<byte[]> operation) { return Observable.fromCallable(operation); }
    }

    public static class Checker {
        public Completable a(BluetoothGattCharacteristic ch, int property) {
            return (ch.getProperties() & property) != 0 ? Completable.complete()
                    : Completable.error(new e_2("Characteristic " + ch.getUuid() + " lacks property " + property));
        }
    }
}
