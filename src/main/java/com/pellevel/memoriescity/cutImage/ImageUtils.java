/*
 * Decodes, scales, re-encodes and rotates bitmaps, and reads a photo's EXIF rotation angle, which
 * rotaingImageView can then apply; decodeFile reads a file in two passes to limit its size.
 */
package com.pellevel.memoriescity.cutImage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 图片缩放、旋转工具
 */
public class ImageUtils {

	private static final int MAX_SIZE = 1024; // 解码时图片边长上限

	/**
	 * 按宽度等比缩放
	 */
	public static Bitmap scaleImage(byte[] data, int width) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		// Height keeps the aspect ratio in integer math, multiplying before dividing, e.g. 800x600
		// scaled to width 400 gives 600*400/800 = 300.
		int height = bitmap.getHeight() * width / bitmap.getWidth();
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the encoder ignores the quality value 100.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 读取照片的旋转角度
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Only the three plain rotation tags are mapped; any other orientation, or an
			// unreadable file, leaves the result at 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 旋转图片
	 */
	public Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	/**
	 * 解码图片，边长超过上限时按比例缩小
	 */
	public Bitmap decodeFile(File f) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getAbsolutePath(), o);
		int scale = 1;
		// The sample size doubles until both sides fit within MAX_SIZE, e.g. 3000x2000 tries 1, 2,
		// then 4 and decodes at about 750x500.
		while (o.outWidth / scale > MAX_SIZE || o.outHeight / scale > MAX_SIZE) {
			scale *= 2;
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		return BitmapFactory.decodeFile(f.getAbsolutePath(), o2);
	}
}
