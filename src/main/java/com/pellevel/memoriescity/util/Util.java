/*
 * Grab bag of helpers. Static ones build query strings, rewrite server URLs, create a Volley queue
 * that uses that rewrite, find and clear the cache folder, compare version names and resolve image
 * URIs. Instance ones need the Context passed to getInstance and read device and package data,
 * check input text, count days and set view sizes.
 */
package com.pellevel.memoriescity.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pellevel.memoriescity.app.MemoriesCityApplication;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 常用工具
 */
public class Util {
	private static final String TAG = "Util";
	/** 设置后所有请求都发往这个地址（只换协议和主机，路径和参数不变） */
	public static final String SERVER_PROPERTY = "memoriescity.server";

	private Context mContext;

	private Util(Context context) {
		mContext = context;
	}

	/**
	 * Creates a new object on every call; nothing is cached.
	 */
	public static Util getInstance(Context context) {
		return new Util(context);
	}

	/**
	 * 拼接请求参数 k=v&k=v，值按UTF-8编码
	 */
	public static String assembleUrl(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			// Null values become empty and values are form-encoded, keys are not. Example: {q: "a
			// b"} gives "q=a+b". Pairs follow the map's iteration order.
			String value = entry.getValue() == null ? "" : entry.getValue();
			try {
				value = URLEncoder.encode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			sb.append(entry.getKey()).append("=").append(value);
		}
		return sb.toString();
	}

	/**
	 * 系统属性memoriescity.server设置时，把url的协议和主机换成它
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		int start = url.indexOf("://");
		// URLs with no "://" are returned unchanged.
		if (start < 0) {
			return url;
		}
		int slash = url.indexOf('/', start + 3);
		while (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		// When the URL has no path after the host, the server value alone is returned.
		return server + (slash < 0 ? "" : url.substring(slash));
	}

	/**
	 * Volley请求队列，请求地址经过serverUrl
	 */
	public static RequestQueue newRequestQueue(Context ctx) {
		// Every Volley request built on this queue goes through serverUrl before it is sent.
		return Volley.newRequestQueue(ctx, new HurlStack(new HurlStack.UrlRewriter() {
			@Override
			public String rewriteUrl(String originalUrl) {
				return serverUrl(originalUrl);
			}
		}));
	}

	/**
	 * 缓存目录，以"/"结尾
	 */
	public static String getCachePath() {
		Context context = MemoriesCityApplication.mContext;
		// Tries the external cache first, then the internal cache, and only if the application
		// context is still unset a folder on external storage.
		File dir = context == null ? null : context.getExternalCacheDir();
		if (dir == null) {
			dir = context == null ? new File(Environment.getExternalStorageDirectory(), "memoriescity/cache")
					: context.getCacheDir();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + "/";
	}

	/**
	 * 清除缓存
	 */
	public static void deleteCash() {
		// false keeps the cache folder itself and deletes only what is inside it.
		deleteFile(new File(getCachePath()), false);
	}

	private static void deleteFile(File file, boolean self) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				// Children go first, so each folder is already empty when its own delete runs.
				deleteFile(f, true);
			}
		}
		if (self) {
			file.delete();
		}
	}

	/**
	 * 新版本号大于当前版本号时需要更新
	 */
	public static boolean isNeedUpdate(Activity activity, String newVerName) {
		String[] now = getInstance(activity).getVersionName(activity).split("\\.");
		String[] news = newVerName.split("\\.");
		// Parts are compared as numbers, with missing or non-numeric parts counted as 0. Example:
		// "1.2" vs "1.10" compares 2 with 10, so an update is needed; "1.2" vs "1.2.0" is equal,
		// so it is not.
		for (int i = 0; i < Math.max(now.length, news.length); i++) {
			int a = i < now.length ? toInt(now[i]) : 0;
			int b = i < news.length ? toInt(news[i]) : 0;
			if (a != b) {
				return b > a;
			}
		}
		return false;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 本地图片的显示参数
	 */
	public static DisplayImageOptions getSDCardSimpleOptions() {
		// No caching, EXIF orientation applied and exact scaling, which suits local files shown
		// once.
		return new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public static void loadImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	/**
	 * 由Uri得到文件路径
	 */
	public static String getRealFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		// A URI with no scheme is treated as a plain file path.
		if (scheme == null || "file".equals(scheme)) {
			return uri.getPath();
		}
		String path = null;
		// Only content URIs are looked up, through the media DATA column; any other scheme gives
		// null.
		if ("content".equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
				}
				cursor.close();
			}
		}
		return path;
	}

	public String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// An empty name splits into one part that isNeedUpdate counts as 0.
			return "";
		}
	}

	/**
	 * 设备号，取不到时用ANDROID_ID
	 */
	public String getImei() {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId can throw without phone permission; both that and a null result fall
			// back to ANDROID_ID.
			imei = tm.getDeviceId();
		} catch (RuntimeException e) {
			ILog.e(TAG, "getImei: " + e.getMessage());
		}
		if (imei == null) {
			imei = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei;
	}

	public boolean isNumeric(String str) {
		return str != null && Pattern.compile("[0-9]+").matcher(str).matches();
	}

	public boolean isMobileNO(String mobiles) {
		// Exactly 11 digits: a 1, then 3 to 9, then nine more digits.
		return mobiles != null && Pattern.compile("^1[3-9]\\d{9}$").matcher(mobiles).matches();
	}

	/**
	 * 网络是否可用
	 */
	public boolean GetIsNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 距离日期(yyyy-MM-dd)还有多少天，今天为0，已过为负
	 */
	public long getDate(String date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		try {
			// Only the first ten characters are parsed, so a time after the date is ignored. A
			// parse failure returns 0, the same as today.
			Date end = format.parse(date.length() > 10 ? date.substring(0, 10) : date);
			Date today = format.parse(format.format(new Date()));
			// Both dates are midnights in the default time zone, so the millisecond difference
			// divided by one day gives whole days.
			return (end.getTime() - today.getTime()) / (24L * 60 * 60 * 1000);
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 屏幕宽高
	 */
	public Point getWindowPixels() {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * 把图片放在屏幕中间，大小为width*height
	 */
	public void setLocation(int width, int height, int statusHeight, ImageView view) {
		Point point = getWindowPixels();
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = width;
		params.height = height;
		// Margins are set only when the layout params support them. Example: a 400 px image on a
		// 1080 px wide screen gets a left margin of 340.
		if (params instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) params).leftMargin = (point.x - width) / 2;
			((ViewGroup.MarginLayoutParams) params).topMargin = (point.y - height) / 2 - statusHeight;
		}
		view.setLayoutParams(params);
	}

	/**
	 * ListView放在ScrollView里时按子项算出高度
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// Each row is measured with an unspecified size, so it reports the height it wants.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Rows plus the dividers between them. Example: three 100 px rows with 2 px dividers give
		// 304.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * 网络图片下载到本地的路径
	 */
	public String getLocalFilePath(String remoteUrl) {
		// Delegates to ImageShowUtil.
		return new ImageShowUtil(mContext, null, null).getLocalFilePath(remoteUrl);
	}
}
