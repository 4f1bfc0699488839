// Stand-in for the Baidu location SDK (com.baidu.location, locSDK 3.x/4.x), which cannot be had.
// Only the members LocationTracker uses. The stand-in LocationClient never calls a listener back.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
