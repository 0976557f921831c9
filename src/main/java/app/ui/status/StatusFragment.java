/*
 * Activity helper that paints a status TextView from numeric connection codes and adds a battery
 * icon while connected. updateStatus sets the connected flag from the code, then clears the icon
 * or redraws it from the last stored battery level; updateBattery stores the level and picks an
 * icon by range. The activity is registered with the default EventBus between onStart and onStop.
 */
package app.ui.status;

import android.support.v7.app.AppCompatActivity;

import android.widget.TextView;

import app.therapy.event.StatusCodeEvent;

import org.greenrobot.eventbus.EventBus;

import si.bravino.R;

public class StatusFragment extends AppCompatActivity {

    public boolean connected = false;
    public int batteryLevel = 0;

    public void updateStatus(TextView status, StatusCodeEvent event) {

        // Reset first so any code other than 3 leaves the status marked disconnected.
        connected = false;
        // Codes without a case leave text and background unchanged but still clear the icon below.
        switch (event.code) {
            case 3: {
                status.setBackgroundColor(getResources().getColor(R.color.black));
                status.setText(R.string.connected);
                connected = true;
                break;
            }
            case 2: {
                status.setBackgroundColor(getResources().getColor(R.color.gray));
                status.setText(R.string.connecting);
                break;
            }
            case 5: {
                status.setBackgroundColor(getResources().getColor(R.color.red));
                status.setText(R.string.disconnected);
                break;
            }
            case 4: {
                status.setBackgroundColor(getResources().getColor(R.color.red));
                status.setText(R.string.disconnecting);
                break;
            }
            case 1: {
                status.setBackgroundColor(getResources().getColor(R.color.gray));
                status.setText(R.string.scanning);
                break;
            }
        }

        if (!connected) {
            status.setCompoundDrawablesWithIntrinsicBounds(0, 0,0,0);
        }
        else if (batteryLevel > 0) {
            updateBattery(status, batteryLevel);
        }
    }

    /**
     * Stores the level even when disconnected, so a later code 3 can redraw the icon from it.
     */
    public void updateBattery(TextView status, int level) {
        batteryLevel = level;

        if (connected) {
            // Default for levels under 10, negatives included; for example 12 lands in the 10 to
            // 14 band and gets battery_10, while 9 keeps this alert icon.
            int batteryIcon = R.drawable.battery_alert;
            if (level >= 95) {
                batteryIcon = R.drawable.battery;
            }
            else if (level >= 85 && level < 95) {
                batteryIcon = R.drawable.battery_90;
            }
            else if (level >= 75 && level < 85) {
                batteryIcon = R.drawable.battery_80;
            }
            else if (level >= 65 && level < 75) {
                batteryIcon = R.drawable.battery_70;
            }
            else if (level >= 55 && level < 65) {
                batteryIcon = R.drawable.battery_60;
            }
            else if (level >= 45 && level < 55) {
                batteryIcon = R.drawable.battery_50;
            }
            else if (level >= 35 && level < 45) {
                batteryIcon = R.drawable.battery_40;
            }
            else if (level >= 25 && level < 35) {
                batteryIcon = R.drawable.battery_30;
            }
            else if (level >= 15 && level < 25) {
                batteryIcon = R.drawable.battery_20;
            }
            else if (level >= 10 && level < 15) {
                batteryIcon = R.drawable.battery_10;
            }
            // The icon goes in the right-hand slot; 0 leaves the left, top and bottom slots empty.
            status.setCompoundDrawablesWithIntrinsicBounds(0, 0, batteryIcon, 0);
        }
        else {
            status.setCompoundDrawablesWithIntrinsicBounds(0, 0,0,0);
        }
    }

    // *********************************************************************************************

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop so the bus holds no reference to a stopped activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

}
