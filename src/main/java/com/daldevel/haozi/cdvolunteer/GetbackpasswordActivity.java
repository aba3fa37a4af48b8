/*
 * Sends an ID card number and a mobile number to the password-retrieval endpoint, and closes when
 * the server answers with ResultFlag 1. The flow matches ForgetpassActivity, but has no photo and
 * no progress dialog. initViews binds the fields and buttons, and submit checks the input and
 * posts it.
 */
package com.daldevel.haozi.cdvolunteer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cz.msebera.android.httpclient.Header;
import com.daldevel.haozi.Http.BaseAsyncHttpClient;

import org.json.JSONObject;

public class GetbackpasswordActivity extends Activity {
	private EditText mobileInput;
	private EditText idCardInput;
	@SuppressLint("ShowToast")
	final void submit() {
    	String idcard = idCardInput.getText().toString().trim();
    	String mobile = mobileInput.getText().toString().trim();
    	
    	// Emptiness is tested on the raw text, ID card first, so focus moves to the first empty
    	// field.
    	if (TextUtils.isEmpty(idCardInput.getText())) {
			Toast.makeText(this, getResources().getString(R.string.forgetpassword_idcardnull), Toast.LENGTH_SHORT).show();
    		idCardInput.requestFocus();
    		return;
		} 
    	if (TextUtils.isEmpty(mobileInput.getText())) {
			Toast.makeText(this, getResources().getString(R.string.forgetpassword_mobilenull), Toast.LENGTH_SHORT).show();
			mobileInput.requestFocus(); 
			return;
		} 
		RequestParams params = new RequestParams();
		params.put("idcard", idcard);
		params.put("mobile", mobile);
		
		// No progress dialog is shown, so the user sees nothing until a toast appears.
		BaseAsyncHttpClient.post(true,"/webapi/user.asmx/UserGetPassword?",params,new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response){
				try{
					// A flag other than 1 leaves the screen open without any message. A missing
					// flag throws into the catch below.
					int result = response.getInt("ResultFlag");
					if (result == 1) {
						Toast.makeText(getApplicationContext(),getResources().getString(R.string.error_forgetpass_sendsuccess),Toast.LENGTH_LONG).show();
						finish();
						onDestroy();
					}
				}catch(Exception e){
					Toast.makeText(getApplicationContext(),getResources().getString(R.string.error_getresponsedata_failed),Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse)
			{
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.error_forgetpass_sendfailed),Toast.LENGTH_LONG).show();
			};
			
			@Override
			public void onFinish(){
			}
		});
	}
	
	protected void initViews() {
		ImageButton backbutton = (ImageButton)findViewById(R.id.getpassword_back);
		backbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				onDestroy();
			}
		});
		mobileInput = (EditText)findViewById(R.id.getpassword_input_mobile);
		idCardInput = (EditText)findViewById(R.id.getpassword_input_idcard);
		Button submitbutton = (Button)findViewById(R.id.getpassword_submit);
		submitbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getpassword);
		initViews();
	}
	
}
