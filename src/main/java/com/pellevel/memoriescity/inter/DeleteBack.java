/*
 * Callback that receives an item position and an isMySend int.
 */
package com.pellevel.memoriescity.inter;

public interface DeleteBack {

	public void delete(int position, int isMySend);
}
