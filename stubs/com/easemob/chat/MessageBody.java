package com.easemob.chat;

/**
 * Stand-in for the chat SDK: the content of a message.
 */
public abstract class MessageBody {
}
