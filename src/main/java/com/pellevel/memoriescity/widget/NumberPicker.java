/*
 * Platform NumberPicker whose value-change callback hands back this subclass.
 * setOnValueChangedListener wraps the given listener in a platform listener that passes on the old
 * and new values, with this picker in place of the platform one. Setting a new listener replaces
 * the last one, as the platform method does.
 */
package com.pellevel.memoriescity.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 数字选择器，值改变时回调本类的监听
 */
public class NumberPicker extends android.widget.NumberPicker {

	public NumberPicker(Context context) {
		super(context);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}

	public void setOnValueChangedListener(final OnValueChangeListener listener) {
		super.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				// Passes NumberPicker.this instead of the platform argument, so callers get the
				// subclass type.
				listener.onValueChange(NumberPicker.this, oldVal, newVal);
			}
		});
	}
}
