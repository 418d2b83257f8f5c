/*
 * Holds one named group of a grouped list: its title, its entries typed as Object so rows of any
 * type can sit together, and whether the group is shown open.
 */
package com.pellevel.memoriescity.bean;

import java.util.List;

/**
 * 分组列表的一组
 */
public class GroupsItem {
	private String groupName;
	private List<Object> itemList;
	/**
	 * A primitive, so a new group starts closed (false) until setOpen is called.
	 */
	private boolean open;

	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public List<Object> getItemList() {
		return itemList;
	}
	public void setItemList(List<Object> itemList) {
		this.itemList = itemList;
	}
	public boolean isOpen() {
		return open;
	}
	public void setOpen(boolean open) {
		this.open = open;
	}
}
