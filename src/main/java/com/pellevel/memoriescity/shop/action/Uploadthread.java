/*
 * Sends text fields and files to the server as one multipart/form-data POST on a background
 * thread. run wraps upload and always posts one message, with what set to 1, to the handler. The
 * message carries the response text, or null after a non-200 status or an exception, so the caller
 * can tell success from failure on the handler's thread.
 */
package com.pellevel.memoriescity.shop.action;

import android.os.Handler;
import android.os.Message;

import com.pellevel.memoriescity.util.ILog;
import com.pellevel.memoriescity.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 上传线程：以multipart表单提交文字和文件，结果交给handler（what=1，obj为返回内容，失败为null）
 */
public class Uploadthread extends Thread {
	private static final String TAG = "Uploadthread";
	/**
	 * Separates the parts of the body: each part starts with two dashes plus this value, and the
	 * body ends with the value followed by two more dashes.
	 */
	private static final String BOUNDARY = "----MemoriesCityFormBoundary";
	private static final String LINE_END = "\r\n";

	private Map<String, String> params;
	private Map<String, File> files;
	private String url;
	private Handler handler;

	public Uploadthread(Map<String, String> params, Map<String, File> files, String url, Handler handler) {
		this.params = params;
		this.files = files;
		this.url = url;
		this.handler = handler;
	}

	@Override
	public void run() {
		String result = null;
		try {
			result = upload();
		} catch (Exception e) {
			ILog.e(TAG, "upload error: " + e);
		}
		Message msg = handler.obtainMessage(1, result);
		handler.sendMessage(msg);
	}

	private String upload() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(Util.serverUrl(url)).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		// 文字参数
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// A null value is sent as an empty field instead of causing an error.
				String value = entry.getValue() == null ? "" : entry.getValue();
				out.write(("--" + BOUNDARY + LINE_END + "Content-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"" + LINE_END + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END)
						.getBytes("UTF-8"));
				out.write(value.getBytes("UTF-8"));
				out.write(LINE_END.getBytes("UTF-8"));
			}
		}
		// 文件
		if (files != null) {
			for (Map.Entry<String, File> entry : files.entrySet()) {
				File file = entry.getValue();
				out.write(("--" + BOUNDARY + LINE_END + "Content-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"; filename=\"" + file.getName() + "\"" + LINE_END
						+ "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
				// The file is copied in 4 KB chunks, so a large file is never held fully in
				// memory.
				InputStream in = new FileInputStream(file);
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				out.write(LINE_END.getBytes("UTF-8"));
			}
		}
		// The closing boundary marks the end of the body, and a multipart parser needs it to
		// finish.
		out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
		out.flush();
		out.close();

		int code = conn.getResponseCode();
		ILog.d(TAG, url + " -> " + code);
		// Any status other than 200 gives null, the same result as an exception.
		if (code != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			return null;
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		in.close();
		conn.disconnect();
		// The reply is decoded as UTF-8 whatever charset the response headers name.
		return bos.toString("UTF-8");
	}
}
