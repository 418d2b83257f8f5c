/*
 * Declares one no-argument update() hook for implementers to run on request.
 */
package com.pellevel.memoriescity.inter;

public interface UpdateActivity {

	public void update();
}
