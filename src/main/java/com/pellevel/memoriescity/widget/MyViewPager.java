/*
 * ViewPager that only passes its two constructors through, so it behaves exactly like ViewPager
 * and can be named in layout files.
 */
package com.pellevel.memoriescity.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 查看大图的翻页控件
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
