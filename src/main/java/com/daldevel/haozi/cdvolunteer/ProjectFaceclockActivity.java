package com.daldevel.haozi.cdvolunteer;

import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 项目人脸打卡: MyFaceActivity's face capture with facetype 4, which also hands
 * MyFaceMessageActivity the project (Clock_ProjectId) and the position (mylatlng) of the clock-in.
 */
public class ProjectFaceclockActivity extends MyFaceActivity {
	private int projectId;
	/**
	 * "latitude,longitude"; taken over from MyFaceMessageActivity on a retake, else located here.
	 */
	private String myLatLng;
	private LocationClient locationClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		projectId = getIntent().getIntExtra("Clock_ProjectId", 0);
		myLatLng = getIntent().getStringExtra("mylatlng");
		if (myLatLng == null) {
			startLocation();
		}
	}

	//定位
	private void startLocation() {
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Only the first fix is kept.
				if (location != null && myLatLng == null) {
					myLatLng = location.getLatitude() + "," + location.getLongitude();
					locationClient.stop();
				}
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);//打开gps
		option.setCoorType("bd09ll");//设置坐标类型
		option.setScanSpan(1000);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	@Override
	protected void putMessageExtras(Bundle bundle) {
		bundle.putInt("Clock_ProjectId", projectId);
		bundle.putString("mylatlng", myLatLng);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (locationClient != null) {
			locationClient.stop();
		}
	}
}
