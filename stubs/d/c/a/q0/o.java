// Stand-in for the BLE client library's device, simulating the one therapy device: it keeps the
// text values written to its characteristics 669a0c20-0108.. to -0908.. and reads them back.
package d.c.a.q0;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import d.c.a.k0;
import d.c.a.k0.State;
import d.c.a.l0;
import d.c.a.n0;
import d.c.a.p0.e_2;
import d.c.a.q0.v.x0;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class o implements l0 {
    public static final UUID SERVICE = uuid(0);
    private static final String[] FRESH = {"1.0", "1.0", "0", "80", "tissue", "day", "0", "0", "off"};

    private final Subject<State> st = BehaviorSubject.createDefault(State.DISCONNECTED).toSerialized();
    private final BehaviorSubject<Boolean> range = BehaviorSubject.createDefault(true);
    private final Map<UUID, String> values = new HashMap<>();
    private x0 live;
    private ObservableEmitter<k0> liveEmitter;

    /** Connection states, replaying the current one. */
    public final Observable<State> c = st;

    public o() {
        for (int i = 1; i <= 9; i++) values.put(uuid(i), FRESH[i - 1]);
    }

    /** Characteristic i (1..9) of the service; 0 is the service itself. */
    public static UUID uuid(int i) {
        return UUID.fromString("669a0c20-0" + i + "08-68b5-e811-929f30fa9b54");
    }

    public String a() { return "C0:FF:EE:00:00:01"; }

    /** Opens the one connection; it stays open until disposed or lost. */
    public Observable<k0> a(boolean autoConnect) {
        return Observable.create(em -> {
            x0 conn = new x0(this);
            synchronized (this) {
                if (!range.getValue()) throw new e_2("Device out of range");
                if (live != null) throw new e_2("Device already connected");
                live = conn;
                liveEmitter = em;
                st.onNext(State.CONNECTING);
                st.onNext(State.CONNECTED);
            }
            em.setCancellable(() -> close(conn));
            em.onNext(conn);
        });
    }

    private synchronized void close(x0 conn) {
        if (conn == null || live != conn) return;
        live = null;
        liveEmitter = null;
        st.onNext(State.DISCONNECTING);
        st.onNext(State.DISCONNECTED);
    }

    /** For the scan: emits true whenever the device is (put) in range. */
    public Observable<Boolean> inRange() { return range; }

    // --- used by the connection (x0, w.l) ---

    private void check(x0 conn, UUID u) {
        if (live != conn) throw new e_2("Not connected");
        if (u != null && !values.containsKey(u)) throw new e_2("No characteristic " + u);
    }

    public synchronized byte[] read(x0 conn, UUID u) {
        check(conn, u);
        return value(u).getBytes(StandardCharsets.US_ASCII);
    }

    public synchronized byte[] write(x0 conn, UUID u, byte[] v) {
        check(conn, u);
        String text = new String(v, StandardCharsets.US_ASCII);
        values.put(u, text);
        if (u.equals(uuid(9)) && text.equalsIgnoreCase("on")) values.put(uuid(8), value(uuid(3)));
        return v;
    }

    public synchronized n0 services(x0 conn) {
        check(conn, null);
        BluetoothGattService s = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (int i = 1; i <= 9; i++) {
            s.addCharacteristic(new BluetoothGattCharacteristic(uuid(i),
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        List<BluetoothGattService> list = new ArrayList<>();
        list.add(s);
        return new n0(list);
    }

    // --- test controls ---

    /** Stored text of a characteristic; 03 is the device clock in seconds. */
    public synchronized String value(UUID u) {
        return u.equals(uuid(3)) ? String.valueOf(System.currentTimeMillis() / 1000) : values.get(u);
    }

    public synchronized void setValue(UUID u, String text) { values.put(u, text); }

    public void setBattery(int percent) { setValue(uuid(4), String.valueOf(percent)); }

    /** Out of range: the scan no longer sees it, an open connection is lost, new ones fail. */
    public void setInRange(boolean in) {
        range.onNext(in);
        ObservableEmitter<k0> em;
        synchronized (this) {
            em = liveEmitter;
            if (in || em == null) return;
            close(live);
        }
        em.onError(new e_2("Connection lost"));
    }
}
