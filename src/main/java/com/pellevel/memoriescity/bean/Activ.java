/*
 * Serializable, string-only holder for one activity phase: id, status, an attendance marker, a
 * bpath value and the phase, each with a plain getter and setter.
 */
package com.pellevel.memoriescity.bean;

import java.io.Serializable;

/**
 * 一期活动
 */
public class Activ implements Serializable {
	/**
	 * A fixed serialization id, so the id does not change when the class's members change.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String status;
	private String isAttend;
	private String bpath;
	private String phase;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getIsAttend() {
		return isAttend;
	}
	public void setIsAttend(String isAttend) {
		this.isAttend = isAttend;
	}
	public String getBpath() {
		return bpath;
	}
	public void setBpath(String bpath) {
		this.bpath = bpath;
	}
	public String getPhase() {
		return phase;
	}
	public void setPhase(String phase) {
		this.phase = phase;
	}
}
