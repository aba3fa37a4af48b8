/*
 * Shows news in three category tabs, each backed by a pull-up paged list. initViews wires the tab
 * buttons and loads category "14". A tab click restyles the three buttons and calls requestNews
 * with that tab's id; its ListHandler builds a new adapter and attaches a RefreshListener.
 * loadNews, reached through that listener, appends the next 15 items after the adapter's current
 * count. refreshList and adapter are package-private so that ListHandler can assign them.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldevel.haozi.cdvolunteer.adapter.NewsAdapter;
import com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils;

import cz.msebera.android.httpclient.Header;

import com.daldevel.haozi.Http.BaseAsyncHttpClient;

import java.util.List;
import java.util.Map;

public class News_List_Activity extends Activity {
    private Button leftButton = null;
    private Button midButton = null;
    private Button rightButton = null;
    /**
     * Assigned by ListHandler once a first page arrives, not by this class.
     */
    PullToRefreshListView refreshList;

    /**
     * One listener serves all three tabs and tells them apart by reference. The pressed tab gets
     * its "_shap" background and the others get plain ones. Left maps to class "14", middle to
     * "16" and right to "15".
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String classId;
            if (v == leftButton) {
                leftButton.setBackgroundResource(R.drawable.news_leftbutton_shap);
                midButton.setBackgroundResource(R.drawable.news_midbutton);
                rightButton.setBackgroundResource(R.drawable.news_rightbutton);
                classId = "14";
            } else if (v == midButton) {
                midButton.setBackgroundResource(R.drawable.news_midbutton_shap);
                leftButton.setBackgroundResource(R.drawable.news_leftbutton);
                rightButton.setBackgroundResource(R.drawable.news_rightbutton);
                classId = "16";
            } else if (v == rightButton) {
                rightButton.setBackgroundResource(R.drawable.news_rightbutton_shap);
                leftButton.setBackgroundResource(R.drawable.news_leftbutton);
                midButton.setBackgroundResource(R.drawable.news_midbutton);
                classId = "15";
            } else {
                // Any other view sends no request.
                return;
            }

            requestNews(classId);
        }
    };

    /**
     * Replaced by ListHandler for each newly selected category; loadNews only appends to it.
     */
    NewsAdapter adapter = null;

    /**
     * 分页加载新闻列表
     *
     * @param classId 新闻分类ID
     */
    final void loadNews(final String classId) {

        // Inclusive 1-based range: with 30 items loaded, beginid is "31" and endid is "45".
        int size = adapter.getCount();
        RequestParams urlParams = new RequestParams();
        urlParams.put("ClassId", classId);
        urlParams.put("beginid", String.valueOf(size + 1));
        urlParams.put("endid", String.valueOf(size + 15));

        BaseAsyncHttpClient.get(true, "webapi/news.asmx/GetNewslist", urlParams,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        try {
                            // A literal "[]" body means the category has no more items, so nothing
                            // is appended.
                            if (responseString.equals("[]")) {
                                Toast.makeText(getBaseContext(), R.string.msg_newslistaddover, Toast.LENGTH_LONG).show();
                            } else {
                                // Parsed straight into the same list-of-maps shape that the
                                // adapter was built from.
                                List<Map<String, Object>> data = JSON.parseObject(responseString, new TypeReference<List<Map<String, Object>>>() {
                                });
                                adapter.addItems(data);
                                adapter.notifyDataSetChanged();
                            }
                            refreshList.onRefreshComplete();
                        } catch (Exception e) {
                            Toast.makeText(News_List_Activity.this, "抱歉,数据出错了,过会再来吧!", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        // Stops the pull-up indicator before reporting the error, so the user can
                        // pull again.
                        refreshList.onRefreshComplete();
                        Toast.makeText(News_List_Activity.this, "抱歉,数据出错了,过会再来吧!", Toast.LENGTH_LONG).show();
                    }
                }
        );
    }

    /**
     * Always starts at items 1 to 15; passing classId to ListHandler keeps later page requests in
     * the same category.
     */
    private void requestNews(String classId) {
        RequestParams urlParams = new RequestParams();
        urlParams.put("ClassId", classId);
        urlParams.put("beginid", "1");
        urlParams.put("endid", "15");
        BaseAsyncHttpClient.get(true, "webapi/news.asmx/GetNewslist", urlParams,
                new ListHandler(this, classId));
    }

    protected void initViews() {
        // 新闻三大分类
        leftButton = (Button) findViewById(R.id.News_leftcolumnbutton);
        // The left tab starts selected, matching the initial requestNews("14") below.
        leftButton.setBackgroundResource(R.drawable.news_leftbutton_shap);
        leftButton.setOnClickListener(tabClickListener);
        midButton = (Button) findViewById(R.id.News_midcolumnbutton);
        midButton.setOnClickListener(tabClickListener);
        rightButton = (Button) findViewById(R.id.News_rightcolumnbutton);
        rightButton.setOnClickListener(tabClickListener);
        ImageButton backButton = (ImageButton) findViewById(R.id.News_Backmain);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Back from this screen goes to NewMainActivity, finishing this one first.
                intent.setClass(News_List_Activity.this, NewMainActivity.class);
                News_List_Activity.this.finish();
                News_List_Activity.this.onDestroy();
                startActivity(intent);
            }
        });

        requestNews("14");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        StatusBarUtils.setStatusBarColor(getWindow(), this, getResources().getColor(R.color.ActivityTopColumnname));
        initViews();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
