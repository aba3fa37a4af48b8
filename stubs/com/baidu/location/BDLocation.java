package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation: one location result, its position and the
 * result code (161: a network fix).
 */
public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final int locType;

    BDLocation(double latitude, double longitude, int locType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLocType() {
        return locType;
    }
}
