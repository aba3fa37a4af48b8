/*
 * Shows a pull-to-refresh list of news items from class 55, fetched in windows of nine.
 * loadFirstPage requests items 1–9 and, only on success, sets up the list view, its adapter and
 * the pull listener. Each pull then calls loadMore, which works out the next window from the
 * adapter's row count and appends the results. The back button opens NewMainActivity and closes
 * this screen.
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldevel.haozi.cdvolunteer.adapter.WelfareAdapter;
import com.daldevel.haozi.cdvolunteer.model.AppData;
import com.daldevel.haozi.cdvolunteer.tool.JsonUtil;

import cz.msebera.android.httpclient.Header;

import com.daldevel.haozi.Http.BaseAsyncHttpClient;

import java.util.List;
import java.util.Map;

public class WelfareListActivity extends Activity {
    /**
     * Both listView and adapter are assigned only in loadFirstPage's success handler. loadMore
     * needs both, and it is reachable only through the listener set there.
     */
    private PullToRefreshListView listView;
    private WelfareAdapter adapter=null;

    private void loadMore(){
        // The next window starts right after the rows already shown. With 9 rows, beginid is 10
        // and endid is 18.
        int size = adapter.getCount();
        Log.v("size",Integer.toString(size));
        com.loopj.android.http.RequestParams requestParams=new com.loopj.android.http.RequestParams();
        requestParams.put("ClassId", 55);
        requestParams.put("beginid", size+1);
        requestParams.put("endid", size+9);
        BaseAsyncHttpClient.post(true,"/webapi/news.asmx/GetNewslist?",requestParams,new TextHttpResponseHandler(){
            @Override
            public void onStart() {
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
              Log.v("c",responseString);
                // An empty JSON array means no more items. A toast says so and nothing is
                // appended.
                if (responseString.equals("[]")){
                    Toast.makeText(WelfareListActivity.this.getBaseContext(), R.string.msg_alllistaddover,Toast.LENGTH_LONG).show();
                }else {
                List<Map<String, Object>> welfareList = JsonUtil.parseMapList(responseString);
                adapter.appendItems(welfareList);
                adapter.notifyDataSetChanged();
                }
                // Refresh is completed on success and failure alike, so the pull indicator stops.
                listView.onRefreshComplete();
            }

            @Override
            public  void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                listView.onRefreshComplete();
                return;
            }

        });

    }
    private void loadFirstPage(){
        com.loopj.android.http.RequestParams requestParams=new com.loopj.android.http.RequestParams();
        requestParams.put("ClassId", 55);
        requestParams.put("beginid", 1);
        requestParams.put("endid", 9);
        BaseAsyncHttpClient.post(true,"/webapi/news.asmx/GetNewslist?",requestParams,new TextHttpResponseHandler(){
            @Override
            public void onStart() {

            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The list view and its listener are set up only after the first page arrives. If
                // that request fails, the list stays without an adapter.
                listView = (PullToRefreshListView) findViewById(R.id.Welfare_refresh_list);
                listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                        refreshView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(label);
                        loadMore();
                    }
                });
                // Only pulling from the bottom triggers loading, which fits loadMore's append-only
                // behaviour.
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

                List<Map<String, Object>> welfareList = JsonUtil.parseMapList(responseString);
                adapter = new WelfareAdapter(WelfareListActivity.this.getBaseContext(),welfareList,(AppData) getApplicationContext(),WelfareListActivity.this);
                (listView.getRefreshableView()).setAdapter(adapter);
                listView.onRefreshComplete();
            }

            @Override
            public  void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                Log.v("newslisterror",error.toString());
                // On failure the user sees an error toast, and the list is never set up.
                Toast.makeText(WelfareListActivity.this, R.string.error_getdata_failed, Toast.LENGTH_LONG).show();
                return;
            }

        });

    }

    protected void initViews() {
        ImageButton btbacktomain = (ImageButton) findViewById(R.id.welfare_Backmain);
        btbacktomain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(WelfareListActivity.this,NewMainActivity.class);
                finish();
                onDestroy();
                startActivity(it);
            }
        });
        loadFirstPage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welfare_list);
        com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils.setStatusBarColor(getWindow(),this,getResources().getColor(R.color.ActivityTopColumnname));
        initViews();
    }

}
