/*
 * Lists the users applying to join the manager's team, using the credentials stored in
 * "Userconfig", and lets the manager approve or reject pending ones. initViews reads the stored
 * user and password, sets up a list that can only be pulled from the bottom, and calls loadUsers,
 * which fetches rows 1 to 15 and builds a new adapter. Each bottom pull calls loadMoreUsers, which
 * asks for the next 15 rows after those the adapter holds and appends them. A row button reaches
 * onAudit, which posts the decision and, once the server replies, reloads from the first page.
 * Back, by key or by button, finishes this screen and reopens MhomeActivity.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldevel.haozi.Http.BaseAsyncHttpClient;
import com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils;
import com.daldevel.haozi.cdvolunteer.adapter.TeamUserAdapter;
import com.daldevel.haozi.cdvolunteer.model.MessageResponse2;
import com.daldevel.haozi.cdvolunteer.model.TeamJoinUser;
import com.daldevel.haozi.cdvolunteer.tool.JsonUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 队伍成员审核: the users applying to join the manager's team, 15 at a time; pending ones are
 * approved or rejected from their row.
 */
public class MTeamUserActivity extends Activity implements TeamUserAdapter.AuditListener {
    /**
     * Both credentials are read in initViews and sent with every request below; each is an empty
     * string when nothing is stored.
     */
    private String username;
    private String password;
    /**
     * Stays null until the first page arrives, and loadUsers replaces it with a new adapter on
     * every reload.
     */
    private TeamUserAdapter adapter = null;
    private PullToRefreshListView listView;

    /**
     * 审核入队申请
     * @param code 审核标记, "0" approves and "1" rejects, as ProjectManage does
     * @param id 申请id
     */
    private void submitAudit(String code, String id) {
        RequestParams params = new RequestParams();
        params.put("user", this.username);
        params.put("pass", this.password);
        params.put("code", code);
        params.put("id", id);

        // The reply carries a message, and the server's text is shown to the user as it stands.
        BaseAsyncHttpClient.post(true, "/webapi/manage.asmx/TeamUserManage?", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(MTeamUserActivity.this, "网络繁忙,请稍后重试!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                MessageResponse2 result = JsonUtil.parseObject(responseString, MessageResponse2.class);
                // The server's message is shown whatever the audit's outcome, and the list is
                // reloaded after either result.
                Toast.makeText(MTeamUserActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
                // The reload starts again from row 1 with a new adapter, so any further pages
                // loaded before are dropped.
                loadUsers();
            }
        });
    }

    private void loadMoreUsers() {
        // The next page starts after the rows already held, following the 1-to-15 pattern of the
        // first page: with 15 rows held it asks for 16 to 30.
        int total = adapter.getCount();
        RequestParams params = new RequestParams();
        params.put("user", this.username);
        params.put("pass", this.password);
        params.put("beginid", total + 1);
        params.put("endid", total + 15);

        BaseAsyncHttpClient.post(true, "/webapi/manage.asmx/TeamUserList?", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed pull only ends the pull animation, with no toast, so the user can
                // simply pull again.
                listView.onRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The reply is a bare JSON array of users, with no total, unlike the summary
                // list's page object.
                List<TeamJoinUser> users = JsonUtil.parseList(responseString, TeamJoinUser.class);
                // An empty or missing list means there are no more applicants; the list is left as
                // it was.
                if (users == null || users.size() == 0) {
                    Toast.makeText(MTeamUserActivity.this, R.string.msg_alllistaddover, Toast.LENGTH_LONG).show();
                } else {
                    adapter.appendItems(users);
                    adapter.notifyDataSetChanged();
                }
                // onRefreshComplete runs on every path; otherwise the pull indicator would stay on
                // screen.
                listView.onRefreshComplete();
            }
        });
    }

    private void loadUsers() {
        RequestParams params = new RequestParams();
        params.put("user", this.username);
        params.put("pass", this.password);
        params.put("beginid", 1);
        params.put("endid", 15);

        BaseAsyncHttpClient.post(true, "/webapi/manage.asmx/TeamUserList?", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(MTeamUserActivity.this, "网络繁忙,数据加载失败,请稍后重试!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                List<TeamJoinUser> users = JsonUtil.parseList(responseString, TeamJoinUser.class);
                if (users == null || users.size() == 0) {
                    Toast.makeText(MTeamUserActivity.this, R.string.msg_alllistaddover, Toast.LENGTH_LONG).show();
                    // A missing list is replaced by an empty one, so the adapter always gets a
                    // list and the next pull counts from zero.
                    users = new ArrayList<TeamJoinUser>();
                }
                // The activity is passed to the adapter as well, in its role as the AuditListener
                // that brings row button taps to onAudit.
                adapter = new TeamUserAdapter(getBaseContext(), users, MTeamUserActivity.this, MTeamUserActivity.this);
                listView.getRefreshableView().setAdapter(adapter);
                listView.onRefreshComplete();
            }
        });
    }

    private void backToMhome() {
        Intent intent = new Intent();
        intent.setClass(MTeamUserActivity.this, MhomeActivity.class);
        // Finishing before starting takes this screen off the back stack, so only the reopened
        // MhomeActivity remains.
        MTeamUserActivity.this.finish();
        startActivity(intent);
    }

    public void initViews() {
        ImageButton mainback = (ImageButton) findViewById(R.id.mteamuser_Backmain);
        mainback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToMhome();
            }
        });

        // Read from the application's preferences, so the values are the same ones any other
        // screen stored under "Userconfig".
        SharedPreferences userinfo = getApplicationContext().getSharedPreferences("Userconfig", MODE_PRIVATE);
        username = userinfo.getString("username", "");
        password = userinfo.getString("password", "");

        listView = (PullToRefreshListView) findViewById(R.id.mteamuser_refresh_list);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The label shows the date and time of this pull, in abbreviated form.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
                loadMoreUsers();
            }
        });
        // Pulling from the bottom loads the next page.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        loadUsers();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent bar flags are set before setContentView, on KitKat and later only, so
        // the layout draws behind the status bar, which StatusBarUtils then colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_mteam_user);
        StatusBarUtils.setStatusBarColor(getWindow(), this, getResources().getColor(R.color.ActivityTopColumnname));
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // MhomeActivity finished itself before opening this screen, so back reopens it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToMhome();
            // For the back key, super is never called, so backToMhome alone decides where back
            // leads.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onAudit(View view, View viewList, int position, int btnWhat, String id, String rowId) {
        // btnWhat is the id of the tapped button; any id other than the two below does nothing,
        // and id is the application that gets posted.
        switch (btnWhat) {
            case R.id.UserJoinTeamView_btn_yes:
                submitAudit("0", id);
                break;
            case R.id.UserJoinTeamView_btn_no:
                submitAudit("1", id);
                break;
            default:
                break;
        }
    }
}
