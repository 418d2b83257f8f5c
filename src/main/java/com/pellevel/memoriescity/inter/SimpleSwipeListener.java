package com.pellevel.memoriescity.inter;

import com.pellevel.memoriescity.widget.SwipeLayout;

/**
 * 滑动删除行的监听, 只重写需要的方法
 */
public class SimpleSwipeListener {

	/**
	 * Called when the row has been swiped fully open, its menu showing.
	 */
	public void onOpen(SwipeLayout layout) {
	}
}
