/*
 * Binds the home screen's list, status text and info icon to its fields, and routes clicks on the
 * icon to infoClicked through a debouncing listener. A missing id makes its lookup throw with the
 * quoted description, and unbind leaves every reference in place.
 */
package si.bravino.ui.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import si.bravino.R;

public class HomeActivity_ViewBinding implements Unbinder {
    public HomeActivity_ViewBinding(HomeActivity target, View view) {
        View view2;

        target.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.list_actions, "field 'mRecyclerView'", RecyclerView.class);
        target.mDeviceConnectionStatusView = Utils.findRequiredViewAsType(view, R.id.tv_status, "field 'mDeviceConnectionStatusView'", TextView.class);

        // This one lookup serves both the field and the click binding.
        view2 = Utils.findRequiredView(view, R.id.img_info, "field 'mImgInfo' and method 'infoClicked'");
        target.mImgInfo = Utils.castView(view2, R.id.img_info, "field 'mImgInfo'", ImageView.class);
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.infoClicked();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
