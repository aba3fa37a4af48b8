/*
 * Handles the first page of news. On success it looks up the pull-to-refresh list, binds a
 * DynamicnewsRefreshListener that reuses this handler's activity and class id, limits pulling to
 * the list's end, and installs a new NewsAdapter over the parsed items. Failures are only logged.
 * listView and adapter are assigned here, so later loads through loadMoreNews depend on this
 * success.
 */
package com.daldevel.haozi.cdvolunteer;

import android.util.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldevel.haozi.cdvolunteer.adapter.NewsAdapter;
import com.daldevel.haozi.cdvolunteer.model.AppData;
import com.daldevel.haozi.cdvolunteer.tool.JsonUtil;

import cz.msebera.android.httpclient.Header;

import java.util.List;
import java.util.Map;

//动态信息响应数据
class DynamicnewsResponseHandler extends TextHttpResponseHandler {

    final DynamicnewsActivity activity;
    final String classId;

    DynamicnewsResponseHandler(DynamicnewsActivity activity, String classId) {
        this.activity = activity;
        this.classId = classId;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
                          Throwable throwable) {

        // Only the throwable is logged; the list is never bound on failure, so pulling for more is
        // not set up.
        Log.v("newslisterror", throwable.toString());

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        activity.listView = (PullToRefreshListView) activity.findViewById(R.id.Dynamicnews_refresh_list);

        // Set a listener to be invoked when the list should be refreshed.
        activity.listView.setOnRefreshListener(new DynamicnewsRefreshListener(this));
        // Only a pull past the bottom triggers a refresh, which loads the next page rather than
        // reloading the first.
        activity.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        //获取newlist内容数据
        List<Map<String, Object>> newsList = JsonUtil.parseMapList(responseString);
        //赋值数据到ListView
        activity.adapter = new NewsAdapter(activity.getBaseContext(), newsList,
                (AppData) activity.getApplicationContext(), classId, activity);
        activity.listView.getRefreshableView().setAdapter(activity.adapter);
        activity.listView.onRefreshComplete();
    }
}
