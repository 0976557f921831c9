/*
 * Finds the tv_title view inside the source view and assigns it to the activity's title field,
 * failing if the view is absent. Unbinding does nothing.
 */
package si.bravino.ui.splash;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import si.bravino.R;

public class SplashActivity_ViewBinding implements Unbinder {
    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTextView'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
