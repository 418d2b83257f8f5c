/*
 * Process-wide in-memory bitmap cache keyed by image path, created lazily behind a synchronized
 * getInstance. Entries are weighed in bytes against a budget of one eighth of the maximum heap,
 * and LruCache evicts the least recently used entry when the budget is exceeded.
 */
package com.pellevel.memoriescity.chat;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存，键为图片路径
 */
public class ImageCache {

	private static ImageCache instance = null;
	private LruCache<String, Bitmap> cache = null;

	private ImageCache() {
		// 使用最大内存的1/8
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		cache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Bytes per row times the number of rows. A 100×100 ARGB_8888 bitmap has 400-byte
				// rows, so it weighs 40,000 toward the budget.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	/**
	 * Synchronized, so concurrent first calls still create only one cache.
	 */
	public static synchronized ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	public Bitmap put(String key, Bitmap value) {
		// Returns the bitmap previously stored under this key, or null if there was none. LruCache
		// throws on a null key or value.
		return cache.put(key, value);
	}

	public Bitmap get(String key) {
		return cache.get(key);
	}
}
