// Stand-in for the Baidu location SDK (com.baidu.location, locSDK 3.x/4.x), which cannot be had.
// The options of a LocationClient; it only holds them. Only the members LocationTracker uses.
package com.baidu.location;

public class LocationClientOption {

	private String coorType;
	private boolean poiExtraInfo;
	private String addrType;
	private int scanSpan;
	private int priority;
	private int poiNumber;
	private boolean cacheDisabled;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
		this.poiExtraInfo = poiExtraInfo;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public int getScanSpan() {
		return scanSpan;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setPoiNumber(int poiNumber) {
		this.poiNumber = poiNumber;
	}

	public void disableCache(boolean cacheDisabled) {
		this.cacheDisabled = cacheDisabled;
	}
}
