package si.bravino.ui.info;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import c.a.a_2;
import c.a.b_2;

import si.bravino.R;

public class InfoActivity_ViewBinding implements Unbinder {
  public InfoActivity_ViewBinding(final InfoActivity target, View source) {

    target.sessionTitleView = b_2.b(source, R.id.tv_title, "field 'sessionTitleView'", TextView.class);
    target.sessionContentView = b_2.b(source, R.id.tv_content, "field 'sessionContentView'", TextView.class);
    View view;
    // The close view is looked up once and used both for the typed field and for the click
    // listener, so a tap on it always finishes the screen.
    view = b_2.a(source, R.id.btn_close, "field 'closeBtn' and method 'closeBtnClicked'");
    target.closeBtn = b_2.a(view, R.id.btn_close, "field 'closeBtn'", Button.class);
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View clickedView) {
        target.closeBtnClicked();
      }
    });
target.mDeviceConnectionStatusView = b_2.b(source, R.id.tv_status, "field 'mDeviceConnectionStatusView'", TextView.class);
  }

  public void unbind() {
  }
}
