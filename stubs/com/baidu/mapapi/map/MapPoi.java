package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's MapPoi: a point of interest tapped on the map. The stand-in
 * map has no points of interest and the callers read nothing from it.
 */
public class MapPoi {
}
