/*
 * Launches the camera or the system crop screen and turns what comes back into a local image path.
 * capture stores the target file in mCaptureFile before starting the camera. onResult prefers a
 * cropped bitmap from the result, saving it as a JPEG, and otherwise falls back to that capture
 * file. The static mCaptureFile is the only link between the two calls, so they must run in that
 * order.
 */
package com.pellevel.memoriescity.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照、裁剪和保存图片
 */
public class PhotoCropUtil {
	private static final String TAG = "PhotoCropUtil";
	/**
	 * Subfolder of the cache path; getFolder creates it on first use.
	 */
	private static final String FOLDER = "phtoCropUtil/";

	/** 最近一次拍照的文件 */
	private static File mCaptureFile = null;

	private static String getFolder() {
		String path = Util.getCachePath() + FOLDER;
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;
	}

	/**
	 * 调用相机拍照，照片存到缓存目录
	 */
	public static void capture(Activity activity, int requestCode) {
		// A timestamped name keeps captures apart, and the file is set before the camera starts so
		// onResult can find it.
		mCaptureFile = new File(getFolder() + "capture_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCaptureFile));
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 裁剪图片，裁剪后的图片在返回Intent的"data"里
	 */
	public static void cropImageUri(Uri uri, Activity activity, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Asks for a square 1:1 crop scaled to 300 x 300, with the bitmap returned inside the
		// result Intent.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 保存图片
	 */
	public static boolean saveImage(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
		File file = new File(path);
		// Creates missing parent folders first, so any path under the cache can be given.
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			// JPEG or PNG at quality 90; the stream is flushed and closed before success is
			// reported.
			bitmap.compress(format, 90, out);
			out.flush();
			out.close();
			return true;
		} catch (IOException e) {
			ILog.e(TAG, "saveImage: " + e.getMessage());
			return false;
		}
	}

	/**
	 * 拍照（或裁剪）返回
	 * 
	 * @return 图片的本地路径，取消或失败时为null
	 */
	public static String onResult(int requestCode, int resultCode, Intent data, Activity activity) {
		if (resultCode != Activity.RESULT_OK) {
			return null;
		}
		Bundle extras = data == null ? null : data.getExtras();
		// requestCode is not used: a "data" bitmap marks a crop result, anything else falls
		// through to the capture file.
		if (extras != null && extras.getParcelable("data") instanceof Bitmap) {
			String path = getFolder() + "crop_" + System.currentTimeMillis() + ".jpg";
			return saveImage((Bitmap) extras.getParcelable("data"), path, Bitmap.CompressFormat.JPEG) ? path : null;
		}
		// mCaptureFile stays set after use, so it keeps pointing at the last capture until the
		// next one.
		if (mCaptureFile != null && mCaptureFile.exists()) {
			return mCaptureFile.getAbsolutePath();
		}
		return null;
	}
}
