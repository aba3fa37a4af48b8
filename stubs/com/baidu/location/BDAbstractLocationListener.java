package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDAbstractLocationListener: the class form of
 * BDLocationListener that listeners may extend instead.
 */
public abstract class BDAbstractLocationListener implements BDLocationListener {
}
