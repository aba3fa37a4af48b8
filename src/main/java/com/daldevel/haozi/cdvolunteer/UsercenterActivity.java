/*
 * Shows the signed-in volunteer's profile and service statistics, and links to the related
 * screens. Startup runs as a chain of asynchronous calls: onCreate calls checkLogin, which loads
 * the stored credentials and asks the server whether the session is still valid. If it is,
 * checkProfileComplete asks whether the profile is complete, and only then does initViews bind the
 * views and call fetchUserData, which sends the profile and statistics requests. Credentials and
 * the API key are copied from the Userconfig preferences into fields that the requests and several
 * links read. Picking a new avatar comes back through onActivityResult, which shows the image and
 * uploads it as Base64 text.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils;
import com.daldevel.haozi.cdvolunteer.model.EditStatus;
import com.daldevel.haozi.cdvolunteer.model.SessionResponse;
import com.daldevel.haozi.cdvolunteer.model.UpdateUserInfo;
import com.daldevel.haozi.cdvolunteer.model.VolunteerProfile;
import com.daldevel.haozi.cdvolunteer.model.VolunteerStats;
import com.daldevel.haozi.cdvolunteer.push.PushNotifier;
import com.daldevel.haozi.cdvolunteer.tool.FormOptionLoader;
import com.daldevel.haozi.cdvolunteer.tool.JsonUtil;
import com.daldevel.haozi.Http.BaseAsyncHttpClient;
import com.daldevel.haozi.cdvolunteer.tool.DialogHelper;
import com.daldevel.haozi.util.Base64Util;
import com.daldevel.haozi.util.BitmapUtil;

import cz.msebera.android.httpclient.Header;

/**
 * The view fields below are assigned only in initViews, so every callback that writes to them
 * depends on the login and profile checks having passed first. The progress bar is the exception:
 * it is bound in onCreate.
 */
public class UsercenterActivity extends Activity {
	/**
	 * 用户登录信息
	 */
	private String username;
	/**
	 * Read from the Userconfig preferences in checkLogin and sent with each request, under a
	 * different parameter name per endpoint (password, Dynamicpass, passwod).
	 */
	private String password;
	/**
	 * Handle to the Userconfig preferences. It is assigned in checkLogin and again in the QR code
	 * click handler before uid is read.
	 */
	private SharedPreferences userConfig;
	private TextView nameView, mobileView, projectCountView, teamCountView, evaluationCountView, whenLongView,
			integralView;
	private ImageView userlogoView, sexView;
	private ProgressBar progressBar;
	/**
	 * Replaces the {apikey} placeholder in the profile edit and profile supplement links; it holds
	 * an empty string when no key is stored.
	 */
	private String apiKey;

	/**
	 * 获取并填充个人信息与项目统计
	 */
	private void fetchUserData() {
		// Both requests below need both credentials. With either one missing, neither request is
		// sent, so nothing in this method hides the progress bar.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			return;
		}
		RequestParams requestParams = new RequestParams();
		requestParams.put("username", username);
		requestParams.put("password", password);
		// 获得个人详细信息
		BaseAsyncHttpClient.post(true, "/webapi/user.asmx/UserInfo?", requestParams,
				new TextHttpResponseHandler() {

					// A failed profile request only hides the progress bar, and the text views
					// keep whatever the layout gave them.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// Any exception raised while parsing the reply or filling the views is
						// caught and reported by the toast below, so it does not leave this
						// callback.
						try {
							Log.v("个人信息", responseString);
							// An empty JSON object means no profile came back. Nothing is filled,
							// and the profile link below stays without a click listener.
							if (responseString.equals("{}")) {
								return;
							} else {
								final VolunteerProfile volunteerProfile = JsonUtil.parseObject(responseString,
										VolunteerProfile.class);
								nameView.setText(volunteerProfile.getName().toString());//设置名字
								mobileView.setText("手机:" + volunteerProfile.getMobile().toString());//设置手机号
								// Only the exact string 男 selects the male icon; any other value
								// shows the female icon.
								if (volunteerProfile.getSex().toString().equals("男")) {
									sexView.setBackgroundResource(R.drawable.male);
								} else {
									sexView.setBackgroundResource(R.drawable.female);
								}

								// The avatar is loaded only when a logo address is present, so an
								// empty value leaves the view showing its current image.
								if (!TextUtils.isEmpty(volunteerProfile
										.getUserlogo())) {
									FormOptionLoader.loadThumbnail(userlogoView, volunteerProfile
											.getUserlogo());
								}
								// 资料完善
								LinearLayout touserinfo=(LinearLayout) findViewById(R.id.Usercenter_Touserinfo);
								touserinfo.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent tointent = new Intent();
										tointent.setClass(UsercenterActivity.this, WapActivity.class);
										Bundle bundle = new Bundle();
										bundle.putString("pagetile", getResources()
												.getString(R.string.Usercenter_userinfo));
										// The edit page address comes from a string resource, with
										// its {apikey} placeholder replaced by the stored key.
										bundle.putString("urllink",
												getResources().getString(
														R.string.UserUpdateBaseEdit_link)
														.replace("{apikey}", apiKey));
										 bundle.putString("Describe", "");
										// Passes path 3 to WapActivity, as most links in this
										// class do; the supplement page in checkProfileComplete
										// passes 2.
										bundle.putInt("path", 3);
										tointent.putExtras(bundle);
										startActivity(tointent);
									}
								});
							}
						} catch (Exception e) {
							Toast.makeText(UsercenterActivity.this, 
									"抱歉,读取您的个人信息失败,请稍后重试!", Toast.LENGTH_LONG)
									.show();
						}
					}
				});
		// The statistics request is sent right after the profile request without waiting for it,
		// so the two callbacks can run in either order. It is keyed by the stored username under
		// the name idcard.
		RequestParams requestParams_project = new RequestParams();
		requestParams_project.put("idcard", username);
		// 获得个人项目信息
		BaseAsyncHttpClient.get(true, "/webapi/user.asmx/GetUserprojectIinfo?",
				requestParams_project, new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// An empty object returns at once. That skips filling the counts, wiring
						// every link below, and the progress bar hide at the end of this callback.
						if (responseString.equals("{}")) {
							return;
						} else {
							// Unlike the profile callback, this one has no try block, so a parse
							// error or a null getter result here is not caught locally.
							final VolunteerStats volunteerStats = JsonUtil.parseObject(responseString,
									VolunteerStats.class);
							projectCountView.setText(volunteerStats
									.getProjecttotal().toString());//设置服务项目数
							teamCountView.setText(volunteerStats
									.getTeamtotal().toString());//设置团队数量
							evaluationCountView.setText(volunteerStats
									.getEvaluationtotal().toString());//设置评论数量
							// Each value is joined to fixed text. For example, a service length of
							// 12 gives 共计服务12, and an integral of 30 gives 当前累计30积分.
							whenLongView.setText("共计服务"
									+ volunteerStats
											.getProjectwhenlong());//设置服务时长
							integralView.setText("当前累计"
									+ volunteerStats.getIntegral() + "积分");//设置我的积分
							// 点击进入我的团队查看
							LinearLayout tomyteamactivity = (LinearLayout) findViewById(R.id.Usercenter_tomyteam);
							// The click handlers below capture volunteerStats, so each link passes
							// the counts from this response to the next screen instead of fetching
							// them again.
							tomyteamactivity
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
 										   Intent intent = new Intent(UsercenterActivity.this, MyteamActivity.class);
						                    Bundle bundle = new Bundle();
						                    bundle.putString("teamtoal",
						                    		volunteerStats.getTeamtotal()
									.toString());
						                    intent.putExtras(bundle);
						                    startActivity(intent);
	
										}
									});
							// 点击跳转到我的报名列表
							LinearLayout tomysignuplistactivity = (LinearLayout) findViewById(R.id.Usercenter_Signup);
							tomysignuplistactivity
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													UsercenterActivity.this,
													MySignUpListActivity.class);
											// The sign-up list replaces this screen: finish and
											// onDestroy run before the new activity starts, so
											// this instance is not left in the back stack.
											finish();
											onDestroy();
											startActivity(intent);
										}
									});
							// 点击进入我的项目查看
							LinearLayout tomyproject = (LinearLayout) findViewById(R.id.Usercenter_tomyproject);
							tomyproject.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											UsercenterActivity.this,
											MyprojectActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("Projecttotal",
											volunteerStats.getProjecttotal()
													.toString());
									bundle.putString("Whenlongtotal",
											volunteerStats.getProjectwhenlong()
													.toString());
									intent.putExtras(bundle);
									// Unlike the sign-up and experience links, this one does not
									// finish the screen, so going back returns here.
									startActivity(intent);

								}

							});

							// 点击跳转至原来的活动的列表
							LinearLayout toexperience = (LinearLayout) findViewById(R.id.Usercenter_toexperience);
							toexperience
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													UsercenterActivity.this,
													UserexperienceActivity.class);
											Bundle bundle = new Bundle();
											bundle.putString(
													"evaluationtotal",
													volunteerStats
															.getEvaluationtotal()
															.toString());
											intent.putExtras(bundle);
											// The evaluation count goes to the experience screen
											// as a string, and this screen is finished before that
											// screen starts.
											finish();
											onDestroy();
											startActivity(intent);

										}
									});
							//点击我的人脸信息
							LinearLayout gotomyfaceinfo=(LinearLayout) findViewById(R.id.Usercenter_myface_linerlayout);
							gotomyfaceinfo.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent=new Intent();
									// Only a face value of exactly 1 opens the face info screen,
									// passing the stored image address. Any other value opens the
									// prompt screen. Both branches finish this screen.
									if(volunteerStats.getFace().equals("1")){
										intent.putExtra("faceurl", volunteerStats
												.getFace_url());
									//跳转到人脸认证信息页
									intent.setClass(UsercenterActivity.this, MyfaceInfoActivity.class);
									finish();
									onDestroy();
									}else{
										//跳转到人脸认证
										intent.setClass(UsercenterActivity.this, MyfacePromptActivity.class);
										finish();
										onDestroy();
									}
									// Starts whichever target the branch above set on the intent;
									// finish has already been called by this point.
									startActivity(intent);
								}
							});
							//点击进入我的积分页
							LinearLayout gotomyintegral=(LinearLayout) findViewById(R.id.usercenter_integral);
							gotomyintegral.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent=new Intent();
									 intent.setClass(UsercenterActivity.this, WapActivity.class);
				                        Bundle bundle=new Bundle();
				                        bundle.putString("pagetile", "我的积分明细");
				                        // The integral and order pages use their resource links as
				                        // stored, with no placeholder replaced.
				                        bundle.putString("urllink", getResources().getString(R.string.volunteer_integral));
			                            bundle.putString("Describe", "");
				                        bundle.putInt("path", 3);
				                        intent.putExtras(bundle);
				                        startActivity(intent);
								}
							});
							//点击进入我的积分订单
							LinearLayout gotofordering=(LinearLayout) findViewById(R.id.usercenter_ordering);
							gotofordering.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent=new Intent();
									 intent.setClass(UsercenterActivity.this, WapActivity.class);
				                        Bundle bundle=new Bundle();
				                        bundle.putString("pagetile", "我的积分订单");
				                        bundle.putString("urllink", getResources().getString(R.string.volunteer_ordering));
			                            bundle.putString("Describe", "");
				                        bundle.putInt("path", 3);
				                        intent.putExtras(bundle);
				                        startActivity(intent);
								}
							});
							//点击进入志愿者邀请好友二维码
							LinearLayout gotomyQRCODE=(LinearLayout) findViewById(R.id.usercenter_myqrcode);
							gotomyQRCODE.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// The preferences are read again here because uid is not
									// copied into a field. uid defaults to null, and
									// String.replace throws a NullPointerException for a null
									// replacement, so this link needs a stored uid.
									userConfig = getSharedPreferences("Userconfig", MODE_PRIVATE);
									String uid=userConfig.getString("uid", null);
									Intent intent=new Intent();
									 intent.setClass(UsercenterActivity.this, WapActivity.class);//我的二维码
				                        Bundle bundle=new Bundle();
				                        bundle.putString("pagetile", "我的邀请二维码");
				                        bundle.putString("urllink", getResources().getString(R.string.volunteer_qrcode).replace("{uid}", uid));
				                        
			                            bundle.putString("Describe", "小伙伴们，快来加入成都志愿者吧!");
			                            bundle.putString("shareid", "20180106");
			                            // The same resolved address is used as both the page link
			                            // and the share link, together with the fixed share id
			                            // above.
			                            bundle.putString("share_url", getResources().getString(R.string.volunteer_qrcode).replace("{uid}", uid));
				                        bundle.putInt("path", 3);
				                        intent.putExtras(bundle);
				                        startActivity(intent);
								}
							});
							//点击进入志愿者资料变更完善页
							LinearLayout resetuserBaselinearlayout=(LinearLayout) findViewById(R.id.Usercenter_resetuserbase);
							resetuserBaselinearlayout.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent=new Intent();
									 intent.setClass(UsercenterActivity.this, WapActivity.class);//志愿者资料变更完善
				                        Bundle bundle=new Bundle();
				                        bundle.putString("pagetile", "资料变更");
				                        // The data-change page is opened from its resource link
				                        // without substitution, with path 3 like the other web
				                        // pages here.
				                        bundle.putString("urllink", getResources().getString(R.string.userresetdata_link));
			                            bundle.putString("Describe", "");
				                        bundle.putInt("path", 3);
				                        intent.putExtras(bundle);
				                        startActivity(intent);
								}
							});
						}
						// Reached only after a non-empty statistics response; the profile callback
						// never hides the progress bar on success.
						progressBar.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * 上传用户头像
	 * 
	 * @param bitmap
	 */
	private void uploadUserlogo(Bitmap bitmap) {
		// 将bitmap转化为base64数据
		bitmap = BitmapUtil.compress(bitmap, 250f, 250f, 100);
		// The bitmap has just been passed through BitmapUtil.compress with 250, 250 and 100 as
		// arguments, and the result is encoded as Base64 text for the request.
		String bitmap_base64 = Base64Util.bitmapToBase64(bitmap);

		// A null encoding is reported to the user. With empty credentials the method does nothing
		// at all, not even show a message.
		if (bitmap_base64 == null) {
			Toast.makeText(UsercenterActivity.this, "抱歉,没有获取到头像资料!",
					Toast.LENGTH_SHORT).show();
		} else if (!TextUtils.isEmpty(username)
				&& !TextUtils.isEmpty(password)) {
			RequestParams requestParams = new RequestParams();
			requestParams.put("idcard", username);
			requestParams.put("passwod", password);
			requestParams.put("base64", bitmap_base64);
			// The failure callback is empty, so a network error gives no feedback; on success the
			// server's message is shown as a long toast.
			BaseAsyncHttpClient.post(true, "/webapi/user.asmx/UpdateUserlogo?",
					requestParams, new TextHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							UpdateUserInfo updateResult = JsonUtil.parseObject(responseString,
									UpdateUserInfo.class);
							Toast.makeText(UsercenterActivity.this,
									updateResult.getMessage(),
									Toast.LENGTH_LONG).show();
						}
					});
		}
	}

	/**
	 * 检查用户登录信息是否过期
	 */
	private void checkLogin() {
		// The values are copied into the fields used by every later request and link. Missing keys
		// become empty strings, so the login check is still sent with blank values.
		userConfig = getSharedPreferences("Userconfig", MODE_PRIVATE);
		username = userConfig.getString("username", "");
		password = userConfig.getString("password", "");
		apiKey = userConfig.getString("apikey", "");

		// 请求用户登陆信息是否过期
		RequestParams requestParams = new RequestParams();
		requestParams.add("idcard", username);
		requestParams.add("Dynamicpass", password);
		// Only the result field of the reply is read. The literal string false sends the user to
		// the login screen; any other value moves on to the profile check.
		BaseAsyncHttpClient.post(true, "/webapi/user.asmx/UserIsLogin?",
				requestParams, new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String responseString) {
						Log.v("是否登录",responseString);
						final SessionResponse session = JSON.parseObject(responseString,
								SessionResponse.class);
						if (session.getResult().equals("false")) {
							DialogHelper.createDialog(
									UsercenterActivity.this,
									R.drawable.ic_launcher,
									getResources().getString(
											R.string.Dialogmessage),
									"抱歉您的登陆信息已失效，请重新登陆",
									"确定", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent(
													UsercenterActivity.this,
													LoginActivity.class);
											// The dialog's single button finishes this screen and
											// opens the login screen.
											finish();
											startActivity(intent);
										}
									}).show();
						} else {
							// 检查个人资料信息是否完善
							checkProfileComplete();
						}
					}
				});
	}

	/**
	 * 检查用户信息是否完整
	 */
	public void checkProfileComplete() {
		// Called only from checkLogin after the session is confirmed, and relies on the username
		// and password fields set there.
		RequestParams requestParams = new RequestParams();
		requestParams.add("idcard", username);
		requestParams.add("passwod", password);
		BaseAsyncHttpClient.post(true, "/webapi/user.asmx/UserEditBase",
				requestParams, new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Log.v("错误", String.valueOf(responseString));
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						final EditStatus editStatus = JSON.parseObject(responseString,
								EditStatus.class);
						Log.v("是否需要完善",responseString);
						// An edit value of exactly false shows the server's message and offers the
						// supplement page. In that case initViews never runs for this instance, so
						// the view fields stay unbound and fetchUserData is not called.
						if (editStatus.getEdit().equals("false")) {
							// 弹出完善信息提示
							DialogHelper.createDialog(
									UsercenterActivity.this,
									R.drawable.ic_launcher,
									getResources().getString(
											R.string.Dialogmessage),
									editStatus.getMessage(),
									"确定", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent tointent = new Intent();
											tointent.setClass(UsercenterActivity.this, WapActivity.class);
											Bundle bundle = new Bundle();
											bundle.putString("pagetile", "志愿者资料补录");
											bundle.putString("urllink",
													getResources().getString(
															R.string.UserBaseEdit_link)
															.replace(
																	"{apikey}",
																	apiKey));
											 bundle.putString("Describe", "");
											// Passes path 2 to WapActivity, whereas the other web
											// page links in this class pass 3.
											bundle.putInt("path", 2);
											tointent.putExtras(bundle);
											startActivity(tointent);
										}

									}).show();
						} else {
							// 页面加载
							initViews();
						}
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result code of 1 with non-null data is accepted. That is neither RESULT_OK (-1)
		// nor RESULT_CANCELED (0), so the picker screen must return exactly 1. The request code is
		// not checked.
		if (resultCode != 1 || null == data) {
			return;
		}
		try {
			Uri originUri = data.getData();
			Bitmap bitmap = null;
			// A content Uri comes first, and the full image is loaded through MediaStore. Without
			// one, the bitmap is taken from the extras under the key data.
			if (null != originUri) {
				bitmap = MediaStore.Images.Media.getBitmap(
						getContentResolver(), originUri);
				if (null == bitmap) {
					return;
				}
				userlogoView.setImageBitmap(bitmap);
				uploadUserlogo(bitmap);
				return;
			}

			Bundle bundle = data.getExtras();
			if (null == bundle) {
				return;
			}
			bitmap = bundle.getParcelable("data");
			if (null == bitmap) {
				return;
			}
			userlogoView.setImageBitmap(bitmap);
			uploadUserlogo(bitmap);
		} catch (Exception e) {
			Toast.makeText(this, "抱歉,没有读取到您的头像信息", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,  
		        WindowManager.LayoutParams.FLAG_SECURE);  
		// 4.4以上透明状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		setContentView(R.layout.activity_usercenter);
		StatusBarUtils.setStatusBarColor(getWindow(), this,
				getResources().getColor(R.color.ActivityTopColumnname));
		// The progress bar is the only view bound before the checks, because the failure callbacks
		// of every request hide it.
		progressBar = (ProgressBar) findViewById(R.id.usercener_progressBar);

		// 检查登录信息
		checkLogin();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always goes to the main screen and finishes this one. Returning false reports the
		// key as not handled, but the navigation has already started.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(UsercenterActivity.this, NewMainActivity.class);
			finish();
			onDestroy();
			startActivity(intent);
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Binds every view and the fixed links, then calls fetchUserData last, because the network
	 * callbacks write into the fields assigned here.
	 */
	public void initViews() {
		// 用户头像
		userlogoView = (ImageView) findViewById(R.id.Usercenter_userlogo);
		// Opens the avatar picker with request code 1; its reply is handled by onActivityResult.
		userlogoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent camera = new Intent(UsercenterActivity.this,
						UserlogoPicActivity.class);
				startActivityForResult(camera, 1);
			}
		});
		// 点击返回主页
		ImageButton tomain = (ImageButton) findViewById(R.id.Usercenter_Backmain);
		// The header back button and the bottom home button both open the main screen and finish
		// this one; only the header button also calls onDestroy directly.
		tomain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UsercenterActivity.this, NewMainActivity.class);
				finish();
				onDestroy();
				startActivity(intent);
			}
		});

		// 点击修改密码
		LinearLayout tochangepass = (LinearLayout) findViewById(R.id.Usercenter_tochangepass);
		// Changing the password finishes this screen before the password screen starts.
		tochangepass.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UsercenterActivity.this,
						ChangepasswordActivity.class);
				finish();
				onDestroy();
				startActivity(intent);
			}
		});
		// 点击进入Usercenter_cert页
		LinearLayout tocert = (LinearLayout) findViewById(R.id.Usercenter_cert);
		// The certificate screen also replaces this one, in the same way as the password link.
		tocert.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UsercenterActivity.this, Usercenter_cert.class);
				finish();
				onDestroy();
				startActivity(intent);
			}
		});

		// 用户姓名
		nameView = (TextView) findViewById(R.id.Usercenter_name);
		// 手机号
		mobileView = (TextView) findViewById(R.id.Usercenter_mobile);
		// 项目数
		projectCountView = (TextView) findViewById(R.id.Usercenter_totalproject);
		// 团队数
		teamCountView = (TextView) findViewById(R.id.Usercenter_totalteam);
		// 性别
		sexView = (ImageView) findViewById(R.id.Usercenter_sex);
		// 评论数
		evaluationCountView = (TextView) findViewById(R.id.Usercenter_totalevaluation);
		// 服务时长
		whenLongView = (TextView) findViewById(R.id.Usercenter_whenlongtotal);
		// 积分
		integralView = (TextView) findViewById(R.id.Usercenter_integraltotal);

		// 底部导航页面
		// 首页
		ImageButton mymainbutton = (ImageButton) findViewById(R.id.foot_link_home);
		mymainbutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UsercenterActivity.this, NewMainActivity.class);
				finish();
				startActivity(intent);

			}
		});
		// 动态
		ImageButton dynamicbutton = (ImageButton) findViewById(R.id.foot_link_dynamic);
		// The dynamic, project and news buttons do not finish this screen, so going back returns
		// here. The dynamic list is opened with classid 24.
		dynamicbutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UsercenterActivity.this, ActioningActivity.class);
				intent.putExtra("classid", "24");
				startActivity(intent);
			}
		});

		// 项目
		ImageButton projectbutton = (ImageButton) findViewById(R.id.foot_link_project);
		projectbutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UsercenterActivity.this, ProjectlistActivity.class);
				startActivity(intent);
			}
		});
		// 新闻
		ImageButton newsbutton = (ImageButton) findViewById(R.id.foot_link_news);
		newsbutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UsercenterActivity.this, News_List_Activity.class);
				startActivity(intent);
			}
		});

		// 点击加入到注销页
		LinearLayout cancellation=(LinearLayout) findViewById(R.id.Usercenter_cancellation);
		// The account cancellation page opens in WapActivity with path 3 and its own description
		// text.
		cancellation.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				 intent.setClass(UsercenterActivity.this, WapActivity.class);
                 Bundle bundle=new Bundle();
                 bundle.putString("pagetile", "账号注销");
                 bundle.putString("urllink", getResources().getString(R.string.user_cancellation_link));
                 bundle.putString("Describe", "账号注销");
                 bundle.putInt("path", 3);
                 intent.putExtras(bundle);
                 startActivity(intent);
			}
		});
		// 注销
		Button logoutbutton = (Button) findViewById(R.id.Usercenter_logoutbutton);
		logoutbutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(UsercenterActivity.this,
						getResources().getString(R.string.msg_saveloginout),
						Toast.LENGTH_SHORT).show();
				// A local preferences handle is used here, hiding the field of the same name.
				SharedPreferences userConfig = getSharedPreferences(
						"Userconfig", MODE_PRIVATE);
				// When the push service has a client id, PushNotifier is called with 0 and the
				// stored credentials. This has to happen before the keys below are removed.
				String clientid = PushManager.getInstance().getClientid(
						UsercenterActivity.this.getApplication());
				if (clientid != null) {
					String username = userConfig.getString("username", "");
					String password = userConfig.getString("password", "");
		            PushNotifier pushNotifier = new PushNotifier();
		            pushNotifier.sendPushLogin("0",username,password,clientid);
				}
				// 对用户信息进行清空
				SharedPreferences.Editor userEditor = userConfig.edit();
				userEditor.remove("username");
				userEditor.remove("password");
				userEditor.remove("usertype");
				userEditor.remove("ident");
				userEditor.remove("apikey");
				userEditor.remove("customertype");
				// 保存的cookies一并删除
				userEditor.remove("cookies");
				// commit writes synchronously, so the keys are gone before the main screen starts.
				userEditor.commit();
				Intent intent = new Intent();
				intent.setClass(UsercenterActivity.this, NewMainActivity.class);
				finish();
				onDestroy();
				startActivity(intent);
			}
		});

		// 填充用户信息
		fetchUserData();
	}
}
