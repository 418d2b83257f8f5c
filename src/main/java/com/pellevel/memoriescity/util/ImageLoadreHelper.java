/*
 * Lazily created single instance holding three display option sets for the shared ImageLoader,
 * which must already be set up. Each display method picks one set and hands it, the URL and the
 * view to ImageLoader. All three sets decode bitmaps as RGB_565.
 */
package com.pellevel.memoriescity.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片加载（universal-image-loader）
 */
public class ImageLoadreHelper {
	private static ImageLoadreHelper mHelper = null;
	private DisplayImageOptions mCacheOptions;
	private DisplayImageOptions mNoCacheOptions;
	/**
	 * Cached like mCacheOptions, but empties the view before loading, so a reused ImageView never
	 * shows its old picture meanwhile.
	 */
	private DisplayImageOptions mNotImageOptions;

	private ImageLoadreHelper() {
		mCacheOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		mNoCacheOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// 不显示默认图，加载前先清空
		mNotImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public static ImageLoadreHelper getInstance() {
		if (mHelper == null) {
			mHelper = new ImageLoadreHelper();
		}
		return mHelper;
	}

	public void displayImage(String url, ImageView imageView) {
		displayImage(url, imageView, true);
	}

	/**
	 * @param cache 是否缓存
	 */
	public void displayImage(String url, ImageView imageView, boolean cache) {
		// With cache false neither memory nor disk cache is used, so each call fetches the image
		// again.
		ImageLoader.getInstance().displayImage(url, imageView, cache ? mCacheOptions : mNoCacheOptions);
	}

	/**
	 * 显示图标，没有图时不显示
	 */
	public void displayNotImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, mNotImageOptions);
	}
}
