/*
 * Three-tab ranking screen for persons, teams and units. A tab click highlights its button, shows
 * its layout and calls fetchRanking with type 1, 2 or 3 and that tab's endpoint. fetchRanking
 * clears the current list state and GETs rows 1 to 20, which RankingResponseHandler turns into a
 * new adapter. Pulling up then calls loadRankingPage, which fetches the next 20 rows after the
 * adapter's count and appends them, dropping replies meant for an adapter that a tab switch has
 * replaced. initViews opens the person tab.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldevel.haozi.cdvolunteer.adapter.RankingAdapter;
import com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils;
import com.daldevel.haozi.Http.BaseAsyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.util.List;
import java.util.Map;

/**
 * 排行榜列表
 * 
 *
 */
public class RankinglistActivity extends Activity {
	
	/**
	 * Package-private so that RankingResponseHandler can set it once a tab's first page arrives.
	 */
	PullToRefreshListView refreshListView;
	
	private Button personButton = null;
	private Button teamButton = null;
	private Button unitButton = null;
	
	private LinearLayout personLayout = null;
	private LinearLayout teamLayout = null;
	private LinearLayout unitLayout = null;
	
	View.OnClickListener columnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int pageType;
			String url;
			// Buttons are compared by identity; a click from any other view returns without a
			// fetch.
			if(v == personButton){
				personButton
						.setBackgroundResource(R.drawable.news_leftbutton_shap);
				teamButton.setBackgroundResource(R.drawable.news_midbutton);
				unitButton.setBackgroundResource(R.drawable.news_rightbutton);

				personLayout.setVisibility(View.VISIBLE);
				teamLayout.setVisibility(View.GONE);
				unitLayout.setVisibility(View.GONE);

				// The type goes to the adapter and stays with the handler for later pages.
				pageType = 1;
				url = "/WebApi/Statistics.asmx/PersonalRankingList?";
			}else if(v == teamButton){
				teamButton.setBackgroundResource(R.drawable.news_midbutton_shap);
				personButton.setBackgroundResource(R.drawable.news_leftbutton);
				unitButton.setBackgroundResource(R.drawable.news_rightbutton);

				personLayout.setVisibility(View.GONE);
				teamLayout.setVisibility(View.VISIBLE);
				unitLayout.setVisibility(View.GONE);
				
				pageType = 2;
				url = "/WebApi/Statistics.asmx/TeamRankingList?";
			}else if(v == unitButton){
				unitButton.setBackgroundResource(R.drawable.news_rightbutton_shap);
				personButton.setBackgroundResource(R.drawable.news_leftbutton);
				teamButton.setBackgroundResource(R.drawable.news_midbutton);

				personLayout.setVisibility(View.GONE);
				teamLayout.setVisibility(View.GONE);
				unitLayout.setVisibility(View.VISIBLE);
				
				pageType = 3;
				url = "/WebApi/Statistics.asmx/UnitRankingList?";
			}else return;

			fetchRanking(pageType, url);
		}
	};
	
	/**
	 * Null from a tab switch until that tab's first page arrives; RankingRefreshListener checks
	 * this before paging.
	 */
	RankingAdapter adapter = null;
	/**
	 * 加载更多
	 */
	final void loadRankingPage(int type, String apiURL) {
		// Needs a non-null adapter. With 20 rows shown, this asks for BeginId 21 through EndId 40.
		int sidx = adapter.getCount();
		// A tab switch replaces the adapter: an answer for this page then belongs to no shown list.
		final RankingAdapter pageAdapter = adapter;
		RequestParams params = new RequestParams();
		params.put("BeginId", sidx + 1);
		params.put("EndId", sidx + 20);

		BaseAsyncHttpClient.get(true,apiURL, params,
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(int errno, Header[] headers,
							String content, Throwable e) {
						Toast.makeText(RankinglistActivity.this,
								"网络繁忙,数据加载失败,请稍后重试!", Toast.LENGTH_LONG)
								.show();
						// The indicator is ended only for the list this page was requested for.
						if (adapter == pageAdapter) refreshListView.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String content) {
						// Stale replies return before touching the new tab's list.
						if (adapter != pageAdapter) return;
						// An empty JSON array means every row is loaded.
						if (content.equals("[]")) {
							Toast.makeText(getBaseContext(),
							R.string.msg_alllistaddover,
							Toast.LENGTH_LONG).show();
						}else {
							// Each row becomes a map of its JSON fields.
							List<Map<String, Object>> rankingList = JSON.parseObject(content, new TypeReference<List<Map<String, Object>>>(){});
							adapter.appendItems(rankingList);
							adapter.notifyDataSetChanged();
							}
						refreshListView.onRefreshComplete();
					}

				});
	}
	
	private void fetchRanking(final int type, final String apiURL) {
		// Clearing both marks that no list is current, so pulls and late page replies leave the
		// screen alone until the handler sets them again.
		adapter = null;
		refreshListView = null;
		RequestParams params = new RequestParams();
		params.put("BeginId", 1);
		params.put("EndId", 20);
		BaseAsyncHttpClient.get(true,apiURL, params, new RankingResponseHandler(this, type, apiURL));
	}
	
	
	/**  
     * 初始化视图
     * 
     */
    protected void initViews(){
		personButton = (Button) findViewById(R.id.Ranking_leftcolumnbutton);
		personLayout = (LinearLayout) findViewById(R.id.Ranking_personlayout);
		teamLayout = (LinearLayout) findViewById(R.id.Ranking_teamlayout);
		unitLayout = (LinearLayout) findViewById(R.id.Ranking_unitlayout);

		
		// The person tab starts highlighted to match the first fetch below.
		personButton.setBackgroundResource(R.drawable.news_leftbutton_shap);
		personButton.setOnClickListener(columnClickListener);
		
		teamButton = (Button) findViewById(R.id.Ranking_midcolumnbutton);
		teamButton.setOnClickListener(columnClickListener);
		
		unitButton = (Button) findViewById(R.id.Ranking_rightcolumnbutton);
		unitButton.setOnClickListener(columnClickListener);

    	ImageButton backButton = (ImageButton)findViewById(R.id.Ranking_Backmain);
		
    	backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(RankinglistActivity.this, NewMainActivity.class);
				finish();
				onDestroy();
				startActivity(intent);
			}
		});
		fetchRanking(1, "/WebApi/Statistics.asmx/PersonalRankingList?");
    	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rankinglist);
		StatusBarUtils.setStatusBarColor(getWindow(), this, getResources().getColor(R.color.ActivityTopColumnname));
		// initViews runs after setContentView because it looks up views in that layout.
		initViews();
	}
}
