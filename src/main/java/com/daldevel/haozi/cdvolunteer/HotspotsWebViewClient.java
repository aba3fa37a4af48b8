package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links of HotspotsActivity's page in its own WebView.
 */
class HotspotsWebViewClient extends WebViewClient {
    final Activity activity;

    HotspotsWebViewClient(Activity activity) {
        this.activity = activity;
    }

    // 链接在当前WebView中打开
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
