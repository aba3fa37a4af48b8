/*
 * Shows volunteer projects as clustered markers on a Baidu map, filtered by an area spinner and an
 * intention spinner. onCreate sets up the map at a fixed centre and zoom, starts loadMapMarkers,
 * and only afterwards creates clusterManager. loadMapMarkers touches clusterManager only once
 * clusterLoaded is true, and that flag is set in the asynchronous reply. firstLoad makes the
 * spinners ignore selections made before the first reply; after that, each change reloads the
 * markers with the current filters. The location button starts a one-shot fix on its first use.
 * LocationReceiver centres the map on that fix, and later presses recentre on it.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import map.util.cluster.core.Cluster;
import map.util.cluster.core.ClusterItem;
import map.util.cluster.core.ClusterManager;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldevel.haozi.cdvolunteer.model.ProjectLocation;
import com.daldevel.haozi.cdvolunteer.model.SeatInfo;
import com.daldevel.haozi.cdvolunteer.tool.FormOptionLoader;
import com.daldevel.haozi.cdvolunteer.tool.JsonUtil;
import com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils;
import com.daldevel.haozi.cdvolunteer.untils.ParseUtils;
import com.daldevel.haozi.Http.BaseAsyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动地图
 */
public class ActivityMapActivity extends Activity implements BaiduMap.OnMapLoadedCallback {

    MapView mapView; //地图组件
    BaiduMap baiduMap; //百度地图
    /**
     * Holds the area spinner's selected text; empty or "全部区域" is sent as an empty area.
     */
    private String areaFilter;  //地区条件
    /**
     * Holds the intention spinner's selected text; empty or "全部意向" is sent as an empty type.
     */
    private String typeFilter; //类型条件
    /**
     * The status that loadMapMarkers reapplies after each successful load. It is replaced by
     * onMapLoaded and by the location button.
     */
    MapStatus mapStatus; //地图状态
    public LocationClient locationClient = null; // 定位服务器
    public LocationReceiver locationListener = new LocationReceiver(); // 定位监听组件
    /**
     * Cleared by the first marker reply, whether it succeeds or fails. Until then, spinner
     * selections only record the filter.
     */
    boolean firstLoad=true;  //首次加载
    Button changeButton; //定位按钮

    LatLng myLocation; // 我的位置
    BitmapDescriptor locationIcon; //我的位置图标
    OverlayOptions locationOverlay; //我的位置显示层
    /**
     * Becomes true after the first accepted fix. From then on, the button recentres instead of
     * starting the location client.
     */
    boolean locationFixed=false; //定位成功

    /**
     * Stays false until a marker reply has been added. This keeps loadMapMarkers from clearing a
     * clusterManager that onCreate has not created yet.
     */
    private boolean clusterLoaded = false; //项目加载完成
    private ClusterManager<ProjectMarker> clusterManager; //项目集群浮层管理器




    /**
     * A cluster item that carries its position, the project name and the project id. The item
     * click listener reads projectId.
     */
    public class ProjectMarker implements ClusterItem {
        private final LatLng position;
        private final String projectName;
        private final String projectId;


        /**
         * Leaves the name and id null, so a click on such an item would put a null projectid in
         * the detail intent.
         */
        public ProjectMarker(LatLng latLng) {
            position = latLng;
            projectName = null;
            projectId = null;
        }

        public ProjectMarker(LatLng latLng, String name, String id) {
            position = latLng;
            projectName = name;
            projectId = id;
        }
        @Override
        public BitmapDescriptor getIcon() {
            // Creates a new descriptor from the drawable each time it is called.
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
        }

        @Override
        public LatLng getPosition() {
            return position;
        }
    }

    /**
     * 配置定位信息
     */
    private void configureLocation(){
        LocationClientOption locationOption = new LocationClientOption(); //配置管理器
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度定位模式
        locationOption.setCoorType("bd09ll");//定位结果坐标系
        // Requests repeat every 5000 ms, but LocationReceiver stops the client after the first
        // accepted fix.
        locationOption.setScanSpan(5000);//定位请求间隔5秒
        locationClient.setLocOption(locationOption);
    }
    //初始化筛选框
    public void initFilterSpinners(){
        //地区
        final Spinner areaSpinner = (Spinner) findViewById(R.id.ActivityMap_areaselect);
        //活动意向
        final Spinner intentionSpinner = (Spinner) findViewById(R.id.ActivityMap_Intentionselect);

        //加载地区清单数据
        FormOptionLoader.loadAreas(this.getBaseContext(), true, areaSpinner);

        //地区筛选事件
        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Records the filter text. Before the first marker reply arrives, the selection
                // does not trigger a reload.
                areaFilter = areaSpinner.getSelectedItem().toString();
                //刷新地图数据
               if (!firstLoad) {
                    loadMapMarkers();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //加载意向清单数据
        FormOptionLoader.loadServiceIntents(this.getBaseContext(), intentionSpinner);

        //意向筛选事件
        intentionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()  {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Works the same way as the area filter, for the intention type.
                typeFilter = intentionSpinner.getSelectedItem().toString();
                //刷新地图数据
                if (!firstLoad) {
                    loadMapMarkers();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //返回事件
        ImageButton mainback_button = (ImageButton) findViewById(R.id.ActivityMap_Backmain);
        mainback_button.setOnClickListener(new View.OnClickListener() {
            Intent intent;

            public void onClick(View v) {
                //返回上级页面
                intent = new Intent();
                // Starts NewMainActivity after finishing this activity.
                intent.setClass(ActivityMapActivity.this,NewMainActivity.class);
                ActivityMapActivity.this.finish();
                startActivity(intent);
            }
        });
    }

    /**
     * 加载所有地图区域
     */
    public void loadMapAreas() {

        //是否首次加载数据
        if (firstLoad) {
            firstLoad = false;

            // These clears run only while firstLoad is still set; later calls go straight to the
            // request.
            clusterManager.clearItems();
            clusterManager.getMarkerCollection().clear();
            clusterManager.getClusterMarkerCollection().clear();
        }

        RequestParams params = new RequestParams();
        // The filter parameters are built the same way as in loadMapMarkers.
        if (TextUtils.isEmpty(areaFilter) || areaFilter.equals("全部区域")) {
            params.put("area", "");
        } else {
            params.put("area", areaFilter);
        }

        if (TextUtils.isEmpty(typeFilter) || typeFilter.equals("全部意向")) {
            params.put("type", "");
        } else {
            params.put("type", typeFilter);
        }

        BaseAsyncHttpClient.post(true, "/webapi/project.asmx/GetMapAreaInfo", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                Log.v("error", String.valueOf(responseString));

            }



            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // An exact "[]" reply leaves the existing overlays on the map and only shows a
                // toast.
                if (responseString.equals("[]")) {
                    Toast.makeText(getBaseContext(), R.string.msg_alllistaddover, Toast.LENGTH_LONG).show();
                } else {
                   //移除原有无效标志物（为了刷新选择器选择的筛选条件对应的数据）
                    baiduMap.clear();

                    //JSON转换
                    List<SeatInfo> positions = JsonUtil.parseList(responseString, SeatInfo.class);
                    // Each SeatInfo has a "latitude,longitude" seat string. The first part becomes
                    // the latitude, which is the opposite order to loadMapMarkers.
                    for (int i = 0; i < positions.size(); i++) {
                        String[] positionStr = positions.get(i).getSeat().split(",");
                        LatLng position = new LatLng(ParseUtils.toDouble(positionStr[0], 0.0), ParseUtils.toDouble(positionStr[1], 0.0));

                        //标注图标位置
                        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.map_mark);
                        // The marker is centred on its point, with anchor 0.5 and 0.5, and drawn
                        // below the label, which has zIndex 30.
                        OverlayOptions markerOptions = new MarkerOptions().position(position).icon(icon).zIndex(9).draggable(false).perspective(true).anchor(0.5f, 0.5f);
                        baiduMap.addOverlay(markerOptions);

                        //添加标注文字
                        OverlayOptions textOption = new TextOptions().fontSize(45).fontColor(R.bool.abc_action_bar_embed_tabs).text(positions.get(i).getArea() +"\\"+ positions.get(i).getTotal()+"个活动")
                                .rotate(0)
                                .position(position)
                                .zIndex(30);
                        // The label shows the area and its activity count, separated by a
                        // backslash.
                        baiduMap.addOverlay(textOption);

                    }
                }
            }
        });

    }


    public void loadMapMarkers() {
        // On the call made from onCreate this is false, so clusterManager is not touched before it
        // is assigned.
        if (clusterLoaded) {
            clusterManager.clearItems();
            clusterManager.getMarkerCollection().clear();
            clusterManager.getClusterMarkerCollection().clear();
        }

        // An empty value means no filter; any other value is the spinner's text sent as is.
        RequestParams params = new RequestParams();
        if (TextUtils.isEmpty(areaFilter) || areaFilter.equals("全部区域")) {
            params.put("area", "");
        } else {
            params.put("area", areaFilter);
        }

        if (TextUtils.isEmpty(typeFilter) || typeFilter.equals("全部意向")) {
            params.put("type", "");
        } else {
            params.put("type", typeFilter);
        }

        // The reply is handled after onCreate has finished and clusterManager exists, because the
        // client delivers results asynchronously.
        BaseAsyncHttpClient.post(true, "/webapi/project.asmx/GetMapBycondition", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.v("error", String.valueOf(responseString));
                // A failed first load also clears firstLoad, so later spinner changes trigger a reload.
                firstLoad = false;
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                // The first answer, even an empty one, clears firstLoad, so later spinner changes
                // trigger a reload.
                if (firstLoad) {
                    firstLoad = false;
                }
                // An exact "[]" reply shows a toast and keeps the markers that were already
                // present.
                if (responseString.equals("[]")) {
                    Toast.makeText(getBaseContext(), R.string.msg_alllistaddover, Toast.LENGTH_LONG).show();
                } else{

                    //JSON转换
                    List<ProjectLocation> positions = JsonUtil.parseList(responseString, ProjectLocation.class);
                    List<ProjectMarker> items = new ArrayList<ProjectMarker>();
                    for (ProjectLocation position:positions){

                        // The string is read as "longitude,latitude". For example, "104.07,30.66"
                        // becomes a latitude of 30.66 and a longitude of 104.07.
                        String[] positionStr = position.getLatitudeAndLongitude().split(",");
                        // Entries that do not split into exactly two parts are skipped. Unparsable
                        // numbers fall back to 0.0.
                        if (positionStr.length==2){
                            LatLng positionLatLng = new LatLng(ParseUtils.toDouble(positionStr[1], 0.0), ParseUtils.toDouble(positionStr[0], 0.0));
                            ProjectMarker  projectMarker=new ProjectMarker(positionLatLng,position.getProjectname(),position.getId());//定点
                            items.add(projectMarker);

                        }
                    }
                    Log.v("共有活动",String.valueOf(items.size()));

                    // A reload started before the previous one answered must not add its items twice.
                    clusterManager.clearItems();
                    clusterManager.addItems(items);
                    // The cluster manager gets the map's status changes, so it can regroup markers
                    // on zoom, and it gets marker clicks. Setting these again on each reload
                    // replaces the previous listeners.
                    baiduMap.setOnMapStatusChangeListener(clusterManager);
                    baiduMap.setOnMarkerClickListener(clusterManager);
                    clusterLoaded = true;

                    // Zooms so that every member of the clicked cluster fits the map view's
                    // current width and height.
                    clusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<ProjectMarker>() {
                        @Override
                        public boolean onClusterClick(Cluster<ProjectMarker> cluster) {

                            Toast.makeText(ActivityMapActivity.this, "区域有" + cluster.getSize() + "个活动即将开展", Toast.LENGTH_SHORT).show();
                            List<ProjectMarker> items = (List<ProjectMarker>) cluster.getItems();
                            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                            for (ProjectMarker item : items) {

                                boundsBuilder.include(item.getPosition());
                            }

                            MapStatusUpdate status = MapStatusUpdateFactory.newLatLngBounds(boundsBuilder.build(), mapView.getWidth(), mapView.getHeight());

                            baiduMap.animateMapStatus(status);
                            // Returning false lets the cluster manager continue its default
                            // handling after the zoom.
                            return false;
                        }
                    });

                    // Opens the project detail for the clicked item, passing its id and a
                    // "closeid" of "0", with request code 1.
                    clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<ProjectMarker>() {
                        @Override
                        public boolean onClusterItemClick(ProjectMarker item) {
                            //查看详情
                            Intent intent = new Intent(ActivityMapActivity.this, ProjectdetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("projectid", item.projectId);
                            bundle.putString("closeid","0");
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 1);

                            return false;
                        }
                    });

                    // Moves the map back to the stored mapStatus, which may be the starting
                    // centre, a zoom-9 status, or the user's location.
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
                    baiduMap.setMapStatus(mapStatusUpdate);
                }
            }

        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The map SDK must be initialised and its coordinate type set before setContentView
        // inflates the MapView.
        super.onCreate(savedInstanceState);
        //初始化地图SDK
        SDKInitializer.initialize(getApplicationContext());
        //设置定位坐标模式
        SDKInitializer.setCoordType(CoordType.BD09LL);

        setContentView(R.layout.activity_map);
        StatusBarUtils.setStatusBarColor(this.getWindow(), this, getResources().getColor(R.color.ActivityTopColumnname));

        initFilterSpinners();

        //地图显示组件
        mapView = (MapView) findViewById(R.id.Activitymap_bmapView);
        //获取baiduMap对象
        baiduMap = mapView.getMap();
        //初始化地图位置
        mapStatus = new MapStatus.Builder().target(new LatLng(30.663537,104.072346)).zoom(11).build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        baiduMap.setMapStatus(mapStatusUpdate);

        //加载地图项目标记
         loadMapMarkers();

        //开启地图定位图层
        baiduMap.setMyLocationEnabled(true);

        //初始化定位监听组件
        if (locationClient == null) {
            // The client is created and its listener registered only once, because this branch
            // runs only while the field is null.
            locationClient = new LocationClient(getApplicationContext()); //声明LocationClient类
            locationClient.registerLocationListener(locationListener);
        }

        changeButton = (Button) findViewById(R.id.ActivityMap_changebutton);
        changeButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // The first press configures and starts location. After a fix, presses move the
                // map back to myLocation at zoom 15.
                if (!locationFixed) {
                    configureLocation();
                    locationClient.start();
                } else {

                    mapStatus = new MapStatus.Builder()
                            .target(myLocation)
                            .zoom(15)
                            .build();
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
                    baiduMap.setMapStatus(mapStatusUpdate);
                    // Applies the same update through the map obtained again from mapView.
                    mapView.getMap().setMapStatus(mapStatusUpdate);
                }

            }
        });


        // Created after loadMapMarkers has been called; clusterLoaded keeps that early call from
        // using it.
        clusterManager = new ClusterManager<ProjectMarker>(this, baiduMap);

    }

    @Override
    protected void onDestroy() {

        // locationClient is always non-null here, because onCreate assigns it.
        locationClient.stop(); //停止定位

        baiduMap.setMyLocationEnabled(false); //关闭地图定位



        //销毁地图资源
        if (mapView != null) {
            // Setting mapView to null makes LocationReceiver ignore any fix that arrives after
            // destruction.
            mapView.onDestroy();
            mapView = null;
        }

        super.onDestroy();


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes this activity, opens NewMainActivity, and still passes the event
        // to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {    //监听是否有按下返回键，event.KECODE_BACK的值为4

            Intent intent = new Intent();

            //返回上级页面
            intent.setClass(ActivityMapActivity.this,NewMainActivity.class);
            ActivityMapActivity.this.finish();
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onMapLoaded() {
        // Builds a status with only a zoom of 9 and stores it. Later marker loads reapply it
        // through the same field.
        mapStatus = new MapStatus.Builder().zoom(9).build();
        this.baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
    }


    @Override
    protected void onPause() {

        super.onPause();

    }


    @Override
    protected void onResume() {

        //恢复地图显示
        mapView.onResume();

        super.onResume();
    }

    /**
     * 接收定位信息
     */
    public class LocationReceiver extends BDAbstractLocationListener {
        /**
         * Accepts a fix only while mapView exists, only for location types 161 or 66, and only
         * until locationFixed is set.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            //仅处理定位成功的结果（类型码161或66）
            if (location != null && mapView != null) {

                if (location != null) {
                    if (location.getLocType() == 161 || location.getLocType() == 66) {
                        if (!locationFixed) {

                            // The first accepted fix shows a toast, centres the map at zoom 15 and
                            // adds a draggable marker at that position.
                            Toast.makeText(ActivityMapActivity.this, R.string.Projetmap_mylocation, Toast.LENGTH_LONG).show();

                            //定位并显示我的位置
                            myLocation = new LatLng(location.getLatitude(), location.getLongitude());
                            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                                    .target(myLocation)
                                    .zoom(15)
                                    .build());
                            baiduMap.setMapStatus(mapStatusUpdate);
                            mapView.getMap().setMapStatus(mapStatusUpdate);

                            //构建Marker图标
                            locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.maps_mark);
                            //构建MarkerOption，用于在地图上添加Marker
                            locationOverlay = new MarkerOptions().icon(locationIcon)
                                    .position(myLocation)
                                    .draggable(true);
                            //在地图上添加Marker，并显示
                            baiduMap.addOverlay(locationOverlay);

                            // Setting the flag and stopping the client makes this branch run at
                            // most once per activity.
                            locationFixed = true;
                            locationClient.stop(); //停止定位
                        }
                    }
                }
            }
        }

    }

}
