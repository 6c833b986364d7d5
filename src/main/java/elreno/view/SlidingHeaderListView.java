package elreno.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list whose first header slides away with the list: it is closed once scrolled out of sight.
 */
public class SlidingHeaderListView extends ListView {

    public SlidingHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @return true while the first header is scrolled out of sight
     */
    public boolean isClosed() {
        return getFirstVisiblePosition() > 0;
    }
}
