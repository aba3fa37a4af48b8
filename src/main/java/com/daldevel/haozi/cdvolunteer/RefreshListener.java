package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.text.format.DateUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 列表上拉时加载更多新闻
 * Serves ActioningActivity through a NewsListHandler and News_List_Activity through a ListHandler;
 * exactly one of the two handlers is set.
 */
class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    private final NewsListHandler handler;
    final ListHandler listHandler;

    RefreshListener(NewsListHandler newsListHandler) {

        this.handler=newsListHandler;
        this.listHandler = null;
    }

    RefreshListener(ListHandler handler) {
        this.handler = null;
        this.listHandler = handler;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        Activity owner = handler != null ? handler.owner : listHandler.newsActivity;
        // The label shows the current date and time in abbreviated form and is set on the end
        // layout only.
        String label= DateUtils.formatDateTime(owner.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(label);
        if (handler != null) {
            // Passes the class held by the handler, so paging stays in the category of the first page.
            handler.owner.loadMoreNews(handler.classId);
        } else {
            listHandler.newsActivity.loadNews(listHandler.classId);
        }
    }
}
