/*
 * Shows a title and body text chosen by the caller, and shows device status and battery level in a
 * status line. onCreate reads two string resource ids from the "titleRes" and "contentRes" intent
 * extras. Both are required, and the activity finishes at once when either is absent. The close
 * button only finishes the activity.
 */
package si.bravino.ui.info;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.greenrobot.eventbus.Subscribe;

import app.ui.status.StatusFragment;

import app.therapy.event.BatteryLevelEvent;
import app.therapy.event.StatusCodeEvent;

import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

import si.bravino.R;

public class InfoActivity extends StatusFragment {
    public TextView sessionTitleView;

    public TextView sessionContentView;

    public Button closeBtn;


    public TextView mDeviceConnectionStatusView;

    public int titleRes;

    public int contentRes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        ButterKnife.bind(this);


        Intent intent = getIntent();
        if (intent.hasExtra("titleRes") && intent.hasExtra("contentRes")) {
            titleRes = intent.getIntExtra("titleRes", -1);
            contentRes = intent.getIntExtra("contentRes", -1);
        } else {
            Timber.ALL_TREES.e("Info data not passed as extra");
            finish();
            // Returning here skips the setText calls below, which need the resource ids read from
            // the extras.
            return;
        }
        sessionTitleView.setText(titleRes);
        sessionContentView.setText(contentRes);

    }

    public void closeBtnClicked() {
        finish();
    }

    /**
     * As a sticky subscription, this handler also receives the last posted status when it
     * subscribes, so the status line can be filled without waiting for a new event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onDeviceStatusEvent(StatusCodeEvent event) {
        updateStatus(mDeviceConnectionStatusView, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onBatteryLevelEvent(BatteryLevelEvent event) {
        updateBattery(mDeviceConnectionStatusView,event.level);
    }

}
