/*
 * Lets a user request a password reset by sending an ID card number, a mobile number and a photo.
 * Tapping the read-only picture field opens the system image picker, and onActivityResult passes
 * the chosen Uri to decodeImage. decodeImage shrinks the image to about screen size and keeps it
 * as Base64 in imageData. submit checks the three inputs in order and posts them with a
 * timestamped file name, showing a progress dialog until the request ends. The activity closes
 * only when the server reports success.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cz.msebera.android.httpclient.Header;
import com.daldevel.haozi.Http.BaseAsyncHttpClient;
import com.daldevel.haozi.util.Base64Util;
import com.daldevel.haozi.cdvolunteer.tool.ExitApplication;

import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ForgetpassActivity extends Activity {
	private final String imageMimeType="image/*";
	private final int pickRequestCode=0;
	
	private EditText imagePicker;
	private EditText idCardInput;
	private EditText mobileInput;
	
	/**
	 * Base64 text of the last decoded picture. It stays null until a pick decodes, and submit
	 * refuses to send while it is null.
	 */
	String imageData;
	
	/**
	 * 解码所选图片
	 * @param uri 照片地址
	 */
	private void decodeImage(Uri uri) {
		// Cleared first so that a failed decode does not leave an earlier picture behind.
		imageData = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass only reads the image size into outWidth and outHeight, without
		// allocating any pixels.
		options.inJustDecodeBounds = true;
		try {
			BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, options);
		} catch (FileNotFoundException e) {
			// The decode below meets the same missing file and shows its message.
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);   
		int screenWidth = dm.widthPixels; 
		int screenHeight = dm.heightPixels; 
		
		// The ratio on each axis, rounded up, says how many times larger than the screen the image
		// is.
		int screenScaleY = (int)Math.ceil(((float)options.outHeight / screenHeight));
	    int screenScaleX = (int)Math.ceil(((float)options.outWidth / screenWidth));
	    
	    // Sampling applies only when both axes exceed the screen, and the larger ratio wins.
	    // Example: a 4000x3000 image on a 1080x1920 screen gives X = ceil(3.70) = 4 and Y =
	    // ceil(1.56) = 2, so inSampleSize is 4. A 2000x1000 image gives X = 2 and Y = 1, so it
	    // decodes at full size.
	    if (screenScaleY > 1 && screenScaleX > 1)
	    	if (screenScaleY > screenScaleX)
	    		options.inSampleSize = screenScaleY;
	    	else
	    		options.inSampleSize = screenScaleX;
	    
		// Switched off so the second pass decodes real pixels. The stream is opened again because
		// the first pass used up the first one.
		options.inJustDecodeBounds = false;  
		try {
			InputStream stream = getContentResolver().openInputStream(uri);  
			Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);  
			imageData = Base64Util.encode(bitmap);  
		} catch (FileNotFoundException e) {
			Toast.makeText(this, "抱歉,图片压缩失败,请尝试压缩图片后上传！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Checks run in the order ID card, mobile, picture. The first check that fails shows a toast
	 * and returns, so no request is sent.
	 */
	final void submit() {
		imagePicker.getText().toString().trim();
    	String idcard = idCardInput.getText().toString().trim();
    	String mobile = mobileInput.getText().toString().trim();
    	
    	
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
    	if (imageData == null) {
			Toast.makeText(this, "抱歉,您还未选择任何一张图片", Toast.LENGTH_SHORT).show();
			mobileInput.requestFocus(); 
			return;
		} 
		// The dialog is created with indeterminate false and cancelable true, so the back key can
		// dismiss it. Dismissing it does not stop the request already sent.
		final ProgressDialog dialog = ProgressDialog.show(this,getResources().getString(R.string.index_notice_dialogtitle), getResources().getString(R.string.forgetpassword_dialogmessage), false, true);
		//设置请求参数	
		SimpleDateFormat sDateFormat    =   new    SimpleDateFormat("yyyyMMddhhmmss");   
		RequestParams params = new RequestParams();
		params.put("fBytes", imageData);
		// The file name is the current local time as yyyyMMddhhmmss digits, followed by .jpg.
		params.put("filename", sDateFormat.format(new Date())+".jpg");//文件名称 
		params.put("idcard", idcard);
		params.put("mobile", mobile);
		BaseAsyncHttpClient.post(true,"/webapi/user.asmx/ForgetUserPassword",params,new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response){
				try{
					// A missing ResultFlag makes getInt throw, which lands in the catch and shows
					// the response-data error. Any flag other than 1 shows nothing and leaves the
					// form open.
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
				// Runs after both success and failure, so the progress dialog closes either way.
				dialog.cancel();
			}
		});
	}
	
	/**
	 * 初始化页面控件
	 */
	protected void initViews() {
		// Gaining focus clears a field's hint. Losing focus restores a hint only on the picture
		// field.
		TextView.OnFocusChangeListener focuschangelistener =  new TextView.OnFocusChangeListener(){
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    ((EditText) v).setHint("");
                } else{
                    if (v.getId() == R.id.forgetpassword_input_picturename) {
                    	((EditText) v).setHint(getResources().getString(R.string.forgetpassword_passwordhint));
    				}
                }
            }
		};
		ImageButton backbutton = (ImageButton)findViewById(R.id.backtomain);
		backbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				onDestroy();
			}
		});
		idCardInput = (EditText)findViewById(R.id.forgetpassword_input_idcard);
		mobileInput = (EditText)findViewById(R.id.forgetpassword_input_mobile);
		imagePicker = (EditText)findViewById(R.id.forgetpassword_input_picturename);
		// TYPE_NULL keeps the keyboard closed, so the field behaves like a button that opens the
		// picker.
		imagePicker.setInputType(InputType.TYPE_NULL);
		imagePicker.setOnFocusChangeListener(focuschangelistener);
		imagePicker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent picturePicker = new Intent(Intent.ACTION_PICK);
				picturePicker.setType(imageMimeType);
    			
				startActivityForResult(picturePicker, pickRequestCode);
			}});
		Button submitbutton = (Button)findViewById(R.id.forgetpassword_submit);
		submitbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_CANCELED is accepted, and the request code sends it to
		// decodeImage.
		if (resultCode!=RESULT_CANCELED)
			switch (requestCode)
			{
				case pickRequestCode:
					Uri uri = data.getData();
					decodeImage(uri);
					break;
				default:
					break;
			}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpass);
		// Registers this activity with the ExitApplication instance, as MainActivity and
		// NewsdetailActivity also do.
		ExitApplication.getInstance().addActivity(this);
		initViews();
	}
}
