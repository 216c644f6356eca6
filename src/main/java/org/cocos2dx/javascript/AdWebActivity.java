/*
 * Builds a full-screen WebView with JavaScript turned on and loads the url held by the application
 * object.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page whose url AppActivity.setupWebview left in MyApplication.
 */
public class AdWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(((MyApplication) getApplication()).getWebUrl());
    }
}
