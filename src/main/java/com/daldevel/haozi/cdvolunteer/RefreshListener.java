package com.daldevel.haozi.cdvolunteer;

import android.text.format.DateUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 列表上拉时加载更多新闻
 */
class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    private final NewsListHandler handler;

    RefreshListener(NewsListHandler newsListHandler) {

        this.handler=newsListHandler;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The label shows the current date and time in abbreviated form and is set on the start
        // layout only.
        String label= DateUtils.formatDateTime(handler.owner.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy(true,false).setLastUpdatedLabel(label);
        // Passes the class held by the handler, so paging stays in the category of the first page.
        handler.owner.loadMoreNews(handler.classId);
    }
}
