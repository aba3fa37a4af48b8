/*
 * Drives a face-capture screen: once camera permission is granted it opens a preview, takes a JPEG
 * on demand, turns it upright and mirrors it, and uploads it Base64-encoded. After a successful
 * upload it asks the user to confirm, then opens MyFaceMessageActivity with the returned image
 * path. Control passes from the permission request to initViews, then the surface callback that
 * opens the camera, then the capture button, the picture callback and the HTTP handler, and
 * finally the Handler's confirmation dialog. faceType, read once in onCreate, decides the dialog
 * text and where back or refusal leads: LoginActivity for 3, UsercenterActivity otherwise. The
 * camera field is shared by all these steps and is nulled on pause or destroy, so later steps
 * check it before restarting preview.
 */
package com.daldevel.haozi.cdvolunteer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldevel.haozi.cdvolunteer.model.FaceUploadResponse;
import com.daldevel.haozi.cdvolunteer.tool.CameraUtil;
import com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.SettingService;

import cz.msebera.android.httpclient.Header;

import com.daldevel.haozi.util.Base64Util;
import com.daldevel.haozi.Http.BaseAsyncHttpClient;

import java.io.IOException;
import java.util.List;

/**
 * Subclasses such as ProjectFaceclockActivity reuse the whole capture flow and only add extras
 * through putMessageExtras.
 */
public class MyFaceActivity extends Activity {

	private Camera camera;
	private SurfaceView surfaceView;
	private Button captureButton;
	private SurfaceHolder surfaceHolder;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Set by findCameraId to the chosen camera's info; onPictureTaken reads its facing to pick the
	 * rotation angle.
	 */
	private Camera.CameraInfo cameraInfo;
	private Intent intent;
	private int faceType;
	private Button backButton;
	/**
	 * AndPermission shows this when a rationale is needed. Allow resumes the pending request
	 * through executor.execute, while refuse cancels it and leaves the screen like the back
	 * button.
	 */
	private Rationale permissionHandler = new Rationale() {
		public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(MyFaceActivity.this);
			dialog.setTitle("温馨提醒");
			dialog.setMessage("成都志愿者正在申请使用摄像头,用于二维码扫描、面部登录等功能！");
			dialog.setCancelable(false);
			dialog.setPositiveButton("允许",	new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel(); // 取消弹窗
					executor.execute();
				}
			});
			dialog.setNegativeButton("拒绝",new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel(); // 取消弹窗
					executor.cancel();
					returnToNextPage();
				}
			});
			dialog.show();
		}
	};
	private ProgressBar progressBar;
	
	/**
	 * The only what-code handleMessage reacts to; the upload success path sets it on the message
	 * it builds.
	 */
	private int messageWhat=0x4b;//发送消息码
	
	
	//消息发送对象
	private Handler handler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==messageWhat) {
				String message;
				// faceType 3 is the login flow, so the wording asks about a login credential
				// rather than profile face data.
				if (faceType!=3) {
					message="您确定使用当前扫描的面部结果作为您的面部资料吗?";
				}else {
					message="您确定使用当前扫描的面部结果作为您的登陆凭证么?";
				}
				new AlertDialog.Builder(MyFaceActivity.this).setTitle("温馨提示")
						.setMessage(message)
						.setPositiveButton("确定", 
								new android.content.DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										intent=new Intent(MyFaceActivity.this,MyFaceMessageActivity.class);
										Bundle bundle = new Bundle();
										bundle.putInt("facetype", faceType);
										// msg.obj holds the server path from
										// FaceUploadResponse.getPath; it is forwarded as img_url.
										bundle.putString("img_url", msg.obj.toString());
										// Called before putExtras so a subclass's added keys
										// travel in the same bundle as facetype and img_url.
										putMessageExtras(bundle);
										intent.putExtras(bundle);
										MyFaceActivity.this.finish();
										MyFaceActivity.this.onDestroy();
										startActivity(intent);
									}
								}).setNegativeButton("返回", 
										new android.content.DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												progressBar.setVisibility(View.GONE);
												// "返回" undoes what onPictureTaken did: it hides the
												// progress bar, restarts preview and shows the
												// buttons again; a camera released by pause is not previewed.
												if (camera != null) camera.startPreview();
												captureButton.setVisibility(View.VISIBLE);
												backButton.setVisibility(View.VISIBLE);
											}
										}).show();
			}
		};
	};
	//照相对象
	private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(final byte[] data, final Camera camera) {
			try {
				// Preview is stopped first so the frame stays frozen while the upload is pending;
				// every failure path restarts it.
				camera.stopPreview();
				// An empty JPEG buffer skips the upload entirely, leaving the buttons as they
				// were.
				if (data.length != 0) {
					// 隐藏按钮
					captureButton.setVisibility(View.GONE);
					backButton.setVisibility(View.GONE);
					// 显示那个滚动的Bar
					progressBar.setVisibility(View.VISIBLE);
					
					// Posting defers decoding and upload until after onPictureTaken returns.
					// Exceptions thrown inside this runnable are not caught by the catch below.
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
							// 保证是竖屏
							Matrix matrix = new Matrix();
							// Back cameras need 90 degrees and front cameras 270 to stand upright;
							// for example, a 640x480 front frame becomes 480x640.
							matrix.preRotate(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270);
							// postScale applies after the rotation and mirrors the picture
							// horizontally.
							matrix.postScale(-1, 1);
							bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
							
							//Bitmap转为Base64文件
							String imgstr=Base64Util.bitmapToBase64(bitmap);
							// Safe to recycle here because the Base64 string already holds the
							// image data.
							bitmap.recycle();
							RequestParams params = new RequestParams();
							params.put("Base64", imgstr);
							// The image travels as the Base64 parameter of a GET request to the
							// face upload endpoint.
							BaseAsyncHttpClient.get(true, "/webapi/face.asmx/UploadUserFace?", params, new TextHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode, Header[] headers, String responseString) {
									try {
										
										
										progressBar.setVisibility(View.GONE);
										FaceUploadResponse response = JSON.parseObject(responseString,FaceUploadResponse.class);
										// The server reports success as the string "true". A
										// missing request field throws here and falls into the
										// catch, which resets the screen the same way as a
										// rejected upload.
										if (response.getRequest().equals("true")) {
											
											Message msg=new Message();
											msg.what=messageWhat;
											msg.obj=response.getPath();
											// Calls handleMessage directly rather than sending the
											// message, so the dialog opens immediately on this
											// callback's thread.
											handler.handleMessage(msg);

										}else {
											Toast.makeText(MyFaceActivity.this, "抱歉,请求扫描失败,请重试!", Toast.LENGTH_LONG).show();
											captureButton.setVisibility(View.VISIBLE);
											backButton.setVisibility(View.VISIBLE);
											// Restoring the buttons and preview lets the user
											// shoot again without reopening the screen.
											if (MyFaceActivity.this.camera != null) MyFaceActivity.this.camera.startPreview();
										}
										
									} catch (Exception e) {
										Toast.makeText(MyFaceActivity.this, "抱歉,请求扫描失败,请重试!", Toast.LENGTH_LONG).show();
										captureButton.setVisibility(View.VISIBLE);
										backButton.setVisibility(View.VISIBLE);
										if (MyFaceActivity.this.camera != null) MyFaceActivity.this.camera.startPreview();
									}
								}
								
								@Override
								public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
									Toast.makeText(MyFaceActivity.this, "抱歉,网络繁忙,请重试!", Toast.LENGTH_LONG).show();
									// 暂停时摄像头已释放, 此时不再预览
									if (MyFaceActivity.this.camera != null) MyFaceActivity.this.camera.startPreview();
									captureButton.setVisibility(View.VISIBLE);
									backButton.setVisibility(View.VISIBLE);
								}
							});

						}
					});
					
				}
			} catch (Exception e) {
				Toast.makeText(MyFaceActivity.this, "扫描失败,请重试！", Toast.LENGTH_LONG).show();
				if (camera!=null) {
					camera.startPreview();
				}
			}
		}
	};
	/**
	 * Adds what a subclass hands MyFaceMessageActivity besides facetype and img_url;
	 * ProjectFaceclockActivity adds its project and position.
	 */
	protected void putMessageExtras(Bundle bundle) {
	}

	//回退至上一页
	private void returnToNextPage(){
		// Shared by the back button and the refusal in the permission rationale. faceType 3
		// returns to LoginActivity; any other value returns to UsercenterActivity.
		Intent intent=new Intent();
		intent.setClass(MyFaceActivity.this, faceType!=3?UsercenterActivity.class:LoginActivity.class);
		MyFaceActivity.this.finish();
		MyFaceActivity.this.onDestroy();
		startActivity(intent);
	}
	
	//初始化布局
	private void initViews() {
		// The screen size is kept for surfaceCreated, which matches the preview size to it.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		backButton=(Button) findViewById(R.id.my_face_camera_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				returnToNextPage();
			}
		});
		progressBar=(ProgressBar) findViewById(R.id.my_face_camera_bar);
		
		surfaceView = (SurfaceView) findViewById(R.id.my_face_camera_preview);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setKeepScreenOn(true);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Camera opening waits for this callback, so nothing touches the camera until the surface
		// exists.
		surfaceHolder.addCallback(new CameraSurfaceCallback());
		
		
		captureButton = (Button) findViewById(R.id.my_face_camera_button);
		// The capture button only fires the picture callback; all later UI changes happen there.
		captureButton.setOnClickListener(new CaptureClickListener());
	}
	
	//找到前置摄像头位置，没有则用后置摄像头
	private int findCameraId() {
		int camera_count = Camera.getNumberOfCameras();
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		for (int i = 0; i < camera_count; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				// The single CameraInfo object is reused for each probe, so it is stored only once
				// a match is found.
				MyFaceActivity.this.cameraInfo = cameraInfo;
				return i;
			}
		}
		for (int i = 0; i < camera_count; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				MyFaceActivity.this.cameraInfo = cameraInfo;
				return i;
			}
		}
		return -1;
	}

	// 拍照按钮的点击事件
	private class CaptureClickListener implements Button.OnClickListener {
		@Override
		public void onClick(View v) {
			// Camera is null after pause or a failed open, and then taps do nothing.
			if (camera != null) {
				// Only the JPEG callback is supplied; shutter and raw callbacks are null.
				camera.takePicture(null, null, pictureCallback);
			}
		}
	}

	// 用于获取预览的图片
	private class CameraSurfaceCallback implements SurfaceHolder.Callback {

		public void surfaceCreated(SurfaceHolder holder) {
			try {
				// findCameraId runs again for Camera.open, repeating the scan and setting
				// cameraInfo again.
				if (findCameraId() == -1) {
					AlertDialog.Builder builder = new AlertDialog.Builder(MyFaceActivity.this);
					builder.setTitle("温馨提示");
					builder.setMessage("抱歉,我们没有检测到手机摄像头,请检查是否授权成都志愿者App使用摄像头！");
					builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,	int which) {
							Intent intent = new Intent();
							intent.setClass(MyFaceActivity.this,com.daldevel.haozi.cdvolunteer.UsercenterActivity.class);
							MyFaceActivity.this.finish();
							onDestroy();
							startActivity(intent);
						}
					});
					builder.show();
				} else {
					camera = Camera.open(findCameraId());
					Camera.Parameters parameters = camera.getParameters();
					// API 8 and above rotate the preview with setDisplayOrientation. Older
					// versions set orientation and rotation strings in the parameters instead.
					if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
						camera.setDisplayOrientation(90);
					} else {
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
							parameters.set("orientation", "portrait");
							parameters.set("rotation", 90);
						}
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							parameters.set("orientation", "landscape");
							parameters.set("rotation", 90);
						}
					}

					// Height is passed before width because the preview is shown rotated by 90
					// degrees.
					float ratio = CameraUtil.ratio(screenHeight, screenWidth);
					Camera.Size size = CameraUtil.findClosestRatio(parameters.getSupportedPreviewSizes(), ratio, screenHeight, screenWidth);// 选择预览尺寸
					List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
					Camera.Size pictureSize = CameraUtil.findSameSize(pictureSizes, size);
					// If no picture size equals the preview size, a larger one is used instead. If
					// that also returns null, the catch below tells the user and releases the
					// camera.
					if (pictureSize == null) {
						pictureSize = CameraUtil.findLargerSize(pictureSizes, size);
					}
					parameters.setPictureSize(pictureSize.width, pictureSize.height);
					parameters.setPreviewSize(size.width, size.height);
					// The preview runs at 5 frames per second, with JPEG pictures at full quality.
					parameters.setPreviewFrameRate(5);// 帧率
					parameters.setPictureFormat(ImageFormat.JPEG);
					parameters.set("jpeg-quality", 100);// 图片质量
					camera.setParameters(parameters);
					camera.setPreviewDisplay(surfaceHolder);
					camera.startPreview();
					// Clears any focus in progress; surfaceChanged then starts one autofocus pass.
					camera.cancelAutoFocus();
				}
			} catch (Exception e) {
				// 摄像头打开失败或没有合适的尺寸: 提示用户并释放摄像头
				Toast.makeText(MyFaceActivity.this, "抱歉,摄像头打开失败,请重试！", Toast.LENGTH_LONG).show();
				if (camera != null) {
					camera.release();
					camera = null;
				}
			}
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
			// 没有可用的摄像头时不做处理
			if (camera == null) {
				return;
			}
			try {
				// Re-attaches the holder after a size change before restarting preview, because
				// the surface may have been recreated.
				camera.setPreviewDisplay(surfaceHolder);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (camera != null)
				camera.startPreview();
			// A single focus pass; on success the callback cancels focusing so the lens is not
			// held.
			camera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					if (success && camera != null) {
						camera.cancelAutoFocus();
					}
				}
			});
		}

		/**
		 * Stops preview before releasing the camera so the surface is no longer drawn to.
		 */
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (camera != null) {
				camera.stopPreview();
				camera.release();
			}
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On KitKat and above the bars are made translucent before StatusBarUtils colours the
		// status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		 setContentView(R.layout.activity_my_face);
		 StatusBarUtils.setColor(this.getWindow(),this, getResources().getColor(R.color.ActivityTopColumnname));
		 
		 intent=getIntent();
		 // A missing extra defaults to 0, which follows the non-login branch everywhere.
		 faceType=intent.getIntExtra("facetype", 0);
		 
		
		 AndPermission.with(MyFaceActivity.this)
			.permission(Manifest.permission.CAMERA)
			.onGranted(new Action() {
				public void onAction(List<String> permissions) {
					// Views and the surface callback are set up only after the grant, so the
					// camera is never opened without permission.
					initViews();
				}
			})
			.rationale(permissionHandler)
			.onDenied(new Action() {
				public void onAction(List<String> permissions) {
					// Nothing is shown for an ordinary denial; the dialog appears only when the
					// user has chosen never to be asked again.
					if (AndPermission.hasAlwaysDeniedPermission(MyFaceActivity.this, permissions)) {
						final SettingService executor = AndPermission.permissionSetting(MyFaceActivity.this);
						new AlertDialog.Builder(MyFaceActivity.this)
								.setTitle("温馨提醒")
								.setMessage("抱歉,您已拒绝成都志愿者使用摄像头,二维码扫描、面部登录等功能无法正常使用,请至手机权限管理功能中允许成都志愿者使用摄像头权限！")
								.setCancelable(false)
								.setPositiveButton("重新授权",
										new android.content.DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,	int which) {
												dialog.cancel(); // 取消弹窗
												executor.execute();// 重新授权
												// Relaunches this screen with a copy of its own
												// intent so the facetype extra carries over after
												// the user returns from settings.
												final Intent intent = new Intent(getIntent());
												startActivity(intent);
											}
										})
								.setNegativeButton( "我考虑下",
										new android.content.DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,	int which) {
												dialog.cancel(); // 取消弹窗
												executor.cancel();// 终止授权
											}
										}).show();
					}
				}
			})
			.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the field stops later callbacks from using a released camera; the screen's exit
		// paths call this directly before starting the next activity.
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back goes where the back button does: LoginActivity in the login flow (faceType 3), else
	    // UsercenterActivity. Returning false stops the default back handling.
	    switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			Intent intent=new Intent();
			intent.setClass(MyFaceActivity.this, faceType!=3?UsercenterActivity.class:LoginActivity.class);
			MyFaceActivity.this.finish();
			onDestroy();
			startActivity(intent);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Releasing on pause frees the camera for other apps; the null checks in the upload
		// callbacks depend on this.
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

}
