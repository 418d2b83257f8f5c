/*
 * Thin wrapper over android.util.Log that drops empty messages and obeys one global on/off switch.
 */
package com.pellevel.memoriescity.util;

import android.text.TextUtils;
import android.util.Log;

public class ILog {
	/**
	 * A single static switch for both levels. Setting it false silences all output from this
	 * class.
	 */
	private static boolean isOpen = true;

	public static void e(String tag, String msg) {
		// TextUtils.isEmpty is true for both null and "", so neither is logged.
		if (!TextUtils.isEmpty(msg)) {
			if (isOpen) {
				Log.e(tag, msg);
			}
		}
	}

	public static void d(String tag, String msg) {
		if (!TextUtils.isEmpty(msg)) {
			if (isOpen) {
				Log.d(tag, msg);
			}
		}
	}

}
