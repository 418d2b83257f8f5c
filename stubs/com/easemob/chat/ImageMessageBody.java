package com.easemob.chat;

/**
 * Stand-in for the chat SDK: the picture of an IMAGE message, by its address.
 */
public class ImageMessageBody extends MessageBody {

	private String remoteUrl;

	public ImageMessageBody(String remoteUrl) {
		this.remoteUrl = remoteUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}
}
