package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient: after start() it hands the registered
 * listeners a fix (type 161) on the main thread, then again every scan span until stop(). There
 * is no device to locate, so the position is a setting: setTestPosition, else the system
 * property "baidu.location" ("latitude,longitude"), else central Chengdu.
 */
public class LocationClient {
    private static final int TYPE_NETWORK_FIX = 161;
    private static double[] testPosition;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            double[] position = position();
            BDLocation location = new BDLocation(position[0], position[1], TYPE_NETWORK_FIX);
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            } else {
                started = false;
            }
        }
    };

    public LocationClient(Context context) {
    }

    /** Test hook: the position every client reports from now on. */
    public static void setTestPosition(double latitude, double longitude) {
        testPosition = new double[]{latitude, longitude};
    }

    private static double[] position() {
        if (testPosition != null) {
            return testPosition;
        }
        String[] parts = System.getProperty("baidu.location", "30.657,104.066").split(",");
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(locate);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locate);
    }
}
