/*
 * Extended profile details for a user: birthday and age, constellation, relationship status,
 * hometown, job and employer, favourite books, films, music, places and hobbies. It is
 * Serializable so it can be serialized inside UserDetials. Every field is a plain string with no
 * validation.
 */
package com.pellevel.memoriescity.bean;

import java.io.Serializable;

/**
 * 用户资料的扩展信息
 */
public class UserExtra implements Serializable {
	/**
	 * Kept at 1 so serialized instances survive compatible field changes. Altering it breaks
	 * reading older ones.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Birthday and age are stored separately and never derived from each other here, so updating
	 * one leaves the other unchanged.
	 */
	private String birthday;
	private String age;
	private String book;
	private String company;
	private String constellatory;
	/**
	 * A raw value with a display twin in emotionaStateMsg. The two are set independently.
	 */
	private String emotionaState;
	private String emotionaStateMsg;
	private String home;
	private String id;
	/**
	 * Raw job value. jobMsg holds its display text, and the class never keeps the two in sync.
	 */
	private String job;
	private String jobMsg;
	private String movie;
	private String music;
	private String haunt;
	private String hobby;

	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getBook() {
		return book;
	}
	public void setBook(String book) {
		this.book = book;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getConstellatory() {
		return constellatory;
	}
	public void setConstellatory(String constellatory) {
		this.constellatory = constellatory;
	}
	public String getEmotionaState() {
		return emotionaState;
	}
	public void setEmotionaState(String emotionaState) {
		this.emotionaState = emotionaState;
	}
	public String getEmotionaStateMsg() {
		return emotionaStateMsg;
	}
	public void setEmotionaStateMsg(String emotionaStateMsg) {
		this.emotionaStateMsg = emotionaStateMsg;
	}
	public String getHome() {
		return home;
	}
	public void setHome(String home) {
		this.home = home;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getJob() {
		return job;
	}
	public void setJob(String job) {
		this.job = job;
	}
	public String getJobMsg() {
		return jobMsg;
	}
	public void setJobMsg(String jobMsg) {
		this.jobMsg = jobMsg;
	}
	public String getMovie() {
		return movie;
	}
	public void setMovie(String movie) {
		this.movie = movie;
	}
	public String getMusic() {
		return music;
	}
	public void setMusic(String music) {
		this.music = music;
	}
	public String getHaunt() {
		return haunt;
	}
	public void setHaunt(String haunt) {
		this.haunt = haunt;
	}
	public String getHobby() {
		return hobby;
	}
	public void setHobby(String hobby) {
		this.hobby = hobby;
	}
}
