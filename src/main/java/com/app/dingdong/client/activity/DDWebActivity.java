package com.app.dingdong.client.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.dingdong.client.R;

/**
 * Shows the page of extra intent_web_url, titled by extra intent_web_title.
 */
public class DDWebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_web);
        getTopView();
        mCenter.setText(getIntent().getStringExtra("intent_web_title"));
        WebView webView = (WebView) findViewById(R.id.web_webview);
        // Links open inside this screen, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("intent_web_url"));
    }
}
