package com.baidu.location;

/**
 * Stand-in for the location SDK: receives the position fixes.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
