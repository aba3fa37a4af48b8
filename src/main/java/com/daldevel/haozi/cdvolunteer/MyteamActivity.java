/*
 * Lists the volunteer teams the user has joined and lets them leave one. loadTeams reads
 * credentials from "Userconfig", fetches the joined teams with state "0" and installs a new
 * MyTeamAdapter, which gets this activity as its OnExitListener. When a row's exit button is
 * pressed, onExit asks for confirmation and then exitTeam posts the request. Once the server
 * answers, it toasts the server's message and calls loadTeams again so the list shows the change.
 * The header count comes from the "teamtoal" extra supplied by the caller.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldevel.haozi.cdvolunteer.adapter.MyTeamAdapter;
import com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils;
import com.daldevel.haozi.cdvolunteer.model.MessageResponse2;
import com.daldevel.haozi.cdvolunteer.tool.UserFunction;
import com.daldevel.haozi.cdvolunteer.tool.JsonUtil;

import cz.msebera.android.httpclient.Header;

import com.daldevel.haozi.Http.BaseAsyncHttpClient;

import java.util.List;
import java.util.Map;

public class MyteamActivity extends Activity implements MyTeamAdapter.OnExitListener {
    /**
     * Replaced by a new adapter on every successful non-empty loadTeams.
     */
    private MyTeamAdapter adapter = null;
    private PullToRefreshListView refreshList;
    private String idCard;
    private String password;
    /**
     * Reread on every loadTeams, so the cached idCard and password follow what is currently
     * stored.
     */
    private SharedPreferences prefs;

    /**
     * Uses the idCard and password cached by the most recent loadTeams; it is called only from
     * onExit, which needs a loaded list.
     */
    private void exitTeam(final String teamId) {
        RequestParams urlParams = new RequestParams();
        urlParams.put("idcard", idCard);
        urlParams.put("password", password);
        urlParams.put("teamid", teamId);

        BaseAsyncHttpClient.post(true, "/webapi/user.asmx/ExitTeam", urlParams,
                new TextHttpResponseHandler() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        // The body is parsed as MessageResponse2 and the server's own message is
                        // shown verbatim, whether the exit worked or not.
                        MessageResponse2 result = JsonUtil.parseObject(response, MessageResponse2.class);
                        Toast.makeText(MyteamActivity.this.getBaseContext(), result.getMessage(), Toast.LENGTH_LONG).show();
                        // Rebuilds the whole list from the server instead of removing the row
                        // locally.
                        loadTeams();
                    }

                    // 获取数据失败会调用这里
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    }
                }
        );
    }

    @Override
    public void onExit(View itemView, View parent, int position, final int btn, final String teamId, final String selectedPosition) {
        // Only the exit button is handled; any other button id reported by the adapter is ignored.
        if (btn == R.id.Myteamlist_Exitteam) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MyteamActivity.this);
            builder.setTitle("温馨提示")
                    .setMessage("您确定退出志愿服务队吗?")
                    .setPositiveButton("我决定了", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            exitTeam(teamId);
                            // Runs right after the POST is queued, not after it completes, so it
                            // scrolls the current list to the row's position. selectedPosition
                            // must be a decimal integer string, or parseInt throws. The reload in
                            // exitTeam's callback later swaps in a new adapter.
                            refreshList.getRefreshableView().setSelection(Integer.parseInt(selectedPosition));
                            refreshList.onRefreshComplete();
                        }
                    })
                    .setNegativeButton("再考虑下", new DialogInterface.OnClickListener() {
                        // Cancelling only closes the dialog; no request is made.
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        }
    }

    protected void loadTeams() {
        prefs = getSharedPreferences("Userconfig", Context.MODE_PRIVATE);
        idCard = prefs.getString("username", "");
        password = prefs.getString("password", "");

        // Without stored credentials nothing is fetched and the current list stays as it is.
        if (TextUtils.isEmpty(idCard) || TextUtils.isEmpty(password)) {
            return;
        }

        RequestParams urlParams = new RequestParams();
        urlParams.put("idcard", idCard);
        urlParams.put("password", password);
        urlParams.put("state", "0");

        BaseAsyncHttpClient.get(true, "/webapi/user.asmx/UserHaveJoinTeam?", urlParams,
                new TextHttpResponseHandler() {
                    // 获取数据成功会调用这里
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        try {

                            // On an empty reply the adapter is cleared, so after leaving the last
                            // team the old rows disappear instead of staying visible.
                            if (response.equals("[]")) {
                                Toast.makeText(getBaseContext(), R.string.msg_alllistaddover, Toast.LENGTH_LONG).show();
                                ((PullToRefreshListView) findViewById(R.id.Myteam_refresh_list)).getRefreshableView().setAdapter(null);
                            } else {
                                refreshList = (PullToRefreshListView) findViewById(R.id.Myteam_refresh_list);
                                refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

                                List<Map<String, Object>> data = JsonUtil.parseMapList(response);
                                // Passing this activity as the listener is what routes row button
                                // presses back to onExit.
                                adapter = new MyTeamAdapter(getBaseContext(), data, MyteamActivity.this, MyteamActivity.this);
                                refreshList.getRefreshableView().setAdapter(adapter);
                                refreshList.onRefreshComplete();
                            }

                        } catch (Exception e) {
                            Toast.makeText(getBaseContext(), "抱歉,系统繁忙,请稍后重试", Toast.LENGTH_LONG).show();
                        }
                    }

                    // 获取数据失败会调用这里
                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        Toast.makeText(getBaseContext(), "抱歉,网络繁忙,请稍后重试", Toast.LENGTH_LONG).show();
                    }
                }
        );
    }

    protected void initViews() {
        UserFunction.CheckIsUserLogin(this, getBaseContext());

        ImageButton backButton = (ImageButton) findViewById(R.id.Myteam_Backmain);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyteamActivity.this, UsercenterActivity.class);
                MyteamActivity.this.finish();
                MyteamActivity.this.onDestroy();
                startActivity(intent);
            }
        });
        Intent intent = getIntent();
        TextView teamCountView = (TextView) findViewById(R.id.Myteam_state);
        // The extra is joined in as it is; if it is missing, the header shows "null".
        teamCountView.setText(Html.fromHtml("<font color='#6ab1d1'>目前我加入的志愿服务队伍共</font>" + "<font color='#ff9500'>" +
                intent.getStringExtra("teamtoal") + "</font>" + "<font color='#6ab1d1'>个</font>"));

        loadTeams();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status and navigation bars exist only from KitKat (API 19), so older
        // versions skip these flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_myteam);
        StatusBarUtils.setStatusBarColor(getWindow(), this, getResources().getColor(R.color.ActivityTopColumnname));
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is turned into an explicit jump to UsercenterActivity, finishing this screen first;
        // returning false reports the key as unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setClass(MyteamActivity.this, UsercenterActivity.class);
            this.finish();
            this.onDestroy();
            startActivity(intent);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
