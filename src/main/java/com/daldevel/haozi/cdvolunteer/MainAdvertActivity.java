/*
 * Splash screen that shows a downloaded welcome picture and then moves on to MainActivity.
 * onCreate starts a ten-second timer, registers a receiver for the "closead" broadcast and checks
 * the network. With a connection, loadWelcomePicture fetches the picture URL and loadAdPicture
 * downloads the image. A failure, the timer or the skip button leads to openMainActivity, while
 * the broadcast leads to AboutUsActivity. A message with what = 1 starts a separate path: it asks
 * to update, downloads an APK on a worker thread, compares its signers with the installed app's
 * and hands it to the installer.
 */
package com.daldevel.haozi.cdvolunteer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.daldevel.haozi.Http.BaseAsyncHttpClient;
import com.daldevel.haozi.net.NetworkUtil;
import com.daldevel.haozi.cdvolunteer.model.AppData;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ShowToast")
public class MainAdvertActivity extends Activity {
	/**
	 * Shared by startSkipTimer, the skip button, the receiver, openMainActivity and onDestroy.
	 * Each of them cancels it so the timer cannot open MainActivity after the screen has moved on.
	 */
	private Timer skipTimer;
	private TimerTask skipTask;
	/**
	 * 10000 ms, ten seconds, before the timer opens MainActivity by itself.
	 */
	private final int delayMillis = 10000;
	
	/**
	 * Message codes for handler: statusNone is ignored and statusDownloading shows the update
	 * dialog.
	 */
	private final int statusNone = 0;
	private final int statusDownloading = 1;
	
	/**
	 * Extra attempts allowed after a failed download, so at most four downloads run in total.
	 */
	private final int maxRetries=3;
	
	String apkUrl="http://downloads.example/App/app.apk";
	
	/**
	 * Listens on the application context for "closead", the same string as
	 * NewsdetailActivity.CLOSE_AD_ACTION. It stops the timer first so the timer cannot also open
	 * MainActivity, then opens AboutUsActivity.
	 */
	BroadcastReceiver closeAdReceiver=new BroadcastReceiver(){ 
		  @Override 
			public void onReceive(Context context, Intent intent) { 
				String action = intent.getAction(); 
				if(action.equals("closead")){ 
					 
					if (skipTask != null) { 
						skipTask.cancel(); 
						skipTask = null; 
					}
					if (skipTimer != null) { 
						skipTimer.cancel(); 
						skipTimer.purge(); 
						skipTimer = null; 
					}  
					Intent mainintent = new Intent();  
					mainintent.setClass(MainAdvertActivity.this, AboutUsActivity.class); 
					finish();
					onDestroy(); 
					startActivity(mainintent);
				} 
			} 
		}; 
	
	Handler handler =new Handler() { 
		
		@Override
		public void handleMessage(Message msg) { 
			switch (msg.what) {  
				case statusNone:
					break;  
				case statusDownloading: 
					showUpdateDialog();
					break; 
			}  
		} 
	}; 
	
	private void unregisterReceiverSafely(BroadcastReceiver broadcastReceiver) {     
		try {         
			// The receiver was registered on the application context, so it is unregistered there
			// too. unregisterReceiver throws IllegalArgumentException when the receiver is no
			// longer registered, which happens when onDestroy runs more than once, and that
			// exception is ignored.
			this.getApplication().unregisterReceiver(broadcastReceiver);     
		} catch (IllegalArgumentException e) {
			
		}   
	}
	
	private void loadAdPicture(String picurl) {
		picurl = picurl.replace("_1101", "");
		picurl.substring(picurl.lastIndexOf("/"), picurl.lastIndexOf("."));
		AppData appData = (AppData)getApplication();
		if (new File("").exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile("");
			BitmapDrawable bd = new BitmapDrawable(bitmap);
			((RelativeLayout)findViewById(R.id.advert_imglayout)).setBackgroundDrawable(bd);
			((ImageButton)findViewById(R.id.skipad_button)).setVisibility(View.VISIBLE);
			((ImageView)findViewById(R.id.bottomcoverad_img)).setVisibility(View.VISIBLE);
			
		} 
		else {
			// The image is fetched as raw bytes. On failure the user goes straight to
			// MainActivity; on success it becomes the layout background, and the skip button and
			// bottom cover image appear.
			BaseAsyncHttpClient.get(false,picurl,null,new BinaryHttpResponseHandler(){
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) { 
					openMainActivity();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) { 
					Bitmap bitmap;
					bitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
					BitmapDrawable bd = new BitmapDrawable(bitmap);  
					((RelativeLayout)findViewById(R.id.advert_imglayout)).setBackgroundDrawable(bd);
					((ImageButton)findViewById(R.id.skipad_button)).setVisibility(View.VISIBLE);
					((ImageView)findViewById(R.id.bottomcoverad_img)).setVisibility(View.VISIBLE);
				}
				
			});
		}

	}
	
	final void openMainActivity() {  
		// Cancelling here covers the failure paths, which reach this method while the timer is
		// still pending.
		if (skipTimer != null) {
			skipTimer.cancel();
		}
		Intent mainintent = new Intent();  
		mainintent.setClass(MainAdvertActivity.this, MainActivity.class);
		finish();
		startActivity(mainintent);
	}
	
	final String getVersionName() throws PackageManager.NameNotFoundException {
        // 获取packagemanager的实例
         PackageManager packageManager = getPackageManager();
         // getPackageName()是你当前类的包名，0代表是获取版本信息
         PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
         String version = packInfo.versionName;
         return version;
     }
	
	
	/**
	 * Its public signature with a single View parameter is the form an android:onClick layout
	 * attribute needs. It clears both timer fields before moving on.
	 */
	public void SetJumpButtonclick(View view) { 
		if (skipTask != null) { 
			skipTask.cancel(); 
			skipTask = null; 
		}
		if (skipTimer != null) { 
			skipTimer.cancel(); 
			skipTimer.purge(); 
			skipTimer = null; 
		}
		openMainActivity();
		 
	}
	
	protected void startSkipTimer() {
		skipTimer = new Timer(); 
		skipTask = new TimerTask() { 
			@Override
			public void run() { 
				// Runs on the Timer's background thread once delayMillis has passed.
				openMainActivity();
			} 
		}; 
		skipTimer.schedule(skipTask, delayMillis);
	}
	
	/**
	 * Returns true only if the archive parses, carries signatures, has this app's package name,
	 * and has the same set of signers as the installed app. Comparing HashSets ignores order. A
	 * missing package gives false.
	 */
	private boolean hasSameSigner(File apkfile) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null || !getPackageName().equals(archive.packageName))
				return false;
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	protected void installApk(File apkfile) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// The package-archive MIME type makes ACTION_VIEW open the system installer.
		intent.setDataAndType(Uri.fromFile(apkfile),"application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	/**
	 * Without a connection it offers the wireless settings. Neither answer loads the picture, but
	 * the timer started in onCreate still opens MainActivity after ten seconds.
	 */
	protected void checkNetwork() {
		if (NetworkUtil.isNetworkAvailable(this))
			loadWelcomePicture();
		else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("系统没有可用的网络连接").setMessage("是否现在开始设置网络?");
			builder
			.setPositiveButton("是", new DialogInterface.OnClickListener() { 
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivityForResult(new Intent(
							android.provider.Settings.ACTION_WIRELESS_SETTINGS), 0);
				}
			})
			.setNegativeButton("否", new DialogInterface.OnClickListener() { 
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			})
			.show();
		}
	}
	
	protected void loadWelcomePicture() { 
        // A response without "fileurl" throws inside onSuccess and, like a network failure, goes
        // on to MainActivity.
        BaseAsyncHttpClient.get(true,"webapi/systemconfig.asmx/GetSystemWelcomePicture?",null,new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response){
				try{
					String webUrl = response.getString("fileurl");
					loadAdPicture(webUrl);
				}catch(Exception e){
					openMainActivity();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse)
			{
				openMainActivity();
			};
		});
	}
	
	/*
	 * 显示窗口提示用户更新
	 * */
	protected void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("版本升级");
		builder.setMessage("您好,系统检测到新版本，请升级更新!");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) { 
				dialogInterface.dismiss();
				// Dismissed first so the progress dialog from downloadUpdate takes its place.
				downloadUpdate();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	protected void downloadUpdate() {
		final ProgressDialog progressDialog = new ProgressDialog(this);  
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("正在下载更新");
		progressDialog.show();
		// The download runs off the UI thread. retries is a field of this Thread object, so
		// restarting it through new Thread(this) keeps the count across attempts.
		new Thread(){ 
			private int retries=0;
			@Override
			public void run() { 
				 HttpClient client = new DefaultHttpClient();
				 
				 try {
					String SDpath = Environment.getExternalStorageDirectory().getAbsolutePath();
					HttpGet httpget = new HttpGet(apkUrl);
					HttpResponse response = client.execute(httpget);
					// Used only to turn bytes read into a percentage: 512000 of 1024000 bytes sets
					// the progress to 50.
					int fileLength = (int) response.getEntity().getContentLength();
					InputStream is = response.getEntity().getContent();  
					BufferedInputStream bufs =new BufferedInputStream(is);
					File apkfile = new File(SDpath, "update.apk");
							
					// Any old update.apk is removed so the new bytes go into an empty file.
					if (apkfile.exists())
						apkfile.delete();
					
					apkfile.createNewFile();
					
					FileOutputStream fos = new FileOutputStream(apkfile);
					BufferedOutputStream  bos = new BufferedOutputStream(fos);
					int readCount = 0;
					int readAllCount = 0;
					byte[] bytes = new byte[1024]; 
					
					while ((readCount = bufs.read(bytes))!=-1)
					{
						bos.write(bytes,0,readCount);
						readAllCount = readAllCount + readCount;
						progressDialog.setProgress((int) (readAllCount / (float) fileLength * 100));
					}
					bos.flush(); 
					bos.close();
					// A signer mismatch deletes the file and throws, so it takes the same catch as
					// a network error, including the toast and the retry.
					if (!hasSameSigner(apkfile)) {
						apkfile.delete();
						throw new SecurityException();
					}
					progressDialog.dismiss();
					progressDialog.cancel();
					installApk(apkfile);
				} 
				catch (Exception e) {
					// The dialog closes on the first failure, so any retries run without visible
					// progress.
					progressDialog.dismiss();
					progressDialog.cancel();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MainAdvertActivity.this, "抱歉",Toast.LENGTH_LONG).show();
						}
					});
					// new Thread(this) runs this same run method again on a fresh thread. With
					// maxRetries at 3, retries goes 1, 2, 3 and then no further attempt starts.
					if (retries<maxRetries) {
						retries=retries+1;
						new Thread(this).start();
					}
				} 
			} 
		}.start();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advert);
		// The timer starts before the network check, so the splash has a ten-second limit even
		// when no picture loads.
		startSkipTimer();
		IntentFilter myIntentFilter = new IntentFilter(); 
		myIntentFilter.addAction("closead"); 
		// Registered on the application context, which is where unregisterReceiverSafely removes
		// it.
		getApplicationContext().registerReceiver(closeAdReceiver, myIntentFilter); 
		checkNetwork();
	} 
	
	@Override
	protected void onDestroy() { 
		unregisterReceiverSafely(closeAdReceiver); 
		// 离开广告页后计时器不再打开主界面
		if (skipTimer != null) {
			skipTimer.cancel();
		}
		super.onDestroy();
	}
}
