/*
 * Serializable entry for one participant in an activity sign-up: the acode value, nickname,
 * picture, declaration text, vote count and user name, all as strings.
 */
package com.pellevel.memoriescity.bean;

import java.io.Serializable;

/**
 * 活动报名信息
 */
public class AttendInfo implements Serializable {
	/**
	 * A fixed serialization id, so member changes do not alter it.
	 */
	private static final long serialVersionUID = 1L;
	private String acode;
	private String nickName;
	private String pic;
	private String declaration;
	/**
	 * Votes arrive as a string, so sorting or adding them needs parsing first.
	 */
	private String voteCount;
	private String userName;

	public String getAcode() {
		return acode;
	}
	public void setAcode(String acode) {
		this.acode = acode;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getDeclaration() {
		return declaration;
	}
	public void setDeclaration(String declaration) {
		this.declaration = declaration;
	}
	public String getVoteCount() {
		return voteCount;
	}
	public void setVoteCount(String voteCount) {
		this.voteCount = voteCount;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
