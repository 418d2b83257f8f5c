package com.easemob.chat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the chat SDK: the messages the logged-in user exchanged with one peer (a user name)
 * or in one group (the group id), oldest first.
 */
public class EMConversation {

	private final String userName;
	private boolean isGroup;
	private final List<EMMessage> messages = new CopyOnWriteArrayList<EMMessage>();

	EMConversation(String userName, boolean isGroup) {
		this.userName = userName;
		this.isGroup = isGroup;
	}

	void addMessage(EMMessage message) {
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			isGroup = true;
		}
		messages.add(message);
	}

	public String getUserName() {
		return userName;
	}

	public boolean getIsGroup() {
		return isGroup;
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public EMMessage getLastMessage() {
		int size = messages.size();
		return size == 0 ? null : messages.get(size - 1);
	}

	public int getMsgCount() {
		return messages.size();
	}

	public int getUnreadMsgCount() {
		int count = 0;
		for (EMMessage m : messages) {
			if (m.unread) {
				count++;
			}
		}
		return count;
	}

	public void markAllMessagesAsRead() {
		for (EMMessage m : messages) {
			m.unread = false;
		}
	}
}
