package com.pellevel.memoriescity.chat;

import android.content.Context;
import android.text.Spannable;

/**
 * 表情文字
 */
public class SmileUtils {

	/**
	 * Returns the text as a Spannable for a TextView; no emoticon images are put in.
	 */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		return Spannable.Factory.getInstance().newSpannable(text);
	}
}
