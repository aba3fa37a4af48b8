/*
 * Shows one news item, chosen by the "detailid" extra, under a category title taken from the "cid"
 * extra, and loads the item before or after it on a horizontal swipe. Every touch passes through
 * dispatchTouchEvent into gestureDetector, whose onFling calls loadAdjacentNews. That call
 * replaces newsId with the loaded item's id, so repeated swipes step through the list. When the
 * "close" extra is "0", back from either the key or the on-screen button opens NewMainActivity
 * instead of returning.
 */
package com.daldevel.haozi.cdvolunteer;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cz.msebera.android.httpclient.Header;
import com.daldevel.haozi.Http.BaseAsyncHttpClient;
import com.daldevel.haozi.cdvolunteer.tool.ExitApplication;
import com.daldevel.haozi.cdvolunteer.tool.ImageTextView;

import org.json.JSONObject;

public class NewsdetailActivity extends PromptActivity implements GestureDetector.OnGestureListener ,View.OnTouchListener {
	private GestureDetector gestureDetector;
	/**
	 * Pixels a fling must travel horizontally to count as a swipe.
	 */
	private int minSwipeDistance = 180;
	/**
	 * At 0, any fling with nonzero horizontal speed passes the velocity test.
	 */
	private int minSwipeVelocity = 0;
	
	private String categoryId;
	
	/**
	 * Id of the item on screen. loadAdjacentNews overwrites it after each successful swipe.
	 */
	String newsId;
	String closeFlag;
	
	com.daldevel.haozi.cdvolunteer.model.NewsDetail newsModel;
	TextView titleView;
	ImageTextView contentView;
	
	/**
	 * The same action string that MainAdvertActivity's receiver listens for.
	 */
	public static final String CLOSE_AD_ACTION = "closead"; 
	
	private void loadAdjacentNews(String currentId,String type) { 

		RequestParams params = new RequestParams();
		// The request uses the newsId field, and "mthoed" carries "on" or "next".
		params.add("Id", newsId);
		params.add("mthoed", type);
		
		BaseAsyncHttpClient.get(true,"/webapi/news.asmx/GetNewsOnOrNextDetail?",params,new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response){
				try{
					newsModel = new com.daldevel.haozi.cdvolunteer.model.NewsDetail();
					newsModel.setData(response.getJSONObject("items"));
					
					titleView.setText(newsModel.getTitle());
					
					contentView.setText(newsModel.getImgespath(), newsModel.getData());
					
					// Set last, so a response that fails to parse leaves newsId on the previous
					// item.
					newsId = newsModel.getNewsid();
				}catch (Exception e) {
					Toast.makeText(getApplicationContext(),getResources().getString(R.string.error_getresponsedata_failed),Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse)
			{
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.error_getdata_failed),Toast.LENGTH_LONG).show();
			};
			
			@Override
			public void onFinish(){
			}
		});
	}
	
	private void loadNewsDetail() { 

		RequestParams params = new RequestParams();
		params.add("Id", newsId);
		
		BaseAsyncHttpClient.get(true,"/webapi/news.asmx/GetNewsDetail?",params,new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response){
				try{
					newsModel = new com.daldevel.haozi.cdvolunteer.model.NewsDetail();
					// A response without "items" throws here, so the response-data error toast
					// appears instead.
					newsModel.setData(response.getJSONObject("items"));
					
					titleView.setText(newsModel.getTitle());
					contentView.setText(newsModel.getImgespath(), newsModel.getData());
				}catch (Exception e) {
					Toast.makeText(getApplicationContext(),getResources().getString(R.string.error_getresponsedata_failed),Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse)
			{
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.error_getdata_failed),Toast.LENGTH_LONG).show();
			};
			
			@Override
			public void onFinish(){
			}
		});
	}
	
	private void initGestureDetector() {
		// The one-argument constructor takes this activity as the listener for onFling and the
		// other callbacks.
		gestureDetector = new GestureDetector(this);
	}
	
	protected void initViews() { 
		// 获取传递过来的值
		Intent intent = getIntent();
		newsId = intent.getStringExtra("detailid");
		categoryId = intent.getStringExtra("cid");
		// close must be present, because the back handling calls equals on it.
		closeFlag = intent.getStringExtra("close");
		titleView = (TextView)findViewById(R.id.newsdetail_title);
		contentView = (ImageTextView)findViewById(R.id.newsdetail_data);
		
		closeFlag.equals("0");
		
		TextView categoryTitleView = (TextView)findViewById(R.id.newsdetail_categoryname);
		// cid must be a decimal integer or parseInt throws. 14, 15, 16 and 24 each pick a title,
		// and any other number falls back to the title used for 14.
		switch (Integer.parseInt(categoryId)){
		case 14:
			categoryTitleView.setText(getResources().getString(R.string.categoryname_zhjyxw));
			break;
		case 15:
			categoryTitleView.setText(getResources().getString(R.string.categoryname_rdppxw));
			break;
		case 16:
			categoryTitleView.setText(getResources().getString(R.string.categoryname_sxjsxw));
			break;
		case 24:
			categoryTitleView.setText(getResources().getString(R.string.categoryname_wlmt));
			break;
		default:
			categoryTitleView.setText(getResources().getString(R.string.categoryname_zhjyxw));
			break;
		}
		
		ImageButton backbutton = (ImageButton)findViewById(R.id.newsdetail_back);
		backbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				// The back button reuses the back-key path when close is "0", else goes back as usual.
				if(closeFlag.equals("0")) onKeyDown(KeyEvent.KEYCODE_BACK,null);
				else onBackPressed();
			}
		});
		// Called last so titleView and contentView are already bound when the response arrives.
		loadNewsDetail();
	}
	
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Feeding the detector before normal dispatch lets flings register even over child views
        // that consume the touch.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsdetail);

		ExitApplication.getInstance().addActivity(this);
		
		initViews();
		
		// PromptActivity.onStart shows the tip with this image.
		setImageResId(R.drawable.img_news);
		
		initGestureDetector();
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		// Returning false does not stop detection, because dispatchTouchEvent hands every event to
		// the detector anyway.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {  
		// Example: a fling from x 600 to x 300 moves 300 px left, more than 180, and loads "on". A
		// fling from 300 to 600 loads "next".
		if (e1.getX() - e2.getX() > minSwipeDistance
				&& Math.abs(velocityX) > minSwipeVelocity) { 

			loadAdjacentNews(newsId,"on");
		} else if (e2.getX() - e1.getX() > minSwipeDistance
				&& Math.abs(velocityX) > minSwipeVelocity) {

			loadAdjacentNews(newsId,"next");
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		return this.gestureDetector.onTouchEvent(event); 
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// Returning false without calling super keeps the default back handling from also running
		// after NewMainActivity is started.
		if (keyCode == KeyEvent.KEYCODE_BACK&&closeFlag.equals("0")) {  
    	  	Intent mainintent = new Intent();  
			mainintent.setClass(this, NewMainActivity.class);
			finish();
			onDestroy();
			startActivity(mainintent); 
    	  	return false;
		}else
			return super.onKeyDown(keyCode, event);  
    } 
}
