/*
 * Drives the splash screen and the home screen's start-up checks: Bluetooth support, the request
 * to enable it, the location permission, and the services and list once everything passes. Each
 * test builds its own Host with the arguments it needs, and close() releases it after the test.
 * Where a result or an animation step must take effect before an assertion, the test calls
 * host.pump() first.
 */
package si.bravino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import si.bravino.service.BleService;
import si.bravino.service.TimerService;
import si.bravino.ui.home.HomeActivity;
import si.bravino.ui.splash.SplashActivity;

/** App start, splash and the home screen's start-up checks. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Left unset here and assigned in every test, so each test can pick its Host arguments;
     * close() depends on it being set.
     */
    Host host;

    @After
    public void close() {
        host.close();
    }

    @Test
    public void splashTypesTheMottoLetterByLetterThenOpensHome() {
        host = new Host();
        assertTrue(host.app instanceof BravinoApp);
        SplashActivity splash = host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        String motto = host.app.getString(R.string.splash_moto);

        // The list starts with the empty string, so shown.get(i) must equal the first i letters.
        // For a motto "Hi" the expected list is ["", "H", "Hi"], whose size 3 is the length plus
        // one.
        List<String> shown = new ArrayList<>();
        shown.add("");
        // The loop stops as soon as another activity is on top. The frame counter caps it at 1000
        // pumps, so the test still ends if the splash never leaves.
        for (int frames = 0; host.top() == splash && frames < 1000; frames++) {
            String text = splash.mTitleTextView.getText().toString();
            // Only changes are recorded, so frames that repeat the same text add nothing. A
            // skipped letter or an extra step then shows up as a mismatch or a wrong size below.
            if (!text.equals(shown.get(shown.size() - 1))) {
                shown.add(text);
            }
            host.pump();
        }

        for (int i = 0; i <= motto.length(); i++) {
            assertEquals(motto.substring(0, i), shown.get(i));
        }
        assertEquals(motto.length() + 1, shown.size());
        assertNotNull(host.top(HomeActivity.class));
    }

    @Test
    public void withoutBluetoothTheAppExits() {
        host = new Host();
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        HomeActivity home = host.launch(HomeActivity.class, new Intent());

        assertEquals(host.app.getString(R.string.bluetooth_required), ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
        assertTrue(host.services.isEmpty());
    }

    @Test
    public void bluetoothOffAsksToEnableItAndARefusalExits() {
        // These arguments are expected to lead the home screen to ask for Bluetooth to be enabled
        // rather than ask for a permission.
        host = new Host(false, true);
        HomeActivity home = host.launch(HomeActivity.class, new Intent());

        // The first external request must be the enable intent with request code 1. The
        // cancellation below is delivered against that same intent.
        IntentForResult request = host.external.get(0);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        assertEquals(1, request.requestCode);
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        host.pump();

        assertEquals(host.app.getString(R.string.bluetooth_required), ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
        assertTrue(host.services.isEmpty());
    }

    @Test
    public void bluetoothEnabledOnRequestGoesOnToTheList() {
        host = new Host(false, true);
        HomeActivity home = host.launch(HomeActivity.class, new Intent());
        // The adapter is switched on before RESULT_OK arrives, so it already reports enabled when
        // the home screen handles the result.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(home).receiveResult(host.external.get(0).intent, Activity.RESULT_OK, null);
        host.pump();

        assertEquals(4, home.adapter.getItemCount());
        assertNotNull(host.service(BleService.class));
    }

    @Test
    public void locationDeniedExits() {
        host = new Host(true, false);
        HomeActivity home = host.launch(HomeActivity.class, new Intent());

        PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, request.requestedPermissions[0]);
        // The denial is delivered directly with request code 1, matching the request read above.
        home.onRequestPermissionsResult(1, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        host.pump();

        assertEquals(host.app.getString(R.string.permissions_required), ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
        assertNull(host.service(BleService.class));
    }

    @Test
    public void allGrantedStartsBothServicesAndFillsTheList() {
        host = new Host();
        HomeActivity home = host.launch(HomeActivity.class, new Intent());

        assertNotNull(host.service(TimerService.class));
        assertNotNull(host.service(BleService.class));
        assertEquals(4, home.mRecyclerView.getAdapter().getItemCount());
        // With everything granted up front, no permission request should have been made.
        assertNull(shadowOf(home).getLastRequestedPermission());
    }
}
