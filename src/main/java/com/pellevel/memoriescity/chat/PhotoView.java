/*
 * An ImageView subclass with no added behaviour; its two constructors cover creation in code and
 * inflation from XML with attributes.
 */
package com.pellevel.memoriescity.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 显示大图的ImageView
 */
public class PhotoView extends ImageView {

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
