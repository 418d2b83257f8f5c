package com.easemob.chat;

import java.util.Hashtable;
import java.util.Map;

/**
 * Stand-in for the chat SDK: one chat message. The sender's copy has direct SEND, each receiver's
 * copy direct RECEIVE; both carry the same msgId.
 */
public class EMMessage {

	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	public Direct direct = Direct.SEND;

	public Status status = Status.CREATE;

	private Type type;
	private ChatType chatType = ChatType.Chat;
	private MessageBody body;
	private String msgId;
	private String from;
	private String to;
	private long msgTime;
	boolean unread = false;
	private final Map<String, Object> attributes = new Hashtable<String, Object>();

	EMMessage(Type type) {
		this.type = type;
		this.msgTime = System.currentTimeMillis();
	}

	/**
	 * A new message to be sent with EMChatManager.sendMessage; give it a body and a receiver.
	 */
	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type);
	}

	/** The copy a receiver gets. */
	EMMessage copyReceived() {
		EMMessage m = new EMMessage(type);
		m.chatType = chatType;
		m.body = body;
		m.msgId = msgId;
		m.from = from;
		m.to = to;
		m.msgTime = msgTime;
		m.attributes.putAll(attributes);
		m.direct = Direct.RECEIVE;
		m.status = Status.SUCCESS;
		m.unread = true;
		return m;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public MessageBody getBody() {
		return body;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public String getMsgId() {
		return msgId;
	}

	void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getFrom() {
		return from;
	}

	void setFrom(String from) {
		this.from = from;
	}

	/** The peer's user name, or the group id for a group message. */
	public String getTo() {
		return to;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public void setAttribute(String name, boolean value) {
		attributes.put(name, value);
	}

	public String getStringAttribute(String name, String defaultValue) {
		Object value = attributes.get(name);
		return value == null ? defaultValue : value.toString();
	}

	public boolean getBooleanAttribute(String name, boolean defaultValue) {
		Object value = attributes.get(name);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		return value == null ? defaultValue : Boolean.parseBoolean(value.toString());
	}
}
