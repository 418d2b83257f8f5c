package com.umeng.socialize.bean;

/**
 * Stand-in for the share SDK: the share service a result belongs to.
 */
public class SocializeEntity {

	private final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
