/*
 * Plain holder for one ad image: the path that the ad carousel loads and an action string whose
 * meaning depends on the ad's type.
 */
package com.pellevel.memoriescity.bean;

/**
 * 广告图片，action为链接或店铺id
 */
public class AdsImageModel {
	private String path;
	private String action;

	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
}
