/*
 * Holds one goods picture's id and path; it is Serializable so it can travel inside a
 * SellerProductionModel.
 */
package com.pellevel.memoriescity.shop.model;

import java.io.Serializable;

/**
 * 商品图片
 */
public class PosterModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String path;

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
}
