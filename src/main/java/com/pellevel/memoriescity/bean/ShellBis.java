/*
 * Describes one shell package: id, creation time, description, name, price and how many shells it
 * grants, plus a flag marking it as the chosen item in a list. All values except the flag are
 * strings.
 */
package com.pellevel.memoriescity.bean;

/**
 * 贝壳套餐
 */
public class ShellBis {
	private String id;
	private String createTime;
	private String description;
	private String name;
	private String price;
	/**
	 * Text, not a number, so totals or comparisons need parsing first.
	 */
	private String shellCount;
	/**
	 * Primitive, so it defaults to false and only setIsChoise changes it.
	 */
	private boolean isChoise;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getShellCount() {
		return shellCount;
	}
	public void setShellCount(String shellCount) {
		this.shellCount = shellCount;
	}
	public boolean isIsChoise() {
		return isChoise;
	}
	public void setIsChoise(boolean isChoise) {
		this.isChoise = isChoise;
	}
}
