/*
 * Lets the user drag and pinch-zoom an image by editing its view matrix. Each gesture starts from
 * a saved copy of the matrix, and every move reapplies the whole offset or scale to that copy, so
 * small errors do not build up.
 */
package com.pellevel.memoriescity.cutImage;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可拖动、双指缩放的图片，用于裁剪
 */
public class ImageZoo extends ImageView {

	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private float startX, startY;
	private float startDistance;
	private int mode = 0; // 0:无 1:拖动 2:缩放

	public ImageZoo(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public ImageZoo(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Starting from the current image matrix keeps any earlier drag or zoom.
			matrix.set(getImageMatrix());
			savedMatrix.set(matrix);
			startX = event.getX();
			startY = event.getY();
			mode = 1;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = distance(event);
			// A very small start distance would make the later ratio jump, so zoom only starts
			// beyond 10 pixels.
			if (startDistance > 10f) {
				savedMatrix.set(matrix);
				startX = (event.getX(0) + event.getX(1)) / 2;
				startY = (event.getY(0) + event.getY(1)) / 2;
				mode = 2;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == 1) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - startX, event.getY() - startY);
			} else if (mode == 2 && event.getPointerCount() > 1) {
				// Scale is relative to the two-finger start and is centred on their midpoint;
				// fingers going from 100 to 150 pixels apart give 1.5.
				float scale = distance(event) / startDistance;
				matrix.set(savedMatrix);
				matrix.postScale(scale, scale, startX, startY);
			}
			setImageMatrix(matrix);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture, so a remaining finger does not drag until a new
			// touch.
			mode = 0;
			break;
		}
		return true;
	}

	private float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
