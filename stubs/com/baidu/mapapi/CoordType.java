package com.baidu.mapapi;

/**
 * Stand-in for the Baidu map SDK's CoordType: the coordinate system named at start-up.
 */
public enum CoordType {
    BD09LL
}
