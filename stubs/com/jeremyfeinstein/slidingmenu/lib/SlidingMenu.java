package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for the sliding menu library: a layout with the menu (behind view) under the content
 * (above view). Showing the menu moves the content right, leaving the behind offset of it in
 * view; a tap on that part of the content, or a swipe back, hides the menu again. A swipe to the
 * right opens it: anywhere on the content (TOUCHMODE_FULLSCREEN) or from its left edge
 * (TOUCHMODE_MARGIN).
 */
public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout mBehind;
	private final View mShadow;
	private final FrameLayout mAbove;
	private int mShadowWidth = 0;
	private int mBehindOffset = 0;
	private float mFadeDegree = 0;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private boolean mMenuShowing = false;
	private float mDownX, mDownY;
	private boolean mDragging = false;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mBehind.setVisibility(View.INVISIBLE);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mShadow = new View(context);
		mShadow.setVisibility(View.GONE);
		addView(mShadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
		mAbove = new FrameLayout(context);
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		mShadow.getLayoutParams().width = mShadowWidth;
		mShadow.requestLayout();
	}

	public void setShadowDrawable(int resId) {
		mShadow.setBackgroundResource(resId);
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		((LayoutParams) mBehind.getLayoutParams()).rightMargin = mBehindOffset;
		mBehind.requestLayout();
		if (mMenuShowing) {
			showMenu();
		}
	}

	/**
	 * Here the degree only sets the menu's alpha as it is hidden, while the library fades the menu
	 * gradually as it slides.
	 */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	/**
	 * The content jumps to its place at once here, while the library's showMenu slides it there
	 * with an animation.
	 */
	public void showMenu() {
		mMenuShowing = true;
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		int x = Math.max(0, width - mBehindOffset);
		mBehind.setVisibility(View.VISIBLE);
		mBehind.setAlpha(1f);
		mAbove.setTranslationX(x);
		mShadow.setTranslationX(x - mShadowWidth);
		mShadow.setVisibility(mShadowWidth > 0 ? View.VISIBLE : View.GONE);
	}

	public void showContent() {
		mMenuShowing = false;
		mAbove.setTranslationX(0);
		mShadow.setVisibility(View.GONE);
		mBehind.setAlpha(1f - mFadeDegree);
		mBehind.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mMenuShowing) {
			showMenu();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			// a touch on the content beside the open menu belongs to the menu layout
			return mMenuShowing && mDownX >= mAbove.getTranslationX();
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			if (!mMenuShowing && dx > slop * 2 && Math.abs(dx) > Math.abs(ev.getY() - mDownY) * 2
					&& canOpenFrom(mDownX)) {
				mDragging = true;
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	private boolean canOpenFrom(float x) {
		if (mTouchModeAbove == TOUCHMODE_FULLSCREEN) {
			return true;
		}
		return mTouchModeAbove == TOUCHMODE_MARGIN && x <= getResources().getDisplayMetrics().density * 48;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return mMenuShowing && ev.getX() >= mAbove.getTranslationX();
		// Here the menu opens or closes only when the finger lifts, while in the library the
		// content follows the finger during the drag.
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				showMenu();
			} else if (mMenuShowing) {
				showContent();
			}
			mDragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			return true;
		default:
			return true;
		}
	}
}
