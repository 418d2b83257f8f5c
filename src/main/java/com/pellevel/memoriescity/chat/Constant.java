/*
 * Defines string keys shared by the chat code: a flag for an account logged in elsewhere,
 * list-entry user names for new friends and groups, and message attributes that mark voice or
 * video calls.
 */
package com.pellevel.memoriescity.chat;

public class Constant {
    // 账号在别处登录
    public static final String ACCOUNT_REMOVED = "account_removed";

	// 新朋友
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	// 群聊信息的username
	public static final String GROUP_USERNAME = "item_groups";
	
	// 扩展：音视频通话
	
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";

	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

	
}
