/*
 * Full profile of one user: account ids, contact details, coordinates, membership and seller
 * flags, display fields, message-board count and content, relationship and block status. Further
 * details sit in a nested UserExtra. It is Serializable, so an instance can go into an Intent
 * extra or Bundle. Writing one serializes extra too, which works because UserExtra is also
 * Serializable. Every scalar field is a string with no checks.
 */
package com.pellevel.memoriescity.bean;

import java.io.Serializable;

/**
 * 用户详细资料
 */
public class UserDetials implements Serializable {
	/**
	 * Fixed at 1 so compatible changes keep older serialized instances readable. Bumping it makes
	 * them fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String userName;
	private String userCode;
	private String createTime;
	private String email;
	private String phone;
	private String remark;
	/**
	 * Latitude and longitude are text. Any distance math must parse both and handle null or
	 * malformed values.
	 */
	private String latitude;
	private String longitude;
	private String isMembers;
	private String isSeller;
	private String sign;
	private String nickName;
	private String sex;
	private String logo;
	/**
	 * Distance is stored as given, independent of the coordinates above; this class never computes
	 * it from them.
	 */
	private String distance;
	private String loginTime;
	/**
	 * The count is not checked against boardContent, so the two can disagree.
	 */
	private String boardCount;
	private String boardContent;
	/**
	 * Raw text whose values are not defined in this class, so callers compare strings.
	 */
	private String relationalType;
	/**
	 * A string, not a boolean, so blocked checks compare text and must handle null.
	 */
	private String isBlack;
	/**
	 * May be null until setExtra is called. If it is set, its fields are serialized along with
	 * this object.
	 */
	private UserExtra extra;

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
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getIsMembers() {
		return isMembers;
	}
	public void setIsMembers(String isMembers) {
		this.isMembers = isMembers;
	}
	public String getIsSeller() {
		return isSeller;
	}
	public void setIsSeller(String isSeller) {
		this.isSeller = isSeller;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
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
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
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
	public String getBoardCount() {
		return boardCount;
	}
	public void setBoardCount(String boardCount) {
		this.boardCount = boardCount;
	}
	public String getBoardContent() {
		return boardContent;
	}
	public void setBoardContent(String boardContent) {
		this.boardContent = boardContent;
	}
	public String getRelationalType() {
		return relationalType;
	}
	public void setRelationalType(String relationalType) {
		this.relationalType = relationalType;
	}
	public String getIsBlack() {
		return isBlack;
	}
	public void setIsBlack(String isBlack) {
		this.isBlack = isBlack;
	}
	public UserExtra getExtra() {
		return extra;
	}
	public void setExtra(UserExtra extra) {
		this.extra = extra;
	}
}
