/*
 * Keeps the header and footer texts in step with the adapter by re-reading its isLoading,
 * hasMorePage and isNoData in updateState. updateState runs on each data-set change, from
 * setAdapter and setRefreshable, and when a touch ends without a pull or is cancelled. A pull
 * counts only if it starts while position 0 is the first visible row and ends more than 60 dp
 * lower. Reaching the last row posts a next-page load unless the adapter is already loading or has
 * no more pages. Paging applies only to a PageAndRefreshBaseAdapter; any other adapter shows as a
 * plain list.
 */
package com.king.refresh.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.king.refresh.PageAndRefreshBaseAdapter;

/**
 * Stand-in for the paged pull-to-refresh list library: a ListView whose first row is the refresh
 * header (pull it down, or tap it, to load page 1 again) and whose footer loads the next page when
 * the end of the list is reached, or shows the no-data view when page 1 came back empty.
 * setAdapter asks the adapter for page 1.
 */
public class PageAndRefreshListView extends ListView {

	/** Told when the user starts scrolling the list. */
	public interface HideChanged {
		void updateDialog();
	}

	private TextView mHeaderText;
	private TextView mFooterText;
	private FrameLayout mNoDataLayout;
	private PageAndRefreshBaseAdapter mPageAdapter;
	private HideChanged mHideChanged;
	private boolean mRefreshable = true;
	private boolean mRefreshing = false;
	private float mDownY = -1;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			updateState();
		}

		@Override
		public void onInvalidated() {
			updateState();
		}
	};

	public PageAndRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PageAndRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PageAndRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);

		LinearLayout header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(Gravity.CENTER);
		mHeaderText.setPadding(pad, pad, pad, pad);
		mHeaderText.setTextColor(Color.GRAY);
		mHeaderText.setText("下拉刷新");
		mHeaderText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		header.addView(mHeaderText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		footer.setOrientation(LinearLayout.VERTICAL);
		mNoDataLayout = new FrameLayout(context);
		mNoDataLayout.setMinimumHeight(pad * 16);
		mNoDataLayout.setVisibility(View.GONE);
		footer.addView(mNoDataLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setPadding(pad, pad, pad, pad);
		mFooterText.setTextColor(Color.GRAY);
		mFooterText.setText("加载更多");
		mFooterText.setVisibility(View.GONE);
		mFooterText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadNextPage();
			}
		});
		footer.addView(mFooterText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);

		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState != SCROLL_STATE_IDLE && mHideChanged != null) {
					mHideChanged.updateDialog();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
						&& mPageAdapter != null && mPageAdapter.hasMorePage() && !mPageAdapter.isLoading()) {
					post(new Runnable() {
						@Override
						public void run() {
							loadNextPage();
						}
					});
				}
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mPageAdapter != null) {
			mPageAdapter.unregisterDataSetObserver(mObserver);
		}
		mPageAdapter = adapter instanceof PageAndRefreshBaseAdapter ? (PageAndRefreshBaseAdapter) adapter : null;
		super.setAdapter(adapter);
		if (mPageAdapter != null) {
			mPageAdapter.registerDataSetObserver(mObserver);
			mRefreshing = true;
			mPageAdapter.refresh();
		}
		updateState();
	}

	/**
	 * Shows this view, at the gravity given, when page 1 comes back without rows.
	 */
	public void addNoDataView(View view, int gravity) {
		mNoDataLayout.removeAllViews();
		mNoDataLayout.addView(view, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
	}

	public void setScrollChange(HideChanged hideChanged) {
		mHideChanged = hideChanged;
	}

	/**
	 * Whether pulling the header down loads page 1 again. The header row stays either way.
	 */
	public void setRefreshable(boolean refreshable) {
		mRefreshable = refreshable;
		updateState();
	}

	private void refresh() {
		if (mRefreshable && mPageAdapter != null) {
			mRefreshing = true;
			mPageAdapter.refresh();
		}
	}

	private void loadNextPage() {
		if (mPageAdapter != null) {
			mPageAdapter.loadNextPage();
		}
	}

	private void updateState() {
		if (mRefreshing && (mPageAdapter == null || !mPageAdapter.isLoading())) {
			mRefreshing = false;
		}
		mHeaderText.setVisibility(mRefreshable ? View.VISIBLE : View.GONE);
		mHeaderText.setText(mRefreshing ? "正在刷新..." : "下拉刷新");
		boolean more = mPageAdapter != null && mPageAdapter.hasMorePage();
		mFooterText.setVisibility(more ? View.VISIBLE : View.GONE);
		mFooterText.setText(more && mPageAdapter.isLoading() ? "正在加载..." : "加载更多");
		boolean noData = mPageAdapter != null && mPageAdapter.isNoData();
		mNoDataLayout.setVisibility(noData && mNoDataLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
	}

	private int pullDistance() {
		return (int) (60 * getResources().getDisplayMetrics().density);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDownY >= 0 && mRefreshable && !mRefreshing) {
				mHeaderText.setText(ev.getY() - mDownY > pullDistance() ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDownY >= 0 && ev.getY() - mDownY > pullDistance()) {
				refresh();
			} else {
				updateState();
			}
			mDownY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			mDownY = -1;
			updateState();
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
