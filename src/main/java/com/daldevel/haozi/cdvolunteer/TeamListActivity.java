/*
 * Lists volunteer teams filtered by an area spinner, a service-intent spinner and a keyword,
 * fetched from the team list API in pages of fifteen. initViews resets both filters to empty,
 * fills the spinners, and makes every spinner selection and every search tap call searchTeams.
 * searchTeams fetches rows 1 to 15 and installs a new adapter. Pulling from the end calls
 * loadTeamList, which requests the fifteen rows after the adapter's current count and appends
 * them. The filter fields are shared by both requests. listView and teamAdapter are assigned only
 * when a search succeeds, and loadTeamList reads both.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils;
import com.daldevel.haozi.cdvolunteer.adapter.TeamAdapter;
import com.daldevel.haozi.cdvolunteer.tool.FormOptionLoader;
import com.daldevel.haozi.cdvolunteer.tool.JsonUtil;

import cz.msebera.android.httpclient.Header;
import com.daldevel.haozi.Http.BaseAsyncHttpClient;

import java.util.List;
import java.util.Map;

public class TeamListActivity extends Activity {

    /**
     * Assigned, and given its refresh listener, only in searchTeams' success path.
     */
    private PullToRefreshListView listView;
    private TeamAdapter teamAdapter=null;
    private ImageButton searchButton;
    private EditText keywordEdit;
    /**
     * Holds the spinner's selected text. It is the empty literal from initViews until the area
     * spinner reports a selection.
     */
    private String area;
    private String serviceIntent;
    private String keyword;
    protected void loadTeamList(){
        keyword = keywordEdit.getText().toString();
        // The next page starts after the rows already shown. For example, with 15 rows the request
        // asks for BeginId 16 and EndId 30.
        int count = teamAdapter.getCount();
        RequestParams params = new RequestParams();
        params.put("BeginId", count + 1);
        params.put("EndId", count + 15);

        // An empty keyword is sent as "", so the "key" parameter is always present.
        if(TextUtils.isEmpty(keyword)){
            params.put("key",  "");
        }else{
            params.put("key", keyword);
        }

        // The spinner's catch-all entry is sent as an empty Area, which the request passes instead
        // of a specific area name.
        if(area.equals("全部区域")){
            params.put("Area",  "");
        }else{
            params.put("Area", area);
        }

        if(serviceIntent.equals("全部意向")){
            params.put("Serviceintent",  "");
        }else{
            params.put("Serviceintent", serviceIntent);
        }

        BaseAsyncHttpClient.get(Boolean.TRUE, "/webapi/team.asmx/GetTeamList?", params, new TextHttpResponseHandler() {
            // On failure, a busy toast is shown and the pull indicator is stopped.
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Toast.makeText(getBaseContext(), "抱歉,系统繁忙,请稍后重试", Toast.LENGTH_LONG).show();
                listView.onRefreshComplete();
            }

            /**
             * 当HTTP响应为成功时调用
             * @param i
             * @param headers
             * @param s
             */
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // A body of exactly "[]" means there are no more teams, so a toast is shown and
                // nothing is appended. The indicator is stopped after either branch.
                if(s.equals("[]")){
                    Toast.makeText(getBaseContext(), R.string.msg_teamlistaddover, Toast.LENGTH_LONG).show();

                }else {
                    List<Map<String, Object>> list = JsonUtil.parseMapList(s);
                    teamAdapter.appendItems(list);
                    teamAdapter.notifyDataSetChanged();
                }
                listView.onRefreshComplete();
            }
        });
    }
    protected void searchTeams(){
        // The search runs only when neither filter still holds the empty literal assigned in
        // initViews. Since both spinners call searchTeams on selection, no request is sent until
        // both have reported a choice.
        if(area=="" || serviceIntent==""){
        }else{
            keyword = keywordEdit.getText().toString();
            RequestParams params = new RequestParams();
            // A search always starts again from the first page, rows 1 to 15, whatever was shown
            // before.
            params.put("BeginId", "1");
            params.put("EndId", "15");

            if(area.equals("全部区域")){
                params.put("Area",  "");
            }else{
                params.put("Area", area);
            }

            if(serviceIntent.equals("全部意向")){
                params.put("Serviceintent",  "");
            }else{
                params.put("Serviceintent", serviceIntent);
            }
            if(!TextUtils.isEmpty(keyword)){
                params.put("key", keyword);
            }else{
                params.put("key", "");
            }

            BaseAsyncHttpClient.get(Boolean.TRUE, "/webapi/team.asmx/GetTeamList?", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    // A failed search is only logged, and the list keeps its previous contents.
                    Log.v("error",String.valueOf(s));
                }

                /**
                 * 当HTTP响应为成功时调用
                 * @param i
                 * @param headers
                 * @param res
                 */
                @Override
                public void onSuccess(int i, Header[] headers, String res) {
                    try {
                        // An empty result shows a toast and detaches the adapter from the list
                        // view, so earlier results disappear from the screen.
                        if (res.equals("[]")) {
                            Toast.makeText(getBaseContext(), "抱歉,系统繁忙,请稍后重试", Toast.LENGTH_LONG).show();
                            ((PullToRefreshListView) findViewById(R.id.pull_refresh_list)).getRefreshableView().setAdapter(null);
                        } else {
                            // Each successful search looks up the view again and installs a new
                            // refresh listener, replacing any earlier one.
                            listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
                            // 设置刷新动作
                            listView
                                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                                        // 下拉刷新
                                        @Override
                                        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                                            String label = DateUtils.formatDateTime(
                                                    getApplicationContext(),
                                                    System.currentTimeMillis(),
                                                    DateUtils.FORMAT_SHOW_TIME
                                                            | DateUtils.FORMAT_SHOW_DATE
                                                            | DateUtils.FORMAT_ABBREV_ALL);
                                            // 显示最后更新的时间
                                            refreshView.getLoadingLayoutProxy()
                                                    .setLastUpdatedLabel(label);
                                            // 在此处加载新的数据
                                            loadTeamList();
                                        }
                                    });

                            // 设置模式
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

                            Log.v("re", res);
                            List<Map<String, Object>> mapList = JsonUtil.parseMapList(res);
                            // A new adapter replaces the old one, so a fresh search's results are
                            // not mixed with earlier pages. loadTeamList's count then starts from
                            // these rows.
                            teamAdapter = new TeamAdapter(getBaseContext(), mapList, TeamListActivity.this);
                            listView.getRefreshableView().setAdapter(teamAdapter);
                            listView.onRefreshComplete();
                        }
                    } catch (Exception e) {
                        Toast.makeText(getBaseContext(), "抱歉,系统繁忙,请稍后重试", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

    }
    protected void initViews() {
        // Resetting both filters to the empty literal holds back searchTeams until both spinners
        // have reported a selection.
        area="";
        serviceIntent="";

        searchButton = (ImageButton)findViewById(R.id.teamlist_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchTeams();
            }
        });

        keywordEdit = (EditText)findViewById(R.id.teamlist_keyword);
        ImageButton backButton = (ImageButton) findViewById(R.id.Team_Backmain);
        // finish() only schedules the activity to close, so the startActivity call after it still
        // opens NewMainActivity.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(TeamListActivity.this, NewMainActivity.class);
                //关闭当前layout
                TeamListActivity.this.finish();
                //关闭当前activity
                TeamListActivity.this.onDestroy();
                startActivity(intent);
            }
        });

        Spinner areaSpinner =(Spinner) findViewById(R.id.Team_areaselect);
        Spinner intentionSpinner = (Spinner) findViewById(R.id.Team_Intentionselect);
        // Fills the area spinner with options through FormOptionLoader.
        FormOptionLoader.loadAreas(getBaseContext(), Boolean.TRUE,areaSpinner);
        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection, including the first one the spinner reports when it is laid
                // out, stores the text and runs a fresh search.
                area = areaSpinner.getSelectedItem().toString();
                searchTeams();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        FormOptionLoader.loadServiceIntents(getBaseContext(), intentionSpinner);
        intentionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection stores the text and runs a fresh search, just as the area
                // spinner does.
                serviceIntent = intentionSpinner.getSelectedItem().toString();
                searchTeams();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * 覆写Activity类的onCreate(Bundle savedInstanceState)方法。
     *
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_list);
        StatusBarUtils.setStatusBarColor(getWindow(),this,getResources().getColor(R.color.ActivityTopColumnname));
        initViews();
    }

}
