package com.easemob.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the chat SDK: an in-memory chat service for the whole process. Any password signs
 * in. Each user has a conversation per peer (user name) or group (group id); a sent message is
 * kept in the sender's conversation and delivered to the peer's, or to every other member of the
 * group. A message for the logged-in user is announced with the ordered broadcast
 * getNewMessageBroadcastAction() (extras "msgid", "from") on the main looper; one that came while
 * its user was logged out is announced when that user logs in. A message is found by its id even
 * after its conversation was cleared.
 */
public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	private static final AtomicLong sequence = new AtomicLong();

	private Context mContext;

	private String mUser;

	/** New-message broadcasts not yet delivered, the first one going out. */
	private final Queue<Intent> mAnnouncements = new LinkedList<Intent>();

	private boolean mAnnouncing = false;

	/** user name -> (peer or group id -> conversation) */
	private final Map<String, Hashtable<String, EMConversation>> mUsers = new HashMap<String, Hashtable<String, EMConversation>>();

	/** user name -> (message id -> message) of every message the user sent or received */
	private final Map<String, Map<String, EMMessage>> mMessages = new HashMap<String, Map<String, EMMessage>>();

	/** user name -> messages that came while the user was logged out */
	private final Map<String, List<EMMessage>> mOffline = new HashMap<String, List<EMMessage>>();

	public static EMChatManager getInstance() {
		return instance;
	}

	/**
	 * Called once the application starts: keeps its context; nobody is logged in yet.
	 */
	public synchronized void init(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mUser = null;
		mAnnouncements.clear();
		mAnnouncing = false;
		EMGroupManager.getInstance().clearListeners();
	}

	public synchronized Context getContext() {
		return mContext;
	}

	/**
	 * Forgets every user's messages and every group.
	 */
	public synchronized void reset() {
		mUsers.clear();
		mMessages.clear();
		mOffline.clear();
		mUser = null;
		mAnnouncements.clear();
		mAnnouncing = false;
		EMGroupManager.getInstance().clear();
	}

	public void login(String userName, String password, EMCallBack callBack) {
		synchronized (this) {
			mUser = userName;
			List<EMMessage> offline = mOffline.remove(userName);
			for (int i = 0; offline != null && i < offline.size(); i++) {
				announce(offline.get(i));
			}
		}
		if (callBack != null) {
			callBack.onSuccess();
		}
	}

	public synchronized void logout() {
		mUser = null;
	}

	public synchronized boolean isConnected() {
		return mUser != null;
	}

	synchronized String getCurrentUser() {
		return mUser;
	}

	public synchronized String getNewMessageBroadcastAction() {
		return "easemob.newmsg." + (mContext == null ? "" : mContext.getPackageName());
	}

	/**
	 * The logged-in user's conversations; empty when nobody is logged in.
	 */
	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		if (mUser == null) {
			return new Hashtable<String, EMConversation>();
		}
		return new Hashtable<String, EMConversation>(conversations(mUser));
	}

	/**
	 * The logged-in user's conversation with this peer or group, made when there is none yet.
	 */
	public synchronized EMConversation getConversation(String userName) {
		return conversation(mUser == null ? "" : mUser, userName, false);
	}

	/**
	 * Drops the logged-in user's conversation with this peer or group.
	 */
	public synchronized boolean clearConversation(String userName) {
		if (mUser == null || userName == null) {
			return false;
		}
		return conversations(mUser).remove(userName) != null;
	}

	/**
	 * The logged-in user's copy of a message, or null.
	 */
	public synchronized EMMessage getMessage(String msgId) {
		Map<String, EMMessage> messages = mMessages.get(mUser);
		return messages == null || msgId == null ? null : messages.get(msgId);
	}

	/**
	 * Drops a user's conversation with a group the user is no longer in.
	 */
	synchronized void dropConversation(String userName, String groupId) {
		conversations(userName).remove(groupId);
	}

	/**
	 * Sends a message from the logged-in user to message.getTo(). Fails when nobody is logged in.
	 */
	public void sendMessage(EMMessage message, EMCallBack callBack) {
		boolean sent;
		synchronized (this) {
			sent = mUser != null;
			if (sent) {
				message.setFrom(mUser);
				deliver(message);
			} else {
				message.status = EMMessage.Status.FAIL;
			}
		}
		if (callBack != null) {
			if (sent) {
				callBack.onSuccess();
			} else {
				callBack.onError(-1, "not logged in");
			}
		}
	}

	/**
	 * Server side: a text message from one user to another, with attributes (the system notices).
	 */
	public void sendServerMessage(String from, String to, String text, Map<String, String> attributes) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		message.setReceipt(to);
		message.setFrom(from);
		if (attributes != null) {
			for (Map.Entry<String, String> e : attributes.entrySet()) {
				message.setAttribute(e.getKey(), e.getValue());
			}
		}
		synchronized (this) {
			deliver(message);
		}
	}

	private void deliver(EMMessage message) {
		message.setMsgId(System.currentTimeMillis() + "-" + sequence.incrementAndGet());
		message.setMsgTime(System.currentTimeMillis());
		message.direct = EMMessage.Direct.SEND;
		message.status = EMMessage.Status.SUCCESS;
		boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
		store(message.getFrom(), message.getTo(), group, message);
		Collection<String> receivers = group ? EMGroupManager.getInstance().getMembers(message.getTo())
				: Collections.singletonList(message.getTo());
		for (String receiver : receivers) {
			if (receiver == null || receiver.equals(message.getFrom())) {
				continue;
			}
			EMMessage copy = message.copyReceived();
			store(receiver, group ? message.getTo() : message.getFrom(), group, copy);
			if (receiver.equals(mUser)) {
				announce(copy);
			} else {
				List<EMMessage> offline = mOffline.get(receiver);
				if (offline == null) {
					offline = new ArrayList<EMMessage>();
					mOffline.put(receiver, offline);
				}
				offline.add(copy);
			}
		}
	}

	/**
	 * Queues the new-message broadcast. One ordered broadcast goes out at a time: the next once
	 * the main looper has nothing left to run for the one before.
	 */
	private void announce(EMMessage message) {
		if (mContext == null) {
			return;
		}
		Intent intent = new Intent(getNewMessageBroadcastAction());
		intent.putExtra("msgid", message.getMsgId());
		intent.putExtra("from", message.getFrom());
		mAnnouncements.add(intent);
		if (!mAnnouncing) {
			mAnnouncing = true;
			new Handler(Looper.getMainLooper()).post(mAnnounceNext);
		}
	}

	private final Runnable mAnnounceNext = new Runnable() {
		@Override
		public void run() {
			Intent intent;
			Context context;
			synchronized (EMChatManager.this) {
				intent = mAnnouncements.poll();
				context = mContext;
				if (intent == null || context == null) {
					mAnnouncing = false;
					return;
				}
			}
			context.sendOrderedBroadcast(intent, null);
			new Handler(Looper.getMainLooper()).post(mWaitDelivered);
		}
	};

	private final Runnable mWaitDelivered = new Runnable() {
		@Override
		public void run() {
			if (Looper.getMainLooper().getQueue().isIdle()) {
				mAnnounceNext.run();
			} else {
				new Handler(Looper.getMainLooper()).post(this);
			}
		}
	};

	private Hashtable<String, EMConversation> conversations(String user) {
		Hashtable<String, EMConversation> map = mUsers.get(user);
		if (map == null) {
			map = new Hashtable<String, EMConversation>();
			mUsers.put(user, map);
		}
		return map;
	}

	private void store(String user, String peer, boolean group, EMMessage message) {
		conversation(user, peer, group).addMessage(message);
		Map<String, EMMessage> messages = mMessages.get(user);
		if (messages == null) {
			messages = new HashMap<String, EMMessage>();
			mMessages.put(user, messages);
		}
		messages.put(message.getMsgId(), message);
	}

	private EMConversation conversation(String user, String peer, boolean group) {
		Hashtable<String, EMConversation> map = conversations(user);
		EMConversation c = map.get(peer);
		if (c == null) {
			c = new EMConversation(peer, group);
			map.put(peer, c);
		}
		return c;
	}
}
