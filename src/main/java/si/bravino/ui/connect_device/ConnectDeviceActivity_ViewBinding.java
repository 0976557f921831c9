/*
 * Binds the connect screen's views to its fields and routes clicks on the close button and the FAQ
 * text to the matching methods. Each lookup throws with the quoted description if the layout lacks
 * the id. unbind does nothing, so the target keeps its references.
 */
package si.bravino.ui.connect_device;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import si.bravino.R;

public class ConnectDeviceActivity_ViewBinding implements Unbinder {

    public ConnectDeviceActivity_ViewBinding(ConnectDeviceActivity target, View view) {
        View view2, view3;

        view2 = Utils.findRequiredView(view, R.id.btn_close, "field 'closeBtn' and method 'closeBtnClicked'");
        target.closeBtn = Utils.castView(view2, R.id.btn_close, "field 'closeBtn'", Button.class);
        // The debouncing listener drops a repeat click that arrives before clicks are enabled
        // again.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.closeBtnClicked();
            }
        });

        target.mDeviceConnectionStatusView = Utils.findRequiredViewAsType(view, R.id.tv_status, "field 'mDeviceConnectionStatusView'", TextView.class);

        view3 = Utils.findRequiredView(view, R.id.tv_visit_faq, "method 'faqBtnClicked'");
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.faqBtnClicked();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
