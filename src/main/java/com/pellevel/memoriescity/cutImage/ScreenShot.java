/*
 * Captures a centred rectangle of an activity's window, or re-encodes a photo taken by the camera,
 * and writes the result into the cache directory as a PNG or JPEG named from the current time. The
 * file path is then sent to the caller's Handler as msg.obj. shoot runs takeScreenShot then
 * savePic on a new thread, while compressImageCamera runs on the calling thread. Both write paths
 * get their target from createFloder, which rebuilds the shared static path and uses the shared
 * format, so it is synchronized.
 */
package com.pellevel.memoriescity.cutImage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pellevel.memoriescity.util.ILog;
import com.pellevel.memoriescity.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ScreenShot {
	static SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");

	/**
	 * Crops a rectangle of rectWidth by rectHeight centred on the window from the decor view's
	 * drawing cache. For example, a 1080x1920 window with a 600x400 rect gives a centre of
	 * (540,960), so left=240 and top=760. The crop then starts at (242,762) and is 595x395,
	 * trimming 2 px on the top and left and 3 px on the bottom and right. The crop is taken before
	 * destroyDrawingCache, because b1 is the cache bitmap.
	 */
	private static Bitmap takeScreenShot(Activity activity, int rectWidth,
			int rectHeight, ImageZoo mImageZoo) {
		View view = activity.getWindow().getDecorView();
		view.buildDrawingCache();
		Bitmap b1 = view.getDrawingCache();
		ILog.d("ScreenShot", "b1 = " + b1);
		int width = Util.getInstance(activity).getWindowPixels().x;
		int height = Util.getInstance(activity).getWindowPixels().y;
		Point mPoint = getCenterPonit(width, height);
		int left = mPoint.x - (rectWidth / 2);
		int top = mPoint.y - (rectHeight / 2);
		ILog.d("ScreenShot", "left = " + left);
		ILog.d("ScreenShot", "top = " + top);
		Bitmap b = Bitmap.createBitmap(b1, left + 2, top + 2, rectWidth - 5,
				rectHeight - 5);
		view.destroyDrawingCache();
		return b;
	}

	private static Point getCenterPonit(int width, int height) {
		Point mPoint = new Point();
		mPoint.x = width / 2;
		mPoint.y = height / 2;
		return mPoint;
	}

	/**
	 * The format follows the extension that createFloder chose: "png" is written as PNG and "jpg"
	 * as JPEG at quality 90. zoomDrawable gets the bitmap's own size, so the scale is 1. The
	 * Handler is messaged only after a successful flush and close; on FileNotFoundException or
	 * IOException nothing is sent.
	 */
	private static void savePic(Bitmap b, String path, Handler hanlder) {
		String strFileName = createFloder(path);
		try {
			FileOutputStream fos = new FileOutputStream(strFileName);
			String type = strFileName.substring(
					strFileName.lastIndexOf(".") + 1, strFileName.length());
			Bitmap bitmap = zoomDrawable(b, b.getWidth(), b.getHeight());

			if (null != fos) {
				if ("png".equals(type)) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
				} else if ("jpg".equals(type)) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				}
				fos.flush();
				fos.close();
				Message msg = new Message();
				msg.obj = strFileName;
				hanlder.sendMessage(msg);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 传进来的是相机拍摄保存的地址，需要我们自己截取字串
	 * 
	 * @param url
	 * @param hanlder
	 */
	public static void compressImageCamera(String url, Handler hanlder) {
		// The rotation degree is read from the photo's metadata and the decoded image is rotated
		// by it. If decoding or rotating fails, the method returns without messaging the Handler.
		// After an IOException, however, the path is still sent, even though the file may be
		// incomplete.
		Message msg = new Message();
		int degree = 0;
		ImageUtils imageUtils = new ImageUtils();
		String strFileName = createFloder(url);
		try {
			FileOutputStream fos = null;
			degree = ImageUtils.readPictureDegree(url);
			Bitmap b = null;
			try {
				b = imageUtils.rotaingImageView(degree,
						imageUtils.decodeFile(new File(url)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (null == b) {
				return;
			}
			fos = new FileOutputStream(strFileName);
			String type = strFileName.substring(
					strFileName.lastIndexOf(".") + 1, strFileName.length());
			b = zoomDrawable(b, b.getWidth(), b.getHeight());
			if (null != fos && null != b) {
				if ("png".equals(type)) {
					b.compress(Bitmap.CompressFormat.PNG, 90, fos);
				} else if ("jpg".equals(type)) {
					b.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				}
				fos.flush();
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		msg.obj = strFileName;
		hanlder.sendMessage(msg);
	}

	/**
	 * Scales bit so that it becomes w by h, for example 800 px wide with w=400 gives scaleWidth
	 * 0.5. Returns null if createBitmap throws.
	 */
	public static Bitmap zoomDrawable(Bitmap bit, int w, int h) {
		Bitmap newbmp = null;
		try {
			Matrix matrix = new Matrix();
			float scaleWidth = ((float) w / bit.getWidth());
			float scaleHeight = ((float) h / bit.getHeight());
			matrix.postScale(scaleWidth, scaleHeight);// 产生缩放后的Bitmap对象
			newbmp = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(),
					bit.getHeight(), matrix, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newbmp;// 返回缩放后的图片
	}

	/**
	 * Shared by every createFloder call and overwritten on each one.
	 */
	private static String path;

	/**
	 * Only the ending of name matters: it picks ".png" if name ends with "png", otherwise ".jpg".
	 * The file name has one-second resolution (yyMMddHHmmss), so two calls in the same second with
	 * the same extension get the same path. In that case the earlier file is deleted and recreated
	 * empty. Synchronization guards the shared path and the SimpleDateFormat, which is not
	 * thread-safe.
	 */
	private static synchronized String createFloder(String name) {

		path = Util.getCachePath();
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		if (name.endsWith("png")) {
			path += format.format(new Date()) + ".png";
		} else {
			path += format.format(new Date()) + ".jpg";
		}
		File f = new File(path);
		if (f.exists()) {
			f.delete();
			f = new File(path);
		}
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return path;
	}

	/**
	 * Returns at once; the saved path arrives later through hanlder as msg.obj.
	 */
	public static void shoot(final Activity activity, final String fileName,
			final int rectWidth, final int rectHeight, final Handler hanlder,
			final ImageZoo mImageZoo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				savePic(takeScreenShot(activity, rectWidth, rectHeight, mImageZoo),
						fileName, hanlder);

			}
		}).start();
	}
}
