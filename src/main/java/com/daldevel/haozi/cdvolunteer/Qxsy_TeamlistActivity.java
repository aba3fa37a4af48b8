/*
 * Lists public projects, asking ProjectList for type 0 with empty credentials, 15 at a time. The
 * first page loads on creation; pulling up from the bottom appends the next page to the same
 * adapter. Each row's join button reaches onJoinClick through TeamListAdapter, which posts
 * enteredProject with the stored credentials and then reloads the first page. The top join button
 * opens QxsyJoinActivity only when both stored credentials are non-empty.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cz.msebera.android.httpclient.Header;
import com.daldevel.haozi.Http.BaseAsyncHttpClient;
import com.daldevel.haozi.cdvolunteer.adapter.TeamListAdapter;
import com.daldevel.haozi.cdvolunteer.model.VolunteerActivity;

import java.util.List;

public class Qxsy_TeamlistActivity extends Activity implements TeamListAdapter.OnJoinClickListener {
	PullToRefreshListView listView;
	private String username;
	private String password;
	/**
	 * Stays null until a first page with at least one row arrives; loadMoreProjects checks for
	 * that.
	 */
	TeamListAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qxsy_teamlist);

		this.initViews();
		loadProjects();
	}

	/**
	 * Runs on creation and after each successful join. A failure, an "[]" reply or an empty list
	 * leaves the current adapter untouched.
	 */
	private void loadProjects() {
		RequestParams params = new RequestParams();
		params.put("type", "0");
		params.put("username", "");// 用户名
		params.put("password", "");// 密码
		params.put("area", "");
		params.put("startIndex", 1);// 起始位置
		params.put("endIndex", 15);// 结束位置
		// 获取活动列表
		String url = "/webapi/evening.asmx/ProjectList?";
		BaseAsyncHttpClient.post(true, url, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				listView.onRefreshComplete();
				if (!responseString.equals("[]")) {
					List<VolunteerActivity> list = new Gson().fromJson(responseString, new TypeToken<List<VolunteerActivity>>() {
					}.getType());
					if (!list.isEmpty()) {
						// The activity passes itself as the join listener, so row clicks come back
						// to onJoinClick.
						adapter = new TeamListAdapter(Qxsy_TeamlistActivity.this, list, Qxsy_TeamlistActivity.this);
						listView.setAdapter(adapter);
					}
				}

			}
		});

	}

	final void loadMoreProjects() {
		// 首页为空或失败时尚无列表可续
		if (adapter == null) {
			listView.onRefreshComplete();
			return;
		}
		// Continues after the rows held: with 15 rows it asks for 16 to 30, and an empty or "[]"
		// reply only ends the refresh.
		int start = adapter.getCount();
		RequestParams params = new RequestParams();
		params.put("type", "0");
		params.put("username", ""); // 用户名
		params.put("password", "");// 密码
		params.put("area", "");
		params.put("startIndex", start + 1);// 起始位置
		params.put("endIndex", start + 15);// 结束位置
		// 获取活动列表
		String url = "/webapi/evening.asmx/ProjectList?";
		BaseAsyncHttpClient.post(true, url, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				listView.onRefreshComplete();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				listView.onRefreshComplete();
				if (!responseString.equals("[]")) {
					List<VolunteerActivity> list = new Gson().fromJson(responseString, new TypeToken<List<VolunteerActivity>>() {
					}.getType());

					if (!list.isEmpty()) {
						adapter.addItems(list);
						listView.setAdapter(adapter);
					}
				}

			}
		});

	}

	protected void initViews() {
		SharedPreferences spf = getApplicationContext().getSharedPreferences("Userconfig", MODE_PRIVATE);
		// The credentials loaded here are used only by the top join check and by enterProject; the
		// list requests always send empty ones.
		username = spf.getString("username", "");
		password = spf.getString("password", "");
		listView = (PullToRefreshListView) findViewById(R.id.qxsy_teamlist_refresh_list);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMoreProjects();
			}
		});
		// Only pulling from the bottom is enabled, so every refresh here means loading more, never
		// reloading.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		((ImageButton) findViewById(R.id.qxsy_teamlist_Backmain)).setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		((ImageButton) findViewById(R.id.qxsy_teamlist_join)).setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Requires both stored values to be non-empty before opening the join form.
				if (username.equals("") || password.equals("")) {
					Toast.makeText(Qxsy_TeamlistActivity.this, "请先登陆用户!", Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent(Qxsy_TeamlistActivity.this, QxsyJoinActivity.class);
					startActivity(intent);
				}
			}
		});

	}

	@Override
	public void onJoinClick(View actionView, View parentView, int index, int action, String id, String extra) {
		// Only the row join button action posts a join; every action still scrolls to the clicked
		// row and ends any refresh in progress.
		switch (action) {
		case R.id.qxsy_teamlist_join_button:
			enterProject(id);
			break;
		default:
			break;
		}
		listView.getRefreshableView().setSelection(index);
		listView.onRefreshComplete();
	}

	public void enterProject(String id) {
		RequestParams params = new RequestParams();
		Log.v("账号面", username);
		params.put("username", username);
		params.put("password", password);
		params.put("projectid", id);
		// Any success response, whatever its body, reloads the first page and builds a new
		// adapter; a failure is silently ignored.
		String url = "/webapi/evening.asmx/enteredProject";
		BaseAsyncHttpClient.post(true, url, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				loadProjects();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the qxsy main screen and closes this one. Every key returns false.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			Intent intent =new Intent();
			intent.setClass(Qxsy_TeamlistActivity.this, Qxsy_mainActivity.class);
			this.finish();
			this.onDestroy();
			startActivity(intent);
		}
		return false;
	}
}
