/*
 * Drives HotspotsActivity's progress bar from the WebView's load progress, which runs from 0 to
 * 100.
 */
package com.daldevel.haozi.cdvolunteer;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows HotspotsActivity's progress bar while the page loads and hides it when done.
 */
class HotspotsChromeClient extends WebChromeClient {
    final HotspotsActivity activity;

    HotspotsChromeClient(HotspotsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Only 100 hides the bar; any lower value, for example 40, shows it again at 40, so a
        // later page load brings it back.
        if (newProgress == 100) {
            activity.progressBar.setVisibility(View.GONE);
        } else {
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.progressBar.setProgress(newProgress);
        }
    }
}
