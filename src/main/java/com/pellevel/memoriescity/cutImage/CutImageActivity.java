/*
 * Lets the user crop a local image file under a fixed on-screen frame. The image named by the
 * "Url" extra is shown in a zoomable view under the MyView overlay. Tapping cut shows a progress
 * dialog and asks ScreenShot.shoot to capture the frame area, using the file's own name. The
 * capture answers through MyHanlder, which returns the message's string as the "url" result extra
 * and closes the screen. Layout waits for the first window focus, because only then is the content
 * view's top offset known.
 */
package com.pellevel.memoriescity.cutImage;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.pellevel.memoriescity.BaseActivity;
import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class CutImageActivity extends BaseActivity {

	private MyView mMyView;

	private ImageZoo imageView;

	private int statusHeight = 0;

	private Bitmap bit = null;
	
	private boolean isFisrt = true;
	
	String url;
	
	Context context;
	
	Button btn_canncel;
	
	Button btn_cut;
	
	Dialog dialog;
	
	ProgressDialog progressDialog;
	
	/**
	 * Acts only while the progress dialog is showing, and the first result dismisses it, so a
	 * later message is ignored; msg.obj must be a String.
	 */
	Handler MyHanlder = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (progressDialog.isShowing()) {
				Intent mIntent = new Intent();
				mIntent.putExtra("url", (String) msg.obj);
				setResult(RESULT_OK, mIntent);
				progressDialog.dismiss();
				CutImageActivity.this.finish();
			}
		}

	};


	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cut_image);
		context = this;
		mMyView = (MyView) findViewById(R.id.view);
		imageView = (ImageZoo) findViewById(R.id.imageView);
		url = getIntent().getStringExtra("Url");
		btn_canncel = (Button) findViewById(R.id.btn_canncel);
		btn_cut = (Button) findViewById(R.id.btn_cut);
		
		btn_canncel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CutImageActivity.this.finish();
			}
		});
		
		btn_cut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loadDialog();
				// Passes only the part after the last "/", so "/sdcard/a/b.jpg" gives "b.jpg"; a
				// path with no slash is passed whole, because lastIndexOf returns -1.
				ScreenShot.shoot(
						(Activity) context,
						url.substring(url.lastIndexOf("/") + 1, url.length()),
						mMyView.getCutRecfWidth(), mMyView.getCutRecfHeight(),
						MyHanlder, imageView);
			}
		});
		// Only stores the height, 600 if no extra is given; the frame moves when setTitleTop
		// recomputes its bounds at the first window focus.
		mMyView.setRecfHeight(getIntent().getIntExtra("height", 600));
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus change and recentres the frame each time, but the image is loaded
		// only once, guarded by isFisrt.
		statusHeight = getMyViewLocation();
		mMyView.setTitleTop(statusHeight);
		if (isFisrt) {
			isFisrt = false;
			imageInit();
		}
	}


	/**
	 * Returns the content view's top edge inside the window, the offset MyView subtracts to centre
	 * the frame.
	 */
	private int getMyViewLocation() {
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int top = rect.top;
		View v = getWindow().findViewById(Window.ID_ANDROID_CONTENT);
		int contentViewTop = v.getTop();
		return contentViewTop;
	}
	
	private void loadDialog(){
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在处理,请稍后...");
		progressDialog.show();
	}

	private void imageInit() {
		String path = "file://"+url;
		ImageLoader.getInstance().displayImage(path, imageView,
				Util.getSDCardSimpleOptions(), new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

						// Enlarges to screen width only when the image is smaller than the frame
						// in both directions; if only one side is smaller, it goes to the else
						// branch unchanged.
						if ((loadedImage.getWidth() < mMyView.getCutRecfWidth())
								&& (loadedImage.getHeight() < mMyView
										.getCutRecfHeight())) {
							bit = ImageUtils.scaleImage(ImageUtils.Bitmap2Bytes(loadedImage), Util.getInstance(mContext).getWindowPixels().x);
							Util.getInstance(mContext).setLocation(
									bit.getWidth(),bit.getHeight(),
									statusHeight, imageView);
							imageView.setImageBitmap(bit);
						} else {
							// With the "type" extra set, the image is turned 90 degrees, so an
							// 800x600 bitmap becomes 600x800 before it is positioned.
							if (getIntent().getBooleanExtra("type", false)){
								Matrix m = new Matrix();
						         int width = loadedImage.getWidth();
						         int height= loadedImage.getHeight();
						         m.setRotate(90);
						         bit = Bitmap.createBitmap(loadedImage, 0, 0, width, height, m, true);
						         Util.getInstance(mContext).setLocation(
										bit.getWidth(),bit.getHeight(),
										statusHeight, imageView);
								 imageView.setImageBitmap(bit);
							}else{
								// The loader has already set this bitmap, so it is only positioned
								// here; bit stays null and onDestroy leaves the loader's bitmap
								// alone.
								Util.getInstance(mContext).setLocation(
										loadedImage.getWidth(),
										loadedImage.getHeight(), statusHeight,
										imageView);
							}
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}

	protected void onDestroy() {
		super.onDestroy();
		// bit holds only bitmaps created in this class, by scaling or rotating, so recycling them
		// here frees their memory without touching the loader's cache.
		if (bit != null) {
			bit.recycle();
			bit = null;
		}
	}

	@Override
	public void onClick(View arg0) {
		
	}
}
