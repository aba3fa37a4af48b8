/*
 * Handles a pull at the list's end: it stamps the end loading layout's last-updated label with the
 * current date and time, then asks the activity to load the next page for the handler's class id.
 */
package com.daldevel.haozi.cdvolunteer;

import android.text.format.DateUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class DynamicnewsRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final DynamicnewsResponseHandler handler;

    DynamicnewsRefreshListener(DynamicnewsResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Update the LastUpdatedLabel
        String label = DateUtils.formatDateTime(
                handler.activity.getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        // Only the end layout is labelled (start false, end true), matching the PULL_FROM_END mode
        // set by the response handler.
        refreshView.getLoadingLayoutProxy(false, true)
                .setLastUpdatedLabel(label);
        //底部点击更新的时候,加载数据
        handler.activity.loadMoreNews(handler.classId);
    }
}
