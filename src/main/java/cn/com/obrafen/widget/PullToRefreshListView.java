/*
 * Adds pull gestures to a ListView by feeding each touch to a header for pulling down and, once
 * setPullMode creates it, to a footer for pulling up. A gesture is skipped when it begins inside
 * the registered scroll view, or when it is mostly sideways with the angle check on. The
 * dispatcher returned by getRefreshListener records the refreshing and footer-loading state before
 * it forwards each event to the host's listener. stopRefresh, hideFooter and setLoadMoreEnabled
 * clear that state. Scroll events update firstItemIndex, reach the header and are passed on to an
 * optional observer.
 */
package cn.com.obrafen.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list with pull-down-to-refresh (PullToRefreshHeader) and, when switched on by setPullMode,
 * pull-up-to-load-more (PullToLoadFooter). Both report to the OnRefreshListener.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
    private PullToRefreshHeader header;
    private PullToLoadFooter footer;
    private OnRefreshListener listener;
    private boolean pullRefreshEnabled = true;
    private boolean showPull = true;
    private boolean loadMoreEnabled = true;
    private boolean checkAngle;
    private boolean refreshing;
    private boolean footerLoading;
    private int firstItemIndex;
    private View scrollView;
    private AbsListView.OnScrollListener scrollObserver;
    private boolean gestureIgnored;
    private float downX, downY;

    /**
     * Only onRefresh must be implemented; the other callbacks default to doing nothing.
     */
    public interface OnRefreshListener {
        void onRefresh();

        default void onPullStart() {
        }

        default void onPullEnd() {
        }

        default void onRefreshStart() {
        }

        default void onRefreshFinish() {
        }

        default void onLoadMore() {
        }
    }

    /**
     * Keeps the list's refreshing and loading state and passes each event on.
     */
    private final OnRefreshListener dispatcher = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            // This is set before the listener calls, so isRefreshing is already true inside
            // onRefreshStart and onRefresh.
            refreshing = true;
            if (listener != null) {
                listener.onRefreshStart();
                listener.onRefresh();
            }
        }

        @Override
        public void onPullStart() {
            if (listener != null) {
                listener.onPullStart();
            }
        }

        @Override
        public void onPullEnd() {
            if (listener != null) {
                listener.onPullEnd();
            }
        }

        @Override
        public void onRefreshFinish() {
            refreshing = false;
            if (listener != null) {
                listener.onRefreshFinish();
            }
        }

        @Override
        public void onLoadMore() {
            // Marks a load-more as running, which makes isRefreshingOrDone false until hideFooter,
            // onLoadFailed or setLoadMoreEnabled clears it.
            footerLoading = true;
            if (listener != null) {
                listener.onLoadMore();
            }
        }
    };

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
        // The header is always created, but the footer only by setPullMode, so footer may stay
        // null.
        header = new PullToRefreshHeader(context, this);
    }

    public OnRefreshListener getRefreshListener() {
        return dispatcher;
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * refresh: pull down refreshes; timeVisible: the header shows the update time; loadMore: the
     * list may load more.
     */
    public void setParam(boolean refresh, boolean timeVisible, boolean loadMore) {
        pullRefreshEnabled = refresh;
        header.setTimeVisible(timeVisible);
        loadMoreEnabled = loadMore;
    }

    public void setPullMode(boolean refresh, boolean load) {
        pullRefreshEnabled = refresh;
        // Calling again with load true keeps the existing footer, and load false does not remove a
        // footer already made.
        if (load && footer == null) {
            footer = new PullToLoadFooter(getContext(), this);
        }
    }

    /**
     * With the check on, a mostly sideways move is not taken as a pull.
     */
    public void setCheck_angle(boolean checkAngle) {
        this.checkAngle = checkAngle;
    }

    /**
     * Also gets the list's scroll events (the column watches them to move its header).
     */
    public void setCheckScrollView(AbsListView.OnScrollListener observer) {
        this.scrollObserver = observer;
    }

    /**
     * A view inside the list (e.g. a head pager) that keeps the gestures started on it.
     */
    public void setScrollView(View view) {
        this.scrollView = view;
    }

    /**
     * Whether a pull down may start with the current touch (the host decides from its layout).
     */
    public void setShowPull(boolean showPull) {
        this.showPull = showPull;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        // Changing this setting also ends any load-more in progress.
        footerLoading = false;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * False while a load-more is running; the header takes no pull then.
     */
    public boolean isRefreshingOrDone() {
        return !footerLoading;
    }

    public boolean isFooterLoading() {
        return footerLoading;
    }

    public void stopRefresh(final boolean animated, int delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // This is cleared inside the delayed runnable, so isRefreshing stays true for
                // delayMillis after the call.
                refreshing = false;
                header.setDone(animated);
            }
        }, delayMillis);
    }

    public void showLoadMoreFooter() {
        loadMoreEnabled = true;
        hideFooter();
    }

    public void hideFooter() {
        footerLoading = false;
        if (footer != null) {
            footer.resetState();
        }
    }

    public void onLoadFailed() {
        hideFooter();
    }

    public int getFirstItemIndex() {
        return firstItemIndex;
    }

    /**
     * Rows of the adapter without the header and footer views.
     */
    public int getItemCount() {
        // For example, 20 adapter rows plus one header view and one footer view give getCount 22
        // and a result of 20.
        return getAdapter() == null ? 0 : getCount() - getHeaderViewsCount() - getFooterViewsCount();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // On down, the start point is recorded along with whether it lies inside scrollView; that
        // choice holds for the whole gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            gestureIgnored = isInside(scrollView, ev);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && checkAngle
                && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
            // With the angle check on, a move whose sideways distance exceeds its vertical
            // distance goes only to the list and skips the header and footer; for example, dx 30
            // and dy 10 is skipped.
            return super.onTouchEvent(ev);
        }
        if (!gestureIgnored) {
            if (pullRefreshEnabled && showPull) {
                header.onTouchEvent(ev);
            }
            if (footer != null && loadMoreEnabled) {
                footer.onTouchEvent(ev);
            }
        }
        // The list always gets the event as well, so normal scrolling continues while the header
        // or footer tracks the pull.
        return super.onTouchEvent(ev);
    }

    private boolean isInside(View view, MotionEvent ev) {
        // A missing or hidden view never claims the gesture.
        if (view == null || !view.isShown()) {
            return false;
        }
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Kept for getFirstItemIndex; it counts header views as rows.
        firstItemIndex = firstVisibleItem;
        if (scrollObserver != null) {
            scrollObserver.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The header gets every scroll state change before the observer does.
        header.onScroll(scrollState);
        if (scrollObserver != null) {
            scrollObserver.onScrollStateChanged(view, scrollState);
        }
    }
}
