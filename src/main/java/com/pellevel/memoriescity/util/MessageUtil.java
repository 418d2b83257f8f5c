/*
 * Counts new messages by adding the unread count of every chat conversation EMChatManager holds to
 * the system message count from MessageDao.
 */
package com.pellevel.memoriescity.util;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.pellevel.memoriescity.db.MessageDao;

/**
 * 新消息数量
 */
public class MessageUtil {

	/**
	 * 未读聊天消息数加未读系统消息数
	 */
	public int getNumber(MessageDao dao) {
		int number = 0;
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			number += conversation.getUnreadMsgCount();
		}
		return number + dao.getSysNumber();
	}
}
