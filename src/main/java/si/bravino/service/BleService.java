/*
 * Runs as an Android service that scans for a device advertising scanServiceUuid, picks one and
 * connects to it. It reads each characteristic of that service into a ProgramStatus and writes
 * session settings back when EventBus events arrive. Scan batches flow from startScan into
 * onScanResults, which stores the chosen device, watches its connection state and builds
 * connectionObservable through prepareConnection. The read chain in onScanResults and the writes
 * in onWriteSessionEvent and onSessionStatusChangedEvent all subscribe to that shared observable,
 * so they depend on onScanResults having set it. Progress leaves the service as sticky
 * StatusCodeEvent posts, session events and toasts, and emitting on disconnectSubject ends the
 * connection.
 */
package si.bravino.service;

import android.app.Service;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.util.Pair;
import android.widget.Toast;

import d.c.a.f0;
import d.c.a.k0;
import d.c.a.l0;
import d.c.a.m0;
import d.c.a.n0;
import d.c.a.p0.l;
import d.c.a.p0.m;
import d.c.a.q0.o;
import d.c.a.q0.v.x0;
import d.c.a.r0.e_2;

import io.reactivex.internal.operators.observable.ObservableFromIterable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;
import com.jakewharton.rx.ReplayingShare;

import app.therapy.AppPrefs;
import app.therapy.event.BatteryLevelEvent;
import app.therapy.event.ModeChangeEvent;
import app.therapy.event.RetryLimit;
import app.therapy.event.SessionSelectedEvent;
import app.therapy.event.SessionStartEvent;
import app.therapy.event.StatusCodeEvent;
import app.therapy.model.ProgramStatus;
import app.therapy.model.SessionData;

import app.util.Convert;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import si.bravino.R;
import si.bravino.BravinoApp;

public class BleService extends Service {
    // Scan for services that contain the service UUID
    public final UUID scanServiceUuid = UUID.fromString("669a0c20-0008-68b5-e811-929f30fa9b54");
    // Data UUIDs
    public static final UUID dataUuidA = UUID.fromString("669a0c20-0108-68b5-e811-929f30fa9b54");
    public static final UUID dataUuidB = UUID.fromString("669a0c20-0208-68b5-e811-929f30fa9b54");
    public static final UUID dataUuidC = UUID.fromString("669a0c20-0308-68b5-e811-929f30fa9b54");
    public static final UUID dataUuidD = UUID.fromString("669a0c20-0408-68b5-e811-929f30fa9b54");
    public static final UUID tissueUuid = UUID.fromString("669a0c20-0508-68b5-e811-929f30fa9b54");
    public static final UUID dayNightUuid = UUID.fromString("669a0c20-0608-68b5-e811-929f30fa9b54");
    public static final UUID durationUuid = UUID.fromString("669a0c20-0708-68b5-e811-929f30fa9b54");
    public static final UUID dataUuidH = UUID.fromString("669a0c20-0808-68b5-e811-929f30fa9b54");
    public static final UUID onOffUuid = UUID.fromString("669a0c20-0908-68b5-e811-929f30fa9b54");

    /**
     * Assigned in onCreate from BravinoApp.getAppComponent, before the first startScan, which
     * depends on it.
     */
    public f0 scanner;

    // Subscriptions for the device scanning and the connection state
    public Disposable scanSubscription;
    /**
     * Replaced each time onScanResults picks a device; the old one is disposed first so only one
     * device's states post StatusCodeEvents.
     */
    public Disposable stateSubscription;

    // l0 - device to observe
    public l0 device;

    // Connection observable
    public Observable<k0> connectionObservable;

    // AppPrefs - to save chosen device info
    public AppPrefs preferences;

    // Emits to close the current connection
    public PublishSubject<Boolean> disconnectSubject = PublishSubject.create();

    /**
     * Holds the read chain set up in onScanResults; it is cleared rather than disposed, so it
     * stays usable when onScanResults adds to it again.
     */
    public CompositeDisposable sessionSubscriptions = new CompositeDisposable();

    /**
     * Disconnect - device will be disconnected by triggering disconnect subject
     */
    public void disconnect() {
        Timber.ALL_TREES.d("close() called - triggering disconnect subject...");
        // The emit completes the connection chain through takeUntil in prepareConnection, which
        // then runs onConnectionClosed; a PublishSubject doesn't replay, so an emit while nothing
        // is subscribed to the connection has no effect.
        disconnectSubject.onNext(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Timber.ALL_TREES.d("onBind");
        // Returning null means clients can't bind; the service is driven by start commands and
        // EventBus events instead.
        return null;
    }

    @Override
    public void onCreate() {
        Timber.ALL_TREES.d("onCreate");

        scanner = BravinoApp.getAppComponent(this);
        // From here on the @Subscribe handlers receive RetryLimit, ModeChangeEvent and
        // SessionSelectedEvent until onDestroy unregisters.
        EventBus.getDefault().register(this);

        preferences = new AppPrefs(getBaseContext());

        // The first scan collects results for 5 seconds before onScanResults picks a device.
        startScan(5);
    }

    @Override
    public void onDestroy() {
        Timber.ALL_TREES.d("onDestroy");

        super.onDestroy();

        EventBus.getDefault().unregister(this);

        // Disconnect
        disconnect();

        // Scan subscription remove if needed
        if (scanSubscription != null && !scanSubscription.isDisposed())
            scanSubscription.dispose();

        // Session Subscription
        if (sessionSubscriptions != null && !sessionSubscriptions.isDisposed())
            sessionSubscriptions.clear();

        // Disposing stops later state changes from posting StatusCodeEvents after the service is
        // gone.
        if (stateSubscription != null && !stateSubscription.isDisposed())
            stateSubscription.dispose();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.ALL_TREES.d("onStartCommand");

        // START_STICKY asks the system to recreate the service if it is killed, which runs
        // onCreate again and so starts a fresh scan.
        return START_STICKY;
    }

    @Subscribe
    public void onStartScanEvent(RetryLimit event) {
        // The event's retries value becomes the window, in seconds, over which startScan buffers
        // results.
        startScan(event.retries);
    }

    @Subscribe
    public void onSessionStatusChangedEvent(ModeChangeEvent event) {
        // Modes 3 and 4 both write "off" to onOffUuid; any other mode is ignored. Subscribing
        // reuses the connection shared by ReplayingShare, or starts one if none is active.
        if (event.mode == 4 || event.mode == 3) {

            // Write data to the device
            connectionObservable.flatMapSingle(connection ->
                    ((x0) connection).a(onOffUuid, "off".getBytes())
            ).subscribe(bytes -> Timber.ALL_TREES.d("Session stop data written to the device"),
                    throwable -> Timber.ALL_TREES.d("Error writing session stop data", throwable));

        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onWriteSessionEvent(SessionSelectedEvent event) {
        Timber.ALL_TREES.d("Write session to device");

        SessionData session = event.session;

        // The tissue name built here with Convert.tissueName is the same text written to
        // tissueUuid below.
        String s = "Session data: " + Convert.tissueName(session.id)
                + ", " + Convert.modeName(session.dayNight) + ", " + session.duration;

        Timber.ALL_TREES.d(s);

        // Write data to the device
        connectionObservable.flatMapSingle(connection -> {
            // The writes are chained with flatMap, so they run strictly in order: duration as
            // decimal text, then the tissue name, then day or night, and last "on" to onOffUuid,
            // so the switch goes out only after the settings. Example: duration 30 is sent as the
            // bytes of "30".
            return ((x0) connection).a(durationUuid, Integer.toString(session.duration).getBytes())
                    .flatMap(bytes -> ((x0) connection).a(tissueUuid, Convert.tissueName(session.id).getBytes()))
                    .flatMap(bytes -> {
                        String mode = null;
                        // Only dayNight values 0 and 1 map to a mode string.
                        switch (session.dayNight) {
                            case 0: // Night
                                mode = "night";
                                break;
                            case 1: // Day
                                mode = "day";
                                break;
                        }
                        return ((x0) connection).a(dayNightUuid, mode.getBytes());
                    })
                    .flatMap(bytes -> ((x0) connection).a(onOffUuid, "on".getBytes())
                    );
        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe(bytes -> {
                    Timber.ALL_TREES.d("Session data written to the device");
                    // Posts with true after this write; onDeviceData posts false for a session it
                    // reads back as already on.
                    EventBus.getDefault().post(new SessionStartEvent(session, true));
                },
                throwable -> Timber.ALL_TREES.d("Error writing session data", throwable));
    }

    /**
     * Each call builds a new chain from the current device, so device must be set first. All
     * subscribers share one upstream connection, and a late subscriber gets the last connection
     * emitted.
     */
    public final Observable<k0> prepareConnection() {
        Timber.ALL_TREES.d("Prepare connection Observable");

        return ((o) device).a(false)
                // a) Log established connections
                .doOnNext(this::onConnectionEstablished)
                // b) Log connection errors
                .doOnError(this::onConnectionError)
                // c) Close the connection when the disconnect subject emits
                .takeUntil(disconnectSubject)
                // d) Handle the closed connection
                .doFinally(this::onConnectionClosed)
                // e) Share the latest connection with all observers
                .compose(ReplayingShare.instance());
    }

    /**
     * Reached through doFinally when the connection chain ends by completion, error or disposal.
     * Clearing sessionSubscriptions drops the read chain, and the rebuilt observable lets later
     * writes connect again.
     */
    public final void onConnectionClosed() {
        Timber.ALL_TREES.d("onConnectionClosed");
        // Connection has been closed
        sessionSubscriptions.clear();

        // Prepare a new connection
        connectionObservable = prepareConnection();
    }

    /**
     * Only logs; connection progress reaches the UI through the state subscription and
     * onDeviceData.
     */
    public final void onConnectionEstablished(k0 connection) {
        Timber.ALL_TREES.d("onConnectionEstablished");

    }

    /**
     * Runs from doOnError upstream of the share, so the toast appears once per failing connection
     * even with several subscribers.
     */
    public final void onConnectionError(Throwable throwable) {
        Timber.ALL_TREES.e("Bluetooth error connecting to the device", throwable);

        // Display toast message when connection error occurs
        Toast.makeText(this, R.string.connection_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only throwables of type l get a message, a toast and StatusCodeEvent(5); any other throwable
     * is just logged.
     */
    public final void onScanFailure(Throwable throwable) {
        Timber.ALL_TREES.d("Scan failure", throwable);

        if (throwable instanceof l) {
            l exc = (l) throwable;
            String message;
            switch (exc.b) {
                case 1:
                    message = "Enable Bluetooth and try again";
                    break;
                case 2:
                    message = "Bluetooth is not available";
                    break;
                case 3:
                    message = "Location permission is required for Bluetooth to work since Android 6+";
                    break;
                case 4:
                    message = "Location services needs to be enabled since Android 6+";
                    break;
                case 5:
                    message = "Scan with the same filters is already started";
                    break;
                case 6:
                    message = "Failed to register application for Bluetooth scanning";
                    break;
                case 7:
                    message = "Bluetooth scan failed due to internal error";
                    break;
                case 8:
                    message = "Bluetooth scan with specified parameters is not supported";
                    break;
                case 9:
                    message = "Bluetooth scan cannot start due to limited hardware resources";
                    break;
                case 2147483646:
                    // The wait is exc.c's time minus now, truncated by toSeconds; e.g. 4500 ms
                    // ahead gives "retry in 4 seconds".
                    message = String.format(Locale.getDefault(), "Multiple Bluetooth scans are not allowed since Android 7+, retry in %d seconds", TimeUnit.MILLISECONDS.toSeconds(exc.c.getTime() - System.currentTimeMillis()));
                    break;
                default:
                    message = "Unable to start Bluetooth scanning";
            }

            Timber.w(message, exc);

            // Display toast message for failure
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

            // Code 5 is also what the state subscription posts on DISCONNECTED, so a failed scan
            // reports like a disconnect.
            EventBus.getDefault().postSticky(new StatusCodeEvent(5));

        }
    }

    /**
     * Results are filtered to scanServiceUuid, moved to the main thread, deduplicated by the key
     * from ((o) result.a).a() so each device appears once, and gathered for duration seconds into
     * one list. Example: startScan(5) hands the first 5-second batch to onScanResults, which
     * disposes the scan, so only that batch is used; errors go to onScanFailure.
     */
    public final void startScan(int duration) {
        // Code 1 is posted before scanning starts, so it appears even if the scan fails at once.
        EventBus.getDefault().postSticky(new StatusCodeEvent(1));

        // Guard against double subscription.
        if (scanSubscription != null)
            scanSubscription.dispose();

        // Start scanning
        scanSubscription = scanner
                .a(new d.c.a.r0.f_2(2, 1, 0L, 1, 3, null),
                        new d.c.a.r0.c_2[]{new d.c.a.r0.c_2(null, null, new ParcelUuid(scanServiceUuid), null, null, null, null, -1, null, null, null)})
                .observeOn(AndroidSchedulers.mainThread())
                .distinct(result -> ((o) result.a).a())
                .buffer(duration, TimeUnit.SECONDS)
                .subscribe(this::onScanResults, this::onScanFailure);
    }

    /**
     * Handles the one buffered batch: chooses a device, watches its state and starts the chain
     * that reads the service's characteristics.
     */
    public final void onScanResults(List<e_2> results) {

        Timber.ALL_TREES.d("New scan results #" + results.size());

        // Stop scanning
        scanSubscription.dispose();

        if (results.size() > 0) {

            // Check if we have already had some paired device
            String lastMac = preferences.prefs.getString("bravino.sd.last_device_mac", AppPrefs.defaultValue);

            // Sorts ascending by result.b; this only matters when the saved device is absent,
            // since then the first entry after sorting is taken.
            Collections.sort(results, (o1, o2) -> Integer.valueOf(o1.b).compareTo((Integer) o2.b));

            e_2 device2Choose = null;

            // The key is compared ignoring case, and with several matches the loop keeps the last
            // one.
            if (lastMac != null) {
                for (e_2 result : results) {
                    if (((o) result.a).a().equalsIgnoreCase(lastMac)) {
                        device2Choose = result;
                    }
                }
            }

            if (device2Choose == null) {
                // Take the first device if we did not find the last one
                device2Choose = results.get(0);

                // Only a fallback choice is saved, so later scans prefer it; a found saved device
                // is not written again.
                preferences.prefs.edit().putString("bravino.sd.last_device_mac", ((o) device2Choose.a).a()).apply();
            }

            device = device2Choose.a;

            // Subscribe to the connection state
            if (stateSubscription != null && !stateSubscription.isDisposed())
                stateSubscription.dispose();

            // skip(1) ignores the first state the stream delivers, so only later changes post
            // events. CONNECTED posts nothing here because onDeviceData posts code 3 once the read
            // is done.
            stateSubscription = ((o) device).c.distinctUntilChanged().skip(1L).subscribe(s -> {
                        if (s.name().equalsIgnoreCase("CONNECTING"))
                            EventBus.getDefault().postSticky(new StatusCodeEvent(2));
                        else if (s.name().equalsIgnoreCase("CONNECTED")) {
                            // Reported once the session info has been read
                        } else if (s.name().equalsIgnoreCase("DISCONNECTING"))
                            EventBus.getDefault().postSticky(new StatusCodeEvent(4));
                        else if (s.name().equalsIgnoreCase("DISCONNECTED"))
                            EventBus.getDefault().postSticky(new StatusCodeEvent(5));

                        Timber.ALL_TREES.d("New connection state: " + s.name());
                    },
                    throwable -> Timber.ALL_TREES.e("Error with the connection state"));

            // Prepare a connection observable reference
            connectionObservable = prepareConnection();

            // Session Start Subscription
            if (sessionSubscriptions != null && !sessionSubscriptions.isDisposed())
                sessionSubscriptions.clear();

            // The outer flatMapSingle runs once per emitted connection; inside,
            // connectionObservable is subscribed again and ReplayingShare answers with the same
            // connection, then discovery, service lookup, reads and collection run in order.
            sessionSubscriptions.add(
                    connectionObservable.flatMapSingle(connection -> {

                        Timber.ALL_TREES.d("Read session info");

                        // Session start
                        return connectionObservable

                                // Start services discovery
                                .flatMapSingle(rxConnection -> {
                                    x0 connectionImpl = (x0) rxConnection;
                                    // The connection is paired with the discovery result so the
                                    // reads below use the same connection.
                                    return connectionImpl.a().map(services -> Pair.create(connectionImpl, services));
                                })

                                // Find the service with the scanned UUID
                                .flatMapSingle(pair -> {
                                    // The first service matching scanServiceUuid is kept, and none
                                    // fails the chain with m, ending in logConnectionError. The
                                    // take(1) that follows lets this inner chain complete, which
                                    // collect needs before it can emit the list.
                                    n0 services = (n0) pair.second;
                                    UUID serviceUuid = scanServiceUuid;
                                    List<BluetoothGattService> serviceList = services.a;
                                    ObjectHelper.requireNonNull(serviceList, "source is null");
                                    return RxJavaPlugins.onAssembly(new ObservableFromIterable<>(serviceList))
                                            .filter(new m0(services, serviceUuid))
                                            .firstElement()
                                            .switchIfEmpty(Single.error(new m(serviceUuid)))
                                            .map(service -> Pair.create(pair.first, service));
                                })

                                .take(1L)

                                // Map to the characteristics of the service
                                .flatMapIterable(pair -> ((BluetoothGattService) pair.second).getCharacteristics(),
                                        (pair, characteristic) -> Pair.create(pair.first, characteristic))

                                // Read from the characteristics of the service
                                .flatMapSingle(pair -> {

                                    x0 readConnection = (x0) pair.first;
                                    BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) pair.second;

                                    // Each characteristic gets its own read, and the order in
                                    // which results arrive isn't fixed, so every value is paired
                                    // with its UUID instead of relying on position.
                                    return readConnection.d.a(characteristic, 2)
                                            .andThen(readConnection.a.a(((d.c.a.q0.w.l) readConnection.b).a(characteristic)))
                                            .firstOrError()
                                            // Prepare data map
                                            .map(bytes -> Pair.create(((BluetoothGattCharacteristic) pair.second).getUuid(), bytes));
                                })

                                .collect((Callable<ArrayList>) ArrayList::new, (BiConsumer<ArrayList, Pair>) ArrayList::add)

                                // Map a list of characteristics values into the status program
                                .map(list -> {
                                    // Values are matched by UUID, so a characteristic with none of
                                    // these UUIDs is ignored and a field with no read value keeps
                                    // ProgramStatus's default; each value is decoded by
                                    // Convert.text from offset 0 and trimmed.
                                    ProgramStatus prog = new ProgramStatus();

                                    for (Object item : list) {
                                        Pair pair = (Pair) item;
                                        UUID uuid = (UUID) pair.first;
                                        byte[] value = (byte[]) pair.second;

                                        if (uuid.compareTo(tissueUuid) == 0)
                                            prog.programName = Convert.trim(Convert.text(value, 0));

                                        else if (uuid.compareTo(dayNightUuid) == 0)
                                            prog.mode = Convert.trim(Convert.text(value, 0));

                                        else if (uuid.compareTo(durationUuid) == 0)
                                            prog.timeout = Convert.trim(Convert.text(value, 0));

                                        else if (uuid.compareTo(onOffUuid) == 0)
                                            prog.active = Convert.trim(Convert.text(value, 0));

                                        else if (uuid.compareTo(dataUuidA) == 0)
                                            prog.hardwareVersion = Convert.trim(Convert.text(value, 0));

                                        else if (uuid.compareTo(dataUuidB) == 0)
                                            prog.firmwareVersion = Convert.trim(Convert.text(value, 0));

                                        else if (uuid.compareTo(dataUuidC) == 0)
                                            prog.currentTime = Convert.trim(Convert.text(value, 0));

                                        else if (uuid.compareTo(dataUuidH) == 0)
                                            prog.startTime = Convert.trim(Convert.text(value, 0));

                                        else if (uuid.compareTo(dataUuidD) == 0)
                                            prog.battery = Convert.trim(Convert.text(value, 0));

                                    }

                                    return prog;
                                })

                                .map(session -> Pair.create(connection, session));
                    })

                            .doOnNext(this::onDeviceData)

                            .subscribe(pair -> Timber.ALL_TREES.d("Connection setup successful"),
                                    this::logConnectionError));

        } else {
            // An empty batch, such as no device found in the window, reports code 5 like a failed
            // scan; nothing retries here, so a new scan needs a RetryLimit event.
            Timber.ALL_TREES.e("No results found!");

            EventBus.getDefault().postSticky(new StatusCodeEvent(5));
        }
    }

    /**
     * Called through doOnNext for each ProgramStatus read; it posts battery and code 3, then
     * rebuilds a SessionData only when onOff reads "on".
     */
    public void onDeviceData(Pair pair) {
        ProgramStatus prog = (ProgramStatus) pair.second;

        Timber.ALL_TREES.d("Data from a device: " + prog.toString());

        // A battery of 0 or below posts nothing; any value above 0 is posted sticky.
        if (Integer.parseInt(prog.battery) > 0)
            EventBus.getDefault().postSticky(new BatteryLevelEvent(Integer.parseInt(prog.battery)));

        EventBus.getDefault().postSticky(new StatusCodeEvent(3));

        // A missing onOff value counts as not started, since the null check comes first.
        boolean isStarted = prog.active != null && prog.active.equalsIgnoreCase("on");

        // If session has not been started, then leave
        if (!isStarted)
            return;

        String tissueString = prog.programName;

        int tissue = -1;
        // Unknown names leave tissue at -1, which the check below rejects; "pain" maps to 2 and
        // "bone" to 3.
        switch (tissueString) {
            case "tissue":
                tissue = 1;
                break;
            case "bone":
                tissue = 3;
                break;
            case "pain":
                tissue = 2;
                break;
            case "regeneration":
                tissue = 4;
                break;
        }

        String dayNightString = prog.mode;

        int dayNight = -1;
        switch (dayNightString) {
            case "night":
                dayNight = 0;
                break;
            case "day":
                dayNight = 1;
                break;
        }

        int duration = Integer.parseInt(prog.timeout);

        // Elapsed time is current minus start; e.g. currentTime "1200" and startTime "900" give
        // 300.
        int time = Integer.parseInt(prog.currentTime) - Integer.parseInt(prog.startTime);

        // All four must hold; e.g. mode "day", name "bone", timeout "30" and time 300 give
        // SessionData(3, 1, 30, 300), posted non-sticky with false.
        if (dayNight != -1 && tissue != -1 && duration > 0 && time >= 0) {
            SessionData session = new SessionData(tissue, dayNight, duration, time);


            EventBus.getDefault().post(new SessionStartEvent(session, false));
        } else {
            Timber.ALL_TREES.e("Error in data received from a device");
        }
    }

    /**
     * Ends the session read chain. Errors from the connection itself pass through
     * onConnectionError first, while a missing service or a failed read is only logged here.
     */
    public final void logConnectionError(Throwable throwable) {
        Timber.ALL_TREES.e("Connection setup error!", throwable);
    }
}
