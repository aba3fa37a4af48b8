/*
 * Lists the projects the signed-in manager published in a chosen year and month, fifteen rows per
 * request, with pull-from-end paging and actions on each row. Credentials come from the
 * "Userconfig" preferences. The year and month spinners start at the current date, and a selection
 * reloads from the first row. loadProjectList rebuilds the adapter from rows 1 to 15 and installs
 * the refresh listener. After that, loadMoreProjects appends the next fifteen rows, using the
 * adapter's count as the offset. Row buttons report back through onAction, which opens clock-in,
 * face or QR-code screens, or asks the server to finish a project and then reloads.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldevel.haozi.cdvolunteer.adapter.ProjectListAdapter;
import com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils;
import com.daldevel.haozi.cdvolunteer.model.MessageResponse2;
import com.daldevel.haozi.cdvolunteer.model.ProjectRecord;
import com.daldevel.haozi.cdvolunteer.model.ProjectRecordPage;
import com.daldevel.haozi.cdvolunteer.tool.FormOptionLoader;
import com.daldevel.haozi.cdvolunteer.tool.JsonUtil;

import com.daldevel.haozi.Http.BaseAsyncHttpClient;
import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Calendar;

public class MmyProjectlistActivity extends Activity implements
		ProjectListAdapter.ProjectActionListener {
	private String username;
	private String password;
	private Intent intent;
	private Spinner yearSpinner;// 年份选定
	private Spinner monthSpinner;// 月份选定
	/**
	 * Sent as text request parameters. The month is 1-based, such as "3" for March.
	 */
	private String year;
	private String month;
	/**
	 * Null until the first successful load. Each reload replaces it, and loadMoreProjects grows
	 * it.
	 */
	private ProjectListAdapter adapter = null;
	private PullToRefreshListView projectListView;// 项目列表显示
	private TextView countView;// 数量标签

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 透明导航栏
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		setContentView(R.layout.activity_mmy_projectlist);
		StatusBarUtils.setStatusBarColor(
				getWindow(),
				this,
				this.getResources().getColor(
						R.color.ActivityTopColumnname));
		initViews();
	}

	/**
	 * Reads the credentials and sets the year and month before the first request, because
	 * loadProjectList sends these fields as they stand.
	 */
	public void initViews() {
		ImageButton btn = (ImageButton) findViewById(R.id.mmprojectlist_Backmain);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				intent = new Intent();
				intent.setClass(MmyProjectlistActivity.this, MhomeActivity.class);
				finish();
				onDestroy();
				startActivity(intent);
			}
		});
		SharedPreferences preferences = getApplicationContext()
				.getSharedPreferences("Userconfig",
						Context.MODE_PRIVATE);
		username = preferences.getString("username", "");
		password = preferences.getString("password", "");
		Calendar cl = Calendar.getInstance();
		countView = (TextView) findViewById(R.id.mmprojectlist_count);
		year = String.valueOf(cl.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based, so March gives 2, and adding 1 stores "3" to match the
		// spinner's items.
		month = String.valueOf(cl.get(Calendar.MONTH) + 1);
		monthSpinner = (Spinner) findViewById(R.id.mmprojectlist_month);
		FormOptionLoader.selectSpinnerItem(monthSpinner,
				String.valueOf(cl.get(Calendar.MONTH) + 1));
		// 根据选定设定当月的信息
		monthSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The spinner's text becomes the month. The reload starts again at row 1
						// and drops any rows loaded by paging.
						month = monthSpinner.getSelectedItem().toString();
						loadProjectList();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
		yearSpinner = (Spinner) findViewById(R.id.mmprojectlist_year);
		yearSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				year = yearSpinner.getSelectedItem().toString();
				loadProjectList();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		FormOptionLoader.selectSpinnerItem(yearSpinner,
				String.valueOf(cl.get(Calendar.YEAR)));
		// Makes the first request with the current year and month.
		loadProjectList();
	}

	/**
	 * 显示列表数据
	 */
	private void loadProjectList() {
		// Always asks for the first page, beginid 1 to endid 15, whatever is already shown.
		RequestParams params = new RequestParams();
		params.put("user", username);
		params.put("pass", password);
		params.put("year", year);
		params.put("month", month);
		params.put("beginid", 1);
		params.put("endid", 15);
		BaseAsyncHttpClient.post(true, "/webapi/manage.asmx/MyProjectList?", params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						// The refresh listener is set only here, in the same callback that assigns
						// the adapter. This guarantees the adapter is non-null whenever
						// loadMoreProjects runs.
						projectListView = (PullToRefreshListView) findViewById(R.id.mmprojectlist_refresh_list);
						// 列表滚动刷新
						projectListView
								.setOnRefreshListener(new OnRefreshListener<ListView>() {
									@Override
									public void onRefresh(
											PullToRefreshBase<ListView> refreshView) {
										String label = DateUtils
												.formatDateTime(
														getApplicationContext(),
														System.currentTimeMillis(),
														DateUtils.FORMAT_SHOW_TIME
																| DateUtils.FORMAT_SHOW_DATE
																| DateUtils.FORMAT_ABBREV_ALL);
										// Update the LastUpdatedLabel
										refreshView.getLoadingLayoutProxy(true,
												false).setLastUpdatedLabel(
												label);
										loadMoreProjects();
									}
								});
						// Only pulling at the bottom of the list triggers a refresh, which loads
						// further pages and never reloads the top.
						projectListView.setMode(Mode.PULL_FROM_END);
						ProjectRecordPage page = JsonUtil.parseObject(responseString,
								ProjectRecordPage.class);
						// The total is the server's count for the month, which can exceed the rows
						// shown so far.
						countView.setText("当月共发布" + page.getTotal() + "条信息");
						if (page.getList() != null && page.getList().size() > 0) {
							// A new adapter replaces the old list outright, so a reload after a
							// month change shows no stale rows.
							adapter = new ProjectListAdapter(
									getBaseContext(), page.getList(),
									MmyProjectlistActivity.this,
									MmyProjectlistActivity.this);
							projectListView.getRefreshableView().setAdapter(
									adapter);
							projectListView.onRefreshComplete();
						} else {
							// An empty adapter keeps getCount at 0, so the next pull requests rows
							// 1 to 15 again.
							adapter = new ProjectListAdapter(getBaseContext(),
									new ArrayList<ProjectRecord>(),
									MmyProjectlistActivity.this,
									MmyProjectlistActivity.this);
							projectListView.getRefreshableView().setAdapter(adapter);
							projectListView.onRefreshComplete();
							Toast.makeText(getBaseContext(),
									R.string.msg_newslistaddover,
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						// A failure is only logged. The list and the count label keep their
						// previous contents.
						Log.v("newslisterror", throwable.toString());
					}
				});
	}

	// 滚动加载新的数据
	private void loadMoreProjects() {
		// The offset comes from the rows already held. With 15 rows shown, the request is beginid
		// 16 to endid 30.
		int count = adapter.getCount();
		RequestParams params = new RequestParams();
		params.put("user", username);
		params.put("pass", password);
		params.put("year", year);
		params.put("month", month);
		params.put("beginid", count + 1);
		params.put("endid", count + 15);
		BaseAsyncHttpClient.post(true, "/webapi/manage.asmx/MyProjectList?", params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						// Ends the pull indicator even when the request fails, so the list does
						// not stay in the refreshing state.
						projectListView.onRefreshComplete();
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						ProjectRecordPage page = JsonUtil.parseObject(responseString,
								ProjectRecordPage.class);
						if (page.getList() != null && page.getList().size() != 0) {
							// Appends to the adapter's existing rows, and notifyDataSetChanged
							// redraws the list.
							adapter.addItems(page.getList());
							adapter.notifyDataSetChanged();
						} else
							Toast.makeText(getBaseContext(),
									R.string.msg_newslistaddover,
									Toast.LENGTH_LONG).show();
						// Runs for both a non-empty and an empty page, so the indicator always
						// stops on success.
						projectListView.onRefreshComplete();// 加载完毕
					}
				});
	}

	/**
	 * Back returns to the manager home screen and finishes this list, so its paging state is lost.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			intent = new Intent();
			intent.setClass(MmyProjectlistActivity.this, MhomeActivity.class);
			finish();
			onDestroy();
			startActivity(intent);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The adapter passes the id of the tapped button as action. projectid must be a numeric string
	 * for the two clock-in branches, because Integer.parseInt throws NumberFormatException on
	 * anything else.
	 */
	@Override
	public void onAction(View view, View parent, int position, int action,
			String projectid, String rowid) {
		Bundle data;
		switch (action) {
		case R.id.mMyprojectlist_userlist:
			// 根据项目编号浏览项目的用户
			intent = new Intent(this, ProjectClockActivity.class);
			data = new Bundle();
			data.putString("projectid", projectid);
			intent.putExtras(data);
			// Started for a result with request code 1, without finishing, so this list stays open
			// underneath.
			startActivityForResult(intent, 1);
			break;
		case R.id.mMyprojectlist_faceclock:
			// 人脸打卡
			intent = new Intent(this, ProjectFaceclockActivity.class);
			data = new Bundle();
			// The face clock-in screen gets the id as an int, together with facetype 4.
			data.putInt("Clock_ProjectId", Integer.parseInt(projectid));
			data.putInt("facetype", 4);
			intent.putExtras(data);
			finish();
			onDestroy();
			startActivity(intent);
			break;
		case R.id.mMyprojectlist_cert:
			// 二维码电子证件打卡
			intent = new Intent(this, Capture.class);
			data = new Bundle();
			// The scanner screen gets Clocktype 2 and the numeric project id.
			data.putInt("Clocktype", 2);
			data.putInt("Clock_ProjectId", Integer.parseInt(projectid));
			Log.v("项目编号", projectid);
			intent.putExtras(data);
			finish();
			onDestroy();
			startActivity(intent);
			break;
		case R.id.mMyprojectlist_qcode:
			// 显示项目二维码
			intent = new Intent(this, WapActivity.class);
			Bundle datas = new Bundle();
			datas.putString("pagetile", "项目二维码");
			datas.putString("Describe", "项目二维码");
			datas.putInt("path", 7);
			// The page address is formed by appending projectid as the value of the d query
			// parameter. WapActivity receives it along with path 7, and the result uses request
			// code 3.
			datas.putString("urllink", "http://www.project-site.example"
					+ "/SiteManagement/project/ProjectOrcode.aspx?d="
					+ projectid);
			intent.putExtras(datas);
			startActivityForResult(intent, 3);
			break;
		case R.id.mMyprojectlist_overproject:
			// 完成项目
			manageProject("2", projectid);
			projectListView.getRefreshableView().setSelection(
					Integer.parseInt(rowid));
			projectListView.onRefreshComplete();
			break;
		default:
			break;
		}
	}

	/**
	 * 项目管理操作
	 * 
	 * @param code
	 *            操作代码
	 * @param projectid
	 *            项目编号
	 */
	private void manageProject(String code, String projectid) {
		// Sends the operation code and project id along with the stored credentials. The outcome
		// reaches the user only as a toast.
		RequestParams params = new RequestParams();
		params.put("user", username);
		params.put("pass", password);
		params.put("code", code);
		params.put("projectid", projectid);
		BaseAsyncHttpClient.post(true, "/webapi/manage.asmx/ProjectManage?", params,
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						Toast.makeText(getBaseContext(), "网络繁忙,请稍后重试!",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						MessageResponse2 actionresult = JsonUtil.parseObject(responseString,
								MessageResponse2.class);
						Toast.makeText(getBaseContext(),
								actionresult.getMessage(), Toast.LENGTH_LONG)
								.show();
						// A successful operation reloads from row 1, so any rows added by paging
						// are replaced by the first page.
						loadProjectList();
					}
				});
	}
}
