/*
 * Waits for a device connection. onStart posts a RetryLimit event and sets awaitingConnection, and
 * sticky status and battery events update the status text on the main thread. Status 3 closes the
 * screen with RESULT_OK. Status 5 shows a retry or cancel prompt once per attempt: retry posts
 * RetryLimit again and sets the flag again, and cancel closes the screen with RESULT_CANCELED.
 */
package si.bravino.ui.connect_device;

import a.b.e.a.k;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.greenrobot.eventbus.Subscribe;

import app.therapy.event.BatteryLevelEvent;
import app.therapy.event.RetryLimit;
import app.therapy.event.StatusCodeEvent;
import app.ui.status.StatusFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

import si.bravino.R;

public class ConnectDeviceActivity extends StatusFragment {

    public Button closeBtn;

    public TextView mDeviceConnectionStatusView;

    public k dialog;
    /**
     * Set by each RetryLimit post and cleared once the failure prompt is shown, so repeated status
     * 5 events give one prompt per attempt.
     */
    public boolean awaitingConnection = false;

    public void closeBtnClicked() {
        finish();
    }

    public void faqBtnClicked() {
        // Hands the address to whichever app handles ACTION_VIEW for it.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/support?faq=application"));
        startActivity(browserIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_device);
        ButterKnife.bind(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().post(new RetryLimit());
        awaitingConnection = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBatteryLevelEvent(BatteryLevelEvent event) {
        updateBattery(mDeviceConnectionStatusView, event.level);
    }

    /**
     * Sticky delivery replays the last status on registration; priority 1 delivers it here before
     * default-priority subscribers in the same thread mode.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN, priority = 1)
    public void onDeviceStatusEvent(StatusCodeEvent event) {

        updateStatus(mDeviceConnectionStatusView, event);
        switch(event.code) {
            case 3: // connected
                setResult(RESULT_OK);
                finish();
                break;
            case 5: // cannot connect
                if (!awaitingConnection) break;
                // An earlier prompt is dismissed before a new one replaces the dialog field.
                if (dialog != null) dialog.dismiss();
                k.a_2 builder = new k.a_2(ConnectDeviceActivity.this);
                builder.a_4.r = false;
                builder.b(R.string.cannot_connect_to_device_title);
                builder.a(R.string.cannot_connect_to_device_content);
                builder.b(R.string.retry, (dialogInterface, which) -> {
                    dialogInterface.dismiss();
                    EventBus.getDefault().post(new RetryLimit());
                    awaitingConnection = true;
                });
                builder.a(R.string.cancel, (dialogInterface, which) -> {
                    dialogInterface.dismiss();
                    setResult(RESULT_CANCELED);
                    finish();
                });

                dialog = builder.b();
                awaitingConnection = false;
                break;
        }
    }
}
