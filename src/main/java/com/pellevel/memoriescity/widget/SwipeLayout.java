/*
 * Dragging is off until setDragHelperListener is called, and until then touches go to FrameLayout
 * unchanged. onInterceptTouchEvent records the finger-down point and takes the gesture once it
 * turns horizontal. onTouchEvent then moves the surface between minus the menu width and 0, and
 * settle snaps the row open or shut on release or cancel. Listeners hear only about openings.
 * setOffset hides the menu whenever the surface covers it completely.
 */
package com.pellevel.memoriescity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.pellevel.memoriescity.inter.SimpleSwipeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 滑动删除的列表行
 * The first child is the menu at the right edge, the last child the surface over it. Dragging the
 * surface left uncovers the menu; a tap that is no drag closes an open row, or is passed on to the
 * list around the row as an item click.
 */
public class SwipeLayout extends FrameLayout {

	private List<SimpleSwipeListener> mListeners = new ArrayList<SimpleSwipeListener>();
	/**
	 * While false, both touch methods pass every event to FrameLayout.
	 */
	private boolean isDrag = false;// 是否可拖动
	/**
	 * Set by open and close; decides whether a tap shuts the row or counts as a row click.
	 */
	private boolean isOpen = false;
	private boolean isDragging = false;
	private float mDownX = 0;
	private float mDownY = 0;
	/**
	 * Surface offset at finger down, so a drag on an open row continues from the open position.
	 */
	private float mStartX = 0;
	private int mTouchSlop;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Starts shut, with the menu hidden, as soon as the children exist.
		setOffset(0);
	}

	/**
	 * Lets the user drag this row open and shut.
	 */
	public void setDragHelperListener() {
		isDrag = true;
	}

	public void addSwipeListener(SimpleSwipeListener listener) {
		mListeners.add(listener);
	}

	public void removeAllSwipeListener() {
		mListeners.clear();
	}

	/**
	 * Shuts at once and, unlike open, tells no listener.
	 */
	public void close() {
		isOpen = false;
		setOffset(0);
	}

	private void open() {
		isOpen = true;
		setOffset(-getMenuWidth());
		for (SimpleSwipeListener listener : mListeners) {
			listener.onOpen(this);
		}
	}

	private View getSurface() {
		// With fewer than two children there is no surface, and both touch methods then stop
		// handling drags.
		return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
	}

	private int getMenuWidth() {
		return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
	}

	/**
	 * Moves the surface; the menu takes touches only while some of it shows.
	 */
	private void setOffset(float x) {
		View surface = getSurface();
		if (surface != null) {
			surface.setTranslationX(x);
			// At offset 0 the menu is INVISIBLE, so it takes no touches while covered.
			getChildAt(0).setVisibility(x < 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	private boolean startDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		// A drag starts only after a move past the slop that is more horizontal than vertical;
		// once started it stays on until the next down or settle.
		if (!isDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
			isDragging = true;
			if (getParent() != null) {
				// Stops the enclosing list from taking the gesture back for scrolling.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		return isDragging;
	}

	private void down(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mStartX = getSurface() == null ? 0 : getSurface().getTranslationX();
		isDragging = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isDrag || getSurface() == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			// The down is not claimed, so child views still receive it.
			return false;
		case MotionEvent.ACTION_MOVE:
			return startDrag(ev);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isDrag || getSurface() == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (startDrag(ev)) {
				// Example: menu 180 px, row open (mStartX -180), finger 60 px right: x is -120,
				// always kept between -180 and 0.
				float x = mStartX + ev.getX() - mDownX;
				setOffset(Math.max(-getMenuWidth(), Math.min(0, x)));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isDragging) {
				settle();
			} else if (isOpen) {
				close();
			} else {
				clickRow();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled tap neither clicks nor closes; only a drag in progress is settled.
			if (isDragging) {
				settle();
			}
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	/**
	 * Past half the menu width the row opens, otherwise it shuts.
	 */
	private void settle() {
		isDragging = false;
		// Example: menu 180 px, surface at -100 is past -90 so the row opens; at -80 it shuts.
		if (getSurface().getTranslationX() < -getMenuWidth() / 2f) {
			open();
		} else {
			close();
		}
	}

	private void clickRow() {
		View row = this;
		ViewParent parent = getParent();
		// Climbs to the ancestor that is a direct child of the AdapterView, since
		// getPositionForView needs that row view.
		while (parent instanceof View && !(parent instanceof AdapterView)) {
			row = (View) parent;
			parent = parent.getParent();
		}
		if (parent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) parent;
			int position = list.getPositionForView(row);
			if (position != AdapterView.INVALID_POSITION) {
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
			}
		} else {
			// Outside any AdapterView the tap becomes a plain click on this layout.
			performClick();
		}
	}
}
