/*
 * Shows one news article as a web page inside a WebView and lets the user share it. onCreate sets
 * the layout and status bar colour, then calls initView. initView reads the article id, category,
 * title, image and description from the launching Intent, configures the WebView and picks the
 * page title from the category. It then calls initShare, which loads the article page and wires
 * the share button to send a URL built from the same id. The WebView is destroyed in onDestroy.
 */
package com.daldevel.haozi.cdvolunteer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils;
import com.daldevel.haozi.cdvolunteer.model.NewsDetail;
import com.daldevel.haozi.cdvolunteer.tool.LoadingDialog;

public class NewshtmldetailActivity extends Activity {

    private LoadingDialog loadingDialog; //数据加载提示框

    /**
     * Read from the "detailid" extra and inserted into the article page URL used both for loading
     * and for sharing.
     */
    private String detailId;
    /**
     * Holds the "cid" extra as text and is parsed as an int only to choose the top bar title.
     */
    private String categoryId;
    private String title;
    private String imageUrl;
    private String description;
    private NewsDetail news;

    private TextView shareButton;
    private WebView webView;

    /**
     * The page is loaded before the share listener is attached, and both use the same URL shape,
     * so the shared link is the page being shown.
     */
    private void initShare() {
        try {
            webView.loadUrl("http://wap.portal.example/wXin/news/" + detailId + "info.html");

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    OnekeyShare oks = new OnekeyShare();
                    oks.setTitle(title);
                    oks.setTitleUrl("http://wap.portal.example/wXin/news/" + detailId + "info.html");
                    oks.setText(description);
                    oks.setUrl("http://wap.portal.example/wXin/news/" + detailId + "info.html");
                    oks.setSite("示例公益网");
                    oks.setSiteUrl("http://www.portal.example");
                    // An empty or null image extra falls back to a fixed launcher icon, so every
                    // share carries an image URL.
                    oks.setImageUrl(TextUtils.isEmpty(imageUrl) ? "http://open.portal.example/images/ic_launcher.png" : imageUrl);
                    oks.show(NewshtmldetailActivity.this);
                }
            });
        } catch (Exception e) {
            // Any exception while loading or attaching the listener is reported as a long toast
            // rather than ending the activity.
            Toast.makeText(NewshtmldetailActivity.this, "抱歉,我们没有您查阅的信息！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Must run after setContentView, because every findViewById here depends on the inflated
     * layout.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    protected void initView() {
        Intent intent = getIntent();
        detailId = intent.getStringExtra("detailid");
        categoryId = intent.getStringExtra("cid");
        title = intent.getStringExtra("title");
        imageUrl = intent.getStringExtra("img");
        description = intent.getStringExtra("Describe");
        loadingDialog = new LoadingDialog(this, "请稍后....");
        // Touching outside does not close the dialog, so it stays until page progress reaches 100.
        loadingDialog.setCanceledOnTouchOutside(false);

        shareButton = (TextView) findViewById(R.id.Newshtmldetail_share);

        //网页内容视图
        webView = (WebView) findViewById(R.id.newshtmldetail_webview);

        // The range is API 14 through 16 inclusive, because JELLY_BEAN_MR1 is 17 and the upper
        // bound is exclusive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // 4.0到4.1系统，移除系统隐藏的JavaScript接口
            try {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }

        // The deprecated password-saving and render-priority calls are why deprecation warnings
        // are suppressed on this method.
        webView.getSettings().setSavePassword(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持js脚本代码
        webSettings.setUseWideViewPort(true);//支持viewport
        webSettings.setLoadWithOverviewMode(true);//缩放至屏幕宽度
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
        webView.setWebViewClient(new WebViewClient() {

            // 链接在当前WebView中打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true after loading the URL in the same view keeps every followed link
                // inside this WebView.
                view.loadUrl(url);

                return true;
            }

        });

        webView.setLongClickable(true);
        webView.setOnLongClickListener(new android.view.View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Returning true consumes the long press, so the WebView's own long-press handling
                // does not run.
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any progress below 100 shows the dialog, which keeps it visible during a load.
                // For example, 40 shows it and 100 dismisses it.
                if (newProgress == 100) {
                    loadingDialog.dismiss();
                } else {
                    loadingDialog.show();
                }
            }
        });

        //动态显示顶部栏位名
        TextView PageTitle = (TextView) findViewById(R.id.Newshtmldetail_PageTitle);

        // categoryId must be a decimal integer string, or parseInt throws. Ids other than 15, 16,
        // 24, 65 and 66 get the local news title.
        switch (Integer.parseInt(categoryId)) {
            case 15:
                PageTitle.setText(getResources().getString(R.string.News_Publicfaces));
                break;
            case 16:
                PageTitle.setText(getResources().getString(R.string.News_Dynamic));
                break;
            case 24:
                PageTitle.setText(getResources().getString(R.string.Actioning_pagetitle));
                break;
            case 66:
                PageTitle.setText(getResources().getString(R.string.main_2016_leifeng));
                break;
            case 65:
                PageTitle.setText("使用帮助");
                break;
            default:
                PageTitle.setText(getResources().getString(R.string.News_localnews));
                break;
        }
        ImageButton Backmain = (ImageButton) findViewById(R.id.Newshtmldetail_Backmain);
        Backmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final Intent intent = new Intent();
                // Returns RESULT_OK with an empty Intent, so the caller gets a result without
                // data.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        initShare();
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
    protected void onDestroy() {
        // The null check covers the case where initView never reached the WebView assignment.
        // Destroying it before super releases the view's resources while the activity is still
        // intact.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newshtmldetail);

        //设置状态栏颜色。
        StatusBarUtils.setStatusBarColor(getWindow(), this, getResources().getColor(R.color.ActivityTopColumnname));

        initView();
    }
}
