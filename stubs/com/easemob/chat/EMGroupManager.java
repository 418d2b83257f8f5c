package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the chat SDK: the chat groups (id, name, member user names) that group messages go
 * to. The server side sets them; the listeners hear of the logged-in user's removals. A user who is
 * no longer in a group loses the conversation with it.
 */
public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	private final Map<String, String> mNames = new HashMap<String, String>();

	private final Map<String, Set<String>> mMembers = new HashMap<String, Set<String>>();

	private final List<GroupReomveListener> mListeners = new CopyOnWriteArrayList<GroupReomveListener>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void addGroupChangeListener(GroupReomveListener listener) {
		mListeners.add(listener);
	}

	public void removeGroupChangeListener(GroupReomveListener listener) {
		mListeners.remove(listener);
	}

	void clearListeners() {
		mListeners.clear();
	}

	synchronized void clear() {
		mNames.clear();
		mMembers.clear();
		mListeners.clear();
	}

	synchronized Collection<String> getMembers(String groupId) {
		Set<String> members = mMembers.get(groupId);
		return members == null ? new ArrayList<String>() : new ArrayList<String>(members);
	}

	/**
	 * Server side: the group and all its members now.
	 */
	public void setMembers(String groupId, String groupName, Collection<String> userNames) {
		Set<String> old;
		synchronized (this) {
			mNames.put(groupId, groupName);
			old = mMembers.put(groupId, new LinkedHashSet<String>(userNames));
		}
		for (String member : old == null ? new ArrayList<String>() : old) {
			if (!userNames.contains(member)) {
				EMChatManager.getInstance().dropConversation(member, groupId);
			}
		}
		String user = EMChatManager.getInstance().getCurrentUser();
		if (old != null && user != null && old.contains(user) && !userNames.contains(user)) {
			notifyListeners(false, groupId, groupName);
		}
	}

	/**
	 * Server side: one member leaves or is taken out of the group.
	 */
	public void removeMember(String groupId, String userName) {
		boolean removed;
		String name;
		synchronized (this) {
			Set<String> members = mMembers.get(groupId);
			removed = members != null && members.remove(userName);
			name = mNames.get(groupId);
		}
		if (removed) {
			EMChatManager.getInstance().dropConversation(userName, groupId);
		}
		if (removed && userName.equals(EMChatManager.getInstance().getCurrentUser())) {
			notifyListeners(false, groupId, name);
		}
	}

	/**
	 * Server side: the group is dissolved.
	 */
	public void destroyGroup(String groupId) {
		Set<String> members;
		String name;
		synchronized (this) {
			members = mMembers.remove(groupId);
			name = mNames.remove(groupId);
		}
		for (String member : members == null ? new ArrayList<String>() : members) {
			EMChatManager.getInstance().dropConversation(member, groupId);
		}
		String user = EMChatManager.getInstance().getCurrentUser();
		if (members != null && user != null && members.contains(user)) {
			notifyListeners(true, groupId, name);
		}
	}

	private void notifyListeners(final boolean destroyed, final String groupId, final String groupName) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (GroupReomveListener l : mListeners) {
					if (destroyed) {
						l.onGroupDestroy(groupId, groupName);
					} else {
						l.onUserRemoved(groupId, groupName);
					}
				}
			}
		});
	}
}
