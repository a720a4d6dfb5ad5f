package cn.com.obrafen.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebViewClient;

import cn.com.obrafen.listener.WebViewListener;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.util.ActionRouter;
import cn.com.obrafen.util.AdTracker;
import cn.com.obrafen.util.NetworkUtils;
import cn.com.drararel.model.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * The web view of articles, columns and web ads. It reports loading (1), loaded (0) and failed (2)
 * to its listener and routes tapped links (see handleLink).
 */
public class CommonWebView extends WebView {
    private boolean openMode;
    private boolean slateWeb;
    private boolean showColumn;
    private boolean webAdv;
    private String advClickUrl;
    private WebViewListener listener;
    private LoadListener loadListener;
    private ArticleItem article;
    private boolean failed;

    public interface LoadListener {
        void onPageFinished(boolean success);
    }

    public CommonWebView(Context context, boolean openMode) {
        super(context);
        this.openMode = openMode;
        init();
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                failed = false;
                notifyStatus(1);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                notifyStatus(failed ? 2 : 0);
                if (loadListener != null) {
                    loadListener.onPageFinished(!failed);
                }
                if (!failed && article != null) {
                    onArticleLoaded(article);
                    List<String> images = new ArrayList<String>();
                    for (ArticleItem.Picture p : article.getPicList()) {
                        images.add(p.getUrl());
                    }
                    handleImages(images, article.getDesc(), images);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    failed = true;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleLink(url);
            }
        });
    }

    /**
     * App links go to ActionRouter; a tapped ad counts a click and opens in the web screen; the
     * app's own pages (slate web) keep their links in place; in open mode or column mode links
     * open in the web screen.
     */
    private boolean handleLink(String url) {
        if (url.startsWith("slate://")) {
            ActionRouter.route(getContext(), url, new Entry[]{article != null ? article : new ArticleItem()}, this);
            return true;
        }
        if (webAdv) {
            AdTracker.trackClick(advClickUrl);
            ActionRouter.route(getContext(), url, "");
            return true;
        }
        if (!slateWeb && (openMode || showColumn)) {
            ActionRouter.route(getContext(), url, "");
            return true;
        }
        return false;
    }

    private void notifyStatus(int status) {
        if (listener != null) {
            listener.statusChange(status);
        }
    }

    /**
     * Loads the article's first page, or its web address when it has no pages.
     */
    public void loadData(ArticleItem detail) {
        article = detail;
        String url = detail.getWeburl();
        if (!detail.getPageUrlList().isEmpty()
                && !TextUtils.isEmpty(detail.getPageUrlList().get(0).getUrl())) {
            url = detail.getPageUrlList().get(0).getUrl();
        }
        if (TextUtils.isEmpty(url)) {
            notifyStatus(2);
            return;
        }
        applyFontSize();
        loadUrl(url);
    }

    /**
     * The reader's font size 1..5 as text zoom 85..145%.
     */
    private void applyFontSize() {
        getSettings().setTextZoom(70 + 15 * NetworkUtils.getFontSize(getContext()));
    }

    /**
     * Called with the article's picture addresses and text once its page loaded.
     */
    public void handleImages(List<String> imageUrls, String content, List<String> downImages) {
    }

    public void onArticleLoaded(ArticleItem detail) {
    }

    public void setListener(WebViewListener listener) {
        this.listener = listener;
    }

    public void setLoadListener(LoadListener listener) {
        this.loadListener = listener;
    }

    public void setSlateWeb(boolean slateWeb) {
        this.slateWeb = slateWeb;
    }

    public void setShowColumn(boolean showColumn) {
        this.showColumn = showColumn;
    }

    /**
     * A web ad: a tapped link counts as a click on clickUrl.
     */
    public void setIsWebAdv(boolean webAdv, String clickUrl) {
        this.webAdv = webAdv;
        this.advClickUrl = clickUrl;
    }

    public boolean isAtTop() {
        return getScrollY() == 0;
    }

    /**
     * Resumes the page with the reader's settings: font size, and brightness 1..5 as the
     * window's brightness.
     */
    public void webResume() {
        onResume();
        applyFontSize();
        if (getContext() instanceof Activity) {
            Window window = ((Activity) getContext()).getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.screenBrightness = NetworkUtils.getBrightnessLevel(getContext()) / 5f;
            window.setAttributes(params);
        }
    }

    public void pauseMedia() {
        evaluateJavascript("document.querySelectorAll('video,audio').forEach(function(m){m.pause();});", null);
    }

    public void resumeMedia() {
        evaluateJavascript("document.querySelectorAll('video,audio').forEach(function(m){if(m.autoplay)m.play();});", null);
    }
}
