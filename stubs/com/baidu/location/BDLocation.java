package com.baidu.location;

/**
 * Stand-in for the location SDK: one position fix, with its address when known.
 */
public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final String addrStr;

	public BDLocation(double latitude, double longitude, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	/**
	 * The city part of the address ("…省深圳市…" gives "深圳市"), or null.
	 */
	public String getCity() {
		if (addrStr == null) {
			return null;
		}
		int end = addrStr.indexOf('市');
		if (end < 0) {
			return null;
		}
		int start = addrStr.lastIndexOf('省', end) + 1;
		return addrStr.substring(start, end + 1);
	}
}
