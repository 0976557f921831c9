/*
 * Drives the home and connect-device screens through Host and checks how a scan ends: connected
 * with the battery shown and the device remembered, disconnected when nothing is in range or
 * Bluetooth is off, and the connect screen's retry, cancel and FAQ link. Each test gets a fresh
 * Host, and close() tears it down after the test.
 */
package si.bravino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.therapy.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import si.bravino.ui.connect_device.ConnectDeviceActivity;
import si.bravino.ui.home.HomeActivity;

/** Finding and connecting the device, and the connect-device screen. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /**
     * JUnit builds a new test instance for each test, so this Host and its simulated clock start
     * fresh every time.
     */
    Host host = new Host();
    HomeActivity home;

    @After
    public void close() {
        host.close();
    }

    String status() {
        return home.mDeviceConnectionStatusView.getText().toString();
    }

    @Test
    public void scanFindsConnectsAndReadsTheDevice() {
        // This is set before launch so the first battery read gets 64, which must show the
        // battery_60 icon as the end drawable, at index 2.
        host.device().setBattery(64);
        home = host.launch(HomeActivity.class, new Intent());
        assertEquals(host.app.getString(R.string.scanning), status());

        // 5000 ms is fifty 100 ms steps of the looper and the RxJava clock, enough for the scan,
        // the connection and the reads to finish.
        host.run(5000);

        assertEquals(host.app.getString(R.string.connected), status());
        assertEquals(R.drawable.battery_60, shadowOf(home.mDeviceConnectionStatusView.getCompoundDrawables()[2]).getCreatedFromResId());
        // The connected device's a() value must be stored under the last-device preferences key.
        assertEquals(host.device().a(), new AppPrefs(host.app).prefs.getString("bravino.sd.last_device_mac", null));
    }

    @Test
    public void noDeviceInRangeGivesDisconnectedAndARetryScansAgain() {
        host.device().setInRange(false);
        home = host.launch(HomeActivity.class, new Intent());
        host.run(5000);
        assertEquals(host.app.getString(R.string.disconnected), status());

        host.device().setInRange(true);
        // Launched directly, the connect screen has no caller and request code -1, so Host hands
        // no result back and the code is read from the shadow.
        ConnectDeviceActivity connect = host.launch(ConnectDeviceActivity.class, new Intent());
        assertEquals(host.app.getString(R.string.scanning), connect.mDeviceConnectionStatusView.getText().toString());
        host.run(5000);
        assertTrue(connect.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(connect).getResultCode());
        // Home sits below on the stack and is resumed when the connect screen finishes, so its
        // status shows the new connection.
        assertEquals(host.app.getString(R.string.connected), status());
    }

    @Test
    public void bluetoothOffMakesTheScanFail() {
        home = host.launch(HomeActivity.class, new Intent());
        host.run(5000);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);

        // No time is run after launch. launch() only pumps frames, so the toast and the status
        // change must come within them.
        host.launch(ConnectDeviceActivity.class, new Intent());

        assertEquals("Enable Bluetooth and try again", ShadowToast.getTextOfLatestToast());
        assertEquals(host.app.getString(R.string.disconnected), status());
    }

    @Test
    public void connectScreenOffersRetryAndCancelWhenNoDeviceIsFound() {
        host.device().setInRange(false);
        home = host.launch(HomeActivity.class, new Intent());
        // Started from home with request code 7, so Host records home as the caller and delivers
        // the result. The pump lets Host pick the activity up.
        home.startActivityForResult(new Intent(home, ConnectDeviceActivity.class), 7);
        host.pump();
        ConnectDeviceActivity connect = host.top(ConnectDeviceActivity.class);
        host.run(5000);

        AlertDialog dialog = connect.dialog.a;
        assertTrue(dialog.isShowing());
        assertEquals(host.app.getString(R.string.cannot_connect_to_device_content), shadowOf(dialog).getMessage().toString());
        // The positive button retries: the dialog closes and scanning starts again, and a second
        // failure shows a new dialog that is read again.
        host.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(dialog.isShowing());
        assertEquals(host.app.getString(R.string.scanning), connect.mDeviceConnectionStatusView.getText().toString());
        host.run(5000);

        dialog = connect.dialog.a;
        assertTrue(dialog.isShowing());
        host.tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(connect.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(connect).getResultCode());
    }

    @Test
    public void faqOpensTheBrowser() {
        ConnectDeviceActivity connect = host.launch(ConnectDeviceActivity.class, new Intent());
        // The FAQ intent names no component, so Host keeps it in external instead of starting an
        // activity.
        host.tap(connect.findViewById(R.id.tv_visit_faq));

        Intent browser = host.external.get(0).intent;
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://www.vendor.example/support?faq=application"), browser.getData());
    }
}
