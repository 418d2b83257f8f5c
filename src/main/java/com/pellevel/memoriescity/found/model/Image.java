/*
 * Holds one message-board image's full path and thumbnail path; it is Serializable so it can
 * travel inside a MessageBoard.
 */
package com.pellevel.memoriescity.found.model;

import java.io.Serializable;

/**
 * 留言图片
 */
public class Image implements Serializable {
	private static final long serialVersionUID = 1L;
	private String path;
	private String thumbnail;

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
}
