/*
 * Hub screen for the qxsy section. A WebView with JavaScript enabled loads a fixed page and keeps
 * every clicked link inside itself, and a progress bar tracks loading until it reaches 100. Text
 * and image buttons open the all-projects list, the team list and the personal list; the users
 * entry and the mine button both open QxsyMylistActivity. Back returns to NewMainActivity, and
 * onDestroy destroys the WebView.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

public class Qxsy_mainActivity extends Activity {
	private WebView webView;
	ProgressBar progressBar;

	/** 浏览器设置 */
	protected void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.qxsy_main_progressBar);
		webView = (WebView) findViewById(R.id.qxsy_main_webview);
		webView.getSettings().setJavaScriptEnabled(true);// 是否支持JavaScript
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.loadUrl("http://www.portal.example/qxsy_wap.html");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 当点击链接时,我们点击的链接都在当前view中显示,
				// 而不是打开系统浏览器显示我们的点击链接
				view.loadUrl(url);
				// Returning true tells the WebView the app has handled the URL itself, by loading
				// it above.
				return true;
			}

		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Activity和Webview根据加载程度决定进度条的进度大小
				progressBar.setProgress(newProgress);
				// The bar is hidden at 100 and nothing shows it again, so later page loads run
				// without a visible bar.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});

		// 后退
		((ImageButton) findViewById(R.id.qxsy_main_Backmain)).setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		// 展示其他
		((TextView) findViewById(R.id.qxsy_main_alllist)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Qxsy_mainActivity.this, Qxsy_all_ListActivity.class));
			}
		});
		// 展示团队
		((TextView) findViewById(R.id.qxsy_main_teamlist)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Qxsy_mainActivity.this, Qxsy_TeamlistActivity.class));
			}
		});

		// 参加用户
		((TextView) findViewById(R.id.qxsy_main_users)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shares its destination with the mine button below.
				startActivity(new Intent(Qxsy_mainActivity.this, QxsyMylistActivity.class));
			}
		});

		// 我的
		((ImageButton) findViewById(R.id.qxsy_main_mine)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Qxsy_mainActivity.this, QxsyMylistActivity.class));
			}
		});


	}

	@Override
	protected void onDestroy() {
		// The null check covers a destroy before initViews has assigned the WebView.
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qxsy_main);
		this.initViews();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens NewMainActivity and closes this screen. Every key returns false.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			Intent intent =new Intent();
			intent.setClass(Qxsy_mainActivity.this, NewMainActivity.class);
			this.finish();
			this.onDestroy();
			startActivity(intent);
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
