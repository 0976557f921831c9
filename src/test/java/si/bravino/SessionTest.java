/*
 * Runs therapy sessions end to end through Host and host.device(). Starting writes the duration,
 * tissue name, mode and on state and starts the countdown, progress bar and wave; stopping,
 * closing or pressing back writes off and resets the screen. The tests also cover a low battery, a
 * connect step before the start, resuming a session already running on the device, the timer
 * running out, the foreground notification while the session screen is left, and losing the
 * device. open() and running() set up the list tap and the device values.
 */
package si.bravino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import app.therapy.model.SessionData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import si.bravino.service.BleService;
import si.bravino.service.TimerService;
import si.bravino.ui.common.gui_elements.WaveView;
import si.bravino.ui.connect_device.ConnectDeviceActivity;
import si.bravino.ui.home.HomeActivity;
import si.bravino.ui.info.InfoActivity;
import si.bravino.ui.session.SessionActivity;

/** Starting, stopping, finishing and resuming a session, its notification and a lost device. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    Host host = new Host();
    /**
     * This is read after host is built, because field initializers run in order and host.device()
     * needs the running app.
     */
    d.c.a.q0.o device = host.device();
    HomeActivity home;
    SessionActivity screen;

    @After
    public void close() {
        host.close();
    }

    /** Opens the app, waits for the scan and taps the session at this list position. */
    SessionActivity open(int position) {
        home = host.launch(HomeActivity.class, new Intent());
        // Five seconds let the scan connect before a session is opened.
        host.run(5000);
        host.tap(home.mRecyclerView.getChildAt(position).findViewById(R.id.img_icon));
        return host.top(SessionActivity.class);
    }

    /** Opens Pain relief, picks 90 minutes at night and starts it. */
    void start() {
        // Position 1 is Pain relief, tissue code 2.
        screen = open(1);
        // Progress 2 is the 90-minute choice, so the duration is 90 × 60 = 5400 seconds.
        screen.durationSeekBar.setProgress(2);
        screen.radioGroupModeView.check(R.id.btn_night);
        host.tap(screen.startBtn);
        host.runUntil(() -> screen.sessionActive, 10000);
    }

    String text(int id) {
        return host.app.getString(id);
    }

    TimerService timer() {
        return host.service(TimerService.class);
    }

    @Test
    public void startWritesTheSessionToTheDeviceAndCountsDown() {
        start();
        assertEquals("5400", device.value(BleService.durationUuid));
        assertEquals("pain", device.value(BleService.tissueUuid));
        assertEquals("night", device.value(BleService.dayNightUuid));
        assertEquals("on", device.value(BleService.onOffUuid));

        host.run(3000);
        int remaining = timer().remainingSeconds;
        // Three more seconds move the countdown but keep it within the first minute, at 5391 to
        // 5399.
        assertTrue(remaining < 5400 && remaining > 5390);
        assertEquals(text(R.string.stop), screen.startBtn.getText().toString());
        assertEquals(5400, screen.sessionProgressView.getMax());
        assertEquals(5400 - remaining, screen.sessionProgressView.getProgress());
        // For example, 5395 remaining gives 5395 - 5340 = 55, shown as 01:29:55. The bound above
        // keeps the minutes at 29.
        assertEquals(String.format("01:29:%02d", remaining - 5340), screen.durationCountdownView.getText().toString());
        WaveView wave = screen.animationWaveView;
        assertTrue(wave.params.enabled);
        // The wave draws on its own thread, so the test polls until a path is queued or current.
        assertTrue(host.runUntil(() -> !wave.pathQueue.isEmpty() || !wave.currentPath.isEmpty(), 10000));
        assertFalse(screen.durationSeekBar.isEnabled());
    }

    @Test
    public void startWithoutTheDeviceConnectsFirst() {
        device.setInRange(false);
        screen = open(0);
        host.tap(screen.startBtn);
        // With no device in range, start opens the connect screen instead of starting.
        assertTrue(host.top() instanceof ConnectDeviceActivity);

        device.setInRange(true);
        host.runUntil(() -> screen.sessionActive, 8000);
        assertEquals(screen, host.top());
        assertEquals("on", device.value(BleService.onOffUuid));
        assertEquals("tissue", device.value(BleService.tissueUuid));
        // The seek bar and mode were left untouched, so the written values are the defaults of
        // 1800 seconds and day.
        assertEquals("1800", device.value(BleService.durationUuid));
        assertEquals("day", device.value(BleService.dayNightUuid));
    }

    @Test
    public void lowBatteryAlertsAndStartsNothing() {
        device.setBattery(5);
        screen = open(0);
        host.tap(screen.startBtn);
        host.run(1000);

        AlertDialog dialog = screen.dialog.a;
        assertTrue(dialog.isShowing());
        assertEquals(text(R.string.alert_low_battery), shadowOf(dialog).getMessage().toString());
        // Nothing reached the device: it stays off with duration 0, and the timer never started.
        assertEquals("off", device.value(BleService.onOffUuid));
        assertEquals("0", device.value(BleService.durationUuid));
        assertFalse(timer().sessionRunning);
    }

    @Test
    public void stopWritesOffAndResetsTheScreen() {
        start();
        host.tap(screen.startBtn);
        host.run(200);

        assertEquals("off", device.value(BleService.onOffUuid));
        assertFalse(timer().sessionRunning);
        assertFalse(screen.sessionActive);
        assertEquals(text(R.string.start), screen.startBtn.getText().toString());
        assertEquals(0, screen.sessionProgressView.getProgress());
        // The countdown shows the full time again, 5400 seconds as 01:30:00.
        assertEquals("01:30:00", screen.durationCountdownView.getText().toString());
        assertFalse(screen.animationWaveView.params.enabled);
        assertTrue(screen.durationSeekBar.isEnabled());
    }

    @Test
    public void aSessionThatEndsBeforeItRunsLeavesTheControlsUsable() {
        screen = open(0);
        // The timer service is destroyed right after the click, before any time runs. Removing it
        // from host.services keeps close() from destroying it a second time.
        screen.startBtn.performClick();
        host.services.remove(TimerService.class).destroy();
        host.run(1000);

        assertFalse(screen.sessionActive);
        assertTrue(screen.startBtn.isEnabled());
        assertTrue(screen.closeBtn.isEnabled());
        assertTrue(screen.sessionTitleView.isEnabled());
    }

    @Test
    public void closeAndBackAlsoStopTheSession() throws InterruptedException {
        start();
        Thread worker = screen.animationWaveView.renderThread;
        host.tap(screen.closeBtn);
        host.run(200);
        assertTrue(screen.isFinishing());
        // Closing must end the wave's render thread. join waits at most 2 s.
        worker.join(2000);
        assertFalse(worker.isAlive());
        assertEquals("off", device.value(BleService.onOffUuid));

        // Home is on top again, and this second start uses the default duration and mode.
        host.tap(home.mRecyclerView.getChildAt(1).findViewById(R.id.img_icon));
        screen = host.top(SessionActivity.class);
        host.tap(screen.startBtn);
        host.runUntil(() -> screen.sessionActive, 10000);
        assertEquals("on", device.value(BleService.onOffUuid));
        host.back();
        host.run(200);
        assertTrue(screen.isFinishing());
        assertEquals("off", device.value(BleService.onOffUuid));
        assertFalse(timer().sessionRunning);
    }

    /** Makes the device run Bone healing at night for an hour, started this many seconds ago. */
    void running(int duration, int elapsed) {
        device.setValue(BleService.onOffUuid, "on");
        device.setValue(BleService.tissueUuid, "bone");
        device.setValue(BleService.dayNightUuid, "night");
        device.setValue(BleService.durationUuid, String.valueOf(duration));
        // The start time is the current wall-clock epoch seconds minus elapsed, not Host's
        // simulated clock. A negative elapsed puts it in the future.
        device.setValue(BleService.dataUuidH, String.valueOf(System.currentTimeMillis() / 1000 - elapsed));
    }

    @Test
    public void aSessionRunningOnTheDeviceIsResumed() {
        running(3600, 600);
        home = host.launch(HomeActivity.class, new Intent());
        // Reading the running session makes the app open its session screen by itself.
        host.run(6000);

        screen = host.top(SessionActivity.class);
        assertEquals(3, screen.session.id);
        assertTrue(screen.sessionActive);
        assertTrue(screen.radioButtonNightView.isChecked());
        assertEquals(text(R.string.stop), screen.startBtn.getText().toString());
        int remaining = timer().remainingSeconds;
        // At most 3600 - 600 = 3000 seconds remain, and just under that as time passes.
        assertTrue(remaining <= 3000 && remaining > 2990);
        assertEquals(3600 - remaining, screen.sessionProgressView.getProgress());
    }

    @Test
    public void deviceDataThatDoesNotParseResumesNothing() {
        // A start 100 s in the future is not resumed: home stays on top, though connected.
        running(3600, -100);
        home = host.launch(HomeActivity.class, new Intent());
        host.run(6000);
        assertEquals(home, host.top());
        assertEquals(text(R.string.connected), home.mDeviceConnectionStatusView.getText().toString());

        running(3600, 10);
        // skin is none of the four tissue names, so nothing resumes after the connect screen
        // reconnects.
        device.setValue(BleService.tissueUuid, "skin");
        host.launch(ConnectDeviceActivity.class, new Intent());
        host.run(6000);
        assertEquals(home, host.top());
        assertFalse(timer().sessionRunning);
    }

    @Test
    public void theTimersEndShowsTheFinishedAlertAndWritesOff() {
        // 1800 - 1797 = 3 seconds remain, so within the next 10 s of simulated time the timer must
        // run out.
        running(1800, 1797);
        home = host.launch(HomeActivity.class, new Intent());
        host.run(6000);
        screen = host.top(SessionActivity.class);
        host.run(4000);

        assertFalse(timer().sessionRunning);
        assertEquals("off", device.value(BleService.onOffUuid));
        assertEquals(text(R.string.session_has_finished), shadowOf(screen.dialog.a).getMessage().toString());
        assertEquals(text(R.string.start), screen.startBtn.getText().toString());
    }

    @Test
    public void leavingTheSessionScreenShowsTheTimerNotificationUntilReturning() {
        start();
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Opening info leaves the session screen while the timer runs, which moves the timer
        // service to the foreground.
        host.tap(screen.sessionTitleView);
        assertTrue(host.top() instanceof InfoActivity);

        Notification notification = shadowOf(timer()).getLastForegroundNotification();
        assertEquals(text(R.string.timer_session) + " " + text(R.string.pain_relief),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        host.run(2000);
        // Notification 1 is updated as time passes, and its text uses the countdown format.
        notification = shadowOf(manager).getNotification(1);
        int remaining = timer().remainingSeconds;
        assertEquals(String.format("01:29:%02d", remaining - 5340),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Returning takes the service out of the foreground and removes the notification, while
        // the session keeps running.
        host.back();
        assertTrue(shadowOf(timer()).isForegroundStopped());
        assertNull(shadowOf(manager).getNotification(1));
        assertTrue(timer().sessionRunning);
    }

    @Test
    public void losingTheDeviceDuringASessionOffersARetry() {
        start();
        device.setInRange(false);
        // Only a pump is run, with no time passing, so the loss is reported at once.
        host.pump();

        AlertDialog dialog = screen.dialog.a;
        assertEquals(text(R.string.device_has_disconnected_content), shadowOf(dialog).getMessage().toString());
        device.setInRange(true);
        host.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(text(R.string.scanning), screen.mDeviceConnectionStatusView.getText().toString());
        // This is kept to show that reconnecting replaces the timer's session with one read back
        // from the device.
        SessionData written = timer().session;
        host.run(5000);
        assertEquals(text(R.string.connected), screen.mDeviceConnectionStatusView.getText().toString());
        SessionData readBack = timer().session;
        assertTrue(readBack != written);
        // Read back as id 2 (pain), dayNight 0 (night) and 5400 s, as start() wrote them.
        assertEquals(2, readBack.id);
        assertEquals(0, readBack.dayNight);
        assertEquals(5400, readBack.duration);
        assertTrue(screen.sessionActive);

        // With the adapter off as well, the dialog gives the Bluetooth-off message instead.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        device.setInRange(false);
        host.pump();
        assertEquals(text(R.string.device_has_disconnected_bluetooth_adapter_off_content),
                shadowOf(screen.dialog.a).getMessage().toString());
    }
}
