/*
 * Shows a news list for the class id passed in the intent. initViews sets the title from the
 * PageTile extra and requests items 1 to 15 from GetNewslist. DynamicnewsResponseHandler then
 * builds the adapter and the pull-to-refresh list. Pulling from the end calls loadMoreNews, which
 * requests the next 15 items based on the adapter's count and appends them. adapter and listView
 * are package fields filled by the handler, so loadMoreNews relies on the first load having
 * succeeded.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.daldevel.haozi.Http.BaseAsyncHttpClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldevel.haozi.cdvolunteer.adapter.NewsAdapter;
import com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils;

import cz.msebera.android.httpclient.Header;

import java.util.List;
import java.util.Map;

public class DynamicnewsActivity extends Activity {
    /**
     * Set by DynamicnewsResponseHandler on the first successful load; stays null until then.
     */
    NewsAdapter adapter = null;
    PullToRefreshListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamicnews);
        StatusBarUtils.setStatusBarColor(getWindow(), this, getResources().getColor(R.color.ActivityTopColumnname));
        initViews();
    }

    protected void initViews() {
        //-------绑定控件-----------
        //Top返回按钮
        ImageButton Backmain = (ImageButton) this.findViewById(R.id.Dynamicnews_Backmain);
        Backmain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(DynamicnewsActivity.this, NewMainActivity.class);
                //释放主页Activity资源
                DynamicnewsActivity.this.finish();
                DynamicnewsActivity.this.onDestroy();
                DynamicnewsActivity.this.startActivity(intent);
            }
        });

        // The page title and class id come from the launching extras; ClassId defaults to 0 when
        // absent.
        Bundle pagedata = this.getIntent().getExtras();
        String PageTitle = pagedata.getString("PageTile");
        Integer ClassId = pagedata.getInt("ClassId", 0);
        //获取页面标题
        TextView Dynamicnews_PageTitle = (TextView) findViewById(R.id.Dynamicnews_PageTitle);
        Dynamicnews_PageTitle.setText(PageTitle);
        //加载新闻列表
        this.loadNews(ClassId.toString());
    }

    private void loadNews(String classId) {
        // First page: beginid 1 and endid 15, answered by DynamicnewsResponseHandler, which keeps
        // the class id for later pages.
        RequestParams params = new RequestParams();
        params.put("ClassId", classId);
        params.put("beginid", 1);
        params.put("endid", 15);
        BaseAsyncHttpClient.get(Boolean.TRUE,
                "/webapi/news.asmx/GetNewslist?", params, new DynamicnewsResponseHandler(this, classId));
    }

    final void loadMoreNews(String classId) {
        // The next range starts after the items already shown. Example: with 15 items loaded it
        // asks for beginid 16 and endid 30.
        int itemcount = adapter.getCount();
        RequestParams params = new RequestParams();
        params.put("ClassId", classId);
        params.put("beginid", itemcount + 1);
        params.put("endid", itemcount + 15);
        BaseAsyncHttpClient.get(Boolean.TRUE, "/webapi/news.asmx/GetNewslist?",
                params, new TextHttpResponseHandler() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {

                        //判断是否已经取了所有


                        if (responseBody.equals("[]")) {
                            Toast.makeText(DynamicnewsActivity.this.getBaseContext(), R.string.msg_newslistaddover, Toast.LENGTH_LONG).show();

                        } else {

                            List<Map<String, Object>> itemlist = JSON.parseObject(responseBody,
                                    new TypeReference<List<Map<String, Object>>>() {
                                    });

                            // New items are appended to the existing adapter, and the list is
                            // redrawn.
                            adapter.addItems(itemlist);
                            adapter.notifyDataSetChanged();
                        }
                        // Ends the pull indicator in both branches; onFailure ends it as well.
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String errorResponse, Throwable throwable) {
                        listView.onRefreshComplete();
                    }
                });
    }

}
