package com.king.refresh;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the paged pull-to-refresh list library: an adapter over the rows its
 * PageAndRefreshRequestService returns. Page 1 replaces the rows, later pages are appended;
 * subclasses only draw the rows (getView).
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public abstract class PageAndRefreshBaseAdapter extends BaseAdapter {

	private PageAndRefreshRequestService mRequestService;

	private List mData = new ArrayList();

	private int mCurrentPage = 0;

	private int mTotalPage = 0;

	private int mRequestPage = 0;

	private boolean mLoading = false;

	private boolean mLoaded = false;

	/** The one callback every request of this adapter is answered on. */
	private final PageAndRefreshRequestCallBack mCallBack = new PageAndRefreshRequestCallBack() {

		@Override
		public void onRequestComplete(List<? extends Object> data, int totalPage) {
			mLoading = false;
			mLoaded = true;
			mTotalPage = totalPage;
			if (mRequestPage <= 1) {
				mData = new ArrayList();
			}
			if (data != null) {
				mData.addAll(data);
			}
			mCurrentPage = mRequestPage;
			notifyDataSetChanged();
		}
	};

	public PageAndRefreshBaseAdapter(PageAndRefreshRequestService requestService) {
		mRequestService = requestService;
	}

	/**
	 * Asks the service for page 1 again; its answer replaces the rows.
	 */
	public void refresh() {
		request(1);
	}

	/**
	 * Asks for the next page while there is one and no request is running.
	 */
	public boolean loadNextPage() {
		if (mLoading || !hasMorePage()) {
			return false;
		}
		request(mCurrentPage + 1);
		return true;
	}

	public boolean hasMorePage() {
		return mLoaded && mCurrentPage < mTotalPage;
	}

	public boolean isLoading() {
		return mLoading;
	}

	/**
	 * True once page 1 has come back without rows.
	 */
	public boolean isNoData() {
		return mLoaded && !mLoading && mData.isEmpty();
	}

	private void request(int page) {
		mLoading = true;
		mRequestPage = page;
		notifyDataSetChanged();
		mRequestService.sendRequest(page, mCallBack);
	}

	/**
	 * The live list of rows.
	 */
	public List getAllData() {
		return mData;
	}

	public <E> void setDataList(List<E> list) {
		mData = list == null ? new ArrayList() : list;
		notifyDataSetChanged();
	}

	public void clear() {
		mData = new ArrayList();
		mCurrentPage = 0;
		mTotalPage = 0;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
