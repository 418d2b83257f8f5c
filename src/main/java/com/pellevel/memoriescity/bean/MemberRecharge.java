/*
 * Describes one membership package: its id, how many months it covers, its name, its price and
 * when it was created. It also carries a selection flag so a list of packages can mark the chosen
 * one.
 */
package com.pellevel.memoriescity.bean;

/**
 * 会员套餐
 */
public class MemberRecharge {
	private String id;
	/**
	 * Kept as text, like price, so any arithmetic on months or cost must parse it first.
	 */
	private String monthCount;
	private String packageName;
	private String price;
	private String createTime;
	/**
	 * Selection state kept on the item itself. It defaults to false and changes only through
	 * setIsChoise.
	 */
	private boolean isChoise;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMonthCount() {
		return monthCount;
	}
	public void setMonthCount(String monthCount) {
		this.monthCount = monthCount;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public boolean isIsChoise() {
		return isChoise;
	}
	public void setIsChoise(boolean isChoise) {
		this.isChoise = isChoise;
	}
}
