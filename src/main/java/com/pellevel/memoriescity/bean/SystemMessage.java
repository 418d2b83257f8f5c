/*
 * One system notice: its own id, a state and a type, the nickname and group it concerns, two
 * separate chat-message ids, its text content and a read marker. Each field is a string moved
 * through a plain accessor pair, with no parsing or validation.
 */
package com.pellevel.memoriescity.bean;

/**
 * 系统消息
 */
public class SystemMessage {
	private String message_id;
	/**
	 * Free text. No states are defined here, so any check against it compares strings.
	 */
	private String state;
	private String type;
	private String nick;
	private String group_name;
	/**
	 * Distinct from message_id and from em_to_message_id. All three are set independently and
	 * never kept consistent by this class.
	 */
	private String em_message_id;
	private String content;
	private String em_to_message_id;
	private String group_id;
	/**
	 * A string, not a boolean, so tests for read or unread compare text and must handle null.
	 */
	private String is_read;

	public String getMessage_id() {
		return message_id;
	}
	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public String getGroup_name() {
		return group_name;
	}
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
	public String getEm_message_id() {
		return em_message_id;
	}
	public void setEm_message_id(String em_message_id) {
		this.em_message_id = em_message_id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getEm_to_message_id() {
		return em_to_message_id;
	}
	public void setEm_to_message_id(String em_to_message_id) {
		this.em_to_message_id = em_to_message_id;
	}
	public String getGroup_id() {
		return group_id;
	}
	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}
	public String getIs_read() {
		return is_read;
	}
	public void setIs_read(String is_read) {
		this.is_read = is_read;
	}
}
