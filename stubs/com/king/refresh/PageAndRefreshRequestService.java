package com.king.refresh;

/**
 * Stand-in for the paged pull-to-refresh list library: the source of one page of rows.
 * Pages start at 1; the answer goes to the callback given, once per request.
 */
public interface PageAndRefreshRequestService {

	void sendRequest(int page, PageAndRefreshRequestCallBack callBack);
}
