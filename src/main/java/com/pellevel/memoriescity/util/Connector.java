/*
 * HTTP helper shared as one instance that sends GET or form POST requests and multipart uploads,
 * then returns the response body as text. Failures come back as the strings "network error", "is
 * not normal" or "is error" rather than as exceptions, so callers have to compare the result
 * against them. Every URL first passes through Util.serverUrl. The uploads build their body in
 * openMultipart, writeParams, writeFile and a closing boundary, in that order. readResponse reads
 * every reply and also stores the session cookie that httpsRequest can send back later.
 */
package com.pellevel.memoriescity.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * HTTP请求。返回服务器的内容，失败时返回"is error"、"is not normal"或"network error"
 */
public class Connector {
	private static final String TAG = "Connector";
	/**
	 * Multipart boundary: each part header and the closing line use it, so it must not occur
	 * inside any part's data.
	 */
	private static final String BOUNDARY = "----MemoriesCityFormBoundary";
	/**
	 * Timeouts in milliseconds: 10 s to connect, 20 s to read.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	public enum HttpMethod {
		GET, POST
	}

	/**
	 * Shared instance; it also carries mCookie, so all callers share one session.
	 */
	private static Connector mConnector = null;
	private Context mContext;
	/**
	 * Last Set-Cookie value seen on a request made with cookie set to true.
	 */
	private String mCookie = null;

	private Connector(Context context) {
		mContext = context;
	}

	/**
	 * Keeps the first instance but swaps in any newer non-null context, which isConnected then
	 * uses.
	 */
	public static synchronized Connector getInstance(Context context) {
		if (mConnector == null) {
			mConnector = new Connector(context);
		} else if (context != null) {
			mConnector.mContext = context;
		}
		return mConnector;
	}

	private boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * @param url 请求地址，GET的参数已在url里
	 * @param method GET或POST
	 * @param param POST的表单内容，可为null
	 * @param cookie 是否带上会话cookie
	 */
	public String httpsRequest(String url, HttpMethod method, String param, boolean cookie) {
		// Checked before anything is opened, so an offline device gets "network error" without a
		// connection attempt.
		if (!isConnected()) {
			return "network error";
		}
		HttpURLConnection conn;
		try {
			conn = (HttpURLConnection) new URL(Util.serverUrl(url)).openConnection();
		} catch (MalformedURLException e) {
			ILog.e(TAG, "httpsRequest: " + e.getMessage());
			return "is not normal";
		} catch (IOException e) {
			ILog.e(TAG, "httpsRequest: " + e.getMessage());
			return "network error";
		}
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			// The stored cookie is sent only when the caller asks for it and one has already been
			// captured.
			if (cookie && mCookie != null) {
				conn.setRequestProperty("Cookie", mCookie);
			}
			if (method == HttpMethod.POST) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// A null param sends an empty body.
				byte[] body = param == null ? new byte[0] : param.getBytes("UTF-8");
				try {
					// A failed connect is reported as "network error"; other I/O failures later
					// fall to the outer catch and return "is error".
					conn.connect();
				} catch (IOException e) {
					ILog.e(TAG, "httpsRequest connect: " + e.getMessage());
					return "network error";
				}
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			} else {
				conn.setRequestMethod("GET");
				try {
					conn.connect();
				} catch (IOException e) {
					ILog.e(TAG, "httpsRequest connect: " + e.getMessage());
					return "network error";
				}
			}
			return readResponse(conn, cookie);
		} catch (IOException e) {
			ILog.e(TAG, "httpsRequest: " + e.getMessage());
			return "is error";
		} finally {
			// Runs on every path once the connection exists, early returns included.
			conn.disconnect();
		}
	}

	/**
	 * 上传文件（multipart），files可为null
	 */
	public String uploadFile(String url, Map<String, String> params, Map<String, File> files) {
		HttpURLConnection conn = null;
		try {
			conn = openMultipart(url);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			writeParams(out, params);
			if (files != null) {
				// Each file goes out under its map key as the form field name.
				for (Map.Entry<String, File> entry : files.entrySet()) {
					writeFile(out, entry.getKey(), entry.getValue());
				}
			}
			// The closing delimiter ends the multipart body; the server cannot tell where the form
			// ends without it.
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			return readResponse(conn, false);
		} catch (IOException e) {
			ILog.e(TAG, "uploadFile: " + e.getMessage());
			return "is error";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 上传多个文件（multipart），每个文件的字段名为fileName，files可为null
	 */
	public String uploadFiles(String url, Map<String, String> params, Map<String, List<File>> files, String fileName) {
		HttpURLConnection conn = null;
		try {
			conn = openMultipart(url);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			writeParams(out, params);
			if (files != null) {
				// Map keys are ignored here: every file in every list is sent under the same
				// fileName field.
				for (List<File> list : files.values()) {
					for (File file : list) {
						writeFile(out, fileName, file);
					}
				}
			}
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			return readResponse(conn, false);
		} catch (IOException e) {
			ILog.e(TAG, "uploadFiles: " + e.getMessage());
			return "is error";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Only sets the connection up; the caller's getOutputStream is what actually connects.
	 */
	private HttpURLConnection openMultipart(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(Util.serverUrl(url)).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		return conn;
	}

	private void writeParams(DataOutputStream out, Map<String, String> params) throws IOException {
		if (params == null) {
			return;
		}
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Parameters with null values are left out entirely rather than sent empty.
			if (entry.getValue() == null) {
				continue;
			}
			StringBuilder sb = new StringBuilder();
			sb.append("--").append(BOUNDARY).append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n");
			sb.append("Content-Type: text/plain; charset=UTF-8\r\n\r\n");
			// Each part is boundary line, headers, blank line, value, CRLF; the next boundary
			// follows directly.
			sb.append(entry.getValue()).append("\r\n");
			out.write(sb.toString().getBytes("UTF-8"));
		}
	}

	private void writeFile(DataOutputStream out, String name, File file) throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append("--").append(BOUNDARY).append("\r\n");
		sb.append("Content-Disposition: form-data; name=\"").append(name).append("\"; filename=\"")
				.append(file.getName()).append("\"\r\n");
		sb.append("Content-Type: application/octet-stream\r\n\r\n");
		out.write(sb.toString().getBytes("UTF-8"));
		// The file bytes are copied in 4 KB chunks straight after its part header.
		InputStream in = new FileInputStream(file);
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		// CRLF ends the file data so the next boundary starts on its own line.
		out.write("\r\n".getBytes("UTF-8"));
	}

	private String readResponse(HttpURLConnection conn, boolean cookie) throws IOException {
		int code = conn.getResponseCode();
		// Any status other than 200, other 2xx codes included, gives "is error" and no body is
		// read.
		if (code != HttpURLConnection.HTTP_OK) {
			ILog.e(TAG, "response code: " + code);
			return "is error";
		}
		// The cookie is only captured on requests made with the cookie flag.
		if (cookie && conn.getHeaderField("Set-Cookie") != null) {
			mCookie = conn.getHeaderField("Set-Cookie");
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		in.close();
		// The body is always decoded as UTF-8, whatever charset the server names.
		return bos.toString("UTF-8");
	}
}
