/*
 * Plain string holder for the content attributes of a system message: who sent it, a message id,
 * and the group's name, owner and id for group-related notices.
 */
package com.pellevel.memoriescity.bean;

/**
 * 系统消息附带的content属性
 */
public class EMMessageAttribute {
	/**
	 * Every field defaults to null until its setter is called.
	 */
	private String userName;
	private String nickName;
	private String messageId;
	private String groupName;
	private String owner;
	private String groupId;

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getMessageId() {
		return messageId;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}
