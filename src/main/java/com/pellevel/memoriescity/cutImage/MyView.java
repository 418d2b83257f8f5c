/*
 * Draws a full-screen overlay: a white crop rectangle centred on the screen, with the area around
 * it dimmed by four translucent grey fills. The frame edges come from the screen size, the current
 * frame size and the status offset given to setTitleTop. setRecfHeight and setRecfWidth only store
 * a size; the edges move at the next getType or setTitleTop call, and both of those recompute the
 * edges and redraw.
 */
package com.pellevel.memoriescity.cutImage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.pellevel.memoriescity.util.ILog;
import com.pellevel.memoriescity.util.Util;

public class MyView extends View {

	private Context mContext = null;

	private int RecfHeight = 600;

	private int RecfWidth = 600;

	/**
	 * width and height are the screen size in pixels, set by getCenterPonit; left, top, right and
	 * bottom are the frame edges in view coordinates.
	 */
	private int width, height, top, left, right, bottom;

	private Point mPoint = null;

	private Paint mPaint = null;
	
	private int statusHeight = 0;

	public MyView(Context context) {
		super(context);
		mContext = context;
		getWindownSize();
	}

	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		getWindownSize();
	}

	/**
	 * 根据屏幕大小计算裁剪框的位置
	 * 
	 */
	private void getWindownSize() {
		mPaint = new Paint();
		mPoint = getCenterPonit();
		int tops;
		ILog.d("CarApplication", "RecfHeight = " + RecfHeight);
		ILog.d("CarApplication", "RecfWidth = " + RecfWidth);

		// Example: a 1080x1920 screen, a statusHeight of 75 and a 600x600 frame give centre (540,
		// 960) and tops 885, so left 240, top 585, right 840 and bottom 1185; an odd size loses a
		// pixel, since 601/2 is 300 on each side.
		tops = mPoint.y - statusHeight;

		left = mPoint.x - RecfWidth / 2;
		top = tops - RecfHeight / 2;

		right = mPoint.x + RecfWidth / 2;
		bottom = tops + RecfHeight / 2;
		ILog.d("CarApplication", "left = " + left);
		ILog.d("CarApplication", "top = " + top);
		ILog.d("CarApplication", "right = " + right);
		ILog.d("CarApplication", "bottom = " + bottom);
	}

	private Point getCenterPonit() {

		width = Util.getInstance(mContext).getWindowPixels().x;
		height = Util.getInstance(mContext).getWindowPixels().y;

		ILog.d("CarApplication", "Width = " + width);
		ILog.d("CarApplication", "Height = " + height);

		Point mPoint = new Point();
		mPoint.x = width / 2;
		mPoint.y = height / 2;
		return mPoint;
	}

	public void setRecfHeight(int height) {
		this.RecfHeight = height;
	}
	public void setRecfWidth(int width) {
		this.RecfWidth = width;
	}

	/**
	 * Picks one of three preset frame sizes; any other value keeps the current size but still
	 * recomputes the edges.
	 */
	public void getType(int type) {
		switch (type) {
		case 0:
			RecfWidth = 600;
			RecfHeight = 600;
			break;
		case 1:
			RecfWidth = 720;
			RecfHeight = 540;
			break;
		case 2:
			RecfWidth = 540;
			RecfHeight = 720;
			break;
		}
		getWindownSize();
		invalidate();
	}

	/**
	 * On screens of at most 720x540, lowers the height by 10 until it is a multiple of 3 and 4/3
	 * of it is below recfWidth, then sets the width to that 4:3 value; for example, width 500 and
	 * height 600 end at 480x360.
	 */
	private void getCutRecf(int recfWidth, int recfHeight) {
		if (width > 720 && height > 540) {

		} else {

			int number = recfHeight % 3;
			RecfHeight = recfHeight;
			if (number == 0) {

				if (recfWidth <= ((RecfHeight / 3) * 4)) {
					RecfHeight = RecfHeight - 10;
					getCutRecf(recfWidth, RecfHeight);
				} else {
					RecfWidth = (RecfHeight / 3) * 4;
				}

			} else {
				RecfHeight = RecfHeight - 10;
				getCutRecf(recfWidth, RecfHeight);
			}
		}
	}

	public int getCutRecfWidth() {
		return RecfWidth;
	}

	public int getCutRecfHeight() {
		return RecfHeight;
	}
	
	public int getCutLeft(){
		return left;
	}
	
	public int getCutTop(){
		return top;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		System.out.println(RecfWidth+"======onDraw====="+RecfHeight);
		// 绘制白色的范围框
		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Style.STROKE);
		canvas.drawRect(left, top, right, bottom, mPaint);

		// 绘制边框外的内容
		mPaint.setColor(Color.GRAY);
		mPaint.setStyle(Style.FILL);
		mPaint.setAlpha(100);

		// 绘制左边区域
		canvas.drawRect(0, 0, left, height, mPaint);
		// 绘制右边区域
		canvas.drawRect(right, 0, width, height, mPaint);
		// 绘制上方区域
		canvas.drawRect(left, 0, right, top, mPaint);
		// 绘制下方区域
		canvas.drawRect(left, bottom, right, height, mPaint);
	}
	
	/**
	 * Receives the content-view top from CutImageActivity and recomputes the edges, which also
	 * applies any size stored earlier by setRecfHeight or setRecfWidth.
	 */
	public void setTitleTop( int height){
		this.statusHeight = height;
		getWindownSize();
		invalidate();
	}

}
