/*
 * Shows a form for publishing a project: free-text fields for the title, head count, content and
 * address, a spinner of service targets from a string array, an area spinner filled by
 * FormOptionLoader, and two time fields filled from a date-and-time dialog. The spinner listeners
 * store the chosen text in the fields target and area, and submitProject later reads them. On
 * submit, the stored credentials and user type are read from the "Userconfig" preferences. Only
 * user type "1" leads to a post to Publishproject; any other type gets a toast. Both time fields
 * share one onTouch handler, which tells them apart by view id.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cz.msebera.android.httpclient.Header;
import com.daldevel.haozi.Http.BaseAsyncHttpClient;
import com.daldevel.haozi.cdvolunteer.tool.FormOptionLoader;

import java.util.Calendar;

/**
 * 发布项目
 */
public class PushQxsyProjectActivity extends Activity implements OnTouchListener {
	private EditText titleInput, numInput,contentInput,addressInput;
	private Button submitButton;
	EditText beginTimeInput, endTimeInput;
	/**
	 * Text of the current selection in each spinner, written only by the item-selected listeners
	 * in initViews; it stays null until a spinner reports a selection and is sent as is.
	 */
	String target, area;

	/**
	 * Uses findViewById throughout, so it must run after setContentView, as onCreate does.
	 */
	protected void initViews() {
		// 后退按钮
		((ImageButton) findViewById(R.id.pushqxsy_Backmain)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		// 服务目的
		Spinner sp = (Spinner) findViewById(R.id.pushqxsy_target);
		String[] targets = getResources().getStringArray(R.array.qxsy_targets);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, targets);
		adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);// 设置列表的式样
		sp.setAdapter(adapter);// 为Spinner控件指定数据源
		OnItemSelectedListener osl = new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// The cast works because the adapter inflates
				// android.R.layout.simple_spinner_item, whose row view is a TextView; a custom row
				// layout would need a different lookup here.
				target = ((TextView) view).getText().toString();

			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}

		};
		sp.setOnItemSelectedListener(osl); // 这个监听器是响应用户选定事件的

		// 地区
		Spinner areaSp = (Spinner) findViewById(R.id.pushqxsy_area);
		// The area options come from FormOptionLoader rather than a resource array, but the
		// selection is read back the same way, as the row's text.
		FormOptionLoader.loadAreas(getBaseContext(), false, areaSp);
		OnItemSelectedListener areaosl = new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				area = ((TextView) view).getText().toString();

			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}

		};

		areaSp.setOnItemSelectedListener(areaosl); // 这个监听器是响应用户选定事件的
		// 服务起始时间和结束时间
		beginTimeInput = (EditText) findViewById(R.id.pushqxsy_begintime);
		endTimeInput = (EditText) findViewById(R.id.pushqxsy_endtime);
		// The activity itself is the touch listener for both time fields; onTouch shows a dialog
		// instead of letting the fields be typed into.
		beginTimeInput.setOnTouchListener(this);
		endTimeInput.setOnTouchListener(this);
		titleInput = (EditText) findViewById(R.id.pushqxsy_title);
		numInput = (EditText) findViewById(R.id.pushqxsy_num);
		submitButton = (Button) findViewById(R.id.pushqxsy_submit);
		contentInput = (EditText) findViewById(R.id.pushqxsy_content);
		addressInput = (EditText)findViewById(R.id.pushqxsy_address);
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				submitProject();

			}
		});
	}

	/**
	 * Sends empty fields as empty strings; no field is checked here before the request goes out.
	 */
	protected void submitProject() {
		String title = titleInput.getText().toString();
		String num = numInput.getText().toString();
		String beginTime = beginTimeInput.getText().toString();
		String endTime = endTimeInput.getText().toString();
		String content = contentInput.getText().toString();
		String address = addressInput.getText().toString();
		SharedPreferences spf = getSharedPreferences("Userconfig", MODE_PRIVATE);
		// Missing keys default to "", so a device with no saved login ends up with type "" and
		// takes the else branch below.
		String username = spf.getString("username", "");
		String password = spf.getString("password", "");
		String type = spf.getString("usertype", "");
		Log.v("类型", username);
		// Only the stored user type "1" may publish; every other value, including the empty
		// default, shows a login toast and sends no request.
		if (type.equals("1")) {
			RequestParams params = new RequestParams();
			params.add("username", username);
			params.add("password", password);
			params.add("title", title);
			params.add("content", content);
			params.add("num", num);
			params.add("target", target);
			params.add("area", area);
			params.add("endtime", endTime);
			params.add("begintime", beginTime);
			params.add("address", address);
			String url = "webapi/evening.asmx/Publishproject?";
			BaseAsyncHttpClient.post(true,url, params, new
			TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					Log.v("", throwable.toString());
					Log.v("发布活动", String.valueOf(responseString));
					Toast.makeText(getApplicationContext(),
							"错误代码:" + throwable.toString(),
							Toast.LENGTH_LONG).show();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					Log.v("发布活动2", responseString);
					// Success is signalled only by a body exactly equal to "success", which closes
					// the screen; any other body is shown to the user as the message and the form
					// stays open.
					if (responseString.equals("success")) {
						Toast.makeText(getApplicationContext(),
								"发布成功!", Toast.LENGTH_LONG).show();
						finish();
					}else{
						Toast.makeText(getApplicationContext(), responseString,
								Toast.LENGTH_LONG).show();
					}
				}
			});
		} else {
			Toast.makeText(PushQxsyProjectActivity.this, "请登陆系统或使用志愿者个人账号登陆!", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_qxsy_project);

		this.initViews();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Only ACTION_DOWN opens the dialog, so one tap opens it once rather than once per touch
		// event.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			View pickerView = View.inflate(this, R.layout.date_time_picker, null);
			final DatePicker datePicker = (DatePicker) pickerView.findViewById(R.id.new_act_date_picker);
			final TimePicker timePicker = (TimePicker) pickerView.findViewById(R.id.new_act_time_picker);
			ad.setView(pickerView);

			// DatePicker
			Calendar calendar = Calendar.getInstance();
			// The date picker starts at today, and the time picker at the current hour with the
			// minute set to 12.
			calendar.setTimeInMillis(System.currentTimeMillis());
			datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), null);
			// TimePicker
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(12);

			// 对话框
			if (v.getId() == R.id.pushqxsy_begintime) {
				// 通过点击EditText调句柄打开系统软键盘，再通过隐藏EditText的光标，达到点击EditText无法获取焦点的效果。所以先记录原有的inputType以便还原。
				int inputType = beginTimeInput.getInputType();
				beginTimeInput.setInputType(InputType.TYPE_NULL);
				beginTimeInput.onTouchEvent(event);
				beginTimeInput.setInputType(inputType);
				// Puts the caret after the existing text once the forwarded touch has been
				// handled.
				beginTimeInput.setSelection(beginTimeInput.getText().length());

				ad.setTitle("选取起始时间");
				ad.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// DatePicker months are zero-based, hence the + 1. The date is
						// zero-padded, but the hour and minute are appended raw, so hour 9 and
						// minute 5 become "9:5".
						StringBuffer sb = new StringBuffer();
						sb.append(String.format("%d-%02d-%02d", datePicker.getYear(),
								datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
						sb.append(" ");
						sb.append(timePicker.getCurrentHour()).append(":").append(timePicker.getCurrentMinute());
						beginTimeInput.setText(sb);
					}
				});
			} else if (v.getId() == R.id.pushqxsy_endtime) {
				// 通过点击EditText调句柄打开系统软键盘，再通过隐藏EditText的光标，达到点击EditText无法获取焦点的效果。所以先记录原有的inputType以便还原。
				int inputType = endTimeInput.getInputType();
				endTimeInput.setInputType(InputType.TYPE_NULL);
				endTimeInput.onTouchEvent(event);
				endTimeInput.setInputType(inputType);
				endTimeInput.setSelection(endTimeInput.getText().length());

				ad.setTitle("选取结束时间");
				ad.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StringBuffer sb = new StringBuffer();
						sb.append(String.format("%d-%02d-%02d", datePicker.getYear(),
								datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
						sb.append(" ");
						sb.append(timePicker.getCurrentHour()).append(":").append(timePicker.getCurrentMinute());
						endTimeInput.setText(sb);
					}
				});
			}
			// The dialog has only a confirm button, so closing it any other way leaves the field
			// unchanged.
			ad.create().show();
		}

		// Returns true for every event, so the field never processes MOVE or UP itself and its own
		// tap handling does not run.
		return true;
	}
}
