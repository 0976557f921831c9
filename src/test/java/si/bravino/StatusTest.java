/*
 * Checks the status view on the info screen as it reacts to sticky EventBus events. Status codes
 * set its text and background colour, and battery levels choose its right-hand drawable only while
 * connected. post() publishes an event and pumps the host so the view is current before each
 * assertion. icon() turns the drawable into a resource id for comparison.
 */
package si.bravino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import app.therapy.event.BatteryLevelEvent;
import app.therapy.event.StatusCodeEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import si.bravino.ui.info.InfoActivity;

/** The status bar every screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StatusTest {
    Host host = new Host();
    /**
     * The extras give InfoActivity a title and content. Its status view is shared by every test in
     * the class.
     */
    TextView status = host.launch(InfoActivity.class,
            new Intent().putExtra("titleRes", R.string.ok).putExtra("contentRes", R.string.ok)).mDeviceConnectionStatusView;

    @After
    public void close() {
        host.close();
    }

    void post(Object event) {
        // Because the event is sticky, the latest battery level is kept. A level posted while
        // disconnected therefore still applies once a connected status arrives.
        EventBus.getDefault().postSticky(event);
        host.pump();
    }

    int icon() {
        // Index 2 of getCompoundDrawables is the right-hand drawable. 0 stands for "no icon", so
        // absence compares as an int.
        return status.getCompoundDrawables()[2] == null ? 0 : shadowOf(status.getCompoundDrawables()[2]).getCreatedFromResId();
    }

    @Test
    public void eachStatusCodeShowsItsTextAndColour() {
        int[][] expected = {
                {1, R.string.scanning, R.color.gray},
                {2, R.string.connecting, R.color.gray},
                {3, R.string.connected, R.color.black},
                {4, R.string.disconnecting, R.color.red},
                {5, R.string.disconnected, R.color.red},
        };
        for (int[] row : expected) {
            post(new StatusCodeEvent(row[0]));
            assertEquals(host.app.getString(row[1]), status.getText().toString());
            assertEquals(host.app.getColor(row[2]), ((ColorDrawable) status.getBackground()).getColor());
        }
        // Code 7 lies outside 1..5 and is expected to read as disconnected.
        post(new StatusCodeEvent(7));
        assertEquals(host.app.getString(R.string.disconnected), status.getText().toString());
    }

    @Test
    public void batteryIconFollowsTheLevelOnlyWhileConnected() {
        post(new StatusCodeEvent(5));
        post(new BatteryLevelEvent(50));
        assertEquals(0, icon());

        post(new StatusCodeEvent(3));
        assertEquals(R.drawable.battery_50, icon());

        // The pairs pin the bands: 95 and up shows the full icon, 85..94 shows 90, and 75..84
        // shows 80. So each band spans ten points and starts at a 5. The exceptions are 15 and 24,
        // which both show 20, 10..14, which shows 10, and anything below 10, including negatives,
        // which shows the alert.
        int[][] levels = {
                {100, R.drawable.battery}, {95, R.drawable.battery}, {94, R.drawable.battery_90},
                {85, R.drawable.battery_90}, {84, R.drawable.battery_80}, {75, R.drawable.battery_80},
                {74, R.drawable.battery_70}, {64, R.drawable.battery_60}, {54, R.drawable.battery_50},
                {44, R.drawable.battery_40}, {34, R.drawable.battery_30}, {24, R.drawable.battery_20},
                {15, R.drawable.battery_20}, {14, R.drawable.battery_10}, {10, R.drawable.battery_10},
                {9, R.drawable.battery_alert}, {-3, R.drawable.battery_alert},
        };
        for (int[] row : levels) {
            post(new BatteryLevelEvent(row[0]));
            assertEquals("level " + row[0], row[1], icon());
        }

        // Moving from connected to connecting removes the icon.
        post(new StatusCodeEvent(2));
        assertNull(status.getCompoundDrawables()[2]);
    }
}
