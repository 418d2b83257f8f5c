/*
 * A ListView whose rows slide sideways: a row's item_left view moves left over its item_right view
 * to uncover the buttons there. onInterceptTouchEvent notes the row under the finger and takes the
 * gesture once it turns clearly horizontal. onTouchEvent then drags that front view and snaps it
 * open or shut when the finger lifts. Open rows are remembered by adapter position in mOpened, and
 * a listener, if set, hears every open and close.
 */
package com.pellevel.memoriescity.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.pellevel.memoriescity.R;

import java.util.HashSet;
import java.util.Set;

/**
 * 可侧滑的列表：行内item_left为前视图，向左拖动露出item_right中的按钮
 */
public class SwipeListView extends ListView {

	/**
	 * System touch slop in pixels; a horizontal move must pass it before a swipe starts.
	 */
	private int mTouchSlop;
	private float mDownX, mDownY;
	private boolean mSwiping = false;
	private int mDownPosition = INVALID_POSITION;
	private View mFrontView, mBackView;
	/**
	 * Adapter positions that are snapped open, so a new drag on such a row starts from the open
	 * offset.
	 */
	private Set<Integer> mOpened = new HashSet<Integer>();
	private SwipeListViewListener mListener;

	public SwipeListView(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeListViewListener(SwipeListViewListener listener) {
		mListener = listener;
	}

	/**
	 * 关闭所有已打开的行
	 */
	public void closeOpenedItems() {
		for (int i = 0; i < getChildCount(); i++) {
			View front = getChildAt(i).findViewById(R.id.item_left);
			// Only rows that are really shifted are reset and reported; the position passed on is
			// the first visible position plus the child index.
			if (front != null && front.getTranslationX() != 0) {
				front.setTranslationX(0);
				if (mListener != null) {
					mListener.onClosed(getFirstVisiblePosition() + i, false);
				}
			}
		}
		mOpened.clear();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			mFrontView = null;
			mBackView = null;
			// pointToPosition gives an adapter position, so the first visible position is
			// subtracted below to get the child index.
			mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
			if (mDownPosition != INVALID_POSITION) {
				View row = getChildAt(mDownPosition - getFirstVisiblePosition());
				mFrontView = row.findViewById(R.id.item_left);
				mBackView = row.findViewById(R.id.item_right);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			if (mFrontView != null && mBackView != null && Math.abs(dx) > mTouchSlop
					&& Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				mSwiping = true;
				// 列表自身的点击、滚动状态取消
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only gestures claimed in onInterceptTouchEvent reach the swipe code, and both row views
		// are non-null then.
		if (!mSwiping) {
			return super.onTouchEvent(ev);
		}
		int backWidth = mBackView.getWidth();
		float start = mOpened.contains(mDownPosition) ? -backWidth : 0;
		// Example: back width 200, row already open, finger moved 50 px right: start is -200, so x
		// is -150; x always stays within -200 to 0.
		float x = Math.max(-backWidth, Math.min(0, start + ev.getX() - mDownX));
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mFrontView.setTranslationX(x);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mSwiping = false;
			// Past half the back width the row snaps open: with width 200, x = -120 opens it and x
			// = -80 shuts it.
			if (x < -backWidth / 2) {
				mFrontView.setTranslationX(-backWidth);
				mOpened.add(mDownPosition);
				if (mListener != null) {
					mListener.onOpened(mDownPosition, false);
				}
			} else {
				mFrontView.setTranslationX(0);
				mOpened.remove(mDownPosition);
				if (mListener != null) {
					mListener.onClosed(mDownPosition, true);
				}
			}
			break;
		default:
			break;
		}
		return true;
	}
}
