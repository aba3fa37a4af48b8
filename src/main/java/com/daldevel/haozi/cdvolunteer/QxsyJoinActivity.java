/*
 * Shows a sign-up form for joining. The user fills in a title, a name, a description, a service
 * target and an area, and may pick up to three photos from the gallery. Each picked photo is shown
 * in the next of three preview slots, compressed and Base64-encoded, and uploaded at once to
 * UploadPic. The server's reply is kept per slot in base64Photo1 to base64Photo3. Submitting posts
 * the form fields and those stored replies to Enter, and a "success" reply opens the team list.
 * The imageIndex counter is shared by uploadImage and its response callback to decide which slot a
 * photo and its reply belong to.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cz.msebera.android.httpclient.Header;
import com.daldevel.haozi.Http.BaseAsyncHttpClient;
import com.daldevel.haozi.util.Base64Util;
import com.daldevel.haozi.util.BitmapUtil;
import com.daldevel.haozi.cdvolunteer.tool.FormOptionLoader;

public class QxsyJoinActivity extends Activity {
	/**
	 * The last slot used, 0 before any pick and 1 to 3 afterwards; uploadImage advances it before
	 * using it.
	 */
	int imageIndex;
	String username, password;
	EditText nameInput, descriptionInput;
	EditText titleInput;
	String area,target;
	/**
	 * The three numbered fields hold the text UploadPic returned for each slot, not the local
	 * encoding; they stay null until that slot's upload succeeds.
	 */
	String basePhoto, base64Photo1, base64Photo2, base64Photo3;
	private ImageView image1, image2, image3;
	String imagePath1 = null, imagePath2 = null, imagePath3 = null;
	ProgressBar progressBar;

	private void initViews() {
		imageIndex = 0;
		image1 = (ImageView) findViewById(R.id.qxsyjoin_image1);
		image2 = (ImageView) findViewById(R.id.qxsyjoin_image2);
		image3 = (ImageView) findViewById(R.id.qxsyjoin_image3);
		progressBar=(ProgressBar)findViewById(R.id.qxsyjoin_progressBar);
		// The credentials are read once here, so a later change to the preferences is not seen by
		// this screen until it is recreated.
		SharedPreferences spf = getSharedPreferences("Userconfig", MODE_PRIVATE);
		username = spf.getString("username", "");
		password = spf.getString("password", "");
		titleInput = (EditText) findViewById(R.id.qxsyjoin_title);
		nameInput = (EditText) findViewById(R.id.qxsyjoin_name);
		descriptionInput = (EditText) findViewById(R.id.qxsyjoin_description);

		((ImageButton) findViewById(R.id.qxsyjoin_Backmain)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		//服务目的
		Spinner sp = (Spinner) findViewById(R.id.qxsyjoin_target);
		String[] targets = getResources().getStringArray(R.array.qxsy_targets);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, targets);
		adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);// 设置列表的式样
		sp.setAdapter(adapter);// 为Spinner控件指定数据源
		OnItemSelectedListener targetOsl = new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				target=((TextView)view).getText().toString();
				
			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}

		};
		sp.setOnItemSelectedListener(targetOsl);
		//地区
		Spinner areaSp = (Spinner) findViewById(R.id.qxsyjoin_area);
		FormOptionLoader.loadAreas(getBaseContext(), false, areaSp);
		OnItemSelectedListener areaOsl = new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
			area = ((TextView) view).getText().toString();
				
			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}

		};
		areaSp.setOnItemSelectedListener(areaOsl); // 这个监听器是响应用户选定事件的

		//提交按钮
		((Button) findViewById(R.id.qxsyjoin_submit)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				RequestParams params = new RequestParams();
				// 活动信息
				params.put("username", username);
				// 活动照片
				params.put("pass", password.toString());
				// The path parameters are always sent empty; the image parameters carry the
				// per-slot upload replies, or null for slots never uploaded.
				params.put("img1Path", "");
				params.put("img2Path", "");
				params.put("img3Path", "");
				params.put("image1", base64Photo1);
				params.put("image2", base64Photo2);
				params.put("image3", base64Photo3);
				// 参加者信息
				params.put("name", nameInput.getText().toString());
				params.put("description", descriptionInput.getText().toString());
				params.put("title", titleInput.getText().toString());
				params.put("area", area);
				params.put("target", target);
				 // Each name is the slot prefix plus the current time in milliseconds, read
				 // separately for each of the three calls.
				 params.put("img1Name", "t1"+System.currentTimeMillis()+ ".jpg");
				 params.put("img2Name", "t2"+System.currentTimeMillis()+ ".jpg");
				 params.put("img3Name", "t3"+System.currentTimeMillis()+ ".jpg");

				String url = "/webapi/evening.asmx/Enter?";
				BaseAsyncHttpClient.post(true, url, params, new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						Toast.makeText(getApplicationContext(), "错误代码:" + throwable.toString() + responseString,
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						// Only the exact body "success" moves on to the team list; any other body
						// is ignored and the form stays open.
						if (responseString.equals("success")) {
							 Intent intent =new Intent();
                             intent.setClass(QxsyJoinActivity.this, Qxsy_TeamlistActivity.class);
                             startActivity(intent);
                             finish();
						}
					}
				});

			}
		});

		// 选择图片
		((ImageButton) findViewById(R.id.qxsyjoin_pickimage)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// Request code 1 is the code onActivityResult matches for this pick.
				startActivityForResult(intent, 1);
			}
		});

	}

	// 上传图片
	public void uploadImage(Bitmap photo) {
		progressBar.setVisibility(View.VISIBLE);
		// The slot wraps from 3 back to 1. After three photos the fourth gets 4, which is reset to
		// 1, so it replaces the first preview and, once uploaded, base64Photo1.
		imageIndex++;
		if (imageIndex > 3) {
			imageIndex = 1;
		}
		switch (imageIndex) {
		case 1:
			image1.setImageBitmap(photo);
			break;
		case 2:
			image2.setImageBitmap(photo);
			break;
		case 3:
			image3.setImageBitmap(photo);
			break;
		default:
			image1.setImageBitmap(photo);
			break;
		}

		// BitmapUtil.compress is called with 250, 250, 100 and the bytes are Base64-encoded. A
		// null result shows a toast and uploads nothing, but by then the slot has already advanced
		// and its preview has been set.
		String base64Photo = Base64Util.encode(BitmapUtil.compress(photo, 250, 250, 100));
		if (base64Photo == null) {
			progressBar.setVisibility(View.GONE);
			Toast toast = Toast.makeText(this, "抱歉,你没有选择图片!", Toast.LENGTH_SHORT);
			toast.show();
		} else {
			RequestParams params = new RequestParams();
			params.put("username", username);
			params.put("pass", password);
			params.put("base64str", base64Photo);

			// 上传头像
			String url = "/webapi/evening.asmx/UploadPic?";
			BaseAsyncHttpClient.post(true, url, params, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String response) {
					progressBar.setVisibility(View.GONE);
					// The slot is read when the response arrives, so the reply is stored under
					// whatever imageIndex holds at that moment.
					if (imageIndex == 1) {
						base64Photo1 = response.toString();
					} else if (imageIndex == 2) {
						base64Photo2 = response.toString();
					} else if (imageIndex == 3) {
						base64Photo3 = response.toString();
					}
					Toast.makeText(getApplicationContext(), "图片上传成功!", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
					progressBar.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(), "图片上传失败!" + error.toString() + "\n图片路径:" + response,
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; a cancelled pick normally delivers null data and falls
		// through to the break.
		switch (requestCode) {
		case 1:
			if (data != null) {
				try {
					Uri uri = data.getData();
					if (uri != null) {
						// The full-size image is loaded from the returned content URI first; an
						// exception here, or in the extras path, ends in the toast below.
						Bitmap photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
						if (photo != null) {
							this.uploadImage(photo);
						}
						// Leaves the switch once a URI was present, even if no bitmap could be
						// loaded, so the "data" extra is used only when there is no URI.
						break;
					}
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						Bitmap photo = (Bitmap) bundle.getParcelable("data");
						if (photo != null) {
							this.uploadImage(photo);
						}
					}
				} catch (Exception e) {
					Toast toast = Toast.makeText(this, "抱歉,没有读取到图片信息", Toast.LENGTH_SHORT);
					toast.show();
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qxsy_join);

		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the qxsy main screen and closes this one. Every key, including back, returns
		// false.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			Intent intent =new Intent();
			intent.setClass(QxsyJoinActivity.this, Qxsy_mainActivity.class);
			this.finish();
			this.onDestroy();
			startActivity(intent);
		}
		return false;
	}
}
