package com.easemob.chat;

/**
 * Stand-in for the chat SDK: told when the logged-in user is taken out of a group, or a group of
 * theirs is dissolved. Called on the main looper.
 */
public abstract class GroupReomveListener {

	public abstract void onUserRemoved(String groupId, String groupName);

	public abstract void onGroupDestroy(String groupId, String groupName);
}
