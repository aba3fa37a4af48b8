/*
 * Handles the first page of a ranking tab. It installs a RankingRefreshListener carrying this
 * handler and sets pull-from-end mode on the list, then parses the JSON into a new RankingAdapter
 * of its type and sets it. It writes the activity's refreshListView and adapter fields directly,
 * and loadRankingPage and the listener then read them.
 */
package com.daldevel.haozi.cdvolunteer;

import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldevel.haozi.cdvolunteer.adapter.RankingAdapter;
import com.daldevel.haozi.cdvolunteer.tool.JsonUtil;

import cz.msebera.android.httpclient.Header;

import java.util.List;
import java.util.Map;

//获取排行榜
class RankingResponseHandler extends
	TextHttpResponseHandler {
	final int type;
	final String url;
	final RankinglistActivity activity;
	RankingResponseHandler(RankinglistActivity activity, int type, String url) {
		this.activity = activity;
		this.type = type;
		this.url = url;
	}
	
	/**
	 * Left empty, so starting the request changes nothing on screen.
	 */
	@Override
	public void onStart() {
	}
	
	@Override
	public void onFailure(int errno, Header[] headers,
			String content, Throwable e) {
		// On failure the adapter stays null, as fetchRanking left it, so pulls just end until a
		// later tab fetch succeeds.
		Toast.makeText(activity,
				"网络繁忙,数据加载失败,请稍后重试!", Toast.LENGTH_LONG)
				.show();
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String content) {
		activity.refreshListView = (PullToRefreshListView) activity.findViewById(R.id.Rankinglist_refresh_list);
		// 设置刷新方法
		activity.refreshListView
				.setOnRefreshListener(new RankingRefreshListener(this));
		activity.refreshListView
		.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		List<Map<String, Object>> rankingList = JsonUtil
				.parseMapList(content);
		activity.adapter = new RankingAdapter(
				activity.getBaseContext(), rankingList, this.type);	
		activity.refreshListView.getRefreshableView()
				.setAdapter(activity.adapter);	
		activity.refreshListView.onRefreshComplete();
	}
}
