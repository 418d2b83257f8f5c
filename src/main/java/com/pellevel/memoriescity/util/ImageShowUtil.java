/*
 * Shows an image in a PhotoView. It uses a local file when one exists, and otherwise downloads the
 * remote file into the image directory under a progress dialog. The download runs on its own
 * thread, and its callbacks post messages with codes 0, 1 and 2 to the handler. Only handleMessage
 * touches the views, the dialog and the cache. localFilePath and bitmap are fields that the
 * download callbacks and the handler share, so one instance should run one download at a time.
 */
package com.pellevel.memoriescity.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;

import com.easemob.chat.EMChatConfig;
import com.easemob.cloud.CloudOperationCallback;
import com.easemob.cloud.HttpFileManager;
import com.easemob.util.ImageUtils;
import com.easemob.util.PathUtil;
import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.chat.ImageCache;
import com.pellevel.memoriescity.chat.LoadLocalBigImgTask;
import com.pellevel.memoriescity.chat.PhotoView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ImageShowUtil {
	private ProgressDialog pd;
	private Context mContext;
	private PhotoView image;
	/**
	 * Becomes true only after a download decodes into a non-null bitmap. A local file or cache hit
	 * leaves it false.
	 */
	private boolean isDownloaded;
	private String localFilePath;
	private Bitmap bitmap;
	private ProgressBar loadLocalPb;
	private int default_res = R.drawable.default_image;

	public boolean getIsDown() {
		return isDownloaded;
	}

	public ImageShowUtil(final Context mContext, final PhotoView image,
			final ProgressBar loadLocalPb) {
		this.mContext = mContext;
		this.image = image;
		this.loadLocalPb = loadLocalPb;
	}

	public void loading(Uri uri, final String remotepath, String secret) {
		// The local file wins whenever it exists on disk. remotepath and secret are ignored in
		// that case.
		if (uri != null && new File(uri.getPath()).exists()) {
			// The cache is keyed by file path, the same key form the download path stores under at
			// handleMessage case 0.
			bitmap = ImageCache.getInstance().get(uri.getPath());
			if (bitmap == null) {
				LoadLocalBigImgTask task = new LoadLocalBigImgTask(mContext,
						uri.getPath(), image, loadLocalPb, 640, 960);
				// From API 11 on, execute() runs tasks one at a time. The thread-pool executor
				// lets this load run alongside other AsyncTasks.
				if (Build.VERSION.SDK_INT > 10) {
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					task.execute();
				}
			} else {
				image.setImageBitmap(bitmap);
			}
		} else if (remotepath != null) {
			Map<String, String> maps = new HashMap<String, String>();
			// The share-secret header is sent only when secret is neither null nor "".
			if (!TextUtils.isEmpty(secret)) {
				maps.put("share-secret", secret);
			}
			downloadImage(remotepath, maps);
		} else
			image.setImageResource(default_res);
	}

	/**
	 * Keeps only the text after the last '/', so "a/b/c.jpg" maps to "<image dir>/c.jpg". A name
	 * without '/' is used whole, and a path ending in '/' gives an empty file name.
	 */
	public String getLocalFilePath(final String remoteUrl) {
		String localPath;
		if (remoteUrl.contains("/")) {
			localPath = PathUtil.getInstance().getImagePath().getAbsolutePath()
					+ "/"
					+ remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1);
		} else {
			localPath = PathUtil.getInstance().getImagePath().getAbsolutePath()
					+ "/" + remoteUrl;
		}
		return localPath;
	}

	private void downloadImage(final String remoteFilePath,
			final Map<String, String> headers) {
		String downloadMessage = mContext.getResources().getString(
				R.string.Download_the_pictures);
		// The dialog stays up until handleMessage dismisses it on success or error. Touching
		// outside does not close it.
		pd = new ProgressDialog(mContext);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage(downloadMessage);
		pd.show();
		// Stored in a field because onSuccess, onError and the handler's cache put all read it
		// after this method returns.
		localFilePath = getLocalFilePath(remoteFilePath);
		final HttpFileManager httpFileMgr = new HttpFileManager(mContext,
				EMChatConfig.getInstance().getStorageUrl());
		final CloudOperationCallback callback = new CloudOperationCallback() {

			public void onSuccess(String resultMsg) {

				Log.d("ease", "resultMsg: " + resultMsg);
				// message already down to sdcard
				bitmap = ImageUtils.decodeScaleImage(localFilePath, Util
						.getInstance(mContext).getWindowPixels().x, Util
						.getInstance(mContext).getWindowPixels().y);
				Message mMessage = new Message();
				mMessage.what = 0;
				handler.sendMessage(mMessage);
			}

			public void onError(String msg) {
				Log.e("###", "offline file transfer error:" + msg);
				// Removes any partly written file, so a later call does not treat it as a complete
				// local image.
				File file = new File(localFilePath);
				if (file.exists() && file.isFile())
					file.delete();
				try {
					Thread.sleep(1000);
					Message mMessage = new Message();
					// Code 1 carries the drawable to show in arg1.
					mMessage.arg1 = default_res;
					mMessage.what = 1;
					handler.sendMessage(mMessage);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}

			public void onProgress(final int progress) {
				Log.d("ease", "Progress: " + progress);
				final String progressMessage = mContext.getResources()
						.getString(R.string.Download_the_pictures_new);
				Message mMessage = new Message();
				mMessage.arg1 = progress;
				// Code 2 shows the message text followed by the percentage. For example, progress
				// 45 reads "<text>45%".
				mMessage.obj = progressMessage;
				mMessage.what = 2;
				handler.sendMessage(mMessage);
			}
		};

		Runnable r = new Runnable() {
			public void run() {
				httpFileMgr.downloadFile(remoteFilePath, localFilePath,
						headers, callback);
			}
		};
		// The blocking download runs on a new thread. Results come back only through the callback
		// and the handler.
		new Thread(r).start();
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// A null bitmap, meaning the decode failed, shows the default image. Nothing is
				// cached, and isDownloaded stays false.
				if (bitmap == null) {
					image.setImageResource(default_res);
				} else {
					image.setImageBitmap(bitmap);
					ImageCache.getInstance().put(localFilePath, bitmap);
					isDownloaded = true;
				}
				// The dialog is hidden in every case 0 outcome, whether or not the decode worked.
				if (pd != null) {
					pd.dismiss();
				}
				break;
			case 1:
				pd.dismiss();
				image.setImageResource(msg.arg1);
				break;
			case 2:
				pd.setMessage(msg.obj.toString() + msg.arg1 + "%");
				break;
			}
		};
	};
}
