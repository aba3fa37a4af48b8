package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu map SDK's GeoCodeResult (address to point). Only reverse geocoding is
 * asked for, so none is ever made and the callers read nothing from it.
 */
public class GeoCodeResult {
}
