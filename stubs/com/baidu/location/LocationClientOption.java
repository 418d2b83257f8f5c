package com.baidu.location;

/**
 * Stand-in for the location SDK: how fixes are asked for. The position comes from system
 * properties here, so only the scan span (ms between fixes; below 1000, one fix) changes
 * anything; GPS, coordinate type, address type and cache are accepted as they are.
 */
public class LocationClientOption {

	private int scanSpan = 0;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setAddrType(String addrType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public int getScanSpan() {
		return scanSpan;
	}

	public void disableCache(boolean disable) {
	}
}
