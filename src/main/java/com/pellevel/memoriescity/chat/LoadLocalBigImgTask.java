/*
 * Loads a local image file in the background, decoded and scaled to the requested width and
 * height, and shows it in a PhotoView. A progress bar is shown from before the decode until the
 * result arrives. A decoded bitmap is stored in ImageCache under its path so later views can reuse
 * it; a failed decode shows the default image instead.
 */
package com.pellevel.memoriescity.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.easemob.util.ImageUtils;
import com.pellevel.memoriescity.R;

/**
 * 加载本地大图，缩放到指定宽高后显示并缓存
 */
public class LoadLocalBigImgTask extends AsyncTask<Void, Void, Bitmap> {

	private Context context;
	private ProgressBar pb;
	private PhotoView photoView;
	private String path;
	private int width;
	private int height;

	public LoadLocalBigImgTask(Context context, String path, PhotoView photoView,
			ProgressBar pb, int width, int height) {
		this.context = context;
		this.path = path;
		this.photoView = photoView;
		this.pb = pb;
		this.width = width;
		this.height = height;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// onPreExecute runs on the main thread, so touching the view here is allowed.
		pb.setVisibility(View.VISIBLE);
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		// Runs off the main thread, so it must not touch views. A null return means the file could
		// not be decoded.
		return ImageUtils.decodeScaleImage(path, width, height);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		pb.setVisibility(View.GONE);
		// Only non-null bitmaps are cached, since LruCache rejects null values. A failure leaves
		// any earlier cache entry for this path in place.
		if (result != null) {
			ImageCache.getInstance().put(path, result);
			photoView.setImageBitmap(result);
		} else {
			photoView.setImageResource(R.drawable.default_image);
		}
	}
}
