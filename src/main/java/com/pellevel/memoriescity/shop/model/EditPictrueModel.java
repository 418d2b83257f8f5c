/*
 * Holds the state of one picture cell on the goods edit screen: an id, flags for adding and
 * updating, and two picture strings, locstr and remotestr.
 */
package com.pellevel.memoriescity.shop.model;

/**
 * 编辑商品时的一格图片，新建的为添加格
 */
public class EditPictrueModel {
	private String id;
	/**
	 * Starts true, so a new instance is an add cell until setAdd(false) is called.
	 */
	private boolean add = true;
	private boolean update;
	private String locstr;
	private String remotestr;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public boolean isAdd() {
		return add;
	}
	public void setAdd(boolean add) {
		this.add = add;
	}
	public boolean isUpdate() {
		return update;
	}
	public void setUpdate(boolean update) {
		this.update = update;
	}
	public String getLocstr() {
		return locstr;
	}
	public void setLocstr(String locstr) {
		this.locstr = locstr;
	}
	public String getRemotestr() {
		return remotestr;
	}
	public void setRemotestr(String remotestr) {
		this.remotestr = remotestr;
	}
}
