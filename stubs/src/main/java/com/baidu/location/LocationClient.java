// Stand-in for the Baidu location SDK (com.baidu.location, locSDK 3.x/4.x), which cannot be had.
// It keeps the listeners and the option but has no Baidu location service behind it, so it never
// calls a listener back; LocationTracker then uses the Android network-provider location.
// Only the members LocationTracker uses.
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	public LocationClientOption getLocOption() {
		return option;
	}

	public void start() {
		// no location service to ask: nothing is delivered to the listeners
	}

	public void stop() {
	}
}
