/*
 * Array adapter that also listens for list scrolling. flinging is true only while a fling is in
 * progress, for subclasses to read when they bind rows. When scrolling stops, the whole list is
 * refreshed.
 */
package cn.com.obrafen.adapter;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;

/**
 * 监听滑动状态, 惯性滑动时 flinging 为 true, 停止滑动时刷新列表
 */
public class ScrollStateAdapter<T> extends ArrayAdapter<T> implements
		OnScrollListener {

	protected boolean flinging = false;

	public ScrollStateAdapter(Context context) {
		super(context, 0);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			flinging = false;
			// Rows bound while flinging was true are bound again with it false.
			notifyDataSetChanged();
		} else if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			flinging = false;
		} else if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			flinging = true;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
