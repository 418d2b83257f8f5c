/*
 * Runs the app's HTTP code against a local HttpServer that the Util.SERVER_PROPERTY system
 * property points to. It checks the query string assembleUrl builds and what RequestAncy delivers
 * for each outcome: a callback with the body, or a toast. It also checks that Connector's uploads
 * return "is error" on each failure instead of null. The property's earlier value is saved before
 * each test and restored after it, and tests re-point it to a closed port to simulate an
 * unreachable server.
 */
package com.pellevel.memoriescity.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.pellevel.memoriescity.AppTest;
import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.ancy.RequestAncy;
import com.sun.net.httpserver.HttpServer;

/** The query string Util.assembleUrl builds, and Connector's markers as RequestAncy shows them, against a server that fails. */
public class UtilTest extends AppTest {

	private HttpServer server;
	private String fake;

	/** A server that answers 500 on .../fail, an empty 200 on .../empty and {"ret":0} elsewhere; the app's requests go to it. */
	@Before
	public void failingServer() throws Exception {
		// Saved so that backToTheFake can restore whatever the property held before this test.
		fake = System.getProperty(Util.SERVER_PROPERTY);
		// Port 0 lets the system pick a free port, which is read back when the property is set.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			// The request body is read fully before the reply is sent.
			ex.getRequestBody().readAllBytes();
			byte[] body = path.endsWith("/empty") ? new byte[0] : "{\"ret\":0}".getBytes("UTF-8");
			// A length of -1 tells HttpServer there is no body, so a path ending in "/empty" gets
			// a 200 with nothing in it. A path ending in "/fail" gets 500 but still carries
			// {"ret":0}.
			ex.sendResponseHeaders(path.endsWith("/fail") ? 500 : 200, body.length == 0 ? -1 : body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		point("http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void backToTheFake() {
		server.stop(0);
		point(fake);
	}

	private static void point(String base) {
		System.setProperty(Util.SERVER_PROPERTY, base);
	}

	@Test
	public void assembleUrlJoinsEncodedPairsWithoutQuestionMark() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("userName", "138 00");
		map.put("keyWord", "读书&x=1");
		map.put("job", null);
		// Pairs are joined with "&" in insertion order and form-encoded in UTF-8, so a space
		// becomes "+" and "&" and "=" inside a value are escaped. A null value becomes empty, and
		// no "?" is added.
		assertEquals("userName=138+00&keyWord=%E8%AF%BB%E4%B9%A6%26x%3D1&job=", Util.assembleUrl(map));
		// A null map gives an empty string.
		assertEquals("", Util.assembleUrl(null));
	}

	@Test
	public void requestAncyToastsEachMarkerAndCallsBackOnlyWithABody() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		String requestError = a.getString(R.string.toast_request_error);
		String networkError = a.getString(R.string.toast_network_error);
		assertEquals("callback {\"ret\":0}", request(a, "https://www.server.example/hyc/getJobs"));
		// "is error": the server answers 500
		assertEquals("toast " + requestError, request(a, "https://www.server.example/hyc/fail?"));
		// "is not normal": no URL at all
		assertEquals("toast " + requestError, request(a, "getJobs"));
		// An empty 200 body is not passed to the callback; the user sees "返回数据为null" instead.
		assertEquals("toast 返回数据为null", request(a, "https://www.server.example/hyc/empty?"));
		// "network error": nothing listens
		point("http://127.0.0.1:" + closedPort());
		assertEquals("toast " + networkError, request(a, "https://www.server.example/hyc/getJobs"));
		// offline: no request at all
		point("http://127.0.0.1:" + server.getAddress().getPort());
		// With no active network, RequestAncy shows the same network-error toast.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("toast " + networkError, request(a, "https://www.server.example/hyc/getJobs"));
	}

	@Test
	public void uploadsGiveIsErrorOnEachFailureNeverNull() throws Exception {
		Connector c = Connector.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
		File photo = File.createTempFile("logo", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(new byte[] { 1, 2, 3 });
		}
		Map<String, String> text = Collections.singletonMap("userName", "13800000001");
		String url = "https://www.server.example/hyc/registerU";
		// The upload calls return the server's body both with a file and with a null file map.
		assertEquals("{\"ret\":0}", c.uploadFile(url, text, Collections.singletonMap("logoPic", photo)));
		assertEquals("{\"ret\":0}", c.uploadFiles(url, text, null, "files"));
		assertEquals("is error", c.uploadFile("https://www.server.example/hyc/fail", text, null));
		// A file that does not exist gives "is error", just as a 500 and an unreachable server do.
		assertEquals("is error", c.uploadFile(url, text, Collections.singletonMap("logoPic", new File(photo + ".gone"))));
		assertEquals("is error", c.uploadFiles("https://www.server.example/hyc/fail", text,
				Collections.singletonMap("files", Collections.singletonList(photo)), "files"));
		point("http://127.0.0.1:" + closedPort());
		assertEquals("is error", c.uploadFile(url, text, null));
		assertEquals("is error", c.uploadFiles(url, text, null, "files"));
	}

	/** Runs a GET as the app does; gives what reached the user: "callback BODY" or "toast TEXT". */
	private static String request(Activity a, String url) {
		ShadowToast.reset();
		String[] got = { null };
		// Only the callback's result is captured; if it stays null, the outcome was a toast.
		RequestAncy task = new RequestAncy(url, null, false, Connector.HttpMethod.GET, a, true, r -> got[0] = r);
		task.execute();
		// AsyncTask becomes FINISHED only after onPostExecute has run, so by then the callback or
		// the toast has happened.
		waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		return got[0] != null ? "callback " + got[0] : "toast " + toast();
	}

	private static int closedPort() throws Exception {
		// Binding port 0 gets a free port; try-with-resources closes the socket on return, so
		// nothing listens there afterwards.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}
}
