package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's OverlayOptions: the settings of an overlay to add to the map.
 */
public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
