package com.umeng.socialize.bean;

/**
 * Stand-in for the share SDK: the share service a result belongs to, by its descriptor.
 */
public class SocializeEntity {

	private final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}

	public String getDescriptor() {
		return descriptor;
	}
}
