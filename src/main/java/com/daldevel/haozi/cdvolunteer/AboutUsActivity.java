/*
 * Shows an about page: onCreate inflates the layout, then initViews finds the title, progress bar
 * and WebView, turns on JavaScript, wires the back button and starts an asynchronous HTTP GET
 * whose callback is given this activity. onDestroy destroys the WebView.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldevel.haozi.Http.BaseAsyncHttpClient;

public class AboutUsActivity extends Activity {
    WebView webView;
    ProgressBar progressBar;
    TextView titleView;

    static Point screenSize;
    static float density;

    protected void initViews() {
        titleView = (TextView) findViewById(R.id.about_us_title_textview);
        progressBar = (ProgressBar) findViewById(R.id.about_us_progbar);
        webView = (WebView) findViewById(R.id.about_us_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        ImageButton btnClose = (ImageButton) findViewById(R.id.about_us_btn_back);
        btnClose.setOnClickListener(new BackClickListener(this));

        // Started only after every view field is set, because the callback is handed this
        // activity.
        loadAboutHtml();
    }

    protected void loadAboutHtml() {
        BaseAsyncHttpClient.get(true, "/webapi/newshtml.asmx/GetAboutUsHtml?", null,
                new AboutCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);

        // Must follow setContentView: findViewById returns null before the layout is inflated, and
        // the WebView settings calls would then throw.
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate never reached initViews; destroy frees the WebView before the
        // activity goes.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
