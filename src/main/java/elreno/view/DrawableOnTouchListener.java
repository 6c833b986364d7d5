package elreno.view;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Tells {@link #onDrawableTouch} of a tap on one of a text view's compound drawables; other
 * touches go to the view as usual.
 */
public abstract class DrawableOnTouchListener implements View.OnTouchListener {

    /** The side of the view whose drawable is watched. */
    public enum Direction {
        RIGHT
    }

    private final TextView mView;

    public DrawableOnTouchListener(TextView view, Direction direction) {
        mView = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Drawable drawable = mView.getCompoundDrawables()[2];
        if (event.getAction() == MotionEvent.ACTION_UP && drawable != null
                && event.getX() >= mView.getWidth() - mView.getPaddingRight() - drawable.getBounds().width()) {
            return onDrawableTouch(event);
        }
        return false;
    }

    /**
     * Called when the drawable was tapped.
     *
     * @return true when the touch was handled
     */
    public abstract boolean onDrawableTouch(MotionEvent event);
}
