/*
 * Plain holder for a job type, with an id, a logo and a display name, each kept as a string and
 * set without checks.
 */
package com.pellevel.memoriescity.bean;

/**
 * 职业类型
 */
public class JobType {
	private String id;
	private String logo;
	private String name;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
