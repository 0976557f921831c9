/*
 * Connects the activity's fields to views in its layout by id and sends clicks on the close button
 * to closeBtnClicked. Each lookup is required, so a missing id makes the binding fail with an
 * error that names the field given in the description string.
 */
package si.bravino.ui.info;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import si.bravino.R;

public class InfoActivity_ViewBinding implements Unbinder {
  public InfoActivity_ViewBinding(final InfoActivity target, View source) {

    target.sessionTitleView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'sessionTitleView'", TextView.class);
    target.sessionContentView = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'sessionContentView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_close, "field 'closeBtn' and method 'closeBtnClicked'");
    target.closeBtn = Utils.castView(view, R.id.btn_close, "field 'closeBtn'", Button.class);
    // The debouncing listener drops a click that arrives while an earlier click is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.closeBtnClicked();
      }
    });
target.mDeviceConnectionStatusView = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mDeviceConnectionStatusView'", TextView.class);
  }

  public void unbind() {
  }
}
