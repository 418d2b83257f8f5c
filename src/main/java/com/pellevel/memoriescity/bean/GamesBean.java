/*
 * Game entry holding a name, a url string and an int imageUrl value.
 */
package com.pellevel.memoriescity.bean;

/**
 * 游戏
 */
public class GamesBean {
	private String name;
	private String url;
	/**
	 * imageUrl is an int, unlike url, so it cannot hold a link string.
	 */
	private int imageUrl;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(int imageUrl) {
		this.imageUrl = imageUrl;
	}
}
