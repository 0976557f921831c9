package si.bravino.ui.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import c.a.a_2;
import c.a.b_2;

import si.bravino.R;

public class HomeActivity_ViewBinding implements Unbinder {
    /**
     * img_info serves as both the mImgInfo field and the trigger for infoClicked. The list and
     * status views are fields only.
     */
    public HomeActivity_ViewBinding(HomeActivity target, View view) {
        View view2;

        target.mRecyclerView = b_2.b(view, R.id.list_actions, "field 'mRecyclerView'", RecyclerView.class);
        target.mDeviceConnectionStatusView = b_2.b(view, R.id.tv_status, "field 'mDeviceConnectionStatusView'", TextView.class);

        view2 = b_2.a(view, R.id.img_info, "field 'mImgInfo' and method 'infoClicked'");
        target.mImgInfo = b_2.a(view2, R.id.img_info, "field 'mImgInfo'", ImageView.class);
        view2.setOnClickListener(new a_2() {
            @Override
            public void a(View view) {
                target.infoClicked();
            }
        });
    }
}
