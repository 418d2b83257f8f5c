/*
 * Holds one comment on a message board post, with every value kept as a plain String and no
 * parsing or checks. Fields prefixed f describe the person writing the comment, and fields
 * prefixed t describe the person being answered. Each field has a plain getter and setter, so
 * whatever the caller sets is returned unchanged.
 */
package com.pellevel.memoriescity.found.model;

public class Pinglun {
	private String flogo;//1评论人头像地址
	private String tlogo;//2被评论人头像地址
	/**
	 * This is separate from msgBId, which links the comment to its board message.
	 */
	private String id;
	private String msgBId;//留言的id
	private String content;//评论的内容
	private String fromName;//评论的人
	private String toName;//被评论的人
	/**
	 * Stored as received, so its format depends entirely on whoever fills the object.
	 */
	private String createTime;
	private String fnickName;//评论的人
	private String tnickName;//被评论的人
	public String getFlogo() {
		return flogo;
	}
	public void setFlogo(String flogo) {
		this.flogo = flogo;
	}
	public String getTlogo() {
		return tlogo;
	}
	public void setTlogo(String tlogo) {
		this.tlogo = tlogo;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMsgBId() {
		return msgBId;
	}
	public void setMsgBId(String msgBId) {
		this.msgBId = msgBId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getFromName() {
		return fromName;
	}
	public void setFromName(String fromName) {
		this.fromName = fromName;
	}
	public String getToName() {
		return toName;
	}
	public void setToName(String toName) {
		this.toName = toName;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getFnickName() {
		return fnickName;
	}
	public void setFnickName(String fnickName) {
		this.fnickName = fnickName;
	}
	public String getTnickName() {
		return tnickName;
	}
	public void setTnickName(String tnickName) {
		this.tnickName = tnickName;
	}
	
}
