/*
 * Profile data shown for a conversation partner, with identity, display fields, location distance
 * and last login. Every field is a string with a plain getter and setter, so no field is checked,
 * converted or derived here.
 */
package com.pellevel.memoriescity.bean;

/**
 * 会话对应的用户或群的资料
 */
public class MessageBean {
	private String id;
	private String name;
	/**
	 * Raw text. No allowed values are defined in this class, so whatever tells a user apart from a
	 * group is decided by the code that reads it.
	 */
	private String type;
	private String logo;
	private String sign;
	private String sex;
	private String age;
	private String jobImg;
	/**
	 * Only group rows are likely to fill this, but nothing here enforces that, so it may be null
	 * for any instance.
	 */
	private String group_id;
	private String owerId;
	/**
	 * Stored exactly as received; no unit or number format is imposed, so callers must parse it
	 * before comparing distances.
	 */
	private String distance;
	/**
	 * A string like the others, so ordering by login time needs parsing first.
	 */
	private String loginTime;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getJobImg() {
		return jobImg;
	}
	public void setJobImg(String jobImg) {
		this.jobImg = jobImg;
	}
	public String getGroup_id() {
		return group_id;
	}
	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}
	public String getOwerId() {
		return owerId;
	}
	public void setOwerId(String owerId) {
		this.owerId = owerId;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getLoginTime() {
		return loginTime;
	}
	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}
}
