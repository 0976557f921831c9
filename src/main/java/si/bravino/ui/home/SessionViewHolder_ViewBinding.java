/*
 * Binds a session cell's title text and icon to the holder's fields and wires the icon click to
 * onContainerClick, so only the icon reacts, not the whole cell. A missing id throws with the
 * quoted description, and unbind does nothing.
 */
package si.bravino.ui.home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import si.bravino.R;
import si.bravino.ui.common.gui_elements.ImageViewButton;

public class SessionViewHolder_ViewBinding implements Unbinder {
    public SessionViewHolder_ViewBinding(SessionViewHolder target, View view) {
        View view2;

        target.titleTextView = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'titleTextView'", TextView.class);

        view2 = Utils.findRequiredView(view, R.id.img_icon, "field 'iconImageView' and method 'onContainerClick'");
        target.iconImageView = Utils.castView(view2, R.id.img_icon, "field 'iconImageView'", ImageViewButton.class);
        // Debouncing drops a repeat tap that arrives before clicks are enabled again.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onContainerClick();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
