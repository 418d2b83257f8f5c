package com.easemob.chat;

/**
 * Stand-in for the chat SDK: the body of an IMAGE message. This chat stand-in only sends text, so
 * no message carries one; lists still tell the type apart.
 */
public class ImageMessageBody extends MessageBody {
}
