package com.pellevel.memoriescity.inter;

/**
 * Adapter events: item taps by position, and state edits by item id.
 */
public interface AdapterClick {

	/**
	 * 设置item操作监听
	 * @param position  当前item的position
	 */
	public void setItemClick(int position);
	
	/**
	 * 对当前状态的编辑
	 * @param id   该物品的id
	 */
	public void setDeleteClick(int state,String id);
}
