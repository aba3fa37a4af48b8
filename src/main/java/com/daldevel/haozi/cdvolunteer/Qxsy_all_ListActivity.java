package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.daldevel.haozi.net.ApiClient;
import com.daldevel.haozi.cdvolunteer.ui.AllListAdapter;

import java.util.List;

public class Qxsy_all_ListActivity extends Activity {
	PullToRefreshListView listView;
	AllListAdapter adapter = null;


	private void initViews() {
		((ImageButton) findViewById(2131231029)).setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		loadAll();

	}

	private void loadAll() {
		RequestParams params = new RequestParams();
		params.put("startIndex", "1");
		params.put("endIndex", "15");
		String url = "webapi/evening.asmx/GetAllList?";
		ApiClient.get(true, url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
			}

			@Override
			public void onSuccess(String arg0) {

				super.onSuccess(arg0);
				if (!arg0.equals("[]")) {
					Log.v("pic",arg0);
					List<Project> list = (List) new Gson().fromJson(arg0, new TypeToken<List<Project>>() {
					}.getType());

					if (!list.isEmpty()) {
						adapter.setData(list);
						listView.setAdapter(adapter);
						if (list.size() < 15) {
							listView.onRefreshComplete();
						}
					}
				}

			}
		});

	}

	final void loadMoreAll() {
		int start = adapter.getCount();
		RequestParams params = new RequestParams();
		params.put("startIndex", String.valueOf(start + 1));
		params.put("endIndex", String.valueOf(start + 15));
		String url = "webapi/evening.asmx/GetAllList?";
		ApiClient.get(true, url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
			}

			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				listView.onRefreshComplete();
				if (!arg0.equals("[]")) {
					List<Project> list = (List) new Gson().fromJson(arg0, new TypeToken<List<Project>>() {
					}.getType());

					if (!list.isEmpty()) {
						adapter.setData(list);
						listView.setAdapter(adapter);
					}
				}

			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903097);

		this.initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
