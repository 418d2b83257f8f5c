/*
 * Serializable data holder for one shop, with plain getters and setters. No field is checked or
 * derived, so every value, distance included, is kept as the exact String it was given.
 */
package com.pellevel.memoriescity.shop.model;

import java.io.Serializable;

/**
 * 店铺，userName、nickName为店主
 */
public class SellerBean implements Serializable {
	/**
	 * Fixed version id, so serialized copies read back only while the field set matches what was
	 * written.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String address;
	private String contactNumber;
	private String contacts;
	private String description;
	private String logo;
	private String pic;
	private String userName;
	private String nickName;
	/**
	 * Kept as text, not a number, so any unit or rounding comes from whoever sets it.
	 */
	private String distance;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getContactNumber() {
		return contactNumber;
	}
	public void setContactNumber(String contactNumber) {
		this.contactNumber = contactNumber;
	}
	public String getContacts() {
		return contacts;
	}
	public void setContacts(String contacts) {
		this.contacts = contacts;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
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
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
}
