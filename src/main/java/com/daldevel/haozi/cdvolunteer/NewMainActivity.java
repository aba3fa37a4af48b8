/*
 * Home screen of the volunteer app. On creation it registers push services, then initViews runs
 * setup in order: it tries a background login from stored credentials and gates use behind a
 * one-time agreement dialog. It may also show a once-only start popup described by a preferences
 * file named in the launching intent, wires the tile buttons to their screens, and fetches banner
 * data for the image carousel. Most navigation goes to WapActivity with a Bundle of page title,
 * URL, description and a "path" number. The intent and bundle fields are shared scratch values
 * that each click handler overwrites before starting an activity. Back presses go through a
 * two-press exit built on exitPending and exitHandler.
 */
package com.daldevel.haozi.cdvolunteer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldevel.haozi.ImageTextCycleView.ImageCycleView;
import com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils;
import com.daldevel.haozi.cdvolunteer.model.BannerItem;
import com.daldevel.haozi.cdvolunteer.model.SessionResponse;
import com.daldevel.haozi.cdvolunteer.model.ShareInfo;
import com.daldevel.haozi.cdvolunteer.popup.RegChoicePopupWindow;
import com.daldevel.haozi.cdvolunteer.tool.AppUtil;
import com.daldevel.haozi.cdvolunteer.tool.FormOptionLoader;
import com.daldevel.haozi.cdvolunteer.tool.JsonUtil;
import com.daldevel.haozi.cdvolunteer.push.VPushService;
import com.daldevel.haozi.cdvolunteer.push.VintentService;
import com.igexin.sdk.PushManager;
import com.daldevel.haozi.Http.BaseAsyncHttpClient;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.SettingService;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"HandlerLeak", "ShowToast"})
public class NewMainActivity extends Activity {

	// Reused by most click handlers and menu actions; each overwrites it with a fresh Intent right
	// before startActivity, so its value only matters within one handler call.
	private Intent intent;
	// Scratch Bundle with the same lifetime as intent, rebuilt on each navigation.
	private Bundle bundle;
	// True for the two seconds after a first back press; a second press while it is set leaves the
	// app.
	boolean exitPending;
	// Recreated on each tap of the register tile; regClickListener dismisses it before acting on
	// the choice.
	private RegChoicePopupWindow regPopup;
	// Preferences file named by the "popwin_id" extra; holds the popup's image URL, link, title
	// and the "ishow" flag.
	private SharedPreferences popwinPrefs;
	// "Userconfig" preferences: stored username, password and usertype, plus the apikey and
	// cookies written after a successful auto login.
	private SharedPreferences userPrefs;
	// "AgreeMent" preferences; "UserAgreeMent" reads 0 until the user accepts, then 1.
	private SharedPreferences agreePrefs;
	private Dialog startDialog;
	ImageView startImage;

	private ImageCycleView cycleView;
	// Filled in parallel from the banner response, so index i in titles, imagePaths and links
	// describes the same banner; the carousel click listener relies on that alignment.
	private ArrayList<String> titles;
	private ArrayList<String> imagePaths;

	private ArrayList<String> links;

	private Dialog agreementDialog;
	private Dialog disagreeDialog;

	// Clears exitPending when the delayed message sent by handleBackPress arrives, 2000 ms after
	// the first back press.
	Handler exitHandler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			exitPending=false;
		}
	};

	/** 授权简洁的弹窗 */
	private Rationale permissionRationale = new Rationale() {

		/** 当有权限需要申请时回调这个方法 */
		@Override
		public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
			// Shown by AndPermission before it asks the system; the dialog is not cancelable, so
			// the user must pick a button, which either continues (execute) or abandons (cancel)
			// the pending request.
			AlertDialog.Builder builder = new AlertDialog.Builder(NewMainActivity.this);
			builder.setTitle("温馨提醒").setMessage("成都志愿者正在申请摄像头、获取位置权限,用于扫一扫等功能！").setCancelable(false).setPositiveButton("允许", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					executor.execute();
				}
			}).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					executor.cancel();
				}
			}).show();
		}
	};

	// 为弹出窗口实现监听类
	private OnClickListener regClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dismissed first, so the popup closes whatever was tapped, including ids that fall to
			// the default branch.
			regPopup.dismiss();
			switch (v.getId()) {
				// Volunteer registration opens the page from R.string.reg_link; the team branch
				// below differs only in title and R.string.team_reg_link.
				case R.id.btn_choose_regvolunteer:
					intent = new Intent();
					intent.setClass(NewMainActivity.this, WapActivity.class);
					bundle = new Bundle();
					bundle.putString("pagetile", "志愿者注册");
					bundle.putString("urllink", getResources().getString(R.string.reg_link));
					bundle.putString("Describe", "");
					bundle.putInt("path", 0);
					intent.putExtras(bundle);
					startActivity(intent);

					break;
				case R.id.btn_choose_regvolunteerteam:
					intent = new Intent();
					intent.setClass(NewMainActivity.this, WapActivity.class);
					bundle = new Bundle();
					bundle.putString("pagetile", "志愿服务队注册");
					bundle.putString("urllink", getResources().getString(R.string.team_reg_link));
					bundle.putString("Describe", "");
					bundle.putInt("path", 0);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				default:
					break;
			}
		}
	};

	// Refreshes the session in the background. When username and password are stored and usertype
	// is not "2", it sends them to the UserIsLogin endpoint. A "true" result stores the returned
	// apikey and cookies back into Userconfig, where the banner and popup click handlers later
	// read the apikey. Failures are ignored and nothing is shown to the user.
	private void autoLogin(){
		userPrefs=getSharedPreferences("Userconfig",MODE_PRIVATE);
		String User_name= userPrefs.getString("username", null);
		String pass_word= userPrefs.getString("password", null);
		String user_type= userPrefs.getString("usertype", null);
		if(User_name!=null&&pass_word!=null&&!user_type.equals("2")){
			RequestParams params = new RequestParams();
			params.add("idcard", User_name);
			params.add("Dynamicpass",pass_word);
			BaseAsyncHttpClient.get(true,  "/webapi/user.asmx/UserIsLogin?", params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString,
									  Throwable throwable) {
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					SessionResponse sr= JSON.parseObject(responseString, SessionResponse.class);
					// Only a string result of "true" counts as logged in; other values leave the
					// stored apikey and cookies untouched.
					if(sr.getResult().equals("true")){
						Editor editor=userPrefs.edit();
						editor.putString("apikey", sr.getApikey().toString());
						editor.putString("cookies",sr.getCookies().toString());
						// commit writes synchronously, so later reads of "apikey" in this process
						// see the new value.
						editor.commit();
					}

				}
			});
		}
	}

	/**
	 * 获取屏幕的高度
	 */
	public static int getScreenHeight(Context activity){
		// A null context yields 0, which would give the carousel a height of 0.
		if(activity == null){
			return 0;
		}
		DisplayMetrics metric = new DisplayMetrics();
		// Returns the height in pixels from the application's display metrics, e.g. 1920 on a
		// 1080x1920 screen.
		return activity.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
	}

	public void initCycleView() {
		// Carousel height is 30% of the screen height, using integer math: 1920 * 3 / 10 = 576 px.
		LinearLayout.LayoutParams fl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, NewMainActivity.getScreenHeight(NewMainActivity.this) * 3 / 10);
		cycleView.setLayoutParams(fl);
		ImageCycleView.ImageCycleViewListener listener = new ImageCycleView.ImageCycleViewListener() {

			@Override
			public void displayImage(String imageURL, ImageView imageView) {
				// Image loading for each slide is handed to FormOptionLoader.loadThumbnail.
				FormOptionLoader.loadThumbnail(imageView,imageURL);
			}

			@Override
			public void onImageClick(int position, View imageView) {
				intent=new Intent(getApplicationContext(),WapActivity.class);
				userPrefs=getSharedPreferences("Userconfig",MODE_PRIVATE);
				String apikey= userPrefs.getString("apikey", null);
				// Fallback key passed to parseShareUrl when autoLogin has not saved an apikey.
				String Apikey="123";
				if(apikey!=null){
					Apikey=apikey;
				}
				// Rewrites the banner's link with the API key. new_url is what WapActivity loads;
				// shareid and redect_url are only non-null when the link carries share data.
				ShareInfo shareInfo= AppUtil.parseShareUrl(links.get(position),Apikey);
				Log.v("新链接",shareInfo.new_url);
				if(shareInfo.shareid!=null){
					Log.v("分享",shareInfo.shareid);
				}
				if(shareInfo.redect_url!=null){
					Log.v("跳转",shareInfo.redect_url);
				}
				intent = new Intent();
				intent.setClass(NewMainActivity.this, WapActivity.class);
				bundle = new Bundle();
				// The banner title serves both as the page title and as the "other" extra.
				bundle.putString("pagetile",titles.get(position));
				bundle.putString("urllink",shareInfo.new_url);
				bundle.putString("other",titles.get(position));
				bundle.putInt("path", 4);
				// Share extras are added only when a share id was parsed, so WapActivity receives
				// them only for shareable links.
				if(shareInfo.shareid!=null){
					bundle.putString("shareid",shareInfo.shareid);
					bundle.putString("share_url",shareInfo.redect_url);
				}
				intent.putExtras(bundle);
				// Started for a result with request code 3.
				startActivityForResult(intent, 3);
			}
		};
		// Must run after titles, imagePaths and links are filled, which is why it is called only
		// from the banner response handler.
		cycleView.setImageResources(titles, imagePaths, listener);
		cycleView.startImageCycle();
	}

	public void showAgreementDialog(){
		// Not cancelable, so back presses and outside taps cannot skip the choice.
		agreementDialog=new Dialog(this, R.style.AppAgreementdialog);
		agreementDialog.setCancelable(false);
		agreementDialog.getWindow();
		View view = getLayoutInflater().inflate(R.layout.dialog_for_agreement,
				null);
		TextView cancel = (TextView) view.findViewById(R.id.dialog_agreement_cancel);
		TextView positive = (TextView) view.findViewById(R.id.dialog_agreement_positive);
		TextView content = (TextView) view.findViewById(R.id.dialog_agreement_content);

		// The link titles are searched for in the layout's own text, so rewording
		// dialog_for_agreement can stop a title from being found and linked.
		final String agreementContent = content.getText().toString();
		final SpannableString agreementSpanString = new SpannableString(agreementContent);

		// indexOf returns -1 when the title is absent; the span is applied only for a positive
		// index.
		int start = agreementContent.indexOf("《成都志愿者用户协议》");
		if (start > 0) {
			ClickableSpan onClick = new ClickableSpan() {
				@Override
				public void onClick(View view) {
					intent = new Intent();
					intent.setClass(NewMainActivity.this, WapActivity.class);
					bundle = new Bundle();
					bundle.putString("pagetile", "用户协议");
					bundle.putString("urllink", getResources().getString(R.string.agreement_user_link));
					bundle.putString("Describe", "用户协议");
					bundle.putInt("path", 4);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			};
			// 11 is the length of the bracketed title including both book-title marks, so the
			// click span and the blue colour cover exactly 《成都志愿者用户协议》.
			agreementSpanString.setSpan(onClick, start, start + 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			agreementSpanString.setSpan(new ForegroundColorSpan(Color.BLUE), start, start + 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// The privacy policy title gets the same treatment; it is also 11 characters long.
		start = agreementContent.indexOf("《成都志愿者隐私政策》");
		if (start > 0) {
			ClickableSpan onClick = new ClickableSpan() {
				@Override
				public void onClick(View view) {
					intent = new Intent();
					intent.setClass(NewMainActivity.this, WapActivity.class);
					bundle = new Bundle();
					bundle.putString("pagetile", "隐私政策");
					bundle.putString("urllink", getResources().getString(R.string.privacy_user_link));
					bundle.putString("Describe", "隐私政策");
					bundle.putInt("path", 4);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			};
			agreementSpanString.setSpan(onClick, start, start + 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			agreementSpanString.setSpan(new ForegroundColorSpan(Color.BLUE), start, start + 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		content.setText(agreementSpanString);
		content.setMovementMethod(ScrollingMovementMethod.getInstance());
		// The second call replaces the first, so LinkMovementMethod is in effect. It makes the
		// ClickableSpans respond to taps and still lets the text scroll.
		content.setMovementMethod(LinkMovementMethod.getInstance());

		agreementDialog.setContentView(view);

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Declining records nothing. It swaps this dialog for the disagree dialog, which
				// offers accepting again or quitting.
				showDisagreeDialog();
				agreementDialog.dismiss();
			}
		});
		positive.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Accepting stores 1, so initViews skips this dialog on later launches. agreePrefs
				// is assigned in initViews before this dialog is built.
				Editor editor = agreePrefs.edit();
				editor.putInt("UserAgreeMent", 1);
				editor.commit();
				agreementDialog.dismiss();
			}
		});
		// 设置对话框的大小
		int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
		LayoutParams params = agreementDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		params.width = width;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		agreementDialog.getWindow().setAttributes(params); // 设置生效

		agreementDialog.show();
	}

	/****
	 * 初始化界面控件
	 */
	protected void initViews(){
		// The login request is asynchronous, so the rest of setup does not wait for it.
		autoLogin();
		/**
		 * 用户协议与隐私协议申明
		 */
		agreePrefs=getApplicationContext().getSharedPreferences("AgreeMent", MODE_PRIVATE);
		int UserAgreeMent=agreePrefs.getInt("UserAgreeMent", 0);
		// 0 is the default when the key has never been written, so the dialog appears on first run
		// and keeps appearing until the user accepts.
		if(UserAgreeMent==0) {
			showAgreementDialog();
		}

		intent = getIntent();
		/**
		 * 启动弹窗
		 * */
		final String Popwin_id = intent.getStringExtra("popwin_id");
		// The start popup is only considered when the launching intent names a preferences file
		// through "popwin_id".
		if(Popwin_id!=null) {
			popwinPrefs = getApplicationContext().getSharedPreferences(Popwin_id, MODE_PRIVATE);
			int ishow = popwinPrefs.getInt("ishow", 0);
			// "ishow" is set to 1 right after the dialog is shown, so each popwin_id shows its
			// popup at most once.
			if (ishow == 0) {
				startDialog = new Dialog(this, R.style.AppStart_AlertDialog_style);
				startDialog.setContentView(R.layout.startdialogimage);
				Button btn_close = (Button) startDialog.findViewById(R.id.btn_close);
				btn_close.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						startDialog.cancel();

					}
				});
				startImage = (ImageView) startDialog.findViewById(R.id.start_img);
				FormOptionLoader.loadImage(startImage, popwinPrefs.getString("popwin_url", null));
				startImage.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// An empty or blank stored link makes the image act as a close button
						// instead of opening a page.
						if (!TextUtils.isEmpty(popwinPrefs.getString("popwin_link", "").trim())) {
							userPrefs = getSharedPreferences("Userconfig", MODE_PRIVATE);
							String apikey = userPrefs.getString("apikey", null);
							String Apikey = "123";
							if (apikey != null) {
								Apikey = apikey;
							}
							// Applies the same API key substitution as the banner clicks.
							ShareInfo shareInfo = AppUtil.parseShareUrl(popwinPrefs.getString("popwin_link", ""), Apikey);
							intent = new Intent();
							intent.setClass(NewMainActivity.this, WapActivity.class);
							Bundle bd = new Bundle();
							bd.putString("pagetile", popwinPrefs.getString("popwin_title", "成都志愿者App热点活动"));
							bd.putString("urllink", shareInfo.new_url);
							bd.putString("Describe", "");
							bd.putInt("path", 4);
							if (shareInfo.shareid != null) {
								bd.putString("shareid", shareInfo.shareid);
								bd.putString("share_url", shareInfo.redect_url);
							}
							intent.putExtras(bd);
							startActivity(intent);
						} else {
							startDialog.cancel();
						}
					}
				});
				// Window attributes are changed after show: 80% of the screen width, wrap-content
				// height, x 0 and y 40.
				startDialog.show();
				startDialog.setCanceledOnTouchOutside(false);
				// set position
				LayoutParams params = startDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
				int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
				params.width = width;
				params.height = WindowManager.LayoutParams.WRAP_CONTENT;
				params.x = 0;
				params.y = 40;
				startDialog.getWindow().setAttributes(params); // 设置生效

				// Marks the popup as shown for this popwin_id whether or not the user taps it.
				Editor editor = popwinPrefs.edit();
				editor.putInt("ishow", 1);
				editor.commit();
			}
		}

		ImageButton imgbtn1=(ImageButton) findViewById(R.id.main_2016_daka);
		imgbtn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Camera and coarse location are requested together; onGranted opens Capture with
				// Clocktype 1 and project id 0.
				AndPermission.with(NewMainActivity.this).permission(Manifest.permission.CAMERA,Manifest.permission.ACCESS_COARSE_LOCATION).onGranted(new Action() {
					@Override
					public void onAction(List<String> permissions) {
						intent=new Intent();
						intent.setClass(NewMainActivity.this,Capture.class);
						bundle=new Bundle();
						bundle.putInt("Clocktype", 1);
						bundle.putInt("Clock_ProjectId", 0);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}).rationale(permissionRationale).onDenied(new Action() {
					@Override
					public void onAction(List<String> permissions) {
						// The settings dialog is offered only when AndPermission reports a
						// permission as always denied; a plain denial does nothing further.
						if (AndPermission.hasAlwaysDeniedPermission(NewMainActivity.this, permissions)) {
						    final SettingService rationale = AndPermission.permissionSetting(NewMainActivity.this);
							AlertDialog.Builder builder = new AlertDialog.Builder(NewMainActivity.this);
							builder.setTitle("温馨提醒").setMessage("抱歉,您已拒绝成都志愿者使用摄像头、获取位置权限,扫一扫功能无法正常使用,请至手机权限管理功能中允许！").setCancelable(false).setPositiveButton("立即授权", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
									// execute opens the permission settings through
									// AndPermission's SettingService; cancel drops the request.
									rationale.execute();
								}
							}).setNegativeButton("暂不授权", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
									rationale.cancel();
								}
							}).show();
						}
					}
				}).start();

			}
		});

		//社区行动Button
		ImageButton imgbtn2=(ImageButton) findViewById(R.id.foot_link_dynamic);
		imgbtn2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes a page title and ClassId 24 through to DynamicnewsActivity.
				intent=new Intent(getApplicationContext(),DynamicnewsActivity.class);
				bundle=new Bundle();
				bundle.putString("PageTile", "社区行动");
				bundle.putInt("ClassId", 24);
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});

		//项目Button
		ImageButton imgbtn3=(ImageButton) findViewById(R.id.foot_link_project);
		imgbtn3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent=new Intent();
				intent.setClass(NewMainActivity.this,ProjectlistActivity.class);
				startActivity(intent);

			}
		});

		//资讯Button
		ImageButton imgbtn4=(ImageButton) findViewById(R.id.foot_link_news);
		imgbtn4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent=new Intent();
				intent.setClass(NewMainActivity.this,News_List_Activity.class);
				startActivity(intent);
			}
		});

		//志愿服务队Button
		ImageButton imgbtn5=(ImageButton) findViewById(R.id.main_2016_jointeam);
		imgbtn5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent=new Intent();
				intent.setClass(NewMainActivity.this,TeamListActivity.class);
				startActivity(intent);

			}
		});

		//排行榜Button
		ImageButton imgbtn6=(ImageButton) findViewById(R.id.main_2016_paihang);
		imgbtn6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent=new Intent();
				intent.setClass(NewMainActivity.this,RankinglistActivity.class);
				startActivity(intent);
			}
		});

		//公益项目Button
		ImageButton imgbtn7=(ImageButton) findViewById(R.id.main_2016_gongyi);
		imgbtn7.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent=new Intent();
				intent.setClass(NewMainActivity.this,WelfareListActivity.class);
				startActivity(intent);
			}
		});


		//区县场景Button
		ImageButton imgbtn8=(ImageButton) findViewById(R.id.main_2016_scene);
		imgbtn8.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent=new Intent();
				intent.setClass(NewMainActivity.this,SceneActivity.class);
				startActivity(intent);
			}
		});

		//注册加入Button
		ImageButton imgbtn9=(ImageButton) findViewById(R.id.main_2016_reg);
		imgbtn9.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shown at the bottom centre of the root view newmainview; its buttons route
				// through regClickListener.
				regPopup = new RegChoicePopupWindow(NewMainActivity.this,regClickListener);
				regPopup.showAtLocation((View) findViewById(R.id.newmainview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});

		//服务地图Button
		ImageButton imgbtn10=(ImageButton) findViewById(R.id.main_2016_map);
		imgbtn10.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses a local Intent, so the shared intent field is left as it was.
				Intent intent=new Intent();
				intent.setClass(NewMainActivity.this, ActivityMapActivity.class);
				startActivity(intent);

			}
		});

		/*
		 * sub image Button
		 */
		ImageButton lfsfz_Button = (ImageButton)findViewById(R.id.main_lfsfz_btn);
		lfsfz_Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent=new Intent();
				intent.setClass(NewMainActivity.this, WapActivity.class);
				bundle=new Bundle();
				bundle.putString("pagetile","积分商城");
				bundle.putString("urllink", getResources().getString(R.string.shop_link));
				bundle.putString("Describe", "");
				bundle.putInt("path", 4);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		ImageButton zhuti_Button = (ImageButton)findViewById(R.id.main_zl_btn);
		zhuti_Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent=new Intent();
				intent.setClass(NewMainActivity.this, WapActivity.class);
				bundle=new Bundle();
				bundle.putString("pagetile","主题活动");
				bundle.putString("urllink", getResources().getString(R.string.activity_link));
				bundle.putString("Describe", "");
				bundle.putInt("path", 4);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		ImageButton yuding_Button = (ImageButton)findViewById(R.id.main_yd_btn);
		yuding_Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Also builds a local intent1, but the shared bundle field is still overwritten.
				Intent intent1= new Intent();
				intent1.setClass(NewMainActivity.this,WapActivity.class);
				bundle=new Bundle();
				bundle.putString("pagetile","志愿服务活动室预订");
				bundle.putString("urllink", "http://wap.portal.example/fwzxyd/firststeps.html");
				bundle.putString("Describe", "");
				bundle.putInt("path", 4);
				intent1.putExtras(bundle);
				startActivity(intent1);
			}
		});

		//头部轮播
		cycleView = (ImageCycleView) findViewById(R.id.main_2016_cycleView);
		// Fetches carousel data. A network failure is ignored, so the carousel is never set up.
		BaseAsyncHttpClient.get(true,  "webapi/systemconfig.asmx/GetPhotoCarous?", null, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString)
			{
				try
				{
					// Any exception while parsing or reading the items lands in the catch and
					// shows an error toast instead of building the carousel.
					List<BannerItem> banners =JsonUtil.parseList(responseString, BannerItem.class);
					// New lists are created on each response, and initCycleView then rebuilds the
					// listener over the latest data.
					titles = new ArrayList<>();
					imagePaths = new ArrayList<>();
					links = new ArrayList<>();
					for(int j = 0; j<banners.size(); j++)
					{
						BannerItem item = banners.get(j);
						imagePaths.add(item.getImagepath());
						titles.add(item.getText());
						links.add(item.getUrllink());
					}
					initCycleView();
				}
				catch (Exception e)
				{
					Toast.makeText(NewMainActivity.this, "抱歉,数据出错了,过会再来吧!", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	// Second chance after declining the agreement. It is also not cancelable, so the user must
	// either accept, which stores 1 just as the agreement dialog does, or quit.
	public void showDisagreeDialog(){
		// 用户同意即进入应用，不同意则推出
		disagreeDialog = new Dialog(this,R.style.AppAgreementdialog);
		disagreeDialog.setCancelable(false);
		View view = getLayoutInflater().inflate(R.layout.dialog_for_notitle_confirm,null);
		TextView negative = (TextView) view.findViewById(R.id.dialog_for_notitle_confirm_cancel);
		negative.setText("不同意并退出");
		TextView positive = (TextView) view.findViewById(R.id.dialog_for_notitle_confirm_positive);
		positive.setText("同意并使用");
		TextView content = (TextView) view.findViewById(R.id.dialog_for_notitle_confirm_content);
		content.setText(getResources().getString(R.string.dialog_agreement_not_agree_content));
		content.setGravity(Gravity.CENTER);
		content.setMovementMethod(ScrollingMovementMethod.getInstance());
		content.setMovementMethod(LinkMovementMethod.getInstance());

		disagreeDialog.setContentView(view);

		negative.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				disagreeDialog.dismiss();
				// 退出应用
				android.os.Process.killProcess(android.os.Process.myPid());
				// Runs after killProcess, which ends the app even with other activities on the
				// stack.
				System.exit(0);
			}
		});
		positive.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Editor editor = agreePrefs.edit();
				editor.putInt("UserAgreeMent", 1);
				editor.commit();
				disagreeDialog.dismiss();
			}
		});
		// 设置对话框的大小
		int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
		LayoutParams params = disagreeDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		params.width = width;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		disagreeDialog.getWindow().setAttributes(params); // 设置生效

		disagreeDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because initViews finds each button and the
		// carousel by id.
		setContentView(R.layout.activity_new_main);
		//设置状态栏颜色
		StatusBarUtils.setStatusBarColor(getWindow(),NewMainActivity.this, getResources().getColor(R.color.AppTopBannerBack));

		// 个推初始化
		PushManager.getInstance().initialize(getApplicationContext(), VPushService.class);
		// The push SDK is initialised and its intent service registered before the views are
		// built.
		PushManager.getInstance().registerPushIntentService(getApplicationContext(), VintentService.class);
		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.new_main, menu);
		//关于我们
		MenuItem item0 = menu.findItem(R.id.main_2016_aboutus);
		SpannableString ss0 = new SpannableString(item0.getTitle());
		// Colours the whole title black, from index 0 to its length, with no span flags.
		ss0.setSpan(new ForegroundColorSpan(Color.BLACK), 0, ss0.length(),0);
		item0.setTitle(ss0);
		//使用帮助
		MenuItem item1 = menu.findItem(R.id.main_2016_help);
		SpannableString ss1 = new SpannableString(item1.getTitle());
		ss1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, ss1.length(),0);
		item1.setTitle(ss1);
		//设置   
		MenuItem item2 = menu.findItem(R.id.main_2016_set);
		SpannableString ss2 = new SpannableString(item2.getTitle());
		ss2.setSpan(new ForegroundColorSpan(Color.BLACK), 0, ss2.length(),0);
		item2.setTitle(ss2);
		return true;
	}

	//返回键：再按一次退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For back, super is not called, so the default finish does not happen and handleBackPress
		// decides instead.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			handleBackPress();
			return false;
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		Intent intent1;
		switch (id){
			case R.id.main_2016_aboutus:
				//关于我们
				intent=new Intent();
				intent.setClass(this, WapActivity.class);
				bundle=new Bundle();
				bundle.putString("pagetile", "关于我们");
				bundle.putString("urllink", getResources().getString(R.string.system_aboutUs));
				bundle.putString("Describe", "关于我们");
				bundle.putInt("path", 4);
				// A fixed share id is sent, and the shared URL is the about page itself.
				bundle.putString("shareid","123456789");
				bundle.putString("share_url",getResources().getString(R.string.system_aboutUs));
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.main_2016_help:
				//使用帮助
				intent=new Intent(getApplicationContext(),DynamicnewsActivity.class);
				bundle=new Bundle();
				bundle.putString("PageTile", "使用帮助");
				bundle.putInt("ClassId", 65);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.main_2016_set:
				intent=new Intent();
				intent.setClass(this, MoreActivity.class);
				startActivity(intent);
				break;
			case R.id.main_menu_user:
				SharedPreferences userConfig=getApplicationContext().getSharedPreferences("Userconfig", MODE_PRIVATE);
				String username=userConfig.getString("username", null);
				String password=userConfig.getString("password", null);
				String usertype=userConfig.getString("usertype", null);
				// All three stored values are required. Usertype "1" goes to UsercenterActivity,
				// any other usertype goes to MhomeActivity, and missing data leads to the login
				// screen with a toast.
				if(username!=null&&password!=null&&usertype!=null){
					if (usertype.equals("1")) {
						intent1=new Intent(this,UsercenterActivity.class);
					}
					else{
						intent1=new Intent(this,MhomeActivity.class);
					}
				}
				else{
					Toast.makeText(this, "您好，请登陆系统", Toast.LENGTH_SHORT).show();
					intent1=new Intent(this,LoginActivity.class);
				}
				intent=intent1;
				startActivity(intent1);
				break;
		}


		// Returns the superclass result for every item, including the ones handled above.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStop(){
		super.onStop();
	}

	// Two-press exit: the first press sets exitPending, shows a hint and schedules exitHandler to
	// clear the flag after 2000 ms. A second press before then sends the user to the home screen
	// and kills the process. For example, presses at 0 s and 1.5 s exit, while presses at 0 s and
	// 2.5 s just show the hint twice.
	public void handleBackPress(){
		if(!exitPending){
			exitPending=true;
			Toast.makeText(getApplicationContext(),"再按一次退出应用",Toast.LENGTH_SHORT).show();
			exitHandler.sendEmptyMessageDelayed(0,2000);
		}
		else{
			// The home intent is started before the process is killed, so the launcher comes to
			// the front.
			intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

}
