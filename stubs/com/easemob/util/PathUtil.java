package com.easemob.util;

import android.content.Context;

import com.easemob.chat.EMChatManager;

import java.io.File;

/**
 * Stand-in for the chat SDK: where downloaded chat pictures are kept (the app's cache).
 */
public class PathUtil {

	private static final PathUtil instance = new PathUtil();

	public static PathUtil getInstance() {
		return instance;
	}

	public File getImagePath() {
		Context context = EMChatManager.getInstance().getContext();
		File base = context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
		File dir = new File(base, "chat_image");
		dir.mkdirs();
		return dir;
	}
}
