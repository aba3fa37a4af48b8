package com.baidu.mapapi.map;

import android.view.View;

/**
 * Stand-in for the Baidu map SDK's BitmapDescriptor: the image of a marker, kept as the
 * drawable resource id or the view it is made from (nothing is drawn).
 */
public class BitmapDescriptor {
    private final int resourceId;
    private final View view;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }

    /** Test hook: the drawable resource id, 0 when made from a view. */
    public int getResourceId() {
        return resourceId;
    }

    /** Test hook: the view the image is made from, or null. */
    public View getView() {
        return view;
    }
}
