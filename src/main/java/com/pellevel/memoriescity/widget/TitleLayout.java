/*
 * Builds a horizontal title bar by inflating title_layout into itself and keeping handles to its
 * left image, centre text and two right texts, which callers then change through the setters.
 * Passing a null listener to the full setCenter makes the left image close the screen it sits in.
 * Showing both right texts goes through the four-argument setTextRight, which calls the
 * two-argument one first and then shows the second text.
 */
package com.pellevel.memoriescity.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellevel.memoriescity.R;

/**
 * 标题栏：左边返回按钮，中间标题，右边两个文字按钮
 */
public class TitleLayout extends LinearLayout {

	private ImageView mImageLeft = null;
	private TextView mTextCenter = null;
	private TextView mTextRight = null;
	private TextView mTextRight2 = null;

	public TitleLayout(Context context) {
		super(context);
		init(context);
	}

	public TitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Fills in the colour only when no background was set by the attributes or style already
		// applied in the super constructor.
		if (getBackground() == null) {
			setBackgroundColor(0xff2d6ca2);
		}
		// attachToRoot true adds the inflated children to this bar itself, so the findViewById
		// calls below only work after this line.
		LayoutInflater.from(context).inflate(R.layout.title_layout, this, true);
		mImageLeft = (ImageView) findViewById(R.id.title_left);
		mTextCenter = (TextView) findViewById(R.id.title_center);
		mTextRight = (TextView) findViewById(R.id.title_right);
		mTextRight2 = (TextView) findViewById(R.id.title_right2);
	}

	/**
	 * @param text 标题
	 * @param textColor 标题颜色资源,0为默认
	 * @param textSize 标题字号(sp),0为默认
	 * @param isShowLeft 是否显示左边按钮
	 * @param leftRes 左边按钮图片
	 * @param listener 左边按钮事件,为null时关闭当前界面
	 */
	public void setCenter(String text, int textColor, int textSize,
			boolean isShowLeft, int leftRes, OnClickListener listener) {
		setCenter(text);
		if (textColor != 0) {
			// textColor is a colour resource id that getResources resolves, not an ARGB value.
			mTextCenter.setTextColor(getResources().getColor(textColor));
		}
		if (textSize != 0) {
			mTextCenter.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		}
		mImageLeft.setVisibility(isShowLeft ? View.VISIBLE : View.GONE);
		if (leftRes != 0) {
			mImageLeft.setImageResource(leftRes);
		}
		// With no listener given, the left image finishes the Activity this bar lives in; in any
		// other kind of Context the click does nothing.
		if (listener == null) {
			listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getContext() instanceof Activity) {
						((Activity) getContext()).finish();
					}
				}
			};
		}
		mImageLeft.setOnClickListener(listener);
	}

	public void setCenter(String text) {
		mTextCenter.setText(text);
	}

	public void setTextRight(String text, OnClickListener listener) {
		mTextRight.setText(text);
		mTextRight.setOnClickListener(listener);
		mTextRight.setVisibility(View.VISIBLE);
		// Showing a single right text hides the second, so a bar earlier set up with two texts
		// doesn't keep a stale second button.
		mTextRight2.setVisibility(View.GONE);
	}

	public void setTextRight(String text, String text2, OnClickListener listener,
			OnClickListener listener2) {
		setTextRight(text, listener);
		mTextRight2.setText(text2);
		mTextRight2.setOnClickListener(listener2);
		mTextRight2.setVisibility(View.VISIBLE);
	}

	public void setRightHide() {
		mTextRight.setVisibility(View.GONE);
		mTextRight2.setVisibility(View.GONE);
	}

	/**
	 * 第二个右边按钮的左下角,以标题栏的父布局为坐标
	 */
	public Point getItemPoint2() {
		// Adds the bar's left edge within its parent to the button's left edge; for example a bar
		// at 0 and a button at 600 gives (600, bottom of the bar).
		return new Point(getLeft() + mTextRight2.getLeft(), getBottom());
	}
}
