/*
 * Shows the manager's home screen. It reads saved credentials and the account type from the
 * "Userconfig" preferences, asks the server for the user's name, mobile number and unit, and wires
 * each menu entry to another screen. With no saved username or password it only shows a dialog
 * that leads to LoginActivity. The account type decides which of two extra entries stays visible.
 * Every navigation here finishes this activity before starting the next one, so the home screen is
 * not left underneath it.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils;
import com.daldevel.haozi.cdvolunteer.model.ContactRequest;

import com.daldevel.haozi.Http.BaseAsyncHttpClient;
import cz.msebera.android.httpclient.Header;

public class MhomeActivity extends Activity {
	/**
	 * Shared by every navigation handler, and each handler sets it to a fresh Intent before
	 * starting the next screen.
	 */
	private Intent intent;
	private SharedPreferences preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These window flags exist only from API 19, so older devices keep opaque bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 透明导航栏
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		setContentView(R.layout.activity_mhome);
		StatusBarUtils.setStatusBarColor(
				getWindow(),
				this,
				this.getResources().getColor(
						R.color.ActivityTopColumnname));
		//加载用户详细信息
		loadUserInfo();
	}
	/**
	 * Everything on the screen depends on the saved credentials. Labels are filled later from the
	 * server reply, but the menu listeners are attached right away, in the same call.
	 */
	protected void loadUserInfo(){
		final TextView userinfo=(TextView)findViewById(R.id.manage_center_userinfo);
		final TextView projectunit=(TextView)findViewById(R.id.manage_center_unit);
		preferences = getApplicationContext().getSharedPreferences(
				"Userconfig", Context.MODE_PRIVATE);
		String pusername=preferences.getString("username", "");
		String ppassword=preferences.getString("password", "");
		String customtype=preferences.getString("customertype", "");
		// The username and password must both be non-empty. If either is missing, only the
		// expired-login dialog in the else branch is shown and no menu entry gets a listener.
		if(!TextUtils.isEmpty(pusername)&&!TextUtils.isEmpty(ppassword))
		{
			RequestParams params = new RequestParams();
			params.add("user", pusername);
			params.add("pass", ppassword);
			// The post is asynchronous, so the menu listeners below are attached before the reply
			// arrives.
			BaseAsyncHttpClient.post(true, "/webapi/manage.asmx/GetUserInfo?", params,
					   new TextHttpResponseHandler() {
				// A failed request is only dropped, and the labels keep their layout text.
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString,
						Throwable throwable) {
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					ContactRequest manager = JSON.parseObject(responseString,
							ContactRequest.class);
					// A response whose request field is the string "false" counts as a refusal.
					// Its message is shown, and OK sends the user to the login screen.
					if(manager.getRequest().equals("false"))
					{
						// 页面已关闭(用户已点击其他入口)时不再弹出对话框
						if (isFinishing())
							return;
						new AlertDialog.Builder(MhomeActivity.this)  
						.setTitle("温馨提示")
						.setMessage(manager.getMessage()) 
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								intent=new Intent();
								intent.setClass(MhomeActivity.this, LoginActivity.class);
								finish();
								onDestroy();
								startActivity(intent);
							}
						}) 
						.show();
					}
					else{
						// The admin name and the mobile number share one label, separated by two
						// spaces.
						userinfo.setText(manager.getAdmin()+"  "+manager.getMobile());
						projectunit.setText(manager.getUnit());
					}
				}
				});
			ImageButton btn=(ImageButton)findViewById(R.id.Manager_backhome);
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
						intent=new Intent();
						intent.setClass(MhomeActivity.this, NewMainActivity.class);
						finish();
						onDestroy();
						startActivity(intent);
				}
			});	
			LinearLayout btn_noticelist=(LinearLayout)findViewById(R.id.manage_center_note);
			btn_noticelist.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					intent=new Intent();
					Bundle data=new Bundle();
					data.putString("classid", "72");
					intent.putExtras(data);
					intent.setClass(MhomeActivity.this, ActioningActivity.class);
					finish();
					onDestroy();
					startActivity(intent);
				}
			});
			LinearLayout btn_userchpass=(LinearLayout)findViewById(R.id.manage_center_changepass);
			btn_userchpass.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
						intent=new Intent();
						intent.setClass(MhomeActivity.this, Mchangepass.class);
						finish();
						onDestroy();
						startActivity(intent);
				}
			});
			LinearLayout btn_userexamn=(LinearLayout)findViewById(R.id.manage_center_projectexamn);
			btn_userexamn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
						intent=new Intent();
						intent.setClass(MhomeActivity.this, MReviewlistActivity.class);
						finish();
						onDestroy();
						startActivity(intent);
				}
			});
			LinearLayout btn_projectlist=(LinearLayout)findViewById(R.id.manage_center_projectlist);
			btn_projectlist.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
						intent=new Intent();
						intent.setClass(MhomeActivity.this, MmyProjectlistActivity.class);
						finish();
						onDestroy();
						startActivity(intent);
				}
			});
			LinearLayout btn_loginout=(LinearLayout)findViewById(R.id.manage_center_loginout);
			btn_loginout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					//退出登录，清除保存的账号信息
						Editor editor = (getApplication().getSharedPreferences("Userconfig",
								MODE_PRIVATE)).edit();
						editor.remove("username");
						editor.remove("password");
						editor.remove("usertype");
						editor.remove("ident");
						editor.remove("apikey");
						editor.remove("customertype");
						// commit writes synchronously, so the keys are already cleared when the
						// next screen reads the preferences.
						editor.commit();
						Toast.makeText(MhomeActivity.this, "您好,您已成功退出系统！", Toast.LENGTH_SHORT).show();
						intent=new Intent();
						intent.setClass(MhomeActivity.this, NewMainActivity.class);
						finish();
						onDestroy();
						startActivity(intent);
				}
			});
			LinearLayout btn_clockcenter=(LinearLayout)findViewById(R.id.manage_center_active);
			LinearLayout btn_teamusercenter=(LinearLayout)findViewById(R.id.manage_center_teamuser);
			// Only customertype "2" keeps the clock entry. Any other value, including the empty
			// default, hides it with GONE so the layout closes the gap.
			if(customtype.equals("2"))
			{
				btn_clockcenter.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
							intent=new Intent();
							intent.setClass(MhomeActivity.this, MSummaryActivity.class);
							finish();
							onDestroy();
							startActivity(intent);
					}
				});
			}
			else
				btn_clockcenter.setVisibility(View.GONE);
			// Only "4" keeps the team-member entry. Because customertype cannot equal both "2" and
			// "4", at most one of the two extra entries is ever shown.
			if(customtype.equals("4"))
			{
				Log.v("账号类型", "队伍");
				btn_teamusercenter.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
							intent=new Intent();
							intent.setClass(MhomeActivity.this, MTeamUserActivity.class);
							finish();
							onDestroy();
							startActivity(intent);
					}
				});
			}
			else
				btn_teamusercenter.setVisibility(View.GONE);
		}
		else
		{
			// Reached when the username or password is empty. Here "this" is the activity itself,
			// as the call runs on the UI thread inside onCreate.
			new AlertDialog.Builder(this)  
	            .setTitle("温馨提示")
	            .setMessage("抱歉，您的登陆信息已失效,请重新登陆！") 
	            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						intent=new Intent();
						intent.setClass(MhomeActivity.this, LoginActivity.class);
						finish();
						onDestroy();
						startActivity(intent);
					}
				}) 
	            .show();
		}
	}
	/**
	 * Back returns to NewMainActivity and not to whatever screen was below. Every other key goes
	 * to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			intent=new Intent();
			intent.setClass(MhomeActivity.this,NewMainActivity.class);
			finish();
			startActivity(intent);	
			return false;
		}
		return super.onKeyDown(keyCode, event);
    }

}
