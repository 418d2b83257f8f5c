package com.pellevel.memoriescity.bean;

/**
 * Holds three totals, for chat, browsing and friend-circle posts, as plain strings. Nothing here
 * parses or checks them, so callers must convert the text to numbers themselves.
 */
public class DataNumber {
	
	/**
	 * 聊天总数
	 */
	private String chatCount;
	
	/**
	 * 浏览总数
	 */
	private String browseCount;

	
	/**
	 * 朋友圈总数
	 */
	private String friCount;


	public String getChatCount() {
		return chatCount;
	}


	public void setChatCount(String chatCount) {
		this.chatCount = chatCount;
	}


	public String getBrowseCount() {
		return browseCount;
	}


	public void setBrowseCount(String browseCount) {
		this.browseCount = browseCount;
	}


	public String getFriCount() {
		return friCount;
	}


	public void setFriCount(String friCount) {
		this.friCount = friCount;
	}
	
	

}
