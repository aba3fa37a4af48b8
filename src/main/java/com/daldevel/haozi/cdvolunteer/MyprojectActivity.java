/*
 * Lists the user's volunteer project experience in a pull-to-refresh list, 15 records per page.
 * onCreate sets up the window and calls initViews, which checks login, fills the summary line from
 * the "Projecttotal" and "Whenlongtotal" extras, then calls loadUserInfo. loadUserInfo reads
 * credentials from the "Userconfig" preferences and fetches records 1 to 15. On a non-empty reply
 * it creates the adapter and attaches a pull-up listener. Each pull calls loadExperience, which
 * appends the next range after the adapter's current count, and it is reached only through that
 * listener, once the adapter exists.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldevel.haozi.cdvolunteer.adapter.MyProjectAdapter;
import com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils;
import com.daldevel.haozi.cdvolunteer.tool.UserFunction;
import com.daldevel.haozi.cdvolunteer.tool.JsonUtil;

import cz.msebera.android.httpclient.Header;

import com.daldevel.haozi.Http.BaseAsyncHttpClient;

import java.util.List;
import java.util.Map;

public class MyprojectActivity extends Activity {
    /**
     * Created in loadUserInfo's success callback; its item count sets the offsets for every
     * following page request.
     */
    private MyProjectAdapter adapter = null;
    private PullToRefreshListView refreshList;
    /**
     * Credentials cached by loadUserInfo and reused by loadExperience; they are empty strings when
     * nothing is stored.
     */
    private String idCard = null;
    private String password = null;
    /**
     * Read from preferences and handed to the adapter only.
     */
    private String apiKey = null;

    /**
     * 分页加载
     */
    protected void loadExperience() {
        // The range is 1-based and inclusive: with 15 rows shown, the request asks for startIndex
        // 16 to endIndex 30.
        int size = adapter.getCount();
        RequestParams urlParams = new RequestParams();
        urlParams.put("idcard", idCard);
        urlParams.put("password", password);
        urlParams.put("startIndex", size + 1);
        urlParams.put("endIndex", size + 15);

        BaseAsyncHttpClient.get(true, "/webapi/user.asmx/UserExperience?", urlParams,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        // A literal "[]" body means no records are left, so only the end-of-list
                        // toast is shown and nothing is appended.
                        if (response.equals("[]")) {
                            Toast.makeText(getBaseContext(), R.string.msg_alllistaddover, Toast.LENGTH_LONG).show();
                        } else {
                            List<Map<String, Object>> data = JsonUtil.parseMapList(response);
                            adapter.addItems(data);
                            adapter.notifyDataSetChanged();
                        }
                        // Reached on both branches so the pull-up indicator always stops after a
                        // reply.
                        refreshList.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                        Toast.makeText(getBaseContext(), "抱歉,网络繁忙,请稍后重试", Toast.LENGTH_LONG).show();
                        // A failed page also stops the indicator, so the user can pull again.
                        refreshList.onRefreshComplete();
                    }
                });
    }

    protected void loadUserInfo() {
        SharedPreferences Userconfig = getSharedPreferences("Userconfig", Context.MODE_PRIVATE);
        idCard = Userconfig.getString("username", "");
        password = Userconfig.getString("password", "");
        apiKey = Userconfig.getString("apikey", "");

        // Without stored credentials no request is sent, so the list gets no adapter and no
        // refresh listener.
        if (TextUtils.isEmpty(idCard) || TextUtils.isEmpty(password)) {
            return;
        }

        RequestParams urlParams = new RequestParams();
        urlParams.put("idcard", idCard);
        urlParams.put("password", password);
        // The first page always covers records 1 to 15, independent of any earlier state.
        urlParams.put("startIndex", "1");
        urlParams.put("endIndex", "15");

        BaseAsyncHttpClient.get(true, "/webapi/user.asmx/UserExperience?", urlParams,
                new TextHttpResponseHandler() {
                    // 获取数据成功会调用这里
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        try {
                            // An empty first page shows the same end-of-list toast and leaves the
                            // list without an adapter or listener.
                            if (response.equals("[]")) {
                                Toast.makeText(getBaseContext(), R.string.msg_alllistaddover, Toast.LENGTH_LONG).show();
                            } else {
                                refreshList = (PullToRefreshListView) findViewById(R.id.Myproject_refresh_list);
                                refreshList.setOnRefreshListener(new OnRefreshListener<ListView>() {
                                    @Override
                                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                                        // The label shows the current date and time in abbreviated
                                        // form as the last-updated text of the pull indicator.
                                        String label = DateUtils.formatDateTime(
                                                getApplicationContext(), System.currentTimeMillis(),
                                                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                                        | DateUtils.FORMAT_ABBREV_ALL);
                                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                                        loadExperience();
                                    }
                                });
                                refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

                                List<Map<String, Object>> data = JsonUtil.parseMapList(response);
                                // The adapter gets this activity and the apiKey read from
                                // preferences alongside the parsed rows.
                                adapter = new MyProjectAdapter(getBaseContext(), data, MyprojectActivity.this, apiKey);
                                refreshList.getRefreshableView().setAdapter(adapter);
                                refreshList.onRefreshComplete();
                            }

                        } catch (Exception e) {
                            Toast.makeText(getBaseContext(), "抱歉,系统繁忙,请稍后重试", Toast.LENGTH_LONG).show();
                        }
                    }

                    // 获取数据失败会调用这里
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                        Toast.makeText(getBaseContext(), "抱歉,网络繁忙,请稍后重试", Toast.LENGTH_LONG).show();
                    }
                }
        );
    }

    protected void initViews() {
        UserFunction.CheckIsUserLogin(this, getBaseContext());
        ImageButton backButton = (ImageButton) findViewById(R.id.Myproject_Backmain);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyprojectActivity.this, UsercenterActivity.class);
                MyprojectActivity.this.finish();
                MyprojectActivity.this.onDestroy();
                startActivity(intent);
            }
        });
        // Both extras are joined into the HTML as they are; a missing one turns into the text
        // "null".
        Intent intent = getIntent();
        TextView Myproject_state = (TextView) findViewById(R.id.Myproject_state);
        Myproject_state.setText(Html.fromHtml("<font color='#4fa5cd'>目前我累计参加</font><font color='#ff8000'>" + intent.getStringExtra("Projecttotal") + "</font>" + "<font color='#4fa5cd'>个志愿项目,累计</font>"
                + "<font color='#5cb422'>" + intent.getStringExtra("Whenlongtotal") + "</font>"));

        // Runs last, after the login check and the summary line are in place.
        loadUserInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_myproject);
        StatusBarUtils.setStatusBarColor(getWindow(), this, getResources().getColor(R.color.ActivityTopColumnname));
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is turned into an explicit jump to UsercenterActivity, finishing this screen first;
        // returning false reports the key as unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setClass(MyprojectActivity.this, UsercenterActivity.class);
            this.finish();
            this.onDestroy();
            startActivity(intent);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
