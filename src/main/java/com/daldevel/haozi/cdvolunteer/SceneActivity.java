/*
 * Shows a pull-to-refresh list of news items for class "32", fetched from the news web API in
 * pages of eight. onCreate sets the layout and status bar colour, then initViews wires the back
 * button and calls loadNewsList. On success, loadNewsList finds the list view, installs a
 * pull-from-end listener, and builds the SceneAdapter from the first page. Each later pull calls
 * loadMoreNews, which works out the next id range from the adapter's row count and appends the
 * rows it gets back to that same adapter. The shared fields refreshList and newsAdapter are first
 * set in that first success handler.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldevel.haozi.cdvolunteer.adapter.SceneAdapter;
import com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils;
import com.daldevel.haozi.cdvolunteer.model.AppData;
import com.daldevel.haozi.cdvolunteer.tool.JsonUtil;

import cz.msebera.android.httpclient.Header;
import com.daldevel.haozi.Http.BaseAsyncHttpClient;

import java.util.List;
import java.util.Map;

public class SceneActivity extends Activity {
    private PullToRefreshListView refreshList;
    /**
     * Stays null until the first page loads. loadMoreNews reads its count, but the refresh
     * listener that calls loadMoreNews is installed in the same success handler that assigns this
     * field, so a pull cannot reach loadMoreNews before the field is set.
     */
    private SceneAdapter newsAdapter=null;
    private void loadNewsList(){
        RequestParams params = new RequestParams();
        // The first request asks for ids 1 to 8, the same span of eight that loadMoreNews uses for
        // each later page.
        params.put("ClassId", "32");
        params.put("beginid", 1);
        params.put("endid", 8);
        BaseAsyncHttpClient.post(Boolean.TRUE, "/webapi/news.asmx/GetNewslist?", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                // The view lookup and listener setup happen here, not in initViews, so the list
                // only becomes refreshable once a first page has arrived. After a failed first
                // load it has no listener and no adapter.
                refreshList = (PullToRefreshListView) findViewById(R.id.Scene_refresh_list);
                // 设置刷新动作
                refreshList
                        .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                            // 下拉刷新
                            @Override
                            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                                // The label combines the abbreviated current date and time. It is
                                // set on the end-side loading layout (start=false, end=true),
                                // which is the side used by PULL_FROM_END.
                                String label = DateUtils.formatDateTime(
                                        getApplicationContext(),
                                        System.currentTimeMillis(),
                                        DateUtils.FORMAT_SHOW_TIME
                                                | DateUtils.FORMAT_SHOW_DATE
                                                | DateUtils.FORMAT_ABBREV_ALL);
                                // 显示最后更新的时间
                                refreshView.getLoadingLayoutProxy(false, true)
                                        .setLastUpdatedLabel(label);

                                loadMoreNews();
                            }
                        });

                // 设置模式
                refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

                Log.v("re",res);
                List<Map<String, Object>> mapList = JsonUtil.parseMapList(res);
                // The application context is cast to AppData, so this line throws
                // ClassCastException if the app's Application class is not AppData.
                newsAdapter = new SceneAdapter(getBaseContext(),mapList,(AppData)getApplicationContext(),SceneActivity.this);
                refreshList.getRefreshableView().setAdapter(newsAdapter);
                // Clears any refresh indicator, so the list is idle once the first page is bound.
                refreshList.onRefreshComplete();

            }

            // A failed first load only shows a toast. The list is left without an adapter or a
            // refresh listener.
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // called when response HTTP status is for failure
                Toast.makeText(SceneActivity.this, R.string.error_getdata_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void loadMoreNews() {
        // The next range is derived from the adapter's row count minus one. For example, after a
        // first page of 8 rows, loadedCount is 7, so beginid is 8 and endid is 15.
        int loadedCount = newsAdapter.getCount() - 1;
        Log.v("size", Integer.toString(loadedCount));
        RequestParams params = new RequestParams();
        int beginid = loadedCount+1;
        int endid = loadedCount+8;
        params.put("ClassId", "32");
        params.put("beginid",beginid);
        params.put("endid",endid);

        BaseAsyncHttpClient.post(Boolean.TRUE, "/webapi/news.asmx/GetNewslist?", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.v("c",responseString);
                // The body is compared with the exact text "[]". An empty array ends paging with a
                // toast, and any other body is parsed as a list of rows.
                if(responseString.equals("[]")){
                    refreshList.onRefreshComplete();
                    Toast.makeText(getBaseContext(),R.string.msg_newslistaddover,Toast.LENGTH_LONG).show();
                }else{
                    // The body is parsed with fastjson into the same list-of-map shape the adapter
                    // was built from, so appendItems can take the rows directly.
                    List<Map<String,Object>> maps = JSON.parseObject(responseString,
                            new TypeReference<List<Map<String, Object>>>(){});
                    newsAdapter.appendItems(maps);
                    // Notifying the adapter makes the ListView re-read its count and draw the
                    // appended rows.
                    newsAdapter.notifyDataSetChanged();

                    refreshList.onRefreshComplete();
                }

            }

            // On failure the spinner is stopped so the pull indicator does not stay active. No
            // message is shown.
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // called when response HTTP status is for failure
                refreshList.onRefreshComplete();
            }
        });
    }

    protected void initViews() {
        ImageButton backButton = (ImageButton) findViewById(R.id.Scene_Backmain);
        // finish() only schedules the activity to close, so the startActivity call after it still
        // opens NewMainActivity.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(SceneActivity.this, NewMainActivity.class);
                //关闭当前layout
                SceneActivity.this.finish();
                //关闭当前activity
                SceneActivity.this.onDestroy();
                startActivity(intent);
            }
        });

        // 下载新闻列表并绑定
        loadNewsList();
    }

    /**
     * 覆写Activity类的onCreate(Bundle savedInstanceState)方法。
     *
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene);
        // The status bar colour comes from the ActivityTopColumnname colour resource.
        StatusBarUtils.setStatusBarColor(getWindow(),this,getResources().getColor(R.color.ActivityTopColumnname));
        // initViews must run after setContentView, because it looks up views from this layout.
        initViews();
    }
}
