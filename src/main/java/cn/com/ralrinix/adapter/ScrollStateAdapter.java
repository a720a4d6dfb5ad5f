/*
 * ArrayAdapter base that tracks whether its list is flinging, so subclasses can skip costly work
 * such as image loading.
 */
package cn.com.ralrinix.adapter;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;

public class ScrollStateAdapter<T> extends ArrayAdapter<T> implements
        OnScrollListener {
    protected boolean isScrolling = false;

    public ScrollStateAdapter(Context context) {
        super(context, 0);
    }

    /**
     * Only a fling sets isScrolling. Reaching idle clears it and redraws the rows, so work skipped
     * during the fling is done then.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            isScrolling = false;
            notifyDataSetChanged();
        } else if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            isScrolling = false;
        } else if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
            isScrolling = true;
        }
    }

    /**
     * Empty here; CardDetailAdapter overrides it.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

}
