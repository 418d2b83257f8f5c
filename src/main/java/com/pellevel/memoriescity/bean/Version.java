/*
 * Release information for an app build: app code and name, version string, creation time,
 * description, download address, id, whether the update is forced, and the terminal type it
 * targets. All values are strings passed through plain accessors.
 */
package com.pellevel.memoriescity.bean;

/**
 * 版本信息
 */
public class Version {
	private String appCode;
	private String appName;
	/**
	 * Text. Comparing versions needs parsing, because string comparison orders "10" before "9".
	 */
	private String appVesion;
	private String createTime;
	private String describes;
	/**
	 * Stored unvalidated; it may be null or malformed.
	 */
	private String downUrl;
	private String id;
	/**
	 * A string, not a boolean, so forced-update checks compare text and must handle null.
	 */
	private String isforce;
	private String terminalType;

	public String getAppCode() {
		return appCode;
	}
	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getAppVesion() {
		return appVesion;
	}
	public void setAppVesion(String appVesion) {
		this.appVesion = appVesion;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getDescribes() {
		return describes;
	}
	public void setDescribes(String describes) {
		this.describes = describes;
	}
	public String getDownUrl() {
		return downUrl;
	}
	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIsforce() {
		return isforce;
	}
	public void setIsforce(String isforce) {
		this.isforce = isforce;
	}
	public String getTerminalType() {
		return terminalType;
	}
	public void setTerminalType(String terminalType) {
		this.terminalType = terminalType;
	}
}
