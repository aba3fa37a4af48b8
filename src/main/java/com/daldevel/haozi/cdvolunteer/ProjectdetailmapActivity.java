/*
 * Shows one project's position on a Baidu map. initMap reads the coordinate string passed under
 * "ll", sets up the back button, and, when the string splits into exactly two parts, centres the
 * map on that point at zoom 13 with a fixed marker. The lifecycle overrides forward destroy, pause
 * and resume to the MapView.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils;

public class ProjectdetailmapActivity extends Activity {


    private MapView mapView = null;
    private String  location;
    private BaiduMap baiduMap;

    /**
     * 读取上一页面传入的坐标，并在地图上标记项目位置
     */
    private void initMap() {
        //获取上一级页面的数据
        Intent mIntent = getIntent();
        // Comma-separated coordinate pair from ProjectdetailActivity.
        location = mIntent.getStringExtra("ll");
        //返回主界面引用
        ImageButton btn_back = (ImageButton) findViewById(R.id.Projectdetailmap_Backmain);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intentBack = new Intent();
                setResult(RESULT_OK, intentBack);
                finish();
            }
        });


        mapView=(MapView)findViewById(R.id.bmapView);
        baiduMap=mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // A string without exactly one comma leaves the map unmarked at its default view; a
        // non-numeric part throws from Double.valueOf.
        String[] lngLat=location.split(",");
        if(lngLat.length!=2)return;
        // The second field is read as latitude and the first as longitude, e.g. "104.06,30.67"
        // gives latitude 30.67, longitude 104.06.
        Double latitude=Double.valueOf(lngLat[1]);
        Double longitude=Double.valueOf(lngLat[0]);

        LatLng  latLng =new LatLng(latitude,longitude);

        MapStatusUpdate mapStatusUpdate= MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(13f).build());

        baiduMap.setMapStatus(mapStatusUpdate);

        BitmapDescriptor bitmap=BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);

        // No draggable flag, so the marker stays where it was placed.
        MarkerOptions option=new MarkerOptions().position(latLng).icon(bitmap);

        baiduMap.addOverlay(option);





    }


     @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
         // The SDK must be initialised before setContentView inflates the MapView.
         SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_projectdetailmap);
        StatusBarUtils.setStatusBarColor(getWindow(),this,getResources().getColor(R.color.ActivityTopColumnname));
        initMap();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }
}
