/*
 * Square ImageView: it measures normally and then sets its height equal to its width. It also has
 * a shortcut that loads a network image through ImageLoadreHelper, with or without caching.
 */
package com.pellevel.memoriescity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pellevel.memoriescity.util.ImageLoadreHelper;

/**
 * 正方形图片控件：高度等于宽度
 */
public class CustormImageView extends ImageView {

	public CustormImageView(Context context) {
		super(context);
	}

	public CustormImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Example: a cell measured 120 px wide becomes 120 x 120, whatever height the layout asked
		// for.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}

	/**
	 * 加载网络图片
	 */
	public void setImageHttpUrl(String url, boolean cache) {
		ImageLoadreHelper.getInstance().displayImage(url, this, cache);
	}
}
