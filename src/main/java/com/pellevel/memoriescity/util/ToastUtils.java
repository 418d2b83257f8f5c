/*
 * Lazily created single instance with no state; makeText shows a short toast in the given context.
 */
package com.pellevel.memoriescity.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class ToastUtils {
	private static ToastUtils mToastUtils = null;

	public static ToastUtils getInstance() {
		if (mToastUtils == null) {
			mToastUtils = new ToastUtils();
		}
		return mToastUtils;
	}

	public void makeText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
