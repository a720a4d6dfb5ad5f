package cn.com.obrafen.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.obrafen.listener.WebViewListener;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.util.ActionRouter;
import cn.com.obrafen.util.AdTracker;
import cn.com.drararel.model.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * The web view of articles, columns and web ads. It reports loading (1), loaded (0) and failed (2)
 * to its listener; app links (slate://) go to ActionRouter, and in open mode, column mode or for
 * an ad any tapped link opens through ActionRouter instead of in place.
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

    private boolean handleLink(String url) {
        if (webAdv) {
            AdTracker.trackClick(advClickUrl);
        }
        if (url.startsWith("slate://") || slateWeb && url.contains("slate")) {
            ActionRouter.route(getContext(), url, new Entry[]{article != null ? article : new ArticleItem()}, this);
            return true;
        }
        if (openMode || showColumn || webAdv) {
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
        loadUrl(url);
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

    public void webPause() {
        onPause();
    }

    public void webResume() {
        onResume();
    }

    public void pauseMedia() {
        evaluateJavascript("document.querySelectorAll('video,audio').forEach(function(m){m.pause();});", null);
    }

    public void resumeMedia() {
        evaluateJavascript("document.querySelectorAll('video,audio').forEach(function(m){if(m.autoplay)m.play();});", null);
    }
}
