/*
 * Lists all projects from GetAllList, fetched with GET and parsed into ProjectItem rows. The first
 * 15 load when the view is built. Pulling up from the bottom asks for the next 15 after the rows
 * already held and appends them to the same adapter. Only an empty first page, an "[]" reply or a
 * failed first load leaves the adapter null, and then a pull just ends the refresh.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cz.msebera.android.httpclient.Header;
import com.daldevel.haozi.Http.BaseAsyncHttpClient;
import com.daldevel.haozi.cdvolunteer.adapter.AllListAdapter;
import com.daldevel.haozi.cdvolunteer.model.ProjectItem;

import java.util.List;

public class Qxsy_all_ListActivity extends Activity {
	PullToRefreshListView listView;
	AllListAdapter adapter = null;


	/**
	 * The list must be found and given its listener before loadAll, since the load's callback uses
	 * listView.
	 */
	private void initViews() {
		((ImageButton) findViewById(R.id.qxsy_alllist_Backmain)).setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		listView = (PullToRefreshListView) findViewById(R.id.qxsy_alllist_refresh_list);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMoreAll();
			}
		});
		// With only bottom pulls allowed, each refresh loads more rows.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		loadAll();

	}

	private void loadAll() {
		RequestParams params = new RequestParams();
		params.put("startIndex", "1");
		params.put("endIndex", "15");
		String url = "webapi/evening.asmx/GetAllList?";
		BaseAsyncHttpClient.get(true, url, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// An "[]" body or an empty list keeps adapter null, and a failure is ignored the
				// same way.
				if (!responseString.equals("[]")) {
					Log.v("pic",responseString);
					List<ProjectItem> list = new Gson().fromJson(responseString, new TypeToken<List<ProjectItem>>() {
					}.getType());

					if (!list.isEmpty()) {
						adapter = new AllListAdapter(Qxsy_all_ListActivity.this, list);
						listView.setAdapter(adapter);
						// The refresh is ended here only when the first page is shorter than 15.
						if (list.size() < 15) {
							listView.onRefreshComplete();
						}
					}
				}

			}
		});

	}

	final void loadMoreAll() {
		// 首页为空或失败时尚无列表可续
		if (adapter == null) {
			listView.onRefreshComplete();
			return;
		}
		// With 15 rows shown the next request is "16" to "30"; both indices are sent as strings,
		// as in loadAll.
		int start = adapter.getCount();
		RequestParams params = new RequestParams();
		params.put("startIndex", String.valueOf(start + 1));
		params.put("endIndex", String.valueOf(start + 15));
		String url = "webapi/evening.asmx/GetAllList?";
		BaseAsyncHttpClient.get(true, url, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				listView.onRefreshComplete();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				listView.onRefreshComplete();
				if (!responseString.equals("[]")) {
					List<ProjectItem> list = new Gson().fromJson(responseString, new TypeToken<List<ProjectItem>>() {
					}.getType());

					if (!list.isEmpty()) {
						adapter.addItems(list);
						listView.setAdapter(adapter);
					}
				}

			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qxsy_all_list);

		this.initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the qxsy main screen and closes this one. Every key returns false.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			Intent intent =new Intent();
			intent.setClass(Qxsy_all_ListActivity.this, Qxsy_mainActivity.class);
			this.finish();
			this.onDestroy();
			startActivity(intent);
		}
		return false;
	}

}
