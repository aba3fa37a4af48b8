/*
 * Shows three tabs (users, entered and projects) over one PullToRefreshListView. Each tab loads
 * its first page of up to 15 rows from its own endpoint into a fresh adapter. The "more" text
 * fetches the next page for the active tab, counting from the current adapter size, and appends
 * it. The only record of the active tab is its background: tabClickListener gives exactly one
 * button the qxsy_tab_selected drawable, and the "more" handler finds the tab by comparing
 * drawable constant states. Pulling the list re-clicks the active tab, which reloads that tab's
 * first page.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cz.msebera.android.httpclient.Header;
import com.daldevel.haozi.Http.BaseAsyncHttpClient;
import com.daldevel.haozi.cdvolunteer.adapter.EnteredAdapter;
import com.daldevel.haozi.cdvolunteer.adapter.MyJoinAdapter;
import com.daldevel.haozi.cdvolunteer.adapter.MyProjectAdapter2;
import com.daldevel.haozi.cdvolunteer.model.ActivityInfo;
import com.daldevel.haozi.cdvolunteer.model.VolunteerActivity;

import java.util.List;

public class QxsyMylistActivity extends Activity {
	private String username;
	private String password;
	String identity;
	private TextView moreText;
	PullToRefreshListView listView;
	Button tab1Button = null;
	Button tab2Button = null;
	Button tab3Button = null;
	/**
	 * Resets all three backgrounds (the first tab to gray, the other two to the top-bar style),
	 * re-registers this same listener on each button, and then marks the clicked button as
	 * selected.
	 */
	OnClickListener tabClickListener = new OnClickListener() {

		@Override
		public void onClick(final View v) {
			tab1Button.setBackgroundResource(R.drawable.background_gray);
			tab1Button.setOnClickListener(tabClickListener);
			tab2Button.setBackgroundResource(R.drawable.button_bg_topbar);
			tab2Button.setOnClickListener(tabClickListener);
			tab3Button.setBackgroundResource(R.drawable.button_bg_topbar);
			tab3Button.setOnClickListener(tabClickListener);

			((Button) v).setBackgroundResource(R.drawable.qxsy_tab_selected);
			// Each tab click installs a new refresh listener that captures the clicked button, so
			// a pull reloads that tab's first page through performClick.
			listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					String label = getString(R.string.updated) + DateUtils.formatDateTime(getApplicationContext(),
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					if (listView != null) {
						v.performClick();
					}
				}
			});
			// The same button ids that were styled above pick which first-page load runs; an
			// unknown id only changes the styling.
			switch (v.getId()) {
			case R.id.qxsy_mylist_tab_users:
				loadFirstUsers();
				break;
			case R.id.qxsy_mylist_tab_entered:
				loadEntered();
				break;
			case R.id.qxsy_mylist_tab_projects:
				loadProjects();
				break;
			default:
				break;
			}

		}
	};
	/**
	 * One adapter per tab, null until that tab's first page succeeds. The loadMore methods call
	 * getCount on it, so they depend on that first load.
	 */
	MyJoinAdapter userListAdapter = null;
	MyProjectAdapter2 projectListAdapter = null;
	EnteredAdapter enteredListAdapter = null;

	// 刷新活动
	final void loadProjects() {
		// Asks ProjectList for type 1 with an empty area and rows 1 to 15, then replaces the
		// list's adapter with a new one.
		RequestParams params = new RequestParams();
		params.put("type", "1");
		params.put("username", username);// 用户名
		params.put("password", password);// 密码
		params.put("area", "");
		params.put("startIndex", 1);// 起始位置
		params.put("endIndex", 15);// 结束位置
		// 获取活动列表
		String url = "/webapi/evening.asmx/ProjectList?";
		BaseAsyncHttpClient.post(true, url, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(getApplicationContext(), "错误代码:" + throwable.toString() + "请尝试重启应用程序", Toast.LENGTH_LONG).show();
				listView.onRefreshComplete();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				listView.onRefreshComplete();
				// Gson turns the JSON array into VolunteerActivity objects; a body that is not
				// valid JSON of that shape throws inside this callback.
				List<VolunteerActivity> list = new Gson().fromJson(responseString, new TypeToken<List<VolunteerActivity>>() {
				}.getType());
				projectListAdapter = new MyProjectAdapter2(QxsyMylistActivity.this, list);
				listView.setAdapter(projectListAdapter);

			}
		});

	}

	final void loadMoreProjects() {
		// Pages continue from the rows already shown: with 15 rows the request asks for 16 to 30.
		int start = projectListAdapter.getCount();
		RequestParams params = new RequestParams();
		params.put("type", 1);
		params.put("username", username);// 用户名
		params.put("password", password);// 密码
		params.put("area", "");
		params.put("startIndex", start + 1);// 起始位置
		params.put("endIndex", start + 15);// 结束位置
		// 获取活动列表
		String url = "/webapi/evening.asmx/ProjectList?";
		BaseAsyncHttpClient.post(true, url, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(getApplicationContext(), "错误代码:" + throwable.toString() + "请尝试重启应用程序", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				listView.onRefreshComplete();
				// An "[]" body only ends the refresh. A page shorter than 15 is appended and also
				// shows the end-of-list toast.
				if (!responseString.equals("[]")) {
					List<VolunteerActivity> list = new Gson().fromJson(responseString, new TypeToken<List<VolunteerActivity>>() {
					}.getType());

					if (list.isEmpty()) {
						Toast.makeText(getApplicationContext(), "没有更多活动了", Toast.LENGTH_LONG).show();
					} else {
						projectListAdapter.addItems(list);
						listView.setAdapter(projectListAdapter);
						if (list.size() < 15) {
							Toast.makeText(getApplicationContext(), "全部活动载入完成!", Toast.LENGTH_LONG).show();
						}
					}
				}

			}
		});

	}

	final void loadEntered() {
		// Loads rows 1 to 15 of GetMyenteredList into a new EnteredAdapter, replacing whatever the
		// list showed.
		RequestParams params = new RequestParams();
		params.put("username", username);// 用户名
		params.put("password", password);// 密码
		params.put("startIndex", 1);// 起始位置
		params.put("endIndex", 15);// 结束位置
		// 获取列表
		String url = "/webapi/evening.asmx/GetMyenteredList?";
		BaseAsyncHttpClient.post(true, url, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(QxsyMylistActivity.this, "错误代码:" + throwable.toString() + "请尝试重启应用程序", Toast.LENGTH_LONG).show();
				listView.onRefreshComplete();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				listView.onRefreshComplete();
				Log.v("enter",responseString);
				List<VolunteerActivity> list = new Gson().fromJson(responseString, new TypeToken<List<VolunteerActivity>>() {
				}.getType());
				enteredListAdapter = new EnteredAdapter(QxsyMylistActivity.this, list);
				listView.setAdapter(enteredListAdapter);

			}
		});

	}

	final void loadMoreEntered() {
		// Uses the same paging rule as loadMoreProjects: 30 entered rows shown means the request
		// is for 31 to 45.
		int start = enteredListAdapter.getCount();
		RequestParams params = new RequestParams();
		params.put("username", username);// 用户名
		params.put("password", password);// 密码
		params.put("startIndex", start + 1);// 起始位置
		params.put("endIndex", start + 15);// 结束位置
		// 获取列表
		String url = "/webapi/evening.asmx/GetMyenteredList";
		BaseAsyncHttpClient.post(true, url, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(QxsyMylistActivity.this, "错误代码:" + throwable.toString() + "请尝试重启应用程序", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				listView.onRefreshComplete();
				if (!responseString.equals("[]")) {
					List<VolunteerActivity> list = new Gson().fromJson(responseString, new TypeToken<List<VolunteerActivity>>() {
					}.getType());

					if (list.isEmpty()) {
						Toast.makeText(QxsyMylistActivity.this, "没有更多项目了", Toast.LENGTH_LONG).show();
					} else {
						enteredListAdapter.addItems(list);
						listView.setAdapter(enteredListAdapter);
						if (list.size() < 15) {
							Toast.makeText(QxsyMylistActivity.this, "全部项目载入完成!", Toast.LENGTH_LONG).show();
						}
					}
				}

			}
		});

	}

	protected void initViews() {
		// Reads the stored username, password and ident; the username and password are sent with
		// every list request on this screen.
		SharedPreferences spf = getApplicationContext().getSharedPreferences("Userconfig", MODE_PRIVATE);
		username = spf.getString("username", "");
		password = spf.getString("password", "");
		identity = spf.getString("ident", "");
		listView = (PullToRefreshListView) findViewById(R.id.qxsy_mylist_refresh_list);

		// 标题栏
		tab1Button = (Button) findViewById(R.id.qxsy_mylist_tab_users);
		// The first tab starts out selected, before any click.
		tab1Button.setBackgroundResource(R.drawable.qxsy_tab_selected);
		tab1Button.setOnClickListener(tabClickListener);
		tab2Button = (Button) findViewById(R.id.qxsy_mylist_tab_entered);
		tab2Button.setOnClickListener(tabClickListener);
		tab3Button = (Button) findViewById(R.id.qxsy_mylist_tab_projects);
		tab3Button.setOnClickListener(tabClickListener);
		// 加载更多
		moreText = (TextView) findViewById(R.id.qxsy_mylist_more);
		moreText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// getCurrent unwraps state-list backgrounds, and matching constant states means
				// the button is using the qxsy_tab_selected drawable; if no tab matches, nothing
				// loads.
				if (tab1Button.getBackground().getCurrent().getConstantState() == getResources()
						.getDrawable(R.drawable.qxsy_tab_selected).getConstantState()) {
					loadMoreUsers();
				} else if (tab2Button.getBackground().getCurrent().getConstantState() == getResources()
						.getDrawable(R.drawable.qxsy_tab_selected).getConstantState()) {
					loadMoreEntered();
				} else if (tab3Button.getBackground().getCurrent().getConstantState() == getResources()
						.getDrawable(R.drawable.qxsy_tab_selected).getConstantState()) {
					loadMoreProjects();
				}
			}
		});
		// 后退键
		((ImageButton) findViewById(R.id.qxsy_mylist_Backmain)).setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		// Must come last, because the listener uses all three buttons and listView. The simulated
		// click loads the users tab and installs the first refresh listener.
		tabClickListener.onClick(tab1Button);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qxsy_mylist);

		this.initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the qxsy main screen and closes this one. Every key returns false.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			Intent intent =new Intent();
			intent.setClass(QxsyMylistActivity.this, Qxsy_mainActivity.class);
			this.finish();
			this.onDestroy();
			startActivity(intent);
		}
		return false;
	}

	final void loadFirstUsers() {

		// Uses GET with string indices 1 to 15. The adapter is replaced even when the list is
		// empty, so an "[]" reply clears the list with no toast.
		RequestParams params = new RequestParams();
		params.put("username", username);// 用户名
		params.put("password", password);// 密码
		params.put("startIndex", "1");// 起始位置
		params.put("endIndex", "15");// 结束位置
		// 获取用户列表
		String url = "webapi/evening.asmx/GetUserList?";
		BaseAsyncHttpClient.get(true, url, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(QxsyMylistActivity.this, "错误代码:" + throwable.toString() + "请尝试重启应用程序", Toast.LENGTH_LONG).show();
				listView.onRefreshComplete();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				listView.onRefreshComplete();
				List<ActivityInfo> list = new Gson().fromJson(responseString, new TypeToken<List<ActivityInfo>>() {
				}.getType());
				userListAdapter = new MyJoinAdapter(QxsyMylistActivity.this, list);
				listView.setAdapter(userListAdapter);
				if (!responseString.equals("[]")) {
					// For a body other than "[]", an empty list gets one toast, and a list of 1 to
					// 14 rows gets the end-of-list toast.
					if (list.isEmpty()) {
						Toast.makeText(QxsyMylistActivity.this, "没有更多用户了", Toast.LENGTH_LONG).show();
					} else if (list.size() < 15) {
						Toast.makeText(QxsyMylistActivity.this, "无更多用户!", Toast.LENGTH_LONG).show();
					}
				}

			}
		});

	}

	final void loadMoreUsers() {
		// Next page of users, as strings: 15 shown means "16" to "30". An "[]" body ends the
		// refresh without a message.
		int start = userListAdapter.getCount();
		RequestParams params = new RequestParams();
		params.put("username", username);// 用户名
		params.put("password", password);// 密码
		params.put("startIndex", String.valueOf(start + 1));// 起始位置
		params.put("endIndex", String.valueOf(start + 15));// 结束位置
		// 获取用户列表
		String url = "webapi/evening.asmx/GetUserList?";
		BaseAsyncHttpClient.get(true, url, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(QxsyMylistActivity.this, "错误代码:" + throwable.toString() + "请尝试重启应用程序", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				listView.onRefreshComplete();
				if (!responseString.equals("[]")) {
					List<ActivityInfo> list = new Gson().fromJson(responseString, new TypeToken<List<ActivityInfo>>() {
					}.getType());

					if (list.isEmpty()) {
						Toast.makeText(getApplicationContext(), "没有更多用户了", Toast.LENGTH_LONG).show();
					} else {
						userListAdapter.addItems(list);
						listView.setAdapter(userListAdapter);
						if (list.size() < 15) {
							Toast.makeText(getApplicationContext(), "无更多用户!", Toast.LENGTH_LONG).show();
						}
					}
				}

			}
		});

	}

}
