/*
 * Lists the sign-ups for one project. onCreate sets the layout and calls initViews, which reads
 * the "projectid" extra, wires the back button and calls loadSignUps. That method posts the id to
 * GetRecruitPublicitySignUp. On success it sets up the list with pulling disabled and fills a new
 * adapter from the JSON, or shows a toast when the body is "{}". Any exception while handling the
 * reply shows a busy toast instead.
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
import com.daldevel.haozi.cdvolunteer.adapter.ProjectRegAdapter;
import com.daldevel.haozi.cdvolunteer.tool.JsonUtil;
import com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils;
import com.daldevel.haozi.Http.BaseAsyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.util.List;
import java.util.Map;

/**
 * 报名列表
 *
 */
public class ProjectregActivity extends Activity {

	private PullToRefreshListView refreshListView;
	private ProjectRegAdapter adapter = null;
	
	/**
	 * Set from the launching intent in initViews before loadSignUps sends it.
	 */
	private String projectId;
		
	/**
	 * 获取注册数据
	 */
	protected void loadSignUps() {
		RequestParams params = new RequestParams();
		params.put("projectId", projectId);
		BaseAsyncHttpClient.post(true,"/webapi/project.asmx/GetRecruitPublicitySignUp", params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int errno, Header[] headers,
							String message, Throwable error) {
						Log.v("error",String.valueOf(message));
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String content) {
						try {
							// The list view and its listener are set up only once a reply arrives.
							refreshListView = (PullToRefreshListView) findViewById(R.id.Projectreg_refresh_list);
							refreshListView
							.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

								@Override
								public void onRefresh(
										PullToRefreshBase<ListView> refreshView) {
									//更新显示的label
									String label = DateUtils.formatDateTime(
											getApplicationContext(), System.currentTimeMillis(),
											DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
									//显示最后更新的时间
									refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(label);
									// Only refreshes the label and ends the indicator; no data is
									// reloaded.
									refreshListView.onRefreshComplete();
								}
							});
							// Pulling is turned off, so the whole list comes from the single
							// request.
							refreshListView
									.setMode(PullToRefreshBase.Mode.DISABLED);
						// This endpoint answers an empty result with an empty JSON object;
						// anything else is parsed as a list of rows.
						if ("{}".equals(content)) {
						Toast.makeText(getBaseContext(),
								R.string.msg_noprojectreg,
								Toast.LENGTH_LONG).show();
							}else{
									List<Map<String, Object>> signUps = JsonUtil
									.parseMapList(content);
							adapter = new ProjectRegAdapter(getBaseContext(), signUps);	
							refreshListView.getRefreshableView()
									.setAdapter(adapter);	
							refreshListView.onRefreshComplete();
							}
						}catch (Exception e) {
							// Parse or view errors during handling end here and leave the list as
							// it was.
							Toast.makeText(getBaseContext(), "抱歉,系统繁忙,请稍后重试", Toast.LENGTH_LONG).show();
						}
					}
				});
	}
	
	/**
	 * 初始化视图
	 */
	protected void initViews() {
		projectId = getIntent().getStringExtra("projectid");
		ImageButton backButton = (ImageButton) findViewById(R.id.Projectreg_Backmain);
		backButton
				.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// Reports RESULT_OK to an activity that started this one for a result.
						setResult(RESULT_OK, intent);
						// 结束该活动  
						ProjectregActivity.this.finish();
						}
					});
					//获取注册数据
					loadSignUps();
						}

			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.activity_projectreg);
				StatusBarUtils.setStatusBarColor(getWindow(), this, getResources().getColor(R.color.ActivityTopColumnname));
				initViews();	
				}
}
