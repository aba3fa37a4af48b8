package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * Stand-in for the Baidu map SDK's MapStatusUpdate: a change of the map status, either to a
 * given status or to the view of a box on a screen area of the given size.
 */
public class MapStatusUpdate {
    private static final float MIN_ZOOM = 3, MAX_ZOOM = 21;

    private final MapStatus status;
    private final LatLngBounds bounds;
    private final int width, height;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds, int width, int height) {
        this.status = status;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
    }

    MapStatus apply(MapStatus current) {
        if (bounds == null) {
            return new MapStatus(status.target != null ? status.target : current.target,
                    Float.isNaN(status.zoom) ? current.zoom : clampZoom(status.zoom));
        }
        LatLng ne = bounds.northeast, sw = bounds.southwest;
        LatLng centre = new LatLng((ne.latitude + sw.latitude) / 2, (ne.longitude + sw.longitude) / 2);
        // The largest zoom at which the box, in 256-pixel Mercator tiles, fits the screen area.
        double zoomX = log2(width / ((ne.longitude - sw.longitude) / 360 * 256));
        double zoomY = log2(height / ((mercatorY(sw.latitude) - mercatorY(ne.latitude)) * 256));
        float zoom = (float) Math.min(zoomX, zoomY);
        // A single point on a screen area of no size keeps the zoom.
        return new MapStatus(centre, clampZoom(Float.isNaN(zoom) ? current.zoom : zoom));
    }

    /** Position of a latitude on the Mercator world, 0 at the top to 1 at the bottom. */
    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
