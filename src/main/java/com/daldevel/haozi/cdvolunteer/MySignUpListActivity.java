/*
 * Lists the user's sign-up rows for a chosen year and month, fifteen at a time, and lets the user
 * withdraw from one. initViews reads the saved user name and password, preselects the current year
 * and month in the two spinners and calls loadSignUpList. loadSignUpList fetches rows 1 to 15 and,
 * on success, sets up the pull-to-refresh list with a fresh MySignUpAdapter. Pulling from the end
 * calls loadMoreSignUps, which appends the next fifteen rows after those already shown. The
 * adapter reports exit taps to onExit, which asks for confirmation and calls quitActivity; a
 * successful quit reloads the first page. firstLoad keeps spinner changes from reloading until the
 * first answer arrives.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldevel.haozi.cdvolunteer.adapter.MySignUpAdapter;
import com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils;
import com.daldevel.haozi.cdvolunteer.model.ServiceRecordPage;
import com.daldevel.haozi.cdvolunteer.model.MessageResponse2;
import com.daldevel.haozi.cdvolunteer.tool.FormOptionLoader;
import com.daldevel.haozi.cdvolunteer.tool.JsonUtil;

import cz.msebera.android.httpclient.Header;

import java.util.Calendar;

import com.daldevel.haozi.Http.BaseAsyncHttpClient;

public class MySignUpListActivity extends Activity implements MySignUpAdapter.OnExitListener {
    private Intent intent;
    /**
     * Null until a non-empty first page arrives, and set back to null when a reload comes back
     * empty; loadMoreSignUps checks it before paging.
     */
    private MySignUpAdapter adapter = null;
    private String userName, password, year, month;
    /**
     * Assigned only in loadSignUpList's success callback; the refresh listener and the adapter
     * exit callbacks that use it exist only after that point.
     */
    private PullToRefreshListView listView;
    private Spinner yearSpinner, monthSpinner;
    private SharedPreferences userPrefs;
    /**
     * True until the first list request answers, whether it succeeds or fails; while it is true,
     * spinner selections update year or month without reloading.
     */
    private boolean firstLoad = true;

    /**
     * Sends the saved credentials and the project id to UserQuitActivities. The failure callback
     * is empty, so a failed quit shows nothing and leaves the list as it is; on success the server
     * message is toasted and the list reloads from row 1, replacing the adapter.
     */
    private void quitActivity(String projectId) {
        RequestParams params = new RequestParams();
        params.put("user", userName);
        params.put("pass", password);
        params.put("projectid", projectId);
        BaseAsyncHttpClient.get(true,
                "/webapi/user.asmx/UserQuitActivities", params,
                new TextHttpResponseHandler() {
                    public void onStart() {
                    }

                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                    }

                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        MessageResponse2 response = JsonUtil.parseObject(responseString, MessageResponse2.class);
                        Toast.makeText(getBaseContext(), response.getMessage(), Toast.LENGTH_LONG).show();
                        loadSignUpList();
                    }
                });
    }

    private void loadMoreSignUps() {
        // Nothing was listed yet (an empty first answer): there is no page to add to.
        if (adapter == null) {
            listView.onRefreshComplete();
            return;
        }
        // The next page starts after the rows already held: with 15 rows shown it asks for beginid
        // 16 to endid 30, so each request covers at most 15 rows.
        int startId = adapter.getCount();
        RequestParams params = new RequestParams();
        params.put("user", userName);
        params.put("pass", password);
        params.put("year", year);
        params.put("month", month);
        params.put("beginid", startId + 1);
        params.put("endid", startId + 15);
        BaseAsyncHttpClient.get(true,
                "/webapi/user.asmx/UserSigupList", params,
                new TextHttpResponseHandler() {
                    public void onStart() {
                    }

                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                        // onRefreshComplete is called on both outcomes, so the pull state ends
                        // even when the request fails.
                        listView.onRefreshComplete();
                    }

                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        ServiceRecordPage page = JsonUtil.parseObject(responseString, ServiceRecordPage.class);
                        // A missing or empty list means nothing is left to load: existing items
                        // stay and a toast reports that everything is loaded.
                        if (page.getList() != null && page.getList().size() != 0) {
                            adapter.addItems(page.getList());
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getBaseContext(), R.string.msg_alllistaddover, Toast.LENGTH_LONG).show();
                        }
                        listView.onRefreshComplete();
                    }
                });
    }


    /**
     * Always restarts at rows 1 to 15 for the current year and month. A non-empty answer replaces
     * the old adapter with a new one, and an empty answer clears the list.
     */
    private void loadSignUpList() {
        RequestParams params = new RequestParams();
        params.put("user", userName);
        params.put("pass", password);
        params.put("year", year);
        params.put("month", month);
        params.put("beginid", 1);
        params.put("endid", 15);
        BaseAsyncHttpClient.get(true,
                "/webapi/user.asmx/UserSigupList", params,
                new TextHttpResponseHandler() {
                    public void onStart() {
                    }

                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                        Log.v("newslisterror",throwable.toString());
                        // The flag is cleared on failure too, so a later spinner change can retry
                        // the load.
                        firstLoad = false;
                    }

                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        // 设置下拉刷新
                        listView = (PullToRefreshListView) findViewById(R.id.MySignup_refresh_list);
                        // 设置刷新时的操作
                        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                            @Override
                            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                                // 设置刷新标签
                                String label = DateUtils.formatDateTime(
                                        getApplicationContext(),
                                        System.currentTimeMillis(),
                                        DateUtils.FORMAT_SHOW_TIME
                                                | DateUtils.FORMAT_SHOW_DATE
                                                | DateUtils.FORMAT_ABBREV_ALL);
                                refreshView.getLoadingLayoutProxy(true, false)
                                        .setLastUpdatedLabel(label);
                                loadMoreSignUps();
                            }
                        });
                        // Only a pull from the bottom triggers onRefresh, so a pull always means
                        // "load more", never "reload".
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        ServiceRecordPage page = JsonUtil.parseObject(responseString, ServiceRecordPage.class);
                        if (firstLoad) {
                            firstLoad = false;
                        }
                        if (page.getList() != null && page.getList().size() > 0) {
                            // set up adapter
                            adapter = new MySignUpAdapter(
                                    getBaseContext(), page.getList(), MySignUpListActivity.this, MySignUpListActivity.this);
                            listView.getRefreshableView()
                                    .setAdapter(adapter);
                            listView.onRefreshComplete();
                        } else {
                            // With the adapter dropped, later pulls end at once in loadMoreSignUps
                            // instead of paging a list that is no longer shown.
                            adapter = null;
                            listView.getRefreshableView().setAdapter(null);
                            Toast.makeText(getBaseContext(), R.string.msg_newslistaddover, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    @Override
    public void onExit(View item, View parent, int position, final int buttonId, final String projectId, final String rowId) {
        // Only the exit button acts; any other button id from the adapter is ignored.
        if (buttonId == R.id.mysignup_view_exit) {
            new AlertDialog.Builder(this).setTitle("温馨提示")
                    .setMessage("您确定退出报名参加本次志愿服务活动吗?")
                    .setPositiveButton("我决定了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // quitActivity only starts the request, so the selection below runs
                            // before its answer arrives. rowId must parse as an int, or parseInt
                            // throws NumberFormatException.
                            quitActivity(projectId);
                            listView.getRefreshableView().setSelection(Integer.parseInt(rowId));
                            listView.onRefreshComplete();
                        }
                    }).setNegativeButton("再考虑下", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sign_up_list);
        // 透明状态栏
        StatusBarUtils.setStatusBarColor(getWindow(), this,getResources().getColor(R.color.ActivityTopColumnname));
        initViews();
    }

    public boolean onKeyDown(
            int keyCode, KeyEvent event) {
        // The back key opens UsercenterActivity and closes this screen, the same as the title back
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            intent = new Intent();
            intent.setClass(MySignUpListActivity.this, UsercenterActivity.class);
            finish();
            onDestroy();
            startActivity(intent);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void initViews() {
        // 返回
        ImageButton imageButton = (ImageButton) findViewById(R.id.MySignup_Backmain);
        imageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                intent = new Intent();
                intent.setClass(MySignUpListActivity.this, UsercenterActivity.class);
                finish();
                onDestroy();
                startActivity(intent);
            }
        });

        userPrefs = getApplicationContext().getSharedPreferences(
                "Userconfig", MODE_PRIVATE);
        userName = userPrefs.getString("username", "");
        password = userPrefs.getString("password", "");

        Calendar calendar = Calendar.getInstance();
        year = String.valueOf(calendar.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so +1 gives the month number: in March MONTH is 2 and
        // month becomes "3". The same text is used to preselect the month spinner.
        month = String.valueOf(calendar.get(Calendar.MONTH) + 1);

        // spinner
        monthSpinner = (Spinner) findViewById(R.id.MySignup_month);
        // The month is preselected before its listener is attached.
        FormOptionLoader.selectSpinnerItem(monthSpinner, String.valueOf(calendar.get(Calendar.MONTH) + 1));
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected item's text is sent as is as the month parameter.
                month = monthSpinner.getSelectedItem().toString();
                if (!firstLoad) {
                    loadSignUpList();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        yearSpinner = (Spinner) findViewById(R.id.MySignup_year);
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                year = yearSpinner.getSelectedItem().toString();
                if (!firstLoad) {
                    loadSignUpList();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The year is preselected after its listener is attached, so a selection callback may
        // follow; if it comes before the first answer, firstLoad stops it from starting a second
        // load.
        FormOptionLoader.selectSpinnerItem(yearSpinner, String.valueOf(calendar.get(Calendar.YEAR)));

        // The single initial load; every later load comes from a spinner change or a successful
        // quit.
        loadSignUpList();
    }


}
