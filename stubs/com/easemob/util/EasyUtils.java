package com.easemob.util;

import android.content.Context;

/**
 * Stand-in for the chat SDK: an app string looked up by its name; null when there is none.
 */
public class EasyUtils {

	public static String getAppResourceString(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return id == 0 ? null : context.getString(id);
	}
}
