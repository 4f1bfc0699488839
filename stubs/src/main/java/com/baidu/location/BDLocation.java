// Stand-in for the Baidu location SDK (com.baidu.location, locSDK 3.x/4.x), which cannot be had.
// A location result: coordinates and address parts. Only the members LocationTracker uses.
package com.baidu.location;

public class BDLocation {

	private double latitude;
	private double longitude;
	private String province;
	private String city;
	private String district;
	private String addrStr;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
