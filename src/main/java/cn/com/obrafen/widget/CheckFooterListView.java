/*
 * A pull-to-refresh list with a footer that loads more items. Scrolling to rest on the last row,
 * or tapping the footer in the click-to-load state, calls loadMore. loadMore shows progress, sets
 * the loading state and asks the LoadCallback for more. The owner ends a load with onLoadFinished;
 * passing false removes the footer, after which scrolling no longer loads. The footer begins
 * collapsed and idle.
 */
package cn.com.obrafen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.com.drararel.R;

/**
 *
 * 尾部下拉列表
 */
public class CheckFooterListView extends PullToRefreshListView {

    private View footerView;
    private int footerHeight;
    private TextView footerText;
    private View footerProgress;
    /**
     * Goes from IDLE to LOADING in loadMore and back to IDLE in onLoadFinished, and reaches
     * CLICK_TO_LOAD only through setClickToLoad. While LOADING, scrolling does not start another
     * load.
     */
    private int footerState = STATE_IDLE;
    private Context context;
    private boolean reachedBottom;
    private static final int STATE_LOADING = 1;
    private static final int STATE_CLICK_TO_LOAD = 2;
    private static final int STATE_IDLE = 3;


    public CheckFooterListView(Context context) {
        this(context, null);
    }

    /**
     * Reads context, so the constructor assigns it before calling this.
     */
    private void initFooter() {
        footerView = LayoutInflater.from(context).inflate(R.layout.user_list_footer, null);
        footerHeight = context.getResources().getDimensionPixelSize(R.dimen.footer_height);
        footerText = (TextView) footerView.findViewById(R.id.user_footer_text);
        footerProgress = footerView.findViewById(R.id.user_footer_progressBar);
        footerView.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (footerState == STATE_CLICK_TO_LOAD) {
                    loadMore();
                }
            }
        });
        footerProgress.setVisibility(INVISIBLE);
        // The text reads click to load, but the state stays IDLE, so a tap does nothing until
        // setClickToLoad is called.
        footerText.setText(R.string.click_to_load);
        addFooter();
        collapseFooter();
    }

    public void addFooter() {
        // Guards against adding the same footer twice.
        if (getFooterViewsCount() == 0) {
            addFooterView(footerView);
        }
    }

    public void collapseFooter() {
        // A negative top padding equal to the footer height pulls it out of sight: with a 48-pixel
        // footer, the top padding is -48.
        footerView.setPadding(0, -footerHeight, 0, 0);
    }

    public boolean isBottomReached() {
        return reachedBottom;
    }

    /**
     * Does nothing without a callback. The state becomes LOADING before onLoadMore is called, so
     * a call to onLoadFinished made inside onLoadMore takes effect.
     */
    public void loadMore() {
        if (callBack != null) {
            footerProgress.setVisibility(VISIBLE);
            footerText.setText(R.string.pull_to_loading);
            footerState = STATE_LOADING;
            callBack.onLoadMore();
        }
    }

    public void setClickToLoad() {
        footerState = STATE_CLICK_TO_LOAD;
        footerProgress.setVisibility(INVISIBLE);
        footerText.setText(R.string.click_to_load);
    }

    public void removeFooter() {
        if (getFooterViewsCount() > 0) {
            removeFooterView(footerView);
        }
    }

    public void expandFooter() {
        footerView.setPadding(0, 0, 0, 0);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // True when the last row is visible: a first item of 5 plus 5 visible rows equals a total
        // of 10. An empty list never counts as the bottom.
        reachedBottom = (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // Once the footer is removed, scrolling can no longer trigger loading.
        if (getFooterViewsCount() == 0) {
            return;
        }
        // The last visible position must be the final row, which is the footer whenever a footer
        // is attached.
        if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                && (view.getLastVisiblePosition() == view.getCount() - 1)
                && footerState != STATE_LOADING) {
            loadMore();
        }
    }

    private LoadCallback callBack;

    public void setCallBack(LoadCallback callBack) {
        this.callBack = callBack;
    }

    public CheckFooterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initFooter();
    }

    /**
     * Returns to IDLE so the next scroll to the end can load again. Passing false removes the
     * footer until addFooter is called.
     */
    public void onLoadFinished(boolean canLoadAgain) {
        footerState = STATE_IDLE;
        if (!canLoadAgain) {
            removeFooter();
        }
    }

    /**
     * onLoadFinished must follow each onLoadMore; otherwise the list stays in the loading state
     * and scrolling cannot load again.
     */
    public interface LoadCallback {
        void onLoadMore();
    }

}
