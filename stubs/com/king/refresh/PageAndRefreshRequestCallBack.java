package com.king.refresh;

import java.util.List;

/**
 * Stand-in for the paged pull-to-refresh list library: receives one page of rows (null when the
 * page could not be had) and the number of pages there are.
 */
public interface PageAndRefreshRequestCallBack {

	void onRequestComplete(List<? extends Object> data, int totalPage);
}
