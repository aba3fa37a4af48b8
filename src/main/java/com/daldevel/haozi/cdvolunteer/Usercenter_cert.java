/*
 * Shows the signed-in volunteer's electronic service certificate in a WebView. onCreate sets the
 * layout and then calls loadCertPage. That method reads the stored username and password from the
 * "Userconfig" preferences, posts them as form fields to the certificate page, and wires up the
 * progress bar, link handling and back button. The webView field it assigns is shared with
 * onDestroy, which destroys it, and with onKeyDown, which steps back through its history before
 * the activity handles Back.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils;

public class Usercenter_cert extends Activity {

    private WebView webView;
    private ProgressBar progressBar;

        /**
         * Must run after setContentView, because every findViewById here expects the
         * activity_usercenter_cert layout. Missing preferences give empty strings, and those are
         * still posted.
         */
        protected  void loadCertPage() {
            SharedPreferences sharedPreferences = this.getSharedPreferences("Userconfig", MODE_PRIVATE);
            String username = sharedPreferences.getString("username", "");
            String password = sharedPreferences.getString("password", "");
            TextView textView=(TextView)findViewById(R.id.usercert_title);
            textView.setText("我的志愿服务电子证");

            progressBar=(ProgressBar)this.findViewById(R.id.usercert_progressBar);
            webView=(WebView)this.findViewById(R.id.usercert_webview);

            int currentapiVersion = android.os.Build.VERSION.SDK_INT;

            // Applies only from API 14 up to, but not including, API 17. It removes bridge objects
            // that those platform versions register on a WebView by default. Catching Throwable
            // keeps a failure here from stopping the page load.
            if (currentapiVersion >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH && currentapiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    webView.removeJavascriptInterface("searchBoxJavaBridge_");
                    webView.removeJavascriptInterface("accessibility");
                    webView.removeJavascriptInterface("accessibilityTraversal");
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }
            }
            webView.getSettings().setSavePassword(false);
            //开启javascript
            webView.getSettings().setJavaScriptEnabled(true);
            //提高渲染的优先级
            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            //设置webView加载的页面的模式, 也设置了页面的缓存
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            //访问网络
            // 身份证号与密码编码后放在POST请求体中, 不进入链接
            String urlString = "http://cert.portal.example/wap/cert.aspx";
            // Builds a body such as i=abc&m=x%20y. Uri.encode percent-encodes each value, so an &
            // or = inside a value cannot split it into extra fields.
            webView.postUrl(urlString, ("i="+Uri.encode(username)+"&m="+Uri.encode(password)).getBytes());
            // 密码不写入日志
            Log.v("链接",urlString);
            // Loading the URL into the same view and returning true keeps followed links inside
            // this WebView instead of handing them to another app.
            webView.setWebViewClient(new WebViewClient() {
                //用webView来重新负责网页链接的跳转
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Progress runs from 0 to 100, and only 100 hides the bar, so any later
                    // navigation shows it again until that page finishes.
                    if (newProgress==100) {
                        progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                    }
                    else {
                        progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    }
                }
            });
            ImageButton button= (ImageButton) findViewById(R.id.usercert_Backmain);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the user centre and finishes this screen so it is not left on the back
                    // stack behind it.
                    Intent intent = new Intent();
                    intent.setClass(Usercenter_cert.this, UsercenterActivity.class);
                    Usercenter_cert.this.finish();
                    Usercenter_cert.this.onDestroy();
                    startActivity(intent);
                }
            });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_usercenter_cert);

        StatusBarUtils.setStatusBarColor(getWindow(), Usercenter_cert.this, getResources().getColor(R.color.ActivityTopColumnname));
        loadCertPage();
    }

    @Override
    protected void onDestroy() {
        // webView is assigned only in loadCertPage, so the null check covers a destroy that
        // happens before that assignment.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       // Back first walks the WebView history. Only when there is no earlier page does the default
       // handling close the activity.
       if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
