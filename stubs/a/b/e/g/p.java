// Stand-in for the support library's AppCompatImageView: a plain framework ImageView.
package a.b.e.g;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class p extends ImageView {
    public p(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
