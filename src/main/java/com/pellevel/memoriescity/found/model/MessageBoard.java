/*
 * Holds one message-board post: the author's identity and profile fields, the text, its time and
 * distance, the comment and like counts, and the attached images. It is Serializable, and so are
 * its Image list and its items, so a whole post can be put in an Intent or Bundle.
 */
package com.pellevel.memoriescity.found.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一条留言
 */
public class MessageBoard implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String userName;
	private String nickName;
	private String logo;
	private String sex;
	private String age;
	private String isMember;
	private String jobImg;
	private String content;
	private String distance;
	private String createTime;
	/**
	 * Counts and flags such as age, distance, commentNumber, praiseCount, isPraise and isMember
	 * are Strings, so callers must parse them before doing arithmetic or comparisons.
	 */
	private String commentNumber;
	private String praiseCount;
	private String isPraise;
	/**
	 * Stays null until setImgs is called, so callers must check for null before iterating.
	 */
	private ArrayList<Image> imgs;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getIsMember() {
		return isMember;
	}
	public void setIsMember(String isMember) {
		this.isMember = isMember;
	}
	public String getJobImg() {
		return jobImg;
	}
	public void setJobImg(String jobImg) {
		this.jobImg = jobImg;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getCommentNumber() {
		return commentNumber;
	}
	public void setCommentNumber(String commentNumber) {
		this.commentNumber = commentNumber;
	}
	public String getPraiseCount() {
		return praiseCount;
	}
	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}
	public String getIsPraise() {
		return isPraise;
	}
	public void setIsPraise(String isPraise) {
		this.isPraise = isPraise;
	}
	/**
	 * Returns the stored list itself, so changes made through it change this post.
	 */
	public ArrayList<Image> getImgs() {
		return imgs;
	}
	public void setImgs(ArrayList<Image> imgs) {
		this.imgs = imgs;
	}
}
