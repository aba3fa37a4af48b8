/*
 * Shows a web page whose title, address, description and push marker come from the launching
 * intent's extras. initViews fills the title, wires share and close buttons, sets the WebView to
 * prefer cached content and attaches client objects bound to this activity. The Back key takes one
 * of two exits depending on the push marker. onDestroy detaches the WebView from its parent and
 * destroys it.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

public class HotspotsActivity extends Activity {
    private WebView webView;
    private TextView shareView;
    String pushId;
    ProgressBar progressBar;

    protected void initViews() {
        // Needs an intent with extras; getExtras returns null otherwise and the getString calls
        // would throw.
        Bundle bundle = getIntent().getExtras();
        String title = bundle.getString("PageTile");
        String urlPath = bundle.getString("UrlLink");
        String describe = bundle.getString("Describe");
        // Defaults to null, so an intent without "ispush" takes the plain-return branch of
        // onKeyDown.
        pushId = bundle.getString("ispush", null);
        shareView = (TextView) findViewById(R.id.tracker_newsdetail_privsDownload);
        shareView.setOnClickListener(new ShareClickListener(this, urlPath, describe));
        TextView textTitle = (TextView) findViewById(R.id.tracker_production_text_title);
        textTitle.setText(title);
        progressBar = (ProgressBar) findViewById(R.id.tracker_progbar);
        webView = (WebView) findViewById(R.id.tracker_newsdetail_webView);
        webView.getSettings().setJavaScriptEnabled(true);// 很重要，启用js
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 优先使用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.loadUrl(urlPath);
        webView.setWebViewClient(new HotspotsWebViewClient(this));
        webView.setWebChromeClient(new HotspotsChromeClient(this));
        ImageButton btnClose = (ImageButton) findViewById(R.id.tracker_btn_back);
        btnClose.setOnClickListener(new CloseClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hostspots);
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is taken out of the view tree before destroy, since destroy is meant for
            // a WebView no longer attached to a window.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {// 后退键

            // Carries no data; the caller only learns RESULT_OK.
            Intent result = new Intent();
            // Without "ispush" the caller gets a result and this screen closes; with it,
            // NewMainActivity is started in its place.
            if (pushId == null) {
                setResult(RESULT_OK, result);
                finish();
            } else {
                Intent intent = new Intent(HotspotsActivity.this, NewMainActivity.class);
                finish();
                startActivity(intent);
            }
        }

        // Runs for every key, Back included, after the branch above has already called finish.
        return super.onKeyDown(keyCode, event);
    }
}
