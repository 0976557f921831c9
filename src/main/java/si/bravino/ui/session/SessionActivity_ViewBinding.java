/*
 * Connects SessionActivity's fields to layout views by id and wires three click handlers. The
 * title opens the info screen, close stops any active session and finishes, and start runs the
 * start-or-stop logic. All lookups are required, so an id missing from the layout ends the binding
 * with an error that names the field. Views that take clicks are fetched once as plain views, so
 * the same object is cast for the field and also given the listener.
 */
package si.bravino.ui.session;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import si.bravino.R;
import si.bravino.ui.common.gui_elements.WaveView;

public class SessionActivity_ViewBinding implements Unbinder {
  public SessionActivity_ViewBinding(final SessionActivity target, View source) {

    View view;
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'sessionTitleView' and method 'titleViewClicked'");
    target.sessionTitleView = Utils.castView(view, R.id.tv_title, "field 'sessionTitleView'", TextView.class);
    // Debouncing drops repeated taps that arrive before the previous click is handled, so one
    // burst of taps opens the info screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.titleViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close, "field 'closeBtn' and method 'closeBtnClicked'");
    target.closeBtn = Utils.castView(view, R.id.btn_close, "field 'closeBtn'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.closeBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_start, "field 'startBtn' and method 'startBtnClicked'");
    target.startBtn = Utils.castView(view, R.id.btn_start, "field 'startBtn'", Button.class);
    // Clicks go through startBtnClicked rather than startSession, so the device-connection check
    // comes before every start.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.startBtnClicked();
      }
    });
    target.durationSeekBar = Utils.findRequiredViewAsType(source, R.id.seekBar_duration, "field 'durationSeekBar'", SeekBar.class);
    target.durationCountdownView = Utils.findRequiredViewAsType(source, R.id.tv_duration_countdown, "field 'durationCountdownView'", TextView.class);
    target.sessionProgressView = Utils.findRequiredViewAsType(source, R.id.progress_session, "field 'sessionProgressView'", ProgressBar.class);
    target.radioGroupModeView = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroupModeView'", RadioGroup.class);
    target.radioButtonDayView = Utils.findRequiredViewAsType(source, R.id.btn_day, "field 'radioButtonDayView'", RadioButton.class);
    target.radioButtonNightView = Utils.findRequiredViewAsType(source, R.id.btn_night, "field 'radioButtonNightView'", RadioButton.class);
    // The view at animation_container must be a WaveView, or the typed lookup fails.
    target.animationWaveView = Utils.findRequiredViewAsType(source, R.id.animation_container, "field 'animationWaveView'", WaveView.class);
target.mDeviceConnectionStatusView = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mDeviceConnectionStatusView'", TextView.class);
  }

  public void unbind() {
  }
}
