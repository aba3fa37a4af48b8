package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's GeoCoder: reverse geocoding answered from a small table of
 * Chengdu's districts (the nearest district centre wins). As with the real service the answer
 * comes later, on the main thread, to the listener set by then.
 */
public class GeoCoder {
    private static final String[] DISTRICTS = {
            "锦江区", "青羊区", "金牛区", "武侯区", "成华区", "龙泉驿区",
            "青白江区", "新都区", "温江区", "双流区", "郫都区", "新津区"};
    // Approximate centre of each district, latitude then longitude.
    private static final double[][] CENTRES = {
            {30.657, 104.083}, {30.674, 104.062}, {30.691, 104.052}, {30.642, 104.043},
            {30.660, 104.102}, {30.557, 104.275}, {30.878, 104.251}, {30.823, 104.158},
            {30.682, 103.856}, {30.574, 103.924}, {30.795, 103.902}, {30.410, 103.811}};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng point = option.getLocation();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    String district = nearestDistrict(point);
                    listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult("四川省成都市" + district, district));
                }
            }
        });
        return true;
    }

    private static String nearestDistrict(LatLng point) {
        double scale = Math.cos(Math.toRadians(point.latitude));
        int nearest = 0;
        double best = Double.MAX_VALUE;
        for (int i = 0; i < CENTRES.length; i++) {
            double dLat = point.latitude - CENTRES[i][0];
            double dLng = (point.longitude - CENTRES[i][1]) * scale;
            double distance = dLat * dLat + dLng * dLng;
            if (distance < best) {
                best = distance;
                nearest = i;
            }
        }
        return DISTRICTS[nearest];
    }
}
