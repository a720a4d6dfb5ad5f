/*
 * Shows a web page from the API base address in a CommonWebView. The back key steps back through
 * the page history before leaving, while the on-screen back button closes the screen at once.
 */
package cn.com.obrafen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.com.obrafen.api.ApiUrls;
import cn.com.obrafen.widget.CommonWebView;

/**
 * The charity page, from the API server, with a back button.
 */
public class CharityActivity extends Activity {
    private CommonWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charity_activity);
        webView = (CommonWebView) findViewById(R.id.charity_webview);
        findViewById(R.id.charity_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The address is read from ApiUrls each time the screen opens, so it follows the api.base
        // property at that moment.
        webView.loadUrl(ApiUrls.getBaseUrl() + "page/charity.html");
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
