/*
 * Shows the feedback web page from the API base URL in a WebView when the network is available,
 * and a blank page when it is not.
 */
package cn.com.ralrinix;

import cn.com.obrafen.api.ApiUrls;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import cn.com.drararel.SlateBaseActivity;
import cn.com.drararel.util.AppUtil;

/**
 * 用户反馈
 */
public class FeedBackActivity extends SlateBaseActivity {

    private WebView webView;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public String getActivityKey() {
        return FeedBackActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_back);
        webView = (WebView) findViewById(R.id.feedback_web_view);
        // A color of 0 is fully transparent, so the layout behind the WebView shows through.
        webView.setBackgroundColor(0);
        if (AppUtil.isNetworkAvailable(this)) {
            webView.loadUrl(ApiUrls.getBaseUrl() + "page/feedback.html");
        } else {
            webView.loadUrl("about:blank;");
        }
    }

}
