/*
 * Lists the evaluations the signed-in volunteer has received, fifteen at a time, in a
 * pull-to-refresh list. onCreate sets the layout and calls initView, which checks login, shows the
 * total passed in the Intent and calls loadEvaluations. That first request fetches items 1 to 15.
 * On success it sets up the list, its pull-from-end listener and the ExperienceAdapter. Each later
 * pull calls loadMore, which derives the next range from the adapter's count and appends the
 * results. The credentials read once in loadEvaluations are kept in fields so loadMore can reuse
 * them.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldevel.haozi.cdvolunteer.adapter.ExperienceAdapter;
import com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils;
import com.daldevel.haozi.cdvolunteer.tool.UserFunction;
import com.daldevel.haozi.cdvolunteer.tool.JsonUtil;

import com.daldevel.haozi.Http.BaseAsyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.util.List;
import java.util.Map;

public class UserexperienceActivity extends Activity {

    /**
     * Created in the first successful response of loadEvaluations and then extended in place by
     * loadMore.
     */
    private ExperienceAdapter adapter = null;
    private PullToRefreshListView refreshList;
    /**
     * Filled by loadEvaluations from the "Userconfig" preferences and sent unchanged with every
     * later page request.
     */
    private String username = null;
    private String password = null;

    /**
     * Asks for the fifteen items after those already shown, with 1-based inclusive indices. For
     * example, with 15 items listed, startIndex is 16 and endIndex is 30.
     */
    protected void loadMore() {

        int itemcount = adapter.getCount();

        RequestParams params = new RequestParams();
        params.put("idcard", this.username);
        params.put("password", this.password);
        params.put("startIndex", itemcount+1);//开始序号
        params.put("endIndex", itemcount+15);//结束序号

        BaseAsyncHttpClient.get(Boolean.TRUE,"/webapi/user.asmx/GetUserevaluation?",params,new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseText) {
                // A literal "[]" body means the server has no further items, so the toast tells
                // the user and nothing is appended.
                if (responseText.equals("[]")) {
                    Toast.makeText(getBaseContext(), R.string.msg_alllistaddover, Toast.LENGTH_LONG).show();
                } else {
                    List<Map<String, Object>> infolist = JsonUtil.parseMapList(responseText);
                    adapter.appendItems(infolist);//追加数据
                    adapter.notifyDataSetChanged();
                }
                // Runs on both branches, so the pull indicator stops after every successful reply.
                refreshList.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseText, Throwable error) {

            }
        });

    }

    /**
     * Sends the request only when both stored credentials are non-empty. Otherwise the list is
     * never configured and no adapter is created.
     */
    protected void loadEvaluations() {
        SharedPreferences sharedPreferences = this.getSharedPreferences("Userconfig", MODE_PRIVATE);
        this.username = sharedPreferences.getString("username", "");
        this.password = sharedPreferences.getString("password", "");

        if (!TextUtils.isEmpty(this.username) && !TextUtils.isEmpty(this.password)) {

            RequestParams params = new RequestParams();
            params.put("idcard", this.username);
            params.put("password", this.password);
            params.put("startIndex", "1");//开始序号
            params.put("endIndex", "15");//结束序号

            BaseAsyncHttpClient.get(Boolean.TRUE,"/webapi/user.asmx/GetUserevaluation?", params,new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseText) {
                    // The list is looked up and configured only after the first page arrives, so
                    // until then a pull has no refresh listener to call.
                    refreshList = (PullToRefreshListView) findViewById(R.id.Myexperience_refresh_list);
                    refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                        @Override
                        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                            // Formats the current date and time in abbreviated form as the "last
                            // updated" text shown in the pull header.
                            String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                            loadMore();
                        }
                    });
                    // Only pulling up from the bottom triggers a refresh, which matches the
                    // append-only paging in loadMore.
                    refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

                    List<Map<String,Object>> infolist = JsonUtil.parseMapList(responseText);
                    adapter = new ExperienceAdapter(getBaseContext(),infolist,UserexperienceActivity.this);
                    refreshList.getRefreshableView().setAdapter(adapter);

                    refreshList.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseText, Throwable error) {
                    Log.v("error",String.valueOf(responseText));
                }
            });
        }
    }

    /**
     * Needs the activity_userexperience layout to be set first, because it looks up views by id.
     */
    protected  void initView() {

        //初始化标题及返回按钮
        UserFunction.CheckIsUserLogin(this,getBaseContext());
        ImageButton button= (ImageButton) findViewById(R.id.Userexperience_Backmain);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(UserexperienceActivity.this, UsercenterActivity.class);
                UserexperienceActivity.this.finish();
                UserexperienceActivity.this.onDestroy();
                startActivity(intent);
            }
        });
        // 装载志愿者评价
        Intent intent = getIntent();
        TextView tv = (TextView) findViewById(R.id.Myexperience_state);
        String evaluationtotal = intent.getStringExtra("evaluationtotal");
        // evaluationtotal comes from the launching Intent. If that extra is absent, the string
        // concatenation inserts the text null between the two coloured labels.
        tv.setText(Html.fromHtml("<font color='#4fa5cd'>目前累计</font><font color='#ff8000'>" + evaluationtotal +"</font><font color='#4fa5cd'>个评价</font>"));

        this.loadEvaluations();
    }

    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userexperience);
        StatusBarUtils.setStatusBarColor(getWindow(), UserexperienceActivity.this, getResources().getColor(R.color.ActivityTopColumnname));
        this.initView();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is replaced entirely: it opens the user centre and finishes this screen. Returning
        // false reports the key event as not consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            Intent intent = new Intent();
            intent.setClass(UserexperienceActivity.this, UsercenterActivity.class);
            UserexperienceActivity.this.finish();
            UserexperienceActivity.this.onDestroy();
            startActivity(intent);
            return false;
        } else {

            return super.onKeyDown(keyCode, event);
        }
    }
}
