/*
 * One user entry in a people list, holding account ids, profile text, location distance, age,
 * constellation, job, avatar, last login and membership. Several raw values sit next to a matching
 * display string (sex and sexMsg, job and jobMsg, loginTime and loginTimeMsg), and the class never
 * derives one from the other, so both must be set. It is Serializable, so an instance can be
 * placed in an Intent extra or Bundle, and the selection flag travels with it.
 */
package com.pellevel.memoriescity.bean;

import java.io.Serializable;

/**
 * 附近的人、好友列表里的一个用户
 */
public class User implements Serializable {
	/**
	 * Pinned at 1 so serialized forms stay readable after compatible field changes. Changing it
	 * makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String userName;
	private String userCode;
	private String sign;
	private String id;
	private String nickName;
	private String sex;
	/**
	 * Display text kept beside sex. Setting one does not update the other.
	 */
	private String sexMsg;
	private String distance;
	private String age;
	private String constellatory;
	private String job;
	private String logo;
	private String loginTime;
	/**
	 * Display form of loginTime. It is stored separately and never computed here.
	 */
	private String loginTimeMsg;
	/**
	 * A string flag, so membership checks compare text and must handle null.
	 */
	private String isMembers;
	private String jobMsg;
	/**
	 * The only primitive field: it defaults to false and is not transient, so the selection state
	 * is serialized along with the profile.
	 */
	private boolean choise;

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserCode() {
		return userCode;
	}
	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getSexMsg() {
		return sexMsg;
	}
	public void setSexMsg(String sexMsg) {
		this.sexMsg = sexMsg;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getConstellatory() {
		return constellatory;
	}
	public void setConstellatory(String constellatory) {
		this.constellatory = constellatory;
	}
	public String getJob() {
		return job;
	}
	public void setJob(String job) {
		this.job = job;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getLoginTime() {
		return loginTime;
	}
	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}
	public String getLoginTimeMsg() {
		return loginTimeMsg;
	}
	public void setLoginTimeMsg(String loginTimeMsg) {
		this.loginTimeMsg = loginTimeMsg;
	}
	public String getIsMembers() {
		return isMembers;
	}
	public void setIsMembers(String isMembers) {
		this.isMembers = isMembers;
	}
	public String getJobMsg() {
		return jobMsg;
	}
	public void setJobMsg(String jobMsg) {
		this.jobMsg = jobMsg;
	}
	public boolean isChoise() {
		return choise;
	}
	public void setChoise(boolean choise) {
		this.choise = choise;
	}
}
