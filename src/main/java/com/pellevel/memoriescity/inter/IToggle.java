/*
 * Single-method interface that takes an int fragment id to switch to.
 */
package com.pellevel.memoriescity.inter;

public interface IToggle {
	
	/**
	 * 
	 * @param fragment_id 需要切换的fragment的id
	 */
	public void toggleState(int fragment_id);
}
