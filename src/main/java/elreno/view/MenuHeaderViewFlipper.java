package elreno.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * A list handle that flips between its closed child (the first) and its open one (the second).
 */
public class MenuHeaderViewFlipper extends ViewFlipper {

    public MenuHeaderViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the open child. */
    public void open() {
        setDisplayedChild(1);
    }

    /** Shows the closed child. */
    public void close() {
        setDisplayedChild(0);
    }
}
