/*
 * Shows the feedback web page in a WebView. It loads page/feedback.html under ApiUrls.getBaseUrl()
 * when the network is available and a blank page otherwise, after finishing at once when
 * needsRestart(SplashActivity.class) is true.
 */
package com.ralsatro.metacity;

import cn.com.obrafen.api.ApiUrls;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import cn.com.obrafen.BaseActivity;
import cn.com.drararel.util.AppUtil;

public class FeedBackActivity extends BaseActivity {
	private WebView webView;

	@Override
	public String getActivityName() {
		return FeedBackActivity.class.getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back);
		if (needsRestart(SplashActivity.class)) {
			finish();
			return;
		}
		webView = (WebView) findViewById(R.id.feedback_web_view);
		// Colour 0 is fully transparent, so the layout behind the WebView shows through.
		webView.setBackgroundColor(0);
		if (AppUtil.isNetworkAvailable(this)) {
			webView.loadUrl(ApiUrls.getBaseUrl() + "page/feedback.html");
		} else {
			webView.loadUrl("about:blank;");
		}
	}

	@Override
	public void reloadData() {

	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
