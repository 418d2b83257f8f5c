package com.easemob.chat;

/**
 * Stand-in for the chat SDK: the text of a TXT message.
 */
public class TextMessageBody extends MessageBody {

	private String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
