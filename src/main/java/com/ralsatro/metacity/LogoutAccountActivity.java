package com.ralsatro.metacity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.obrafen.BaseActivity2;
import cn.com.obrafen.widget.CommonWebView;

import com.ralsatro.metacity.tracking.AccountHelper;

public class LogoutAccountActivity extends BaseActivity2 {
    private ImageView shareIcon;
    private TextView rightTextView, titleView;
    private CommonWebView webView;
    private String url = "";
    private String webTitle;
    private RelativeLayout processLayout;
    private ProgressBar loadingBar;
    /**
     * When true, the back icon finishes the activity even if there is web history.
     */
    private boolean webClosed = false;

    @Override
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout_account);
        ImageView back_iv = (ImageView) findViewById(R.id.active_back);
        shareIcon = (ImageView) findViewById(R.id.share_iv);
        rightTextView = (TextView) findViewById(R.id.activie_right_tv);
        // Must run before the handler fires, because handleMessage uses processLayout.
        initProcessViews();
        back_iv.setOnClickListener(view -> {
            if (webView.canGoBack() && !webClosed) {
                webView.goBack();
            } else {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.active_title);
        webView = (CommonWebView) findViewById(R.id.active_webview);
        webView.setSlateWeb(true);
        webView.getSettings().setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes of application cache.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Makes this activity's @JavascriptInterface methods, here logoutAccount, callable from
        // page scripts as android.
        webView.addJavascriptInterface(this, "android");
        if (getIntent() != null && getIntent().getExtras() != null) {
            String url = getIntent().getExtras().getString("from_splash_url");
            webTitle = getIntent().getStringExtra("web_title");
            // A missing or empty URL closes the activity instead of loading nothing.
            if (TextUtils.isEmpty(url)) {
                finish();
                return;
            }
            this.url = url.replace("slate://webOnlyClose/", "").replace("slate://web/", "");
            // Loading is deferred to the handler, so it runs on the main thread after onCreate
            // returns.
            handler.sendEmptyMessage(0);
        }
    }

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("ActiveActivity url", url);
            processLayout.setVisibility(View.VISIBLE);
            titleView.setText(webTitle);
            webView.loadUrl(url);
            webView.requestFocus();
            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // Intermediate progress values leave the loading layout showing.
                    if (newProgress == 100) {
                        // 网页加载完成
                        processLayout.setVisibility(View.GONE);
                    }
                }

            });
        }
    };

    @JavascriptInterface
    public void logoutAccount() {
        // WebView runs JavascriptInterface methods on its own background thread, not the main
        // thread, when the page calls android.logoutAccount().
        AccountHelper.logout(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clearCache(true) also deletes disk cache files before the WebView is destroyed.
        webView.clearCache(true);
        webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unlike the back icon, the hardware back key ignores webClosed and goes back whenever
        // history exists.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void initProcessViews() {
        processLayout = (RelativeLayout) findViewById(R.id.process_layout_activity);
        loadingBar = (ProgressBar) findViewById(R.id.loading_activity);
    }
}
