/*
 * Fills AboutUsActivity's title bar and WebView from the reply to an HTTP request, and keeps the
 * activity's progress bar visible from the moment the request starts until it fails or succeeds.
 * Each handler reaches straight into the activity's progressBar, titleView and webView fields, so
 * those fields must be set before the request is sent.
 */
package com.daldevel.haozi.cdvolunteer;

import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.daldevel.haozi.cdvolunteer.model.NewsArticle;
import com.daldevel.haozi.cdvolunteer.tool.JsonUtil;

import cz.msebera.android.httpclient.Header;

//关于我们页面内容
class AboutCallback extends TextHttpResponseHandler {
    final AboutUsActivity activity;

    AboutCallback(AboutUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * On failure the bar is hidden and a long toast asks the user to retry later; the title and
     * page keep whatever they showed before.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        activity.progressBar.setVisibility(View.GONE);
        Toast.makeText(activity, "网络繁忙,数据加载失败,请稍后重试!", Toast.LENGTH_LONG).show();
    }

    /**
     * The reply is an article: its title goes to the title bar, its HTML text to the WebView.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        activity.progressBar.setVisibility(View.GONE);
        NewsArticle about = JsonUtil.parseObject(responseString, NewsArticle.class);
        activity.titleView.setText(about.getTitle());
        activity.webView.loadDataWithBaseURL(null, about.getContext(), "text/html", "utf-8", null);
    }
}
