/*
 * Row model for one conversation in the message list: display fields kept as strings, plus the
 * chat library's conversation object that the row wraps.
 */
package com.pellevel.memoriescity.bean;

import com.easemob.chat.EMConversation;

/**
 * 消息列表里的一个会话
 */
public class GroupChat {
	private String type;
	private String id;
	/**
	 * group_id is stored separately from id, so a row can carry both its own id and a group id.
	 */
	private String group_id;
	private String img_url;
	private String distance;
	private String nick;
	/**
	 * The conversation is held by reference, so changes made through that object are visible
	 * through this row.
	 */
	private EMConversation conversation;
	private String owerId;

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getGroup_id() {
		return group_id;
	}
	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}
	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public EMConversation getConversation() {
		return conversation;
	}
	public void setConversation(EMConversation conversation) {
		this.conversation = conversation;
	}
	public String getOwerId() {
		return owerId;
	}
	public void setOwerId(String owerId) {
		this.owerId = owerId;
	}
}
