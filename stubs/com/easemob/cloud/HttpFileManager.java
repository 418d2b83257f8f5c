package com.easemob.cloud;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Stand-in for the chat SDK: downloads a file over HTTP to a local path, off the main thread.
 * An address without a scheme is taken relative to the storage url.
 */
public class HttpFileManager {

	private String storageUrl;

	public HttpFileManager(Context context, String storageUrl) {
		this.storageUrl = storageUrl == null ? "" : storageUrl;
	}

	public void downloadFile(final String remoteUrl, final String localPath,
			final Map<String, String> headers, final CloudOperationCallback callback) {
		Runnable download = new Runnable() {
			@Override
			public void run() {
				download(remoteUrl, localPath, headers, callback);
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			new Thread(download).start();
		} else {
			download.run();
		}
	}

	private void download(String remoteUrl, String localPath, Map<String, String> headers,
			CloudOperationCallback callback) {
		String address = remoteUrl.contains("://") ? remoteUrl : storageUrl + remoteUrl;
		HttpURLConnection conn = null;
		File file = new File(localPath);
		try {
			conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (headers != null) {
				for (Map.Entry<String, String> e : headers.entrySet()) {
					conn.setRequestProperty(e.getKey(), e.getValue());
				}
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				callback.onError("HTTP " + code);
				return;
			}
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			long total = conn.getContentLength();
			long done = 0;
			int percent = -1;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					if (total > 0 && (int) (done * 100 / total) != percent) {
						percent = (int) (done * 100 / total);
						callback.onProgress(percent);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			callback.onSuccess(localPath);
		} catch (Exception e) {
			file.delete();
			callback.onError(String.valueOf(e.getMessage()));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
