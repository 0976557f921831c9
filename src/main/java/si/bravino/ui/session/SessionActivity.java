/*
 * Runs one therapy session screen where the user picks a duration and a day or night mode, starts
 * or stops the session, and follows a countdown, a progress bar and a wave animation. Control
 * leaves through EventBus posts: SessionSelectedEvent to start, ResetEvent to stop, and
 * ConnectionEvent from onStart and onStop. It comes back through subscribed events:
 * ModeChangeEvent switches between the running and idle UI, ProgressEvent moves the countdown, and
 * StatusCodeEvent sets the connection flag. The handlers share sessionActive, deviceConnected,
 * startPending and sessionDuration, which decide what the start button does.
 */
package si.bravino.ui.session;

import a.b.e.a.k;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.therapy.SessionCatalog;
import app.therapy.event.BatteryLevelEvent;
import app.therapy.event.ConnectionEvent;
import app.therapy.event.ModeChangeEvent;
import app.therapy.event.ProgressEvent;
import app.therapy.event.ResetEvent;
import app.therapy.event.RetryLimit;
import app.therapy.event.SessionSelectedEvent;
import app.therapy.event.SessionStartEvent;
import app.therapy.event.StatusCodeEvent;
import app.therapy.model.SessionData;
import app.therapy.model.TherapySession;

import app.util.Convert;

import app.ui.status.StatusFragment;

import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

import si.bravino.R;
import si.bravino.ui.common.gui_elements.WaveView;
import si.bravino.ui.connect_device.ConnectDeviceActivity;
import si.bravino.ui.info.InfoActivity;

public class SessionActivity extends StatusFragment {

    public TextView sessionTitleView;

    public Button closeBtn;

    public Button startBtn;

    public TextView mDeviceConnectionStatusView;

    public TextView durationCountdownView;

    public ProgressBar sessionProgressView;

    public RadioGroup radioGroupModeView;

    public RadioButton radioButtonDayView;

    public RadioButton radioButtonNightView;

    public WaveView animationWaveView;

    public SeekBar durationSeekBar;

    private static final int CONFIRM_CONNECT_DEVICE = 1;

    /**
     * session is required, while sessionData exists only when the intent or a SessionStartEvent
     * supplies one.
     */
    public TherapySession session;
    public SessionData sessionData;
    public int sessionDuration = 1800; //30 minutes, default value
    /**
     * Holds the most recently built dialog so the next one, or onStop, can dismiss it first; only
     * one is kept.
     */
    public k dialog;

    /**
     * sessionActive turns the start button into a stop and decides whether leaving the screen
     * posts ResetEvent or ConnectionEvent(false).
     */
    public boolean sessionActive = false;
    public boolean deviceConnected = false;
    public boolean startPending = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // restoreSessionState reads session, so without it the activity finishes and returns
        // before that call.
        if (intent.hasExtra("session")) {
            session = (TherapySession) intent.getSerializableExtra("session");
        } else {
            Timber.ALL_TREES.e("Session not passed as extra");
            finish();
            return;
        }

        // An incoming sessionData marks the session as already running, so the start button will
        // post a reset rather than start again.
        if (intent.hasExtra("sessionData")) {
            sessionData = (SessionData) intent.getSerializableExtra("sessionData");
            sessionActive = true;
        }

        restoreSessionState();
    }

    /**
     * Passes the session's two resource ids to InfoActivity, which finishes at once if either
     * extra is missing.
     */
    public void titleViewClicked() {
        Intent intent = new Intent(getBaseContext(), InfoActivity.class);
        intent.putExtra("titleRes", session.titleRes);
        intent.putExtra("contentRes", session.contentRes);
        startActivity(intent);
    }

    public void startBtnClicked() {
        // The connect screen opens first only when no device is connected and nothing is running;
        // otherwise startSession either starts or, when active, resets.
        if (!deviceConnected && !sessionActive) {

            Intent intent = new Intent(this, ConnectDeviceActivity.class);
            startActivityForResult(intent, CONFIRM_CONNECT_DEVICE);
        } else {
            startSession();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.ALL_TREES.d("OnActivityResult");
        if (requestCode == CONFIRM_CONNECT_DEVICE) {
            if (resultCode == Activity.RESULT_OK) {
                // The start is deferred. The next onResume, which follows the result whether it
                // comes before or after onStart, sees startPending, calls startSession and clears
                // the flag.
                startPending = true;
            } else {
                stopSessionIfActive();
            }
        }
    }

    public final void startSession() {

        // While a session runs, the start button acts as stop: a ResetEvent is posted and no UI is
        // changed here.
        if (sessionActive) {
            EventBus.getDefault().post(new ResetEvent());
            return;
        }

        // A battery level of 5 or below blocks the start and shows the low-battery message
        // instead, replacing any dialog already shown.
        if (batteryLevel <= 5) {
            if (dialog != null) {
                dialog.dismiss();
            }

            k.a_2 builder = new k.a_2(SessionActivity.this);
            builder.a_4.r = false;
            builder.a(R.string.alert_low_battery);
            builder.b(R.string.ok, (dialogInterface, id) -> dialogInterface.dismiss());
            dialog = builder.b();
            return;
        }

        // The night button gives mode value 0 and any other checked button gives 1, which matches
        // how restoreSessionState reads dayNight back.
        sessionData = new SessionData(session.id,
                radioGroupModeView.getCheckedRadioButtonId() == R.id.btn_night ? 0 : 1,
                sessionDuration, 0);

        //Reflect changes in UI
        startBtn.setText(R.string.starting);
        // The controls stay disabled until a ModeChangeEvent arrives. Mode 2 re-enables start,
        // close and title, and a reset re-enables them all.
        startBtn.setEnabled(false);
        closeBtn.setEnabled(false);
        sessionTitleView.setEnabled(false);
        durationSeekBar.setEnabled(false);
        radioGroupModeView.setEnabled(false);
        radioButtonDayView.setEnabled(false);
        radioButtonNightView.setEnabled(false);
        // sessionActive stays false here and becomes true only when a ModeChangeEvent with mode 2
        // arrives.
        EventBus.getDefault().post(new SessionSelectedEvent(sessionData));
    }

    /**
     * A reset is posted only for a running session, so leaving an idle screen sends nothing.
     */
    public final void stopSessionIfActive() {
        if (sessionActive) {
            EventBus.getDefault().post(new ResetEvent());
        }
    }

    /**
     * Rebuilds the controls from session and sessionData and installs the seek bar listener; it
     * runs from onCreate and again for each SessionStartEvent.
     */
    public final void restoreSessionState() {
        sessionTitleView.setText(session.titleRes);

        if (sessionData != null) {
            sessionDuration = sessionData.duration; // in seconds
            if (sessionData.dayNight == 0) {
                radioGroupModeView.check(radioButtonNightView.getId());
            } else {
                radioGroupModeView.check(radioButtonDayView.getId());
            }

            // Reverses the listener's 1800 + 1800 * progress formula: 5400 s gives 2, 2700 s
            // truncates to 0, and 0 s gives -1, which is out of range and leaves the bar
            // unchanged.
            int progress = (sessionDuration - 1800) / 1800;
            if (progress >= 0 && progress <= durationSeekBar.getMax())
                durationSeekBar.setProgress(progress);
        }

        // Shows the restored or default duration, for example 1800 s as 00:30:00.
        updateCountdown(sessionDuration);

        // Each call replaces the previous listener; sessionDuration follows every progress change,
        // but the countdown text updates only when a drag ends.
        durationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //30 minutes + 30 minutes * current value
                sessionDuration = 1800 + 1800 * progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                updateCountdown(sessionDuration);
            }
        });
    }

    @Override
    public void onStart() {
        Timber.ALL_TREES.d("onStart");
        // ConnectionEvent(true) is posted on every start, before the superclass runs, whether or
        // not a session is running; onStop posts false only for an active session.
        EventBus.getDefault().post(new ConnectionEvent(true));
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (startPending) {
            startSession();
            startPending = false;
        }
    }

    @Override
    public void onStop() {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (sessionActive)
            EventBus.getDefault().post(new ConnectionEvent(false));
        super.onStop();
    }


    @Override
    public void onBackPressed() {
        stopSessionIfActive();
        super.onBackPressed();
    }

    public void closeBtnClicked() {
        stopSessionIfActive();
        finish();
    }

    /**
     * Priority 1 makes EventBus deliver this event to this handler before default-priority
     * subscribers in the same thread mode.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN, sticky = true)
    public void onDeviceStatusEvent(StatusCodeEvent event) {
        String message = "Device status event " + event.code;
        Timber.ALL_TREES.d(message);
        updateStatus(mDeviceConnectionStatusView, event);

        // Only code 3 marks the device connected and every other code clears the flag; code 5 also
        // shows a disconnect dialog while a session runs.
        switch (event.code) {
            case 5:
                deviceConnected = false;
                if (sessionActive) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    k.a_2 builder;

                    // The two dialogs differ only in their message, chosen by whether the
                    // Bluetooth adapter is enabled; both retry buttons cancel the dialog and then
                    // post RetryLimit.
                    if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                        builder = new k.a_2(SessionActivity.this);
                        builder.a_4.r = false;
                        builder.b(R.string.device_has_disconnected_title);
                        builder.a(R.string.device_has_disconnected_bluetooth_adapter_off_content);
                        builder.b(R.string.retry, (dialogInterface, id) -> {
                            dialogInterface.cancel();
                            EventBus.getDefault().post(new RetryLimit());
                        });
                        builder.a(R.string.cancel, (dialogInterface, id) -> dialogInterface.cancel());
                    } else {
                        builder = new k.a_2(SessionActivity.this);
                        builder.a_4.r = false;
                        builder.b(R.string.device_has_disconnected_title);
                        builder.a(R.string.device_has_disconnected_content);
                        builder.b(R.string.retry, (dialogInterface, id) -> {
                            dialogInterface.cancel();
                            EventBus.getDefault().post(new RetryLimit());
                        });
                        builder.a(R.string.cancel, (dialogInterface, id) -> dialogInterface.cancel());
                    }
                    dialog = builder.b();
                }
                break;
            case 3:
                deviceConnected = true;
                break;
            default:
                deviceConnected = false;
                break;
        }
    }

    /**
     * The countdown shows event.progress as given, while the bar gets sessionDuration minus it:
     * with 1800 and 1500, the text reads 00:25:00 and the bar sits at 300.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActiveSessionInfoEvent(ProgressEvent event) {
        updateCountdown(event.progress);
        int value = sessionDuration - event.progress;
        sessionProgressView.setProgress(value);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartSessionEvent(SessionStartEvent event) {
        Timber.ALL_TREES.d("On start session event received");

        // The session id is looked up in SessionCatalog to replace session before the controls are
        // rebuilt.
        sessionData = event.session;
        session = SessionCatalog.findSession(sessionData.id);
        restoreSessionState();
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN, sticky = true)
    public void onSessionStatusChangeEvent(ModeChangeEvent event) {
        Timber.ALL_TREES.d("Session status changed: " + event.mode);

        // Removing the sticky copy keeps this same mode from being delivered again to a subscriber
        // that registers later.
        EventBus.getDefault().removeStickyEvent(event);

        switch (event.mode) {
            // Modes 1 and 4 reset without a message, mode 3 resets and shows the finished message,
            // and mode 2 marks the session running; any other mode changes nothing.
            case 1:
            case 4:
                sessionActive = false;
                resetSessionUi(false);
                break;
            case 2:
                sessionActive = true;
                // The bar's maximum is the chosen duration, so ProgressEvent differences fit on it
                // directly.
                sessionProgressView.setMax(sessionDuration);
                startBtn.setText(R.string.stop);
                startBtn.setEnabled(true);
                closeBtn.setEnabled(true);
                sessionTitleView.setEnabled(true);
                // The session's frequency and the value 3.0 both go through Convert.dpToPx before
                // the wave is configured and started.
                animationWaveView.configure(.5F, Convert.dpToPx(session.frequency), 0.5F, getResources().getColor(R.color.gray), Convert.dpToPx(3.0F));
                animationWaveView.startAnimation();
                durationSeekBar.setEnabled(false);
                radioGroupModeView.setEnabled(false);
                radioButtonDayView.setEnabled(false);
                radioButtonNightView.setEnabled(false);
                break;
            case 3:
                sessionActive = false;
                resetSessionUi(true);
                break;
        }
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN, sticky = true)
    public void onBatteryLevelEvent(BatteryLevelEvent event) {
        Timber.ALL_TREES.d("Battery level event: " + event.level);
        updateBattery(mDeviceConnectionStatusView, event.level);
    }

    /**
     * Returns every control to its idle state: the start label, all inputs enabled, the bar at 0,
     * the wave stopped and the countdown back at sessionDuration.
     */
    public final void resetSessionUi(boolean showFinishAlert) {
        updateCountdown(sessionDuration);
        startBtn.setText(R.string.start);
        startBtn.setEnabled(true);
        closeBtn.setEnabled(true);
        sessionTitleView.setEnabled(true);
        sessionProgressView.setProgress(0);
        animationWaveView.cancelRedraw();
        animationWaveView.disable();
        durationSeekBar.setEnabled(true);
        radioGroupModeView.setEnabled(true);
        radioButtonDayView.setEnabled(true);
        radioButtonNightView.setEnabled(true);

        // The finished message replaces any dialog still shown.
        if (showFinishAlert) {
            if (dialog != null) {
                dialog.dismiss();
            }
            k.a_2 builder = new k.a_2(SessionActivity.this);
            builder.a_4.r = false;
            builder.a(R.string.session_has_finished);
            builder.b(R.string.ok, (dialogInterface, id) -> dialogInterface.dismiss());
            dialog = builder.b();
        }
    }

    /**
     * Update countdown UI with value in seconds.
     */
    public final void updateCountdown(long inputSeconds) {
        // Splits seconds into hours, minutes and seconds, so 3725 gives 01:02:05; the hour part is
        // cast to int before dividing.
        durationCountdownView.setText(String.format("%02d:%02d:%02d", (int) inputSeconds / 3600, (int) (inputSeconds % 3600) / 60, (inputSeconds % 3600) % 60));
    }


}
