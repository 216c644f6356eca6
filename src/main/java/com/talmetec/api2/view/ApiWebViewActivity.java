/*
 * Shows a URL in a full-screen WebView under the given title. start stores the close listener in a
 * static field and launches the activity; onCreate takes the listener from that field and clears
 * it, and onDestroy calls it. The listener therefore belongs to the activity created after the
 * call to start.
 */
package com.talmetec.api2.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 广告落地页: 在 WebView 中打开地址, 页面关闭时通知打开它的一方
 */
public class ApiWebViewActivity extends Activity {

    public enum PageType {
        LANDING
    }

    public interface OnCloseListener {
        void onClose();
    }

    public interface CloseCallback extends OnCloseListener {
    }

    /**
     * Holds one listener between start and the next onCreate; a second start before then replaces
     * it.
     */
    private static OnCloseListener pendingListener;
    private OnCloseListener closeListener;

    public static void start(Context context, String title, String url, OnCloseListener listener) {
        pendingListener = listener;
        Intent intent = new Intent(context, ApiWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The page type is ignored and no close listener is stored, which also clears any listener
     * still pending.
     */
    public static void start(Context context, String title, String url, PageType type) {
        start(context, title, url, (OnCloseListener) null);
    }

    public static void open(Activity activity, String title, String url, CloseCallback callback) {
        start(activity, title, url, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taking and clearing in one step keeps a later activity from calling the same listener.
        closeListener = pendingListener;
        pendingListener = null;
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing the
        // URL to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs whenever this activity is destroyed, whether the user closed it or the system did.
        if (closeListener != null) {
            closeListener.onClose();
        }
    }
}
