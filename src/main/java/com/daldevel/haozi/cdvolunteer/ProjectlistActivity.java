/*
 * Shows a searchable, paged list of recruiting projects. initViews wires a keyword box, a search
 * button and area and intention spinners; a button tap or any spinner selection calls search,
 * which posts the filters to GetProjectListBycondition for rows 1 to 15, then installs a fresh
 * adapter and a pull-from-end listener. Pulling up calls loadMore, which asks for the next 15 rows
 * after the adapter's current count and appends them. The area and intention fields are shared by
 * both requests and hold the spinners' last selections.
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
import com.daldevel.haozi.cdvolunteer.adapter.ProjectListAdapter2;
import com.daldevel.haozi.cdvolunteer.tool.FormOptionLoader;
import com.daldevel.haozi.cdvolunteer.tool.JsonUtil;
import com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils;
import com.daldevel.haozi.Http.BaseAsyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.util.List;
import java.util.Map;

/**
 * 招募列表
 *
 */
public class ProjectlistActivity extends Activity {

	/**
	 * Looked up again and rebound on each successful search; loadMore's callbacks use it to end
	 * the pull indicator.
	 */
	private PullToRefreshListView refreshListView;
	
	private EditText keywordEdit;
	private ImageButton searchButton;
	private String area;
	private String intention;
	
	private String keyword;
	
	/**
	 * Null until the first search succeeds; loadMore reads its count as the paging offset, so it
	 * relies on a search having filled it.
	 */
	private ProjectListAdapter2 adapter = null;
	/**
	 * 加载更多
	 */
	protected void loadMore() {
		// The adapter count is the offset: with 15 rows shown, this requests rows 16 through 30.
		int sidx = adapter.getCount();
		RequestParams params = new RequestParams();
		params.put("startIndex", sidx + 1);
		params.put("endIndex", sidx + 15);
		// Reread on each page, so a page uses the box's current text rather than the text of the
		// last search.
		keyword = keywordEdit.getText().toString();
		if(TextUtils.isEmpty(keyword)){
			params.put("key", "");
			}else{
				params.put("key", keyword);
				}
		// The spinner's catch-all entry is sent as an empty filter; any other entry is sent as its
		// own text.
		if (area.equals("全部区域")) {
			params.put("area", "");
		}else{
			params.put("area", area);
		}

		if (intention.equals("全部意向")) {
			params.put("type", "");
		}else{
			params.put("type", intention);
		}
		BaseAsyncHttpClient.post(true,"/webapi/project.asmx/GetProjectListBycondition?", params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int errno, Header[] headers,
							String content, Throwable e) {
						refreshListView.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String content) {
						// An empty JSON array means no rows remain, so the list is left as it is
						// and a toast says so.
						if (content.equals("[]")) {
							Toast.makeText(getBaseContext(),
							R.string.msg_teamlistaddover,
							Toast.LENGTH_LONG).show();
						}else{
							List<Map<String, Object>> projects = JsonUtil
									.parseMapList(content);
							adapter.addItems(projects);
							adapter.notifyDataSetChanged();
							}
						// Called on every success path, as on failure, so the pull indicator
						// always stops.
						refreshListView.onRefreshComplete();
					}

				});
	}
	
	/**
	 * 搜索
	 */
	protected void search(){
		keyword = keywordEdit.getText().toString();
			// initViews sets both fields to "", so no request is sent until spinner selections
			// have replaced them.
			if(area!="" && intention!=""){
			RequestParams params = new RequestParams();
			params.put("startIndex", "1");
			params.put("endIndex", "15");
				if(TextUtils.isEmpty(keyword)){
					params.put("key", "");
					}else{
						params.put("key", keyword);
						}
			if (area.equals("全部区域")) {
				params.put("area", "");
			}else{
				params.put("area", area);
				}
				Log.v("区域", area);
			if (intention.equals("全部意向")) {
				params.put("type", "");
			}else{
				params.put("type", intention);
				}
				Log.v("意向", intention);
					
							BaseAsyncHttpClient.post(true,"/webapi/project.asmx/GetProjectListBycondition?", params,
									new TextHttpResponseHandler() {

								@Override
								public void onFailure(int statusCode,
										Header[] headers, String response,
										Throwable throwable) {
									Log.v("error",String.valueOf(response));
								}

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, String response) {
									// The view and its listener are set up here on every
									// successful search, not in initViews.
									refreshListView = (PullToRefreshListView) findViewById(R.id.Projectlist_refresh_list);
									refreshListView
											.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

												@Override
												public void onRefresh(
														PullToRefreshBase<ListView> refreshView) {
													// 更新显示的label
													String label = DateUtils
															.formatDateTime(
																	getApplicationContext(),
																	System.currentTimeMillis(),
																	DateUtils.FORMAT_SHOW_TIME
																			| DateUtils.FORMAT_SHOW_DATE
																			| DateUtils.FORMAT_ABBREV_ALL);
													// 显示最后更新的时间
													refreshView
															.getLoadingLayoutProxy()
															.setLastUpdatedLabel(
																	label);
													// A pull from the end fetches the next page rather
													// than reloading the first.
													loadMore();
												}
											});
									refreshListView
											.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

									Log.v("re", response);
									List<Map<String, Object>> projects = JsonUtil
											.parseMapList(response);
									// A new adapter replaces the old one and drops any appended
									// pages, so loadMore counts again from this first page.
									adapter = new ProjectListAdapter2(
											getBaseContext(), projects, ProjectlistActivity.this);
									refreshListView
											.getRefreshableView()
											.setAdapter(adapter);
									refreshListView.onRefreshComplete();
									}});
				}
	}
	
	/**
	 * 初始化视图
	 */
	protected void initViews() {
		// Both start empty so that search's guard holds off requests until both spinners report a
		// selection.
		area = "";
		intention = "";
		/*********************************************搜索区域***********************************************************/
		keywordEdit = (EditText) findViewById(R.id.projectlist_keyword);
		searchButton = (ImageButton) findViewById(R.id.projectlist_search);
			searchButton.setOnClickListener(new View.OnClickListener() {
			
			       @Override
			        public void onClick(View v) {
				search();
			}

		});
		ImageButton list_backImageButton = (ImageButton)findViewById(R.id.Projectlist_Backmain);
		
		list_backImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The back button returns to NewMainActivity and finishes this screen.
				intent.setClass(ProjectlistActivity.this, NewMainActivity.class);
				finish();
				onDestroy();
				startActivity(intent);
			}
		});
		
		final Spinner areaSpinner = (Spinner)findViewById(R.id.Projectlist_areaselect);
		final Spinner intentionSpinner = (Spinner)findViewById(R.id.Projectlist_Intentionselect);
		
		//初始化下拉选择框
		FormOptionLoader.loadAreas(getBaseContext(), true, areaSpinner);
		areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Stored before search runs, because search reads the field rather than the
				// spinner.
				area = areaSpinner.getSelectedItem().toString();
				search();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		FormOptionLoader.loadServiceIntents(getBaseContext(), intentionSpinner);
		intentionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				intention = intentionSpinner.getSelectedItem().toString();
				search();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_projectlist);
		StatusBarUtils.setStatusBarColor(getWindow(), this, getResources().getColor(R.color.ActivityTopColumnname));
		// Runs after setContentView, since initViews finds its views in that layout.
		initViews();
	}
}
