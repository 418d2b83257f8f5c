/*
 * Serializable group profile in which every field is kept as a string, including counts,
 * coordinates, limits and flags. It carries the group's own id and a separate hxGroupId, plus the
 * owner, place name and distance. It also holds the viewer's membership and relation markers, each
 * with a plain getter and setter.
 */
package com.pellevel.memoriescity.bean;

import java.io.Serializable;

/**
 * 群资料
 */
public class GroupDetial implements Serializable {
	/**
	 * A fixed serialization id, so the computed id does not change with member edits.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The member count is a string; parse it before comparing it with maxusers.
	 */
	private String affiliationsCount;
	/**
	 * allowinvites, approval, membersonly and isPublic are string flags, so any check compares
	 * text rather than booleans.
	 */
	private String allowinvites;
	private String approval;
	private String createTime;
	/**
	 * This field keeps its spelling, and so do its getter and setter.
	 */
	private String descscription;
	private String groupName;
	private String id;
	private String isPublic;
	/**
	 * Latitude and longitude are strings and need parsing before any distance calculation.
	 */
	private String latitude;
	private String logo;
	private String longitude;
	/**
	 * The member limit is a string, so compare it numerically after parsing; in string order, 100
	 * sorts before 20.
	 */
	private String maxusers;
	private String membersonly;
	private String owner;
	private String placeName;
	private String distance;
	/**
	 * This is kept separate from id, so code must pick whichever id a given call needs.
	 */
	private String hxGroupId;
	/**
	 * isMember and groupRelation both record the viewer's tie to the group as strings.
	 */
	private String isMember;
	private String groupCode;
	private String notice;
	private String groupRelation;

	public String getAffiliationsCount() {
		return affiliationsCount;
	}
	public void setAffiliationsCount(String affiliationsCount) {
		this.affiliationsCount = affiliationsCount;
	}
	public String getAllowinvites() {
		return allowinvites;
	}
	public void setAllowinvites(String allowinvites) {
		this.allowinvites = allowinvites;
	}
	public String getApproval() {
		return approval;
	}
	public void setApproval(String approval) {
		this.approval = approval;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getDescscription() {
		return descscription;
	}
	public void setDescscription(String descscription) {
		this.descscription = descscription;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIsPublic() {
		return isPublic;
	}
	public void setIsPublic(String isPublic) {
		this.isPublic = isPublic;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getMaxusers() {
		return maxusers;
	}
	public void setMaxusers(String maxusers) {
		this.maxusers = maxusers;
	}
	public String getMembersonly() {
		return membersonly;
	}
	public void setMembersonly(String membersonly) {
		this.membersonly = membersonly;
	}
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public String getPlaceName() {
		return placeName;
	}
	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getHxGroupId() {
		return hxGroupId;
	}
	public void setHxGroupId(String hxGroupId) {
		this.hxGroupId = hxGroupId;
	}
	public String getIsMember() {
		return isMember;
	}
	public void setIsMember(String isMember) {
		this.isMember = isMember;
	}
	public String getGroupCode() {
		return groupCode;
	}
	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}
	public String getNotice() {
		return notice;
	}
	public void setNotice(String notice) {
		this.notice = notice;
	}
	public String getGroupRelation() {
		return groupRelation;
	}
	public void setGroupRelation(String groupRelation) {
		this.groupRelation = groupRelation;
	}
}
