/*
 * Handles the reply to ActioningActivity's first-page request. On success it finds the
 * pull-to-refresh list and sets it to pull from the end with a RefreshListener. It then parses the
 * JSON into rows and puts a new ActioningListAdapter on both the activity and the list.
 * loadMoreNews depends on that adapter; on failure the handler only logs.
 */
package com.daldevel.haozi.cdvolunteer;

import android.util.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldevel.haozi.cdvolunteer.adapter.ActioningListAdapter;
import com.daldevel.haozi.cdvolunteer.model.AppData;
import com.daldevel.haozi.cdvolunteer.tool.JsonUtil;

import cz.msebera.android.httpclient.Header;

import java.util.List;
import java.util.Map;

/**
 * 新闻/活动开始/通知公告列表展示
 */
class NewsListHandler extends TextHttpResponseHandler {

    /**
     * The activity whose newsList and adapter fields this handler fills in.
     */
    final ActioningActivity owner;
    /**
     * The category id that RefreshListener passes to loadMoreNews.
     */
    final  String classId;

    NewsListHandler(ActioningActivity activity,String classId) {

        owner = activity;
        this.classId=classId;
    }

    @Override
    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
        // On failure no adapter is set, so the list cannot load more pages.
        Log.v("newslisterror", throwable.toString());
    }
    @Override
    public void onStart() {
    }
    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        // The list view is looked up here, so owner.newsList stays null until the first successful
        // reply.
        owner.newsList=(PullToRefreshListView)owner.findViewById(R.id.Actioning_refresh_list);
        owner.newsList.setOnRefreshListener(new RefreshListener(this));

        owner.newsList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        List<Map<String,Object>> ListItems= JsonUtil.parseMapList(responseString);
        // Replaces any earlier adapter; the rows from this reply become the whole list.
        owner.adapter=new ActioningListAdapter(owner.getBaseContext(),ListItems,((AppData) owner.getApplicationContext()), classId,owner);
        owner.newsList.getRefreshableView().setAdapter(owner.adapter);
        owner.newsList.onRefreshComplete();
    }
}
