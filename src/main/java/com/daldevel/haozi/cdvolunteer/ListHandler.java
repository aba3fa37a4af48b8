/*
 * Loads the first page of a news category for News_List_Activity and shows it. On success it wires
 * the activity's pull-to-refresh list, parses the JSON body into a list of maps, and installs a
 * fresh NewsAdapter for this classId, replacing any earlier list. Later pages come through the
 * RefreshListener attached here, which is given this handler.
 */
package com.daldevel.haozi.cdvolunteer;

import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldevel.haozi.cdvolunteer.adapter.NewsAdapter;
import com.daldevel.haozi.cdvolunteer.model.AppData;
import com.daldevel.haozi.cdvolunteer.tool.JsonUtil;

import cz.msebera.android.httpclient.Header;

import java.util.List;
import java.util.Map;

class ListHandler extends TextHttpResponseHandler {
    final News_List_Activity newsActivity;

    final String classId;

    ListHandler(News_List_Activity activity, String classId) {
        this.newsActivity = activity;
        this.classId = classId;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString){
        try {

            newsActivity.refreshList = (PullToRefreshListView) newsActivity.findViewById(R.id.News_refresh_list);
            newsActivity.refreshList.setOnRefreshListener(new RefreshListener(this));
            // PULL_FROM_END means only a pull up at the bottom fires the listener, so the gesture
            // pages forward rather than reloading the top.
            newsActivity.refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            // If parsing throws, the catch below shows a toast and the list keeps its previous
            // adapter.
            List<Map<String, Object>> data = JsonUtil.parseMapList(responseString);
            newsActivity.adapter = new NewsAdapter(newsActivity.getBaseContext(), data, (AppData) newsActivity.getApplicationContext(), classId, newsActivity);
            newsActivity.refreshList.getRefreshableView().setAdapter(newsActivity.adapter);
            newsActivity.refreshList.onRefreshComplete();

        } catch (Exception e) {
            Toast.makeText(newsActivity, "抱歉,数据出错了,过会再来吧!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
    }

}
