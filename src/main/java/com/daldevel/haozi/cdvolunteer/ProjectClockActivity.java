/*
 * Lists recruitment records for one project. onCreate sets the layout and status bar colour, then
 * calls initView, which reads the project id from the Intent and wires the back button. It then
 * sends one asynchronous GET through loadRecruitPublicity. The success callback looks up the
 * pull-to-refresh list, disables pulling and binds the parsed rows through a new adapter.
 * refreshListView and adapter are assigned only inside that callback, so both stay null until a
 * response arrives.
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
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldevel.haozi.cdvolunteer.adapter.ProjectClockAdapter;
import com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils;
import com.daldevel.haozi.cdvolunteer.tool.JsonUtil;

import com.daldevel.haozi.Http.BaseAsyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.util.List;
import java.util.Map;

public class ProjectClockActivity extends Activity {

    /**
     * Taken from the "projectid" extra in initView and sent as the only request parameter.
     */
    private String projectId;
    private PullToRefreshListView refreshListView;

    private ProjectClockAdapter adapter = null;


    //查询招募记录
    protected void loadRecruitPublicity() {

        // Needs projectId to be set first, which initView does before calling this method.
        RequestParams params = new RequestParams();

        params.put("projectId", projectId);

        BaseAsyncHttpClient.get(true, "/webapi/project.asmx/GetRecruitPublicity?", params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // String.valueOf turns a null body into the text "null", so the log call never
                // receives null. The user sees no message on failure.
                Log.v("error", String.valueOf(responseString));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {

                    // The list is looked up inside the callback, so it is only available after a
                    // successful response.
                    refreshListView = (PullToRefreshListView) findViewById(R.id.ProjectClock_refresh_list);

                    refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                        @Override
                        public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                            // Update the LastUpdatedLabel
                            String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                            Toast.makeText(getBaseContext(), R.string.msg_alllistaddover, Toast.LENGTH_LONG).show();

                            // Call onRefreshComplete when the list has been refreshed.
                            refreshListView.onRefreshComplete();
                        }
                    });

                    // With the mode set to DISABLED the list cannot be pulled, while the listener
                    // above stays attached.
                    refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

                    // Only the exact body "{}" counts as no records. It shows the all-loaded
                    // message and leaves the list without an adapter, while any other body goes to
                    // the parser.
                    if ("{}".equals(responseString)) {

                        Toast.makeText(getBaseContext(), R.string.msg_alllistaddover, Toast.LENGTH_LONG).show();
                    } else {
                        List<Map<String, Object>> recruits = JsonUtil.parseMapList(responseString);
                        adapter = new ProjectClockAdapter(getBaseContext(), recruits);

                        refreshListView.getRefreshableView().setAdapter(adapter);

                        refreshListView.onRefreshComplete();
                    }

                } catch (Exception e) {
                    // A parse or binding exception becomes a "system busy" toast instead of a
                    // crash.
                    Toast.makeText(getBaseContext(), "抱歉,系统繁忙,请稍后重试", Toast.LENGTH_LONG).show();
                }
            }
        });

    }


    protected void initView() {

        Intent intent = getIntent();
        projectId = intent.getStringExtra("projectid");

        ImageButton backButton = (ImageButton) findViewById(R.id.ProjectClock_Backmain);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        // The request is sent once per creation of this screen, after the back button is wired.
        loadRecruitPublicity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findViewById calls and later callback
        // lookups depend on it.
        setContentView(R.layout.activity_project_clock);

        //设置状态栏颜色。
        StatusBarUtils.setStatusBarColor(getWindow(), this, getResources().getColor(R.color.ActivityTopColumnname));

        initView();
    }

}
