/*
 * Returns the cache path from Util.getCachePath, trailing slash included.
 */
package com.pellevel.memoriescity.util;

/**
 * 文件工具
 */
public class FileUtil {

	/**
	 * 缓存目录，以"/"结尾
	 */
	public static String getCachePath() {
		return Util.getCachePath();
	}
}
