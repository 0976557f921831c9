package si.bravino.ui.home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import c.a.a_2;
import c.a.b_2;

import si.bravino.R;
import si.bravino.ui.common.gui_elements.ImageViewButton;

public class SessionViewHolder_ViewBinding implements Unbinder {
    public SessionViewHolder_ViewBinding(SessionViewHolder target, View view) {
        View view2;

        target.titleTextView = b_2.b(view, R.id.tv_title, "field 'titleTextView'", TextView.class);

        // Only the icon takes clicks, and the title is a plain field. Because the icon is an
        // ImageViewButton, it also fades while pressed.
        view2 = b_2.a(view, R.id.img_icon, "field 'iconImageView' and method 'onContainerClick'");
        target.iconImageView = b_2.a(view2, R.id.img_icon, "field 'iconImageView'", ImageViewButton.class);
        view2.setOnClickListener(new a_2() {
            @Override
            public void a(View view) {
                target.onContainerClick();
            }
        });
    }
}
