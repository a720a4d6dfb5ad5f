/*
 * Shows one article in a CommonWebView that sits inside an inflated layout, which also holds a
 * loading/error overlay and a pay banner. The constructor inflates the layout, wires the overlay
 * through BaseView.initViews and sizes the banner. It then builds the web view and gives it
 * webListener, so load status codes from the web view drive the overlay. setData stores the
 * article, starts loading it and may reveal the pay view, and onRetry reloads the same stored
 * article. Subclasses supply link parsing and the background image, and may override the scroll
 * and page-loaded hooks that the web view forwards.
 */
package cn.com.obrafen.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.obrafen.PayActivity;
import cn.com.obrafen.R;
import cn.com.obrafen.listener.ArticleLifecycle;
import cn.com.obrafen.listener.WebViewListener;
import cn.com.obrafen.model.ArticleItem;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.util.NetworkUtils;

import java.util.List;

/**
 * 文章详情页
 *
 */
public abstract class ArticleDetailItem extends BaseView implements ArticleLifecycle {
    public CommonWebView webView;
    private LinearLayout webContainer;
    private Context context;
    private int errorType;// 记录是那种错误导致出现布局，或者其他原因
    private ArticleItem detail;
    private boolean openMode;

    private boolean slateWeb;

    /**
     * 支付按钮
     */
    private RelativeLayout payView;

    /**
     * Delegates with slateWeb false.
     */
    public ArticleDetailItem(Context context, boolean openMode) {
        this(context, openMode, false);
    }

    /**
     * Reads context, which is why the constructor assigns it before calling initView. Clicking the
     * pay view starts PayActivity with no extras.
     */
    private void initPayView() {
        payView = (RelativeLayout) findViewById(R.id.default_pay_view);
        payView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 打开支付页面
                Intent intent = new Intent(context, PayActivity.class);
                context.startActivity(intent);
            }
        });
        //设置支付图片
        ImageView payBannar = (ImageView) findViewById(R.id.pay_bannar_view);
        // The banner keeps the drawable's aspect ratio at full screen width. For a 750x300 bitmap
        // on a 1080-pixel-wide screen, height = 300 * 1080 / 750 = 432. Multiplying before
        // dividing avoids losing precision to integer division.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pay_bannar_view);
        int bHeight = bitmap.getHeight();
        int bWidth = bitmap.getWidth();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int height = bHeight * screenWidth / bWidth;
        // 设置定义好的内置大图
        android.widget.RelativeLayout.LayoutParams bannarLayoutParams = new RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, height);
        // Anchors the banner to the bottom of the pay view.
        bannarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        payBannar.setLayoutParams(bannarLayoutParams);

    }

    @Override
    public void onPause() {
        webView.onPause();
    }

    public void pauseWeb() {
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.webResume();
    }

    /**
     * Reached through the overlay click in BaseView, and only while the error image is showing. It
     * switches to the loading state first, then reloads the stored article, so setData must
     * already have run.
     */
    @Override
    protected void onRetry() {
        webListener.statusChange(1);
        webView.loadData(detail);

    }

    /**
     * As a field initializer, this runs after the superclass constructor but before the
     * constructor body. It is therefore already non-null when initView passes it to the web view.
     */
    private WebViewListener webListener = new WebViewListener() {

        @Override
        public void statusChange(int resultId) {
            // The code is stored even when it is not 0, 1 or 2. Such codes change no view, and the
            // last one stays readable through getErrorType.
            errorType = resultId;
            switch (resultId) {
                case 0:// 加载成功
                    hideLoadState();
                    break;
                case 1:// 加载中
                    showLoading();
                    break;
                case 2:// 加载失败
                    showError();
                    break;
            }

        }
    };

    /**
     * Starts the load before deciding on the pay view. This method only ever shows the pay view,
     * never hides it. It shows it for level 1 when the pending request code is 1 and the pay
     * status string is not "1"; updatePayView is the method that can also hide it.
     */
    public void setData(ArticleItem articleItem) {
        detail = articleItem;
        final int level = detail.getProperty().getLevel();
        webView.loadData(detail);
        if (SlateApplication.pendingRequestCode == 1) {
            if (level == 1 && !TextUtils.equals("1", NetworkUtils.getPayStatus(context))) {
                payView.setVisibility(VISIBLE);
            }
        }
    }

    public ArticleItem getDetail() {
        return detail;
    }

    /**
     * Stores context before initView, because initPayView and the web view construction both read
     * it.
     */
    public ArticleDetailItem(Context context, boolean openMode,
                             boolean slateWeb) {
        super(context);
        this.context = context;
        this.openMode = openMode;
        this.slateWeb = slateWeb;
        initView(openMode, slateWeb);
    }

    @SuppressLint("NewApi")
    private void initView(boolean openMode, boolean slateWeb) {
        // The inflated layout must be added before any findViewById below, since those lookups
        // search this view's children.
        View view = LayoutInflater.from(context).inflate(
                R.layout.article_detail, null);
        addView(view);
        setBackgroundColor(Color.WHITE);
        // The overlay is wired before the web view exists, so status callbacks from the web view
        // can update it.
        initViews();
        initPayView();
        webContainer = (LinearLayout) findViewById(R.id.web_contain);
        // An anonymous subclass that forwards image lists, scroll changes and load completion to
        // this class's hooks, so subclasses receive them without touching the web view.
        webView = new CommonWebView(context, openMode) {

            @Override
            public void handleImages(List<String> list, String toString,
                                List<String> downImages) {
                onLinkParsed(list, toString, downImages);

            }

            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                onWebScroll(l, t, oldl, oldt);
            }

            @Override
            public void onArticleLoaded(ArticleItem detail) {
                onPageLoaded(detail);

            }

        };
        webView.setListener(webListener);
        webView.setSlateWeb(slateWeb);
        // -1 is MATCH_PARENT for both width and height.
        webContainer.addView(webView, new LinearLayout.LayoutParams(-1, -1));
        setBackGroundRes((ImageView) findViewById(R.id.web_back));
    }

    /**
     * 设置支付图的状态，显示或隐藏
     */
    @Override
    public void updatePayView() {
        // Unlike setData, this can also hide the banner. It reads detail, so it relies on setData
        // having run.
        if (SlateApplication.pendingRequestCode == 1
                && detail.getProperty().getLevel() == 1 && !TextUtils.equals("1", NetworkUtils.getPayStatus(context))) {
            payView.setVisibility(VISIBLE);
        } else {
            payView.setVisibility(GONE);
        }
    }

    /**
     * Empty hook, called after the web view's own scroll handling.
     */
    public void onWebScroll(int l, int t, int oldl, int oldt) {

    }

    public abstract void onLinkParsed(List<String> imageUrls, String content,
                                      List<String> smallTextArray);

    public abstract void setBackGroundRes(ImageView iv);

    public int getErrorType() {
        return errorType;
    }

    /**
     * Empty hook, called when the web view reports the article loaded.
     */
    public void onPageLoaded(ArticleItem data) {
    }

    public CommonWebView getWebView() {
        return webView;
    }
}
