/*
 * Gives an image view press feedback by animating its alpha. Touch-down fades it to half opacity
 * over 100 ms, and release or cancel fades it back to full.
 */
package si.bravino.ui.common.gui_elements;

import android.support.v7.widget.AppCompatImageView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Image button that fades while it is pressed.
 */

public class ImageViewButton extends AppCompatImageView {


    public ImageViewButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs first so the base view still processes the touch for clicks; its result is ignored
        // in favor of the switch below.
        super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                animate().setDuration(100)
                        .alpha(0.5f);
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                animate().setDuration(100)
                        .alpha(1f);
                return true;
        }

        return false;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
