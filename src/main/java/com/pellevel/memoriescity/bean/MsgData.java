/*
 * Carries the two text values of a broadcast message, content and msg, with no logic.
 */
package com.pellevel.memoriescity.bean;

/**
 * 喇叭消息
 */
public class MsgData {
	private String content;
	private String msg;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
}
