package elreno.view;

import android.widget.AbsListView;

/**
 * Tells a delegate when a list starts and stops scrolling, so that it can hold back loading
 * images meanwhile. A fling always counts as scrolling; a drag only when asked for.
 */
public class OnLoadingScrollListener implements AbsListView.OnScrollListener {

    /**
     * Told whether the list is scrolling.
     */
    public interface ScrollingStateDelegate {
        void onScrolling(boolean scrolling);
    }

    private final ScrollingStateDelegate mDelegate;
    private final boolean mPauseOnTouchScroll;

    /**
     * @param delegate told of the scrolling state
     * @param pauseOnTouchScroll whether a drag by touch counts as scrolling too
     */
    public OnLoadingScrollListener(ScrollingStateDelegate delegate, boolean pauseOnTouchScroll) {
        mDelegate = delegate;
        mPauseOnTouchScroll = pauseOnTouchScroll;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mDelegate.onScrolling(scrollState == SCROLL_STATE_FLING
                || (scrollState == SCROLL_STATE_TOUCH_SCROLL && mPauseOnTouchScroll));
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
