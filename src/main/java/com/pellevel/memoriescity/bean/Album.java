/*
 * Serializable record for one album picture: id, full path, thumbnail, picture type, a srot value
 * and its width and height. All of them are held as strings, so callers must parse any numbers
 * themselves.
 */
package com.pellevel.memoriescity.bean;

import java.io.Serializable;

/**
 * 相册图片
 */
public class Album implements Serializable {
	/**
	 * A fixed serialization id, independent of later member changes.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String path;
	private String thumbnail;
	private String picType;
	/**
	 * Width and height stay strings, so callers must parse them before doing any arithmetic.
	 */
	private String width;
	private String height;
	private String srot;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public String getPicType() {
		return picType;
	}
	public void setPicType(String picType) {
		this.picType = picType;
	}
	public String getWidth() {
		return width;
	}
	public void setWidth(String width) {
		this.width = width;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getSrot() {
		return srot;
	}
	public void setSrot(String srot) {
		this.srot = srot;
	}
}
