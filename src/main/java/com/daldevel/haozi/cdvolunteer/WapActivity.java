/*
 * Shows a web page passed in the launching intent inside a WebView, with a title bar, back and
 * close buttons, and an optional share button. initViews reads the extras into fields and prepares
 * login cookies for the site before loading the page. It then installs clients that show a loading
 * dialog while pages load, send image file choosers through openFileChooser and onActivityResult,
 * and, on navigation path 2, turn JSON alerts into native dialogs. Sharing goes through
 * OnekeyShare, and a completed share calls reportShare to post the user's apikey and the share id.
 * The navigationPath extra decides which screen the close button opens next.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils;
import com.daldevel.haozi.cdvolunteer.model.AlertResponse;
import com.daldevel.haozi.cdvolunteer.model.MessageResponse2;
import com.daldevel.haozi.cdvolunteer.tool.AppUtil;
import com.daldevel.haozi.cdvolunteer.tool.JsonUtil;
import com.daldevel.haozi.cdvolunteer.tool.LoadingDialog;

import cz.msebera.android.httpclient.Header;

import com.daldevel.haozi.cdvolunteer.tool.DialogHelper;
import com.daldevel.haozi.Http.BaseAsyncHttpClient;

import java.net.URLEncoder;
import java.util.HashMap;

public class WapActivity extends Activity {
    private WebView webView;
    private TextView shareButton;
    private String pageTitle;
    private String pageUrl;
    private String shareText;
    private String shareUrl;
    /**
     * Value of the "path" extra, default 0. It picks the close button's destination (1–9 are
     * mapped, anything else falls to the default) and turns on alert interception when it is 2.
     */
    private int navigationPath;
    private String shareId;
    /**
     * Single-Uri callback handed over by the openFileChooser overloads. It is held until
     * onActivityResult delivers the picked image, then set back to null.
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * Array callback handed over by onShowFileChooser. It is answered and cleared in
     * onActivityResult, like fileCallback.
     */
    private ValueCallback<Uri[]> fileCallbacks;//图片

    private LoadingDialog loadingDialog;
    /**
     * Reassigned in both reportShare and initViews, always to the same "Userconfig" preferences.
     */
    private SharedPreferences prefs;
    //积分
    private void reportShare() {
        // Reads the apikey stored in the "Userconfig" preferences. When none is stored, a fixed
        // value is sent instead, so the request still goes out.
        prefs = getSharedPreferences("Userconfig", Activity.MODE_PRIVATE);
        String apikey = prefs.getString("apikey", null);
        if (apikey == null) {
            apikey="123";
        }
        // apikey放在POST请求体中, 不进入链接
        RequestParams params = new RequestParams();
        params.put("apikey", apikey);
        params.put("activityid", shareId);
        // Failures are ignored without any message; only a success response produces a toast.
        BaseAsyncHttpClient.post(false, "http://wap.civichub.example/wXin/Share/ActivityShare", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try{
                    // Shows the server's message field. Any exception while parsing the body or
                    // showing it falls back to a fixed toast.
                    MessageResponse2 res = JSON.parseObject(responseString, MessageResponse2.class);
                    Toast.makeText(WapActivity.this, res.getMessage(), Toast.LENGTH_LONG).show();
                }catch (Exception ex){
                    Toast.makeText(WapActivity.this, "分享成功,积分失败!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    /**
     * Opens a system chooser for openable image content with request code 0. The pick comes back
     * through onActivityResult, which passes it to whichever file callback is pending.
     */
    private void openFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        Intent finalIntent = Intent.createChooser(intent, "请选择文件");
        startActivityForResult(finalIntent, 0);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Uri result = null;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if(null != this.fileCallback) {
                        // The returned intent can be null when the picker gives no data; in that
                        // case the callback receives null.
                        result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                        this.fileCallback.onReceiveValue(result);
                        this.fileCallback = null;
                    }

                    if(null == this.fileCallbacks) {
                        return;
                    }
                    result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                    // The array callback always gets a one-element array. If no Uri came back,
                    // that element is null.
                    this.fileCallbacks.onReceiveValue(new Uri[] { result });
                    break;
                default:
                    return;
            }
        } else {
            if (resultCode == RESULT_CANCELED) {
                if (this.fileCallback != null) {
                    this.fileCallback.onReceiveValue(null);
                    this.fileCallback = null;
                }
                if (this.fileCallbacks == null) {
                    return;
                }
            } else {
                this.fileCallback.onReceiveValue(null);
                this.fileCallback = null;
            }
            this.fileCallbacks.onReceiveValue(null);
        }
        // Reached on success and on every non-OK path that does not return early. Clearing the
        // field means a later chooser request stores a fresh callback rather than reusing one that
        // has already been answered.
        this.fileCallbacks = null;
    }




    /**
     * Reads the launch extras. pageTitle and pageUrl are dereferenced below without null checks,
     * so "pagetile" and "urllink" must be present in the intent.
     */
    protected void initViews() {
        Bundle intentExtra = getIntent().getExtras();
        pageTitle = intentExtra.getString("pagetile", null);
        pageUrl = intentExtra.getString("urllink");
        // Uses "Describe" when present and falls back to "other" otherwise.
        shareText = intentExtra.getString("Describe", intentExtra.getString("other"));
        navigationPath = intentExtra.getInt("path", 0);
        shareId = intentExtra.getString("shareid", null);
        shareUrl = intentExtra.getString("share_url", null);
         loadingDialog = new LoadingDialog(this,"请稍后....");
        loadingDialog.setCanceledOnTouchOutside(false);
        shareButton = (TextView)findViewById(R.id.currency_wap_share);
        // The share button is made visible and wired up only when a "shareid" extra came with the
        // intent.
        if (shareId!=null){
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OnekeyShare oks = new OnekeyShare();
                   oks.setTitle("星火公益--"+pageTitle);
                   oks.setTitleUrl(shareUrl);
                   oks.setText(shareText);
                  oks.setUrl(shareUrl);
                    oks.setSite("星火公益网");
                   oks.setSiteUrl("http://www.civichub.example");
                    oks.setImageUrl("http://open.civichub.example/images/ic_launcher.png");
                    oks.setCallback(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                           // Only a completed share reports points; errors and cancels do nothing.
                           reportShare();
                        }

                        @Override
                        public void onError(Platform platform, int action, Throwable throwable) {

                        }

                        @Override
                        public void onCancel(Platform platform, int action) {

                        }
                    });
// 启动分享GUI
                   oks.show(WapActivity.this);
                }
            });
        }
        TextView pageTitleText = (TextView)findViewById(R.id.currency_wap_title);
        System.out.println("标题"+pageTitle);
        // Titles over 8 characters are cut to their first 8 plus "..". For example, a 10-character
        // title shows 8 characters followed by "..".
        pageTitleText.setText(pageTitle.length() > 8 ? pageTitle.substring(0,8)+".." : pageTitle);
        webView = (WebView)findViewById(R.id.currency_wap_webview);

        try {
            // On API 14 through 16 the platform adds these built-in JavaScript interfaces to every
            // WebView. Removing them keeps page script from reaching those objects.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        webView.getSettings().setSavePassword(false);
        // JavaScript, DOM storage and database storage are on, and file access is off. The wide
        // viewport with overview mode fits the page to the screen width, and LOAD_NO_CACHE sends
        // every load to the network.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Cookies are synced only for URLs containing the site's host fragment, so other pages get
        // no login cookie.
        if (pageUrl.contains("civichub")){
            AppUtil.syncCookie(WapActivity.this, pageUrl);
        }
        prefs = getSharedPreferences("Userconfig", Activity.MODE_PRIVATE);
        String cookie =prefs.getString("cookies", null);
        if (cookie!=null){
            if (pageUrl.contains("civichub")){
                // The stored cookie string is URL-encoded before it is set for the page URL. A
                // false result tells the user the login has expired.
                String encode = URLEncoder.encode(cookie);
                boolean result= AppUtil.setLoginCookie(WapActivity.this, pageUrl, encode);
                if (result==false){
                    Toast.makeText(WapActivity.this,"抱歉,您的登录信息已失效!", Toast.LENGTH_SHORT).show();
                }
            }
        }else {
            // With no stored cookie the user is prompted to log in, but the page still loads.
            Toast.makeText(WapActivity.this,"请登录系统享受更多便捷",Toast.LENGTH_SHORT).show();
        }
        webView.loadUrl(pageUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setLongClickable(true);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // The dialog is shown on each progress update below 100 and dismissed at 100.
                if (newProgress==100){
                    loadingDialog.dismiss();
                }else {
                    loadingDialog.show();
                }

            }
            // These openFileChooser overloads carry no @Override. Older WebView versions look them
            // up by name, and each one stores the single-Uri callback.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {

                Log.i("test", "openFileChooser 2");
                fileCallback = uploadMsg;
                WapActivity.this.openFileChooser();

            }

            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // Stores the array callback. Returning true tells WebView that the callback will
                // be answered later, from onActivityResult.
                Log.i("test", "openFileChooser 4:"+filePathCallback.toString());
                fileCallbacks = filePathCallback;
                WapActivity.this.openFileChooser();
                return true;
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {

                Log.i("test", "openFileChooser 1");
                fileCallback =  uploadMsg;
                WapActivity.this.openFileChooser();

            }
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                Log.i("test", "openFileChooser 3");
                fileCallback = uploadMsg;
                WapActivity.this.openFileChooser();

            }
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // 对Alert进行拦截
                if (navigationPath==2){
                    AlertResponse res = JsonUtil.parseObject(message, AlertResponse.class);
                    if (res == null) {
                        // 不是约定的JSON时按普通alert处理
                        return super.onJsAlert(view, url, message, result);
                    }
                    DialogHelper.createDialog(WapActivity.this, R.drawable.ic_launcher, getResources().getString(R.string.Dialogmessage), res.getMsg(), "确定", new
                            DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                  // Confirming unblocks the page script waiting on the alert. A
                                  // request value of "true" then sends the user to the user center
                                  // and closes this page.
                                  result.confirm();
                                  if ("true".equals(res.getRequest())){
                                      Intent it = new Intent();
                                      it.setClass(WapActivity.this, UsercenterActivity.class);
                                      startActivity(it);
                                      finish();
                                      onDestroy();
                                  }else {
                                      dialog.cancel();
                                  }

                                }
                            }).show();
                    // Returning true means the alert is handled here, so WebView shows no dialog
                    // of its own.
                    return true;
                }else{
                    return super.onJsAlert(null, url, message, result);
                }

            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

                return super.onJsConfirm(view, url, message, result);
            }


        });


        ImageButton backButton = (ImageButton) findViewById(R.id.currency_wap_Backmain);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back only when the page has history; otherwise the tap does nothing.
                if (webView.canGoBack()){
                    webView.goBack();
                }
            }
        });


        ImageButton closeButton = (ImageButton) findViewById(R.id.wap_close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cookies are cleared before leaving, whichever destination is chosen.
                AppUtil.clearCookies(WapActivity.this);
                Intent it = new Intent();
                // For example, path 6 returns RESULT_OK with an empty intent to the caller instead
                // of opening a screen. Paths 2 and 3 both open UsercenterActivity, and any value
                // outside 1–9 opens NewMainActivity.
                switch (navigationPath){
                    case 1: it = new Intent(WapActivity.this, LoginActivity.class); break;
                    case 2: it = new Intent(WapActivity.this, UsercenterActivity.class);
                        break;
                    case 3: it = new Intent(WapActivity.this, UsercenterActivity.class);
                        break;
                    case 4: it = new Intent(WapActivity.this, NewMainActivity.class);
                        break;
                    case 5: it = new Intent(WapActivity.this, MSummaryActivity.class);
                        break;
                    case 6:  setResult(RESULT_OK, it);
                             finish();
                        return;
                    case 7: it = new Intent(WapActivity.this, MmyProjectlistActivity.class);
                        break;
                    case 8: it = new Intent(WapActivity.this, LoginActivity.class);
                        break;
                    case 9: it = new Intent(WapActivity.this, MoreActivity.class);
                        break;
                    default: it = new Intent(WapActivity.this, NewMainActivity.class);
                    break;
                }
                finish();
                startActivity(it);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wap);
        StatusBarUtils.setStatusBarColor(getWindow(),this,getResources().getColor(R.color.ActivityTopColumnname));
        initViews();
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that arrives before initViews assigned the WebView. The
        // view is detached from its parent before destroy().
        if(webView!=null)
        {
            ViewGroup parent = (ViewGroup)webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
        }
        super.onDestroy();
    }
    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key steps back through page history when it can. Otherwise it returns false
        // without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //如果可以返回的话就返回
            if (webView.canGoBack()) {//假如当前的页面可以返回
                webView.goBack();
                return true;
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);

    }
    }
