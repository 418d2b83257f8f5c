package com.easemob.chat;

/**
 * Stand-in for the chat SDK: its settings. Files are fetched by their full address here, so there
 * is no storage server to prefix.
 */
public class EMChatConfig {

	private static final EMChatConfig instance = new EMChatConfig();

	public static EMChatConfig getInstance() {
		return instance;
	}

	public String getStorageUrl() {
		return "";
	}
}
