/*
 * Lets the user pick where a project takes place on a Baidu map and hands the pick back to the
 * calling page. The first GPS fix centres the map and drops a draggable marker; a map tap replaces
 * it with a new marker, and dragging a marker moves the pick. Each of these three paths writes the
 * point to mapPoint at once and starts an asynchronous reverse geocode, whose callback later fills
 * address and district. The back button returns all three strings with result code 2.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils;

/**
 * 活动定位，选择活动所在位置，并记录下来；
 * 点击地图上的每一点以及定位信息，都做出标记
 * 坐标以“纬度,经度”记录
 * 地址确定后，返回选定的地址
 */

public class ProjectMaplocationActivity extends Activity {
    private MapView mapView;
    private BaiduMap baiduMap;
       /**
        * Created and started in onCreate and stopped in onDestroy; it keeps delivering fixes until
        * then, even though only the first is used.
        */
       LocationClient locationClient;
       /**
        * Icon for tapped markers, reloaded on every tap.
        */
       BitmapDescriptor markerIcon;
   public LocationReceiver locationListener = new LocationReceiver();
   /**
    * True until the first location arrives; LocationReceiver clears it so later one-second fixes
    * do not move the map or add markers.
    */
   boolean locatedOnce = true;
  //选定的地址，返回给上一页面
  private String address="";
  /**
   * Filled only by a reverse geocode callback, so it stays empty if every lookup fails.
   */
  private String district="";
  /**
   * Picked point as "latitude,longitude", built from the double values, e.g. 30.67 and 104.06 give
   * "30.67,104.06".
   */
  private String mapPoint="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Baidu map SDK has to be initialised before the layout with the MapView is inflated.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_project_maplocation);
        StatusBarUtils.setStatusBarColor(getWindow(),this,getResources().getColor(R.color.ActivityTopColumnname));
        mapView=(MapView)findViewById(R.id.projectlocation_mapView);//获取地图控件引用
        baiduMap=mapView.getMap();
        //定位初始化
        baiduMap.setMyLocationEnabled(true);
        locationClient=new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option=new LocationClientOption();
        option.setOpenGps(true);//打开gps
        // bd09ll makes fixes arrive as Baidu latitude/longitude, the same system the map and its
        // markers use.
        option.setCoorType("bd09ll");//设置坐标类型
        // A fix is requested every 1000 ms.
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();
        // Reached only for draggable markers, which the first-fix and tap paths both create.
        baiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDrag(Marker marker) {

            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                double latitude = marker.getPosition().latitude;
                double longitude = marker.getPosition().longitude;
                // mapPoint follows the drop at once, but address and district keep their old
                // values until the lookup below returns.
                mapPoint=String.valueOf(latitude)+","+String.valueOf(longitude);
                LatLng point=new LatLng(latitude,longitude);
                GeoCoder geoCoder=GeoCoder.newInstance();
                ReverseGeoCodeOption reverseGeoCodeOption=new ReverseGeoCodeOption();
                reverseGeoCodeOption.location(point);
                // The lookup runs asynchronously; if the user goes back before it answers, the
                // result still holds the previous address.
                geoCoder.reverseGeoCode(reverseGeoCodeOption);
                geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                    }

                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                        // On a failed or empty lookup the previous address and district are kept.
                        if(reverseGeoCodeResult==null||reverseGeoCodeResult.getAddressDetail()==null)return;//反查失败
                        district=reverseGeoCodeResult.getAddressDetail().district;
                        address=reverseGeoCodeResult.getAddress();
                        Toast.makeText(ProjectMaplocationActivity.this,"项目开展地址:"+reverseGeoCodeResult.getAddress(),Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onMarkerDragStart(Marker marker) {

            }
        });


        // Tapping the map moves the pick to the tapped point.
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                double latitude = latLng.latitude;
                double longitude = latLng.longitude;
                markerIcon=BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
                // Removes every overlay, including the first-fix marker, so at most one tapped
                // marker stays on the map.
                baiduMap.clear();//清除地图上的所有覆盖物
                LatLng point=new LatLng(latitude,longitude);
                mapPoint=String.valueOf(latitude)+","+String.valueOf(longitude);
                // Draggable so the drag listener above can refine the tapped point.
                MarkerOptions overlayOptions=new MarkerOptions().position(point).icon(markerIcon).draggable(true);//激活图标拖动
                baiduMap.addOverlay(overlayOptions);
                //反查标记所在地址
                GeoCoder geoCoder=GeoCoder.newInstance();
                ReverseGeoCodeOption reverseGeoCodeOption=new ReverseGeoCodeOption();
                reverseGeoCodeOption.location(latLng);
                geoCoder.reverseGeoCode(reverseGeoCodeOption);
                geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                    }

                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                        if(reverseGeoCodeResult==null||reverseGeoCodeResult.getAddressDetail()==null)return;//反查失败
                        district=reverseGeoCodeResult.getAddressDetail().district;
                        address=reverseGeoCodeResult.getAddress();

                        Toast.makeText(ProjectMaplocationActivity.this,"项目开展地址:"+reverseGeoCodeResult.getAddress(),Toast.LENGTH_LONG).show();
                    }
                });
            }
            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
            }
        });

        Button backButton=(Button) findViewById(R.id.maplocation_backmain) ;

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent locationBackInter=new Intent();
                // Result code 2 with keys paddress, pdistrict and pmappoint.
                setResult(2,locationBackInter);
                Bundle mBundle=new Bundle();
                mBundle.putString("paddress",address);
                mBundle.putString("pdistrict",district);
                mBundle.putString("pmappoint",mapPoint);
                locationBackInter.putExtras(mBundle);
                finish();
            }
        });

    }

    /**
     * Receives location fixes; only the first non-null fix is acted on.
     */
    public class LocationReceiver implements BDLocationListener{
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null fix returns without clearing locatedOnce, so the next fix is still treated as
            // the first.
            if(bdLocation==null||mapView==null)return;
            if(locatedOnce){
                locatedOnce=false;//只处理首次定位
                LatLng  latLng =new LatLng(bdLocation.getLatitude(),bdLocation.getLongitude());
                // Zoom 15 centred on the device position.
                MapStatusUpdate mapStatusUpdate=MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(15f).build());
                baiduMap.setMapStatus(mapStatusUpdate);
                BitmapDescriptor bitmap=BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
                MarkerOptions option=new MarkerOptions().position(latLng).icon(bitmap).draggable(true);//拖动属性
                baiduMap.addOverlay(option);
                // Same "latitude,longitude" format as the tap and drag paths.
                mapPoint=bdLocation.getLatitude()+","+bdLocation.getLongitude();
                final GeoCoder geoCoder= GeoCoder.newInstance();
                ReverseGeoCodeOption reverseGeoCodeOption=new ReverseGeoCodeOption();
                reverseGeoCodeOption.location(latLng);
                geoCoder.reverseGeoCode(reverseGeoCodeOption);
                geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                    }

                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                        // Unlike tap and drag, this path fills the fields without a toast.
                        if(reverseGeoCodeResult==null||reverseGeoCodeResult.getAddressDetail()==null)return;//反查失败
                        district=reverseGeoCodeResult.getAddressDetail().district;
                        address=reverseGeoCodeResult.getAddress();
                    }
                });
            }
        }

        public void handleLocation(BDLocation location){
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the one-second location updates started in onCreate.
        locationClient.stop();//停止定位
        // The MapView needs the Activity's destroy, pause and resume forwarded to it; these three
        // overrides do that.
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
