/*
 * Pull-up listener for the ranking list: it stamps the last-updated label, then asks the activity
 * for the next page of the tab whose handler built the current list.
 */
package com.daldevel.haozi.cdvolunteer;

import android.text.format.DateUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RankingRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView>{
	/**
	 * The handler that built the current list supplies the activity, the ranking type and the
	 * endpoint.
	 */
	private final RankingResponseHandler handler;
	RankingRefreshListener(RankingResponseHandler handler){
		this.handler = handler;
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// 更新显示的label
		String label = DateUtils
				.formatDateTime(
						handler.activity.getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
		// 显示最后更新的时间
		refreshView
				.getLoadingLayoutProxy(
						false, true)
				.setLastUpdatedLabel(label);
		// A tab switch clears the adapter until its first page arrives: nothing to add to yet.
		if (handler.activity.adapter == null) {
			refreshView.onRefreshComplete();
			return;
		}
		handler.activity.loadRankingPage(handler.type, handler.url);
	}
}
