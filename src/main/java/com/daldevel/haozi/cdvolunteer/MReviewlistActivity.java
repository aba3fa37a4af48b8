/*
 * Lists projects awaiting review for a chosen year and month and lets the user approve or reject
 * each one. initViews reads the stored credentials, sets both spinners to the current date and
 * loads the first page. Changing either spinner reloads page one through loadReviews, which
 * creates a fresh adapter and installs the pull-from-end listener. Pulling past the end calls
 * loadMoreReviews, which appends up to 15 more entries to that adapter. The adapter calls onAction
 * when a review button is tapped, and onAction passes a code to submitReview, whose success
 * reloads page one. The username, password, year and month fields are shared by every request.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldevel.haozi.cdvolunteer.adapter.ReviewListAdapter;
import com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils;
import com.daldevel.haozi.cdvolunteer.model.MessageResponse2;
import com.daldevel.haozi.cdvolunteer.model.ProjectEntry;
import com.daldevel.haozi.cdvolunteer.model.UnitProjectPage;
import com.daldevel.haozi.cdvolunteer.tool.FormOptionLoader;
import com.daldevel.haozi.cdvolunteer.tool.JsonUtil;

import cz.msebera.android.httpclient.Header;
import com.daldevel.haozi.Http.BaseAsyncHttpClient;

import java.util.ArrayList;
import java.util.Calendar;

public class MReviewlistActivity extends Activity implements ReviewListAdapter.ReviewActionListener {
    private Spinner yearSpinner;
    private Spinner monthSpinner;
    private Intent intent;
	/**
	 * Read in initViews from the "Userconfig" preferences that LoginActivity writes, and sent as
	 * user and pass with every request.
	 */
	private String username;
	private String password;
	/**
	 * Year and month are held as text. initViews stores the month 1-based, so March is "3", and
	 * spinner changes later replace these with the selected item's text.
	 */
	private String year;
	private String month;
	private TextView countView;
	/**
	 * Replaced on every successful first-page load. loadMoreReviews counts and appends to
	 * whichever adapter is current.
	 */
	private ReviewListAdapter adapter = null;
	/**
	 * Assigned only inside the success callback of loadReviews, so it stays null until a first
	 * page has arrived.
	 */
	private PullToRefreshListView listView;


    /**
     * 切换项目的审核状态
     * @param code 审核标记
     * @param projectid 项目id
     */
    private void submitReview(String code,String projectid) {

        // Sends the review code with the project id and the stored credentials. On success the
        // server's message is shown and page one is reloaded, so the reviewed project's new state
        // appears.
        RequestParams params = new RequestParams();
        params.put("user",this.username);
        params.put("pass", this.password);
        params.put("code", code);
        params.put("projectid", projectid);

        BaseAsyncHttpClient.post(true, "/webapi/manage.asmx/ProjectManage?", params,new TextHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failure only shows a busy-network toast and leaves the list as it was.
                Toast.makeText(MReviewlistActivity.this.getBaseContext(), "网络繁忙,请稍后重试!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                MessageResponse2 result = JsonUtil.parseObject(responseString, MessageResponse2.class);
                Toast.makeText(MReviewlistActivity.this.getBaseContext(), result.getMessage(),
                        Toast.LENGTH_LONG).show();
                loadReviews();
            }
        });
    }




    private void loadMoreReviews() {
		// adapter is created by every first-page load, an empty one for an empty month.
		int total = adapter.getCount();
		// The next window starts after the rows already shown. With 15 entries loaded, beginid is
		// 16 and endid is 30, which asks for another 15.
		RequestParams params = new RequestParams();
		params.put("user",this.username);
		params.put("pass", this.password);
		params.put("year", this.year);
		params.put("month", this.month);
		params.put("beginid", total+1);
		params.put("endid", total+15);

		BaseAsyncHttpClient.post(true, "/webapi/manage.asmx/ProjectReviewList?", params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				listView.onRefreshComplete();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {

				UnitProjectPage retPage = JsonUtil.parseObject(responseString, UnitProjectPage.class);
				// A null or empty list means there is nothing more to show. The end-of-list
				// message appears and the adapter is left unchanged.
				if(retPage.getList()==null  || retPage.getList().size()==0){
					Toast.makeText(MReviewlistActivity.this.getBaseContext(),R.string.msg_newslistaddover,
							Toast.LENGTH_LONG).show();
				}else{
					adapter.addItems(retPage.getList());
					adapter.notifyDataSetChanged();
				}
				// onRefreshComplete runs on both branches here and in onFailure, so the pull
				// indicator is released whichever way the request ends.
				listView.onRefreshComplete();
			}
		});



	}

	/**
	 * Requests rows 1 to 15 for the current year and month, the same page size that
	 * loadMoreReviews continues with.
	 */
	private void loadReviews() {
		RequestParams params = new RequestParams();
		params.put("user",this.username);
		params.put("pass", this.password);
		params.put("year", this.year);
		params.put("month", this.month);
		params.put("beginid", 1);
		params.put("endid", 15);

		BaseAsyncHttpClient.post(true, "/webapi/manage.asmx/ProjectReviewList?", params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
				// On failure the error is only logged and the previous list stays. If no load has
				// succeeded yet, listView and adapter remain null.
				Log.v("newslisterror", e.toString());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// The view lookup and refresh listener are set on each successful load rather than
				// once in initViews, so listView is only usable after a page has arrived.
				listView = (PullToRefreshListView) findViewById(R.id.mreview_refresh_list);
				listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Each pull stamps the current date and time into the last-updated label
						// and then fetches the next page.
						String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

						refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
						loadMoreReviews();
					}
				});
				// PULL_FROM_END allows pulling only at the bottom of the list, so a pull always
				// means load more, never reload from the top.
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

				UnitProjectPage retPage = JsonUtil.parseObject(responseString, UnitProjectPage.class);
				// The count shows the total the server reports for the query, not the number of
				// rows loaded so far.
				countView.setText("共有" + retPage.getTotal() + "条审核信息");
				// An empty result empties the list.
				if (retPage.getList() != null && retPage.getList().size() > 0) {
					adapter = new ReviewListAdapter(getBaseContext(), retPage.getList(), MReviewlistActivity.this,MReviewlistActivity.this);
					listView.getRefreshableView().setAdapter(adapter);
					listView.onRefreshComplete();
				}else{
					// An empty adapter still replaces the old one so that loadMoreReviews has
					// something to count. With 0 rows, the next pull asks for beginid 1 and endid
					// 15.
					adapter = new ReviewListAdapter(getBaseContext(), new ArrayList<ProjectEntry>(), MReviewlistActivity.this,MReviewlistActivity.this);
					listView.getRefreshableView().setAdapter(adapter);
					listView.onRefreshComplete();
					Toast.makeText(MReviewlistActivity.this.getBaseContext(),R.string.msg_newslistaddover,
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

    public void initViews(){
        ImageButton mainback = (ImageButton) findViewById(R.id.mreview_Backmain);
        mainback.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                intent = new Intent();
                intent.setClass(MReviewlistActivity.this, MhomeActivity.class);
                MReviewlistActivity.this.finish();
                MReviewlistActivity.this.onDestroy();
                startActivity(intent);
            }
        });

		// Missing keys fall back to empty strings, which are then sent unchanged as the
		// credentials.
		SharedPreferences userinfo = getApplicationContext().getSharedPreferences("Userconfig", MODE_PRIVATE);
		username = userinfo.getString("username", "");
		password = userinfo.getString("password", "");

		Calendar cale = Calendar.getInstance();
		countView = (TextView) findViewById(R.id.mreview_count);

		year = String.valueOf(cale.get(Calendar.YEAR));
		// Calendar.MONTH is 0-based, so January gives 0 and is stored as "1". The same +1 picks
		// the matching month spinner item below.
		month = String.valueOf(cale.get(Calendar.MONTH) + 1);

        monthSpinner = (Spinner)findViewById(R.id.mreview_month);
        FormOptionLoader.selectSpinnerItem(monthSpinner, String.valueOf(cale.get(Calendar.MONTH)+1));

		monthSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            /*
             * (non-Javadoc)
             *
             * @see android.widget.AdapterView.OnItemSelectedListener#
             * onItemSelected(android.widget.AdapterView, android.view.View,
             * int, long)
             */
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // The selected item's text is sent as-is as the month, and the list reloads from
                // page one with a new adapter.
                month = monthSpinner.getSelectedItem().toString();
                loadReviews();
            }

            /*
             * (non-Javadoc)
             *
             * @see android.widget.AdapterView.OnItemSelectedListener#
             * onNothingSelected(android.widget.AdapterView)
             */
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

		yearSpinner = (Spinner)findViewById(R.id.mreview_year);
		yearSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            /*
             * (non-Javadoc)
             *
             * @see android.widget.AdapterView.OnItemSelectedListener#
             * onItemSelected(android.widget.AdapterView, android.view.View,
             * int, long)
             */
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                year = yearSpinner.getSelectedItem().toString();
                loadReviews();
            }

            /*
             * (non-Javadoc)
             *
             * @see android.widget.AdapterView.OnItemSelectedListener#
             * onNothingSelected(android.widget.AdapterView)
             */
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
		FormOptionLoader.selectSpinnerItem(yearSpinner, String.valueOf(cale.get(Calendar.YEAR)));

		// Loads page one with the defaults set above. After this, spinner selections drive the
		// reloads.
		loadReviews();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later the status and navigation bars are made translucent before the
        // layout is set, and StatusBarUtils then colours the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_mreviewlist);
        StatusBarUtils.setStatusBarColor(getWindow(), this, getResources().getColor(R.color.ActivityTopColumnname));
        // initViews must follow setContentView because it looks up this layout's views.
        initViews();
    }
    @Override
    public void onAction(View view, final View parent, int position, final int action, final String projectid) {
        String newflag;
        switch (action) {
            case R.id.mreview_list_reviewbutton:
                newflag = "0";
                submitReview( newflag, projectid);
                break;
            case R.id.mreview_list_noreviewbutton:
                newflag = "1";
                submitReview( newflag, projectid);
                break;
            // Any other id sends no request, but the scroll and refresh calls below still run.
            default:
                break;
        }

		// The list reloads once the review is answered. The scroll position is restored on the
		// current list; once the reload replaces the adapter, it scrolls back to the top.
		this.listView.getRefreshableView().setSelection(position);
		this.listView.onRefreshComplete();
	}

}
