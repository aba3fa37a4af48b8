/*
 * Collects a volunteer project's details in a form, checks them and posts them to the server.
 * onCreate sets up the window and layout, then calls initViews, which finds the fields and calls
 * initListeners to wire the spinners, the map-location launch and the date-time dialogs. Listeners
 * and onActivityResult fill shared fields (activityType, areaName, mapPoint, beginTime, endTime),
 * and submitProject later reads them. submitProject checks the inputs in a fixed order, requires
 * the recruiting deadline to be after now and the start at least a day after the deadline, then
 * sends the form with the saved credentials and shows the server's message. The back button and
 * the back key both close this screen and open MhomeActivity.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils;
import com.daldevel.haozi.cdvolunteer.model.ApiResponse;
import com.daldevel.haozi.cdvolunteer.model.PickedDateTime;
import com.daldevel.haozi.cdvolunteer.tool.FormOptionLoader;

import cz.msebera.android.httpclient.Header;
import com.daldevel.haozi.cdvolunteer.tool.DialogHelper;
import com.daldevel.haozi.Http.BaseAsyncHttpClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 项目发布页Activity
 *
 */
public class MpushProejct extends Activity{

	private EditText projectNameField;
	private EditText mobileField;
	private EditText numField;
	private EditText classFileField;
	private EditText addressField;
	private EditText contentField;
	private EditText requirementField;
	private EditText contactField;
	private EditText durationField;
	private EditText beginTimeField,endTimeField;
	private EditText mapPointField;
	private Spinner  typeSpinner,areaSpinner;
	/**
	 * Label of the selected type spinner item, written by the spinner listener; submitProject
	 * turns it into the "1" or "2" code it sends.
	 */
	private String activityType;
	private String areaName;
	/**
	 * Coordinates returned by the map screen through onActivityResult; submitProject refuses to
	 * send the form while this is empty.
	 */
	private String mapPoint;
	private String mapAddress;
	private String mapDistrict;
	/**
	 * Last values confirmed in the date-time dialogs; each is reread only when its text field is
	 * non-empty, which happens only after that dialog's OK button has set it.
	 */
	private PickedDateTime beginTime,endTime;
	/**
	 * 初始化页面元素
	 */
	private void initViews() {
		//项目类型下拉框
		typeSpinner = (Spinner)findViewById(R.id.mpush_typespinner);
		//项目地点文本框
		mapPointField =(EditText)findViewById(R.id.mpush_mappoint);
		// initListeners uses typeSpinner and mapPointField, so both must be assigned above before
		// this call; initListeners itself assigns beginTimeField, areaSpinner and endTimeField.
		initListeners();
		projectNameField =(EditText)findViewById(R.id.mpush_projectname);
		contactField =(EditText)findViewById(R.id.mpush_contact);
		mobileField = (EditText)findViewById(R.id.mpush_mobile);
		numField =(EditText)findViewById(R.id.mpush_num);
		// Same view that initListeners wires as classFileView; its text is filled only by the
		// service-type dialog.
		classFileField =(EditText)findViewById(R.id.mpush_classfile);
		addressField =(EditText)findViewById(R.id.mpush_address);
		contentField =(EditText)findViewById(R.id.mpush_tcontent);
		requirementField =(EditText)findViewById(R.id.mpush_requirement);
		durationField =(EditText)findViewById(R.id.mpush_whenlong);
		//注册按钮组件
		Button regButton = (Button)findViewById(R.id.mpush_regbutton);
		//注册按钮请求响应事件
		regButton.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				submitProject();//调用提交项目函数

			}
		});
		ImageButton backImageButton = (ImageButton)findViewById(R.id.mpush_Backmain);
		backImageButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MpushProejct.this,MhomeActivity.class);
				// Closes this form and opens the home screen, the same route the hardware back key
				// takes in onKeyDown.
				finish(); 
				MpushProejct.this.onDestroy(); 
				startActivity(intent);
			}			
		});
	}
	/**
	 * 初始化监听器
	 */
	private void initListeners(){
		//项目类型下拉控件响应事件
        typeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Stores the visible label, not the position, because submitProject compares the
				// text with the long-term project label.
				activityType = typeSpinner.getSelectedItem().toString();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		//项目地点的点击跳转页面
		mapPointField.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Both focus and click open the map screen: on a tap that only gives focus, the
				// focus listener fires, and on later taps, the click listener does.
				if(hasFocus){
					Intent Mintent = new Intent();
					Mintent.setClass(MpushProejct.this,ProjectMaplocationActivity.class);
					// Request code 2 is the value onActivityResult checks before reading the
					// returned location.
					MpushProejct.this.startActivityForResult(Mintent,2);
				}				
			}
		});
		mapPointField.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent Mintent = new Intent();
				Mintent.setClass(MpushProejct.this,ProjectMaplocationActivity.class);
				MpushProejct.this.startActivityForResult(Mintent,2);
			}
		});
		//项目开展时间的日期时间选择对话框
		beginTimeField =(EditText)findViewById(R.id.mpush_begintime);
		beginTimeField.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					final View timePickerView =
							View.inflate(MpushProejct.this, R.layout.date_time_picker, null);
					final DatePicker datePicker = (DatePicker) timePickerView.findViewById(R.id.new_act_date_picker);
					final TimePicker timePicker=(TimePicker) timePickerView.findViewById(R.id.new_act_time_picker);
					int year,month,day,hour,min;
					//获取当前系统时间
					if(TextUtils.isEmpty(beginTimeField.getText().toString())){
						Calendar cal = Calendar.getInstance();
						year = cal.get(Calendar.YEAR);
						month =cal.get(Calendar.MONTH);
						day=cal.get(Calendar.DAY_OF_MONTH);
					}else{
						year = beginTime.getYear();
						month = beginTime.getMonth();						
						day = beginTime.getDay();
					}
					// Month is zero-based in both Calendar and DatePicker, so it passes through
					// without adjustment; a null listener means no callback while the user
					// scrolls.
					datePicker.init(year, month, day, null);
					if(TextUtils.isEmpty(beginTimeField.getText().toString())){
						Calendar cal = Calendar.getInstance();
						hour =cal.get(Calendar.HOUR_OF_DAY);
						min =cal.get(Calendar.MINUTE);
					}
					else{
						hour = beginTime.getHour();
						min = beginTime.getMin();
					}
					timePicker.setIs24HourView(Boolean.TRUE);
					timePicker.setCurrentHour(hour);
					timePicker.setCurrentMinute(min);
					AlertDialog.Builder builder = new AlertDialog.Builder(MpushProejct.this);
					builder.setView(timePickerView);
					builder.setTitle("请选择项目开展时间");
					builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							beginTime = new PickedDateTime();
					        beginTime.setYear(datePicker.getYear());
						    beginTime.setMonth(datePicker.getMonth());
							beginTime.setDay(datePicker.getDayOfMonth());
							beginTime.setMin(timePicker.getCurrentMinute());
							beginTime.setHour(timePicker.getCurrentHour());
							// Month gets +1 for display, and no field is zero-padded. For example,
							// picker month 0, day 9, hour 8 and minute 5 give "…-1-9 8:5".
							// submitProject parses this back with yyyy-MM-dd HH:mm, which accepts
							// single-digit fields.
							String beginDate = beginTime.getYear().toString()+"-"+(beginTime.getMonth().intValue()+1)
									+"-"+beginTime.getDay().toString()+" "+beginTime.getHour().toString()
									+":"+beginTime.getMin().toString();
							beginTimeField.setText(beginDate);
							// Dropping focus lets the next tap focus the field again and reopen
							// the dialog; the field has no click listener.
							beginTimeField.clearFocus();
						}
					});
					builder.show();
				}
			}
		});
		//所属地区下拉控件及响应事件
		areaSpinner = (Spinner) findViewById(R.id.mpush_areaselect);
		// Fills the area spinner before its listener is attached; areaName stays unset until a
		// selection event arrives.
		FormOptionLoader.loadAreas(getBaseContext(), Boolean.FALSE, areaSpinner);
		areaSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				areaName = areaSpinner.getSelectedItem().toString();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		//服务类型编辑框的焦点及点击事件
		final EditText classFileView = (EditText)findViewById(R.id.mpush_classfile);
		// With no input type, no keyboard appears, so the text comes only from the service-type
		// dialog.
		classFileView.setInputType(InputType.TYPE_NULL);
		classFileView.setOnFocusChangeListener(new OnFocusChangeListener() {					
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Focus and click both open the dialog, for the same first-tap reason as the
					// map field.
					FormOptionLoader.showServiceIntentDialog(MpushProejct.this, classFileView);
				}
			}
		});
		classFileView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FormOptionLoader.showServiceIntentDialog(MpushProejct.this, classFileView);
			}
		});
		//招募截止时间的日期时间选择对话框
		endTimeField =(EditText)findViewById(R.id.mpush_endtime);
		endTimeField.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					final View timePickerView =
							View.inflate(MpushProejct.this, R.layout.date_time_picker, null);
					final DatePicker datePicker = (DatePicker) timePickerView.findViewById(R.id.new_act_date_picker);
					final TimePicker timePicker=(TimePicker) timePickerView.findViewById(R.id.new_act_time_picker);
					int year,month,day,hour,min;
					//获取当前系统时间
					if(TextUtils.isEmpty(endTimeField.getText().toString())){
						Calendar cal = Calendar.getInstance();
						year = cal.get(Calendar.YEAR);
						month =cal.get(Calendar.MONTH);
						day=cal.get(Calendar.DAY_OF_MONTH);
					}else{
						// Same seeding rule as the start-time dialog: current time when the field
						// is empty, else the last confirmed deadline.
						year = endTime.getYear();
						month = endTime.getMonth();
						day = endTime.getDay();
					}
					datePicker.init(year, month, day, null);
					if(TextUtils.isEmpty(endTimeField.getText().toString())){
						Calendar cal = Calendar.getInstance();
						hour =cal.get(Calendar.HOUR_OF_DAY);
						min =cal.get(Calendar.MINUTE);
					}
					else{
						hour = endTime.getHour();
						min = endTime.getMin();
					}
					timePicker.setIs24HourView(Boolean.TRUE);
					timePicker.setCurrentHour(hour);
					timePicker.setCurrentMinute(min);
					AlertDialog.Builder builder = new AlertDialog.Builder(MpushProejct.this);
					builder.setView(timePickerView);
					builder.setTitle("请选择招募截止日期");
					builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
					        endTime = new PickedDateTime();
					        endTime.setYear(datePicker.getYear());
					        endTime.setMonth(datePicker.getMonth());
					        endTime.setDay(datePicker.getDayOfMonth());
					        endTime.setMin(timePicker.getCurrentMinute());
					        endTime.setHour(timePicker.getCurrentHour());
							// Built the same unpadded way as the start time, so submitProject's
							// one parser reads both fields.
							String endDate = endTime.getYear().toString()+"-"+(endTime.getMonth().intValue()+1)
									+"-"+endTime.getDay().toString()+" "+endTime.getHour().toString()
									+":"+endTime.getMin().toString();
							endTimeField.setText(endDate);
							// Clears focus so a later tap can reopen the deadline dialog.
							endTimeField.clearFocus();
						}
					});
					builder.show();
				}
			}
		});
	}
	/**
	 * 项目提交
	 */
	public void submitProject() {
		//获取项目名称
		String projectname = projectNameField.getText().toString();
		//判断项目名称编辑框是否为空
		if(TextUtils.isEmpty(projectname)){
			// Each check shows its prompt and returns at the first failure, so only one problem is
			// reported per tap; most checks also move focus to the field at fault.
			Toast.makeText(MpushProejct.this,getResources().getString(R.string.m_push_projectname_prompt), Toast.LENGTH_SHORT).show();
			projectNameField.requestFocus();
			return;
		}
		//项目类型：长期项目为"2"，其余为"1"
		String activitytype = activityType.equals("长期项目") ? "2" : "1";
		//联系人
		String contact = contactField.getText().toString();
		//判断联系人编辑框是否为空
		if(TextUtils.isEmpty(contact)){
			Toast.makeText(MpushProejct.this, getResources().getString(R.string.m_push_contact_prompt), Toast.LENGTH_SHORT).show();
			contactField.requestFocus();
			return;
		}
		//手机号
		String mobile = mobileField.getText().toString();
		//判断手机号编辑框是否为空
		if(TextUtils.isEmpty(mobile)){
			Toast.makeText(MpushProejct.this, getResources().getString(R.string.m_push_tel_prompt), Toast.LENGTH_SHORT).show();
			mobileField.requestFocus();
			return;
		}
		//人数限制
		String num = numField.getText().toString();
		//判断人数限制编辑框是否为空
		if(TextUtils.isEmpty(num)){
			Toast.makeText(MpushProejct.this,getResources().getString(R.string.m_push_num_prompt), Toast.LENGTH_SHORT).show();
			numField.requestFocus();
			return;
		}
		//服务类型
		String classFile = classFileField.getText().toString();
		//判断服务类型编辑框是否为空
		if(TextUtils.isEmpty(classFile)){
			Toast.makeText(MpushProejct.this,getResources().getString(R.string.m_push_classfile_prompt), Toast.LENGTH_SHORT).show();
			return;
		}
		//活动地点
		String address = addressField.getText().toString();
		//判断活动地点编辑框是否为空
		if(TextUtils.isEmpty(address)){
			Toast.makeText(MpushProejct.this,getResources().getString(R.string.m_push_address_prompt), Toast.LENGTH_SHORT).show();
			addressField.requestFocus();
			return ;
		}
		//所属地区
		String area = areaName;

		//服务项目
		String content = contentField.getText().toString();
		if(TextUtils.isEmpty(content)){
			Toast.makeText(MpushProejct.this,getResources().getString(R.string.m_push_tcontent_prompt), Toast.LENGTH_SHORT).show();
			contentField.requestFocus();
			return ;
		}
		//服务要求
		String requirement = requirementField.getText().toString();
		//地位坐标
		String mappoint = this.mapPoint;
		// Checks the stored coordinates rather than the map field's text, because the map field
		// only ever shows a fixed notice.
		if(TextUtils.isEmpty(mappoint)){
			Toast.makeText(MpushProejct.this,getResources().getString(R.string.m_push_mappoint_prompt), Toast.LENGTH_SHORT).show();
			return;
		}
		//服务时长
		String whenlong = durationField.getText().toString();
		if(TextUtils.isEmpty(whenlong)){
			Toast.makeText(MpushProejct.this,getResources().getString(R.string.m_push_whenlong_prompt), Toast.LENGTH_SHORT).show();
			durationField.requestFocus();
			return ;
		}
		//截止日期
		String endtime = endTimeField.getText().toString();
		if(TextUtils.isEmpty(endtime)){
			Toast.makeText(MpushProejct.this,"请选择招募截止日期", Toast.LENGTH_SHORT).show();
			return ;
		}
		// This pattern matches the text the dialogs write, so a parse failure means the field text
		// was not produced by the dialog.
		SimpleDateFormat formatr = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date now = new Date();
		Date endDate;
		try {
			endDate = formatr.parse(endtime);
		} catch (ParseException e) {
			e.printStackTrace();
			Toast.makeText(MpushProejct.this,"抱歉,您的招募截止日期格式有误!", Toast.LENGTH_SHORT).show();
			return ;
		}
		// The deadline must be strictly later than the moment of submission; equal to now is
		// rejected.
		if(endDate.getTime()<=now.getTime()){
			Toast.makeText(MpushProejct.this,"抱歉,招募截止日期应晚于当前时间!", Toast.LENGTH_SHORT).show();
			return ;
		}
		String begintime = beginTimeField.getText().toString();
		if(TextUtils.isEmpty(begintime)){
			Toast.makeText(MpushProejct.this,getResources().getString(R.string.m_push_begintime_prompt), Toast.LENGTH_SHORT).show();
			return ;
		}
		Date beginDate;
		try {
			beginDate = formatr.parse(begintime);
		} catch (ParseException e) {
			e.printStackTrace();
			Toast.makeText(MpushProejct.this,"抱歉,项目开展时间格式有误!", Toast.LENGTH_SHORT).show();
			return ;
		}
		// Start minus deadline in milliseconds; this is negative when the start comes before the
		// deadline.
		long duration = beginDate.getTime()-endDate.getTime();
		//开展时间须比截止时间至少晚一天
		if(duration<DateUtils.DAY_IN_MILLIS){
			Toast.makeText(MpushProejct.this,"抱歉,项目开展时间应晚于招募截止时间至少一天",Toast.LENGTH_SHORT).show();
			return;
		}
		//将已保存的本地用户的信息读入，此处的user表示用户名
		SharedPreferences sp =getApplicationContext().getSharedPreferences("Userconfig", MODE_PRIVATE);
		// Missing stored values default to empty strings and are still sent; no check stops the
		// request here.
		String user = sp.getString("username", "");
		String pass =sp.getString("password", "");
		RequestParams params = new RequestParams();
		params.add("user", user);//用户名
		params.add("pass", pass);//密码
		params.add("projectname", projectname);//项目名称
		params.add("contact", contact);//联系人
		params.add("tel", mobile);//电话号码
		params.add("activitytype", activitytype);//项目类型
		// Adds seconds to the picked minute, so the server gets a time string with seconds, still
		// without zero padding.
		params.add("endtime", endtime+":00");///截止日期
		params.add("begintime", begintime+":00");//开展日期
		params.add("area", area);//所属地区
		params.add("address", address);//详细地址
		params.add("whenlong", whenlong);//服务时长
		params.add("num", num);//人数限制
		params.add("classfile", classFile);//服务类型
		params.add("requirement", requirement);//服务要求
		params.add("tcontent", content);//服务内容
		params.add("mappoint", mappoint);//地理坐标
		// The post runs asynchronously and this method returns at once; the result arrives in the
		// handler callbacks below.
		BaseAsyncHttpClient.post(Boolean.TRUE, "/webapi/manage.asmx/Projectrelease?", params, new TextHttpResponseHandler() {						
			@Override
			public void onStart() {}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// The body is parsed as ApiResponse, and its message is shown whether the server
				// accepted the project or not; the dialog's button only closes it.
				ApiResponse back = 
						JSON.parseObject(responseString, ApiResponse.class);
				DialogHelper.createDialog(MpushProejct.this, R.drawable.ic_launcher,
						getResources().getString(R.string.Dialogmessage), back.getMessage(), "确 定 ", 
						new android.content.DialogInterface.OnClickListener() {							
							@Override
							public void onClick(DialogInterface dialog, int which) {}
						}).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Every failure status and network error gets the same toast; the status code and
				// exception are not inspected.
				Toast.makeText(MpushProejct.this, "网络繁忙,请稍后重试!", Toast.LENGTH_LONG).show();
			}
		});			
	}
	/**
	 * 获取地图页面返回值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Bundle bundle;
		// Only request code 2 and a non-null intent are checked; resultCode is not consulted, so
		// any returned intent with extras is read.
		if (requestCode == 2 && intent != null) {
			bundle = intent.getExtras();
			this.mapAddress = bundle.getString("paddress");
			this.mapDistrict = bundle.getString("pdistrict");
			// The stored coordinates are overwritten before the check below. An empty result
			// therefore discards an earlier location, and submitProject will ask for one again.
			this.mapPoint =bundle.getString("pmappoint");
			if(TextUtils.isEmpty(this.mapPoint)){
				Toast.makeText(MpushProejct.this, "抱歉,未成功定位项目开展地点，请重试！", Toast.LENGTH_SHORT).show();
            }else {
				addressField.setText(this.mapAddress);
				// The map field shows a fixed notice, not the coordinates; the address field gets
				// the human-readable address.
				mapPointField.setText("已获取位置信息");
				mapPointField.clearFocus();
				if(!TextUtils.isEmpty(this.mapDistrict) ) {
					// Matches the returned district against the area spinner's items to preselect
					// the project's area.
					FormOptionLoader.selectSpinnerItem(areaSpinner, this.mapDistrict);
				}				
			}
		}
	}
	/**
	 * 使状态栏和标题栏融为一体
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Translucent status and navigation bars need API 19 or later; older devices skip the
		// flags.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 透明导航栏
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		setContentView(R.layout.activity_mpush_proejct);
		//修改状态栏颜色
		StatusBarUtils.setStatusBarColor(getWindow(), MpushProejct.this, getResources().getColor(R.color.ActivityTopColumnname));
		initViews();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Replaces the default back handling with the same route as the on-screen back button:
		// finish this form and open MhomeActivity.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			Intent intent= new Intent();
			intent.setClass(MpushProejct.this,MhomeActivity.class);
			finish(); 
			this.onDestroy(); 
			startActivity(intent);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
