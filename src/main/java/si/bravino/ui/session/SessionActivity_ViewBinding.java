package si.bravino.ui.session;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import c.a.a_2;
import c.a.b_2;

import si.bravino.R;
import si.bravino.ui.common.gui_elements.WaveView;

public class SessionActivity_ViewBinding implements Unbinder {
  public SessionActivity_ViewBinding(final SessionActivity target, View source) {

    View view;
    // Title, close and start are each looked up once as a View, cast to the field type, and given
    // a listener that calls the matching activity method. Tapping the title opens the info screen.
    view = b_2.a(source, R.id.tv_title, "field 'sessionTitleView' and method 'titleViewClicked'");
    target.sessionTitleView = b_2.a(view, R.id.tv_title, "field 'sessionTitleView'", TextView.class);
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View clickedView) {
        target.titleViewClicked();
      }
    });
    view = b_2.a(source, R.id.btn_close, "field 'closeBtn' and method 'closeBtnClicked'");
    target.closeBtn = b_2.a(view, R.id.btn_close, "field 'closeBtn'", Button.class);
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View clickedView) {
        target.closeBtnClicked();
      }
    });
    view = b_2.a(source, R.id.btn_start, "field 'startBtn' and method 'startBtnClicked'");
    target.startBtn = b_2.a(view, R.id.btn_start, "field 'startBtn'", Button.class);
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View clickedView) {
        target.startBtnClicked();
      }
    });
    // The remaining views are bound by id only, with no listener. The quoted text names the target
    // field.
    target.durationSeekBar = b_2.b(source, R.id.seekBar_duration, "field 'durationSeekBar'", SeekBar.class);
    target.durationCountdownView = b_2.b(source, R.id.tv_duration_countdown, "field 'durationCountdownView'", TextView.class);
    target.sessionProgressView = b_2.b(source, R.id.progress_session, "field 'sessionProgressView'", ProgressBar.class);
    target.radioGroupModeView = b_2.b(source, R.id.radio_group, "field 'radioGroupModeView'", RadioGroup.class);
    target.radioButtonDayView = b_2.b(source, R.id.btn_day, "field 'radioButtonDayView'", RadioButton.class);
    target.radioButtonNightView = b_2.b(source, R.id.btn_night, "field 'radioButtonNightView'", RadioButton.class);
    target.animationWaveView = b_2.b(source, R.id.animation_container, "field 'animationWaveView'", WaveView.class);
target.mDeviceConnectionStatusView = b_2.b(source, R.id.tv_status, "field 'mDeviceConnectionStatusView'", TextView.class);
  }

  public void unbind() {
  }
}
