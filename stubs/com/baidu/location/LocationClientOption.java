package com.baidu.location;

/**
 * Stand-in for the location SDK: how fixes are asked for. Only the scan span (ms between fixes,
 * below 1000 one fix) changes what the stand-in does.
 */
public class LocationClientOption {

	private boolean openGps;
	private String coorType = "bd09ll";
	private String addrType = "all";
	private int scanSpan = 0;
	private boolean cacheDisabled;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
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

	public void disableCache(boolean disable) {
		this.cacheDisabled = disable;
	}
}
