/*
 * Reads a version descriptor from the server and, if the user accepts, downloads the new APK and
 * opens the package installer. showNoticeDialog parses the JSON and asks Util whether the version
 * is newer. updateNotify then shows the dialog, and sendNotify posts a progress notification and
 * starts a worker thread. The worker writes the file through downloadUpdateFile, which rebuilds
 * the shared notification through setLatestEventInfo as bytes arrive, and then reports to
 * mHandler, which installs the file or shows a failure. MemoriesCityApplication.isLoad stays set
 * while a download runs, so a second tap only shows a toast.
 */
package com.pellevel.memoriescity.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pellevel.memoriescity.MainActivity;
import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.app.MemoriesCityApplication;
import com.pellevel.memoriescity.inter.CancelCallBack;
import com.pellevel.memoriescity.inter.OKCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * 版本升级时，下载文件用得工具类
 */

@SuppressLint("HandlerLeak") public class UpdateManager {
	private Activity activity;

	private String apkfilename;
	private String downurl;

	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	/**
	 * This holds the Content-Length of the current download. It is written on the worker thread
	 * inside downloadUpdateFile, read by MyRunnable.run after that call returns, and is 0 until
	 * the first connection.
	 */
	private int updateTotalSize = 0;
	private PendingIntent updatePendingIntent = null;

	public UpdateManager(Activity activity) {
		this.activity = activity;

		updateNotificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		updateNotification = new Notification();
	}

	public void checkUpdateInfo(String appInfo, int checkType) {
		showNoticeDialog(appInfo, checkType);
	}

	/**
	 * Expects JSON with string keys isforce, description, ver_num and download_url. A missing key
	 * or unparsable text throws, and the catch opens MainActivity after 3 seconds and finishes
	 * this activity.
	 */
	private void showNoticeDialog(String content, int type) {
		try {
			JSONObject json = new JSONObject(content);
			String isforce = json.getString("isforce");  // 1不进行升级，软件将不能用。
			String description = json.getString("description");
			String newVerName = json.getString("ver_num");
			downurl = json.getString("download_url");
			// The name keeps its leading slash, so '.../a/app.apk' gives '/app.apk'. With no
			// slash, lastIndexOf returns -1, substring throws, and the inner catch leaves the
			// field unchanged.
			int index = downurl.lastIndexOf("/");
			try {
				apkfilename = downurl.substring(index);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (Util.isNeedUpdate(activity,newVerName)) {
				updateNotify(isforce, description,downurl);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A no-argument Handler binds to the calling thread's Looper, so this fallback needs a
			// thread that has one, such as the main thread.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					Intent intent = new Intent(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
				}
			}, 3 * 1000);// 3秒跳转主界面
			
		}

	}

	public void updateNotify(final String isforce, String description,final String apkPath) {
		DailogUtil.MsgBox(activity, "有最新版本可用", description, "点击下载", "以后再说", new OKCallBack() {

			@Override
			public void ok() {
				// The flag is set only after sendNotify has started the thread, and mHandler
				// clears it on both success and failure.
				if (MemoriesCityApplication.isLoad) {
					Toast.makeText(activity, "正在下载中...", Toast.LENGTH_SHORT).show();
				} else {
					sendNotify(apkPath);

					MemoriesCityApplication.isLoad = true;
				}

			}
		}, new CancelCallBack() {
			@Override
			public void cancel() {
				// Only an isforce value of exactly "1" closes the activity on refusal.
				if ("1".equals(isforce)) {// 不进行升级，软件将不能用。
					activity.finish();
				}
			}
		});
	}

	private void sendNotify(String apkPath) {
		long when = System.currentTimeMillis();
		// 构造一个Notification对象
		updateNotification.icon = android.R.drawable.stat_sys_download;
		updateNotification = new Notification(R.drawable.ic_launcher, "有最新版本", when);
		// setLatestEventInfo copies these flags, the ticker and the time into every rebuilt
		// notification.
		updateNotification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
		updatePendingIntent = PendingIntent.getActivity(activity, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
		setLatestEventInfo(activity, "下载进度", "0%", updatePendingIntent);
		// Id 0 is used for every notify and for the final cancel, so each update replaces this one
		// entry.
		updateNotificationManager.notify(0, updateNotification);
		new Thread(new MyRunnable(apkPath)).start();// 启动新的线程下载软件
	}

	class MyRunnable implements Runnable {
		private String apkPath;
		private String apkName;

		public MyRunnable(String apkPath) {
			this.apkPath = apkPath;
			int index = apkPath.lastIndexOf("/");
			try {
				apkName = apkPath.substring(index);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void run() {
			Message message = mHandler.obtainMessage();
			try {
				File file = new File(FileUtil.getCachePath());
				if (!file.exists()) {
					file.mkdirs();
				}
				File ApkFile = new File(FileUtil.getCachePath() + apkName);
				// An existing file of the same name is deleted and recreated, so no bytes from an
				// earlier download remain.
				if (!ApkFile.exists()) {// 文件不存在
					ApkFile.createNewFile();
				} else {
					ApkFile.delete();
					ApkFile = new File(FileUtil.getCachePath() + apkName);
					ApkFile.createNewFile();
				}

				int downloadsize = downloadUpdateFile(apkPath, ApkFile);
				// Success means the bytes read equal the Content-Length. An unknown length returns
				// 0 and a short read returns less, and both are reported as what 1.
				if (downloadsize == updateTotalSize) {// 文件一次性下载成功!
					// 下载成功
					message.what = 0;
					message.obj = apkName;
					mHandler.sendMessage(message);
				} else {
					message.what = 1;
					mHandler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
				message.what = 1;
				mHandler.sendMessage(message);
			}
		}
	}

	/**
	 * The field initializer binds this Handler to the Looper of the thread that constructs
	 * UpdateManager, so worker results are handled back on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 下载更新包结束
				MemoriesCityApplication.isLoad = false;
				updateNotificationManager.cancel(0);
				installApk((String) msg.obj);
				break;
			case 1:
				MemoriesCityApplication.isLoad = false;
				// setLatestEventInfo copies the defaults, so this must be set before the rebuild
				// for the failure notice to use the default sound, vibration and lights.
				updateNotification.defaults = Notification.DEFAULT_ALL;

				setLatestEventInfo(activity, "905回忆城", "下载失败。", updatePendingIntent);
				updateNotificationManager.notify(0, updateNotification);
				break;
			}
		}
	};

	public int downloadUpdateFile(String downloadUrl, File saveFile) {
		int downloadCount = 0;
		int totalSize = 0;
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			java.net.URL url = new java.net.URL(downloadUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setConnectTimeout(5000);// 设置超过时间5秒
			httpConnection.setReadTimeout(5000);
			httpConnection.connect();// 联接
			updateTotalSize = httpConnection.getContentLength();
			if (updateTotalSize <= 0) {// 获取下载文件的大小
				setLatestEventInfo(activity, "获取文件失败,请重新下载!", "0%", updatePendingIntent);
				updateNotificationManager.notify(0, updateNotification);
			} else {
				is = httpConnection.getInputStream();
				fos = new FileOutputStream(saveFile, false);
				byte buffer[] = new byte[1024];
				int readsize = 0;
				while ((readsize = is.read(buffer)) > 0) {
					fos.write(buffer, 0, readsize);
					totalSize += readsize;
					// The first chunk always posts; after that, a post needs the percent to exceed
					// downloadCount + 10. For a 100000-byte file, 1024 bytes post 1%, and the next
					// post waits for 21000 bytes (21%) and sets downloadCount to 20. The 100L
					// keeps totalSize * 100 from overflowing int past about 21 MB.
					if ((downloadCount == 0) || totalSize * 100L / updateTotalSize - 10 > downloadCount) {
						downloadCount += 10;// 每次增张10%
						setLatestEventInfo(activity, "正在下载", totalSize * 100L / updateTotalSize + "%", updatePendingIntent);
						updateNotificationManager.notify(0, updateNotification);
					}
				}// while
			}

		} catch (Exception e) {
			setLatestEventInfo(activity, "下载失败", totalSize * 100L / updateTotalSize + "%", updatePendingIntent);
			updateNotificationManager.notify(0, updateNotification);

		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// Returns the number of bytes written, not a success flag.
		return totalSize;
	}

	/**
	 * 以新的内容重建通知，保留图标、标志等设置
	 */
	private void setLatestEventInfo(Context context, CharSequence title, CharSequence text, PendingIntent intent) {
		// Creating a channel whose id already exists does not duplicate it, so repeating this call
		// is harmless. The channel-id Builder requires API 26 or later.
		updateNotificationManager.createNotificationChannel(new NotificationChannel("update", "版本更新", NotificationManager.IMPORTANCE_LOW));
		Notification notification = new Notification.Builder(context, "update").setSmallIcon(updateNotification.icon)
				.setTicker(updateNotification.tickerText).setWhen(updateNotification.when)
				.setContentTitle(title).setContentText(text).setContentIntent(intent).build();
		notification.flags = updateNotification.flags;
		notification.defaults = updateNotification.defaults;
		updateNotification = notification;
	}

	private void installApk(String apkfilename) {
		File apkfile = new File(FileUtil.getCachePath() + apkfilename);
		// A missing file ends the method quietly, with no message to the user.
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(i);
	}
}
