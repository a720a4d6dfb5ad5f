/*
 * Places a CommonWebView under a header hidden above the top and adds pull-to-refresh. onMeasure
 * measures the header once and hides it with a negative top padding equal to its height.
 * onInterceptTouchEvent sets isPulling when the page sits at its top and the finger moves down, so
 * later moves reach onTouchEvent, which drags the header into view. Releasing far enough shows the
 * refreshing label and calls onRetry, which picks the cache mode from network state and reloads.
 * The page-finished listener then hides the header again.
 */
package cn.com.obrafen.views.index;

import androidx.core.view.MotionEventCompat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebSettings;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.obrafen.listener.ProcessListener;
import cn.com.obrafen.views.ResourceIds.Id;
import cn.com.obrafen.views.ResourceIds.Layout;
import cn.com.obrafen.views.ResourceIds.ResString;
import cn.com.obrafen.widget.BaseView;
import cn.com.obrafen.widget.CommonWebView;
import cn.com.drararel.util.AppUtil;

public class IndexWebView extends BaseView {

    /**
     * 下拉刷新的组件
     */
    private View refreshLayout;
    private TextView refreshTipsView;
    private ProgressBar refreshProgressBar;
    /**
     * Header height in pixels; 0 means not yet measured. Its negative is the top padding that
     * hides the header.
     */
    private int refreshHeight = 0;

    private CommonWebView webView;

    // 下拉刷新判断
    private VelocityTracker velocityTracker;
    private final int touchSlop = ViewConfiguration.getTouchSlop();
    private final int minFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();

    public IndexWebView(Context context) {
        this(context, null);
    }

    public IndexWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        RelativeLayout.inflate(context, Layout.index_web_view, this);
        initViews2();
    }

    private void initViews2() {
        refreshLayout = findViewById(Id.index_web_refresh_layout);
        refreshTipsView = (TextView) refreshLayout.findViewById(Id.head_tipsTextView);
        refreshProgressBar = (ProgressBar) refreshLayout.findViewById(Id.head_progressBar);

        webView = (CommonWebView) findViewById(Id.index_web_webview);
        webView.setShowColumn(true);
        updateCacheMode();
        webView.setLoadListener(new CommonWebView.LoadListener() {
            @Override
            public void onPageFinished(boolean succ) {
                // Runs whether or not the page loaded, so a failed reload also collapses the
                // header.
                if (refreshLayout != null) {
                    refreshProgressBar.setVisibility(View.GONE);
                    refreshLayout.setPadding(0, refreshHeight * -1, 0, 0);
                }
            }
        });
    }

    private void updateCacheMode() {
        // Offline, a cached copy is used when present instead of failing on the network.
        if (AppUtil.isNetworkAvailable(getContext())) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }

    @Override
    protected void onRetry() {
        updateCacheMode();
        webView.reload();
    }

    public boolean isAtTop() {
        return webView.isAtTop();
    }

    /**
     * 判断流那里是否下拉刷新
     */
    private boolean isPulling = false;
    private float lastX = 0;
    private float lastY = 0;
    private boolean isTouchInside(float x, float y) {
        return x > webView.getLeft() && x < webView.getRight() && y > webView.getTop() && y < webView.getBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        // Once a pull has started, every following move is claimed here, so the web view stops
        // scrolling and onTouchEvent drives the header.
        if (isPulling && action == MotionEvent.ACTION_MOVE) {
            // 如果isPulling为true，滑动事件不会被webview拦截，会被该view的onTouch拦截到，便于刷新
            return true;
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        float x = ev.getX();
        float y = ev.getY();
        switch (action) {
        case MotionEvent.ACTION_DOWN: {
            lastX = x;
            lastY = y;
            break;
        }
        // Any action other than down or move, such as up, cancel or a second pointer, ends
        // tracking and drops the pull state.
        default: {
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
            isPulling = false;
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            float dy = y - lastY;
            float ox = x - lastX;
            // A unit of 1000 gives velocity in pixels per second, compared below with the fling
            // threshold.
            velocityTracker.computeCurrentVelocity(1000);

            // x and y are in this view's coordinates and are checked against the web view's
            // bounds; a touch outside it, or a page scrolled down, never starts a pull.
            if (!isTouchInside(x, y) || webView.getScrollY() != 0) {
                // webview不在最顶部，不能进行下拉刷新判断。
                break;
            }

            // A pull starts on a downward drag beyond the slop with horizontal drift under it, or
            // on a fast enough downward fling. With a slop of 16, dy 20 and ox 5 start a pull; dy
            // 20 and ox 30 do not, unless the velocity passes.
            if (dy > touchSlop && Math.abs(ox) < touchSlop
                    || velocityTracker.getYVelocity() > minFlingVelocity) {
                isPulling = true;
            }
            break;
        }
        }
        return isPulling;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The zero check limits this to the first measure pass, so later layouts don't reset the
        // padding mid-drag.
        if (refreshLayout != null && refreshHeight == 0) {
            measureChild(refreshLayout, widthMeasureSpec, heightMeasureSpec);
            refreshHeight = refreshLayout.getMeasuredHeight();
            refreshLayout.setPadding(0, refreshHeight * -1, 0, 0);
        }
    }

    /**
     * 接收onInterceptTouchEvent通知的touch事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        float x = ev.getX();
        float y = ev.getY();
        switch (action) {
        case MotionEvent.ACTION_DOWN: {
            lastX = x;
            lastY = y;
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            float dy = y - lastY;
            if (isPulling) {
                // Half the finger travel minus the header height becomes the top padding. With a
                // 120 px header, dy 300 gives 30, showing the whole header plus 30 px; dy 100
                // gives -70 and keeps most of it hidden.
                int pulling = (int) (dy / 2 - 1 * refreshHeight);
                // 从上滑出
                refreshLayout.setPadding(0, pulling, 0, 0);

                // The label switches to release once the web view's top passes the header height.
                if (webView.getTop() > refreshHeight) {
                    refreshTipsView.setText(ResString.pull_to_refresh_release_label);
                } else {
                    refreshTipsView.setText(ResString.pull_to_refresh_pull_label);
                }
            }
            break;
        }
        case MotionEvent.ACTION_CANCEL: {
            isPulling = false;
            break;
        }
        case MotionEvent.ACTION_UP: {
            isPulling = false;
            // Releasing at or past the header height pins the header open and refreshes; otherwise
            // the header snaps back to hidden.
            if (webView.getTop() >= refreshHeight) {
                refreshLayout.setPadding(0, 0, 0, 0);
                refreshProgressBar.setVisibility(View.VISIBLE);
                refreshTipsView.setText(ResString.pull_to_refresh_refreshing_label);
                onRetry();
            } else {
                refreshLayout.setPadding(0, refreshHeight * -1, 0, 0);
            }
            break;
        }
        }
        // The tracker is dropped after every event here, so onInterceptTouchEvent obtains a fresh
        // one next time.
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }

        // After up or cancel this is false, because isPulling was just cleared.
        return isPulling;
    }

    public void setData(String url) {
        webView.loadUrl(url);
    }

    public void setProcessListener(ProcessListener listener) {
        webView.setListener(listener);
    }
}
