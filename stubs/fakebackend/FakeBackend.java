// Stands in for the app's server, which can't be had here: an in-process HTTP server (the JDK's
// com.sun.net.httpserver) keeping its state in memory. It routes on the last path segment of the
// request, whatever the host or prefix, and answers JSON in utf-8 in the shapes the app parses.
// This file: the transport, accounts, sign-up and login, the dictionaries, version and feedback.
// SocialRoutes: people, friends, albums and groups. FoundRoutes and ShopRoutes: the other areas.
// Billing: the orders of FoundRoutes/ShopRoutes answer unpaid; only a test's own call to
// markPaid(orderId) pays one. No SMS gateway: validation codes are logged and kept for lastCode.
package fakebackend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FakeBackend {

	/** Dates the server hands out and reads back (loginTime, createTime, outOfDate). */
	public static final String DATE = "yyyy-MM-dd HH:mm:ss";

	public interface Route {
		/** A JSONObject (sent as JSON) or a String. */
		Object handle(Req req) throws Exception;
	}

	public static final class Req {
		/** Query string, urlencoded form and multipart text fields, URL-decoded as UTF-8. */
		public final Map<String, String> params = new HashMap<String, String>();
		/** Multipart file parts by field name. */
		public final Map<String, Upload> files = new HashMap<String, Upload>();

		public String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}
	}

	public static final class Upload {
		public final String fileName;
		public final byte[] data;

		public Upload(String fileName, byte[] data) {
			this.fileName = fileName;
			this.data = data;
		}
	}

	/** One registered user. */
	public static final class Account {
		public String id = "", userName = "", passwd = "", nickName = "", logo = "", sex = "", sign = "",
				birthday = "", sid = "", isMembers = "0", outOfDate = "", latitude = "", longitude = "",
				loginTime = "", createTime = "", userCode = "", devKey = "";
		public String hobby = "", company = "", haunt = "", emotionaState = "", job = "";
		/** The user's message board as the profile shows it: its latest post (and boardCount, its posts). */
		public String boardContent = "";
		public int shellCount, boardCount;
		/** user names this user follows / has blacklisted */
		public final Set<String> follows = Collections.synchronizedSet(new LinkedHashSet<String>());
		public final Set<String> blacks = Collections.synchronizedSet(new LinkedHashSet<String>());
		/** who viewed this user's profile, by user name, with the time of the last view */
		public final Map<String, Long> viewedBy = Collections.synchronizedMap(new LinkedHashMap<String, Long>());
		String loginSalt = "";
	}

	static final Object STATE = new Object();
	private static final SecureRandom random = new SecureRandom();
	private static final AtomicLong fileSeq = new AtomicLong();
	private static final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
	private static final Map<String, Upload> files = new ConcurrentHashMap<String, Upload>();
	private static final List<Account> accounts = new CopyOnWriteArrayList<Account>();
	private static final Map<String, String[]> codes = new ConcurrentHashMap<String, String[]>();
	private static final List<JSONObject> feedbacks = new CopyOnWriteArrayList<JSONObject>();
	private static final ThreadLocal<List<Runnable>> after = new ThreadLocal<List<Runnable>>();
	private static HttpServer server;
	private static String base;
	private static int userSeq;

	// 职业: id, name, colour of its icon
	static final String[][] JOBS = { { "1", "IT/互联网", "3F7FBF" }, { "2", "金融", "BF8F3F" },
			{ "3", "教育", "3FBF5F" }, { "4", "医疗", "BF3F3F" }, { "5", "学生", "8F3FBF" },
			{ "6", "自由职业", "7F7F7F" } };
	// 年龄段: id, name, from, to
	static final String[][] AGES = { { "1", "18岁以下", "0", "17" }, { "2", "18-22岁", "18", "22" },
			{ "3", "23-26岁", "23", "26" }, { "4", "27-35岁", "27", "35" }, { "5", "35岁以上", "36", "200" } };
	static final String[] STATES = { "保密", "单身", "恋爱中", "已婚", "同性" };
	private static final Map<String, String> jobLogos = new ConcurrentHashMap<String, String>();
	private static final JSONObject version = new JSONObject(true);

	private FakeBackend() {
	}

	// ---------------------------------------------------------------- server

	/** Binds 127.0.0.1 on a free port once, sets memoriescity.server and returns the base URL. */
	public static synchronized String start() {
		if (server != null)
			return base;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", FakeBackend::serve);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "fakebackend");
			t.setDaemon(true);
			return t;
		}));
		coreRoutes();
		SocialRoutes.register();
		FoundRoutes.register();
		ShopRoutes.register();
		reset();
		server.start();
		System.setProperty("memoriescity.server", base);
		log("listening on " + base);
		return base;
	}

	/** Clears all state, then puts back the server's own data (dictionaries, version, ads). */
	public static synchronized void reset() {
		synchronized (STATE) {
			accounts.clear();
			codes.clear();
			feedbacks.clear();
			files.clear();
			jobLogos.clear();
			userSeq = 0;
			SocialRoutes.clear();
			if (base != null) {
				for (String[] job : JOBS)
					jobLogos.put(job[0], saveFile(new Upload("job" + job[0] + ".png", png(job[2]))));
				setVersion("1.0", "", "0");
				SocialRoutes.seed();
			}
		}
		FoundRoutes.reset();
		ShopRoutes.reset();
	}

	public static void route(String lastSegment, Route r) {
		routes.put(lastSegment, r);
	}

	/** Runs r once the current request is answered (outside any lock); at once outside a request. */
	public static void later(Runnable r) {
		List<Runnable> list = after.get();
		if (list == null)
			r.run();
		else
			list.add(r);
	}

	public static void log(String s) {
		System.out.println("[fakebackend] " + s);
	}

	public static JSONObject ok() {
		JSONObject o = new JSONObject(true);
		o.put("ret", 0);
		o.put("retInfo", "");
		return o;
	}

	public static JSONObject fail(String retInfo) {
		JSONObject o = new JSONObject(true);
		o.put("ret", 1);
		o.put("retInfo", retInfo);
		return o;
	}

	/** Keeps the bytes and returns the URL on the fake's own address that serves them back. */
	public static String saveFile(Upload u) {
		if (u == null || u.data == null)
			return "";
		String name = u.fileName == null ? "" : u.fileName.replaceAll("[^A-Za-z0-9._-]", "");
		if (name.isEmpty())
			name = "file";
		String key = fileSeq.incrementAndGet() + "/" + name;
		files.put(key, u);
		return base + "/files/" + key;
	}

	private static void serve(HttpExchange ex) throws IOException {
		byte[] out;
		String type = "application/json; charset=utf-8";
		try {
			String path = ex.getRequestURI().getRawPath();
			if (path.startsWith("/files/")) {
				Upload f = files.get(path.substring("/files/".length()));
				if (f == null) {
					out = fail("文件不存在").toJSONString().getBytes(StandardCharsets.UTF_8);
				} else {
					out = f.data;
					type = contentType(f.fileName);
				}
			} else {
				while (path.endsWith("/"))
					path = path.substring(0, path.length() - 1);
				String name = path.substring(path.lastIndexOf('/') + 1);
				Req req = parse(ex);
				Route r = routes.get(name);
				List<Runnable> pending = new ArrayList<Runnable>();
				Object reply;
				after.set(pending);
				try {
					reply = r == null ? fail("unknown endpoint") : r.handle(req);
				} catch (Exception e) {
					e.printStackTrace();
					reply = fail("服务器异常");
				} finally {
					after.remove();
				}
				for (Runnable p : pending)
					p.run();
				if (reply == null)
					reply = fail("服务器异常");
				String text = reply instanceof JSONObject ? ((JSONObject) reply).toJSONString() : reply.toString();
				out = text.getBytes(StandardCharsets.UTF_8);
				log(name + " " + req.params.keySet() + " -> " + (text.length() > 300 ? text.substring(0, 300) + "…" : text));
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = fail("服务器异常").toJSONString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static String contentType(String fileName) {
		String n = fileName.toLowerCase();
		if (n.endsWith(".png"))
			return "image/png";
		if (n.endsWith(".jpg") || n.endsWith(".jpeg"))
			return "image/jpeg";
		if (n.endsWith(".gif"))
			return "image/gif";
		if (n.endsWith(".apk"))
			return "application/vnd.android.package-archive";
		if (n.endsWith(".html"))
			return "text/html; charset=utf-8";
		return "application/octet-stream";
	}

	// ---------------------------------------------------------------- request parsing

	private static Req parse(HttpExchange ex) throws IOException {
		Req req = new Req();
		String query = ex.getRequestURI().getRawQuery();
		if (query != null)
			form(utf8(query), req.params);
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0)
			buf.write(b, 0, n);
		byte[] body = buf.toByteArray();
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
			if (m.find())
				multipart(body, m.group(1), req);
		} else if (body.length > 0) {
			form(new String(body, StandardCharsets.UTF_8), req.params);
		}
		return req;
	}

	/** The request line comes in as ISO-8859-1 chars; raw UTF-8 bytes in it are read back as UTF-8. */
	private static String utf8(String s) {
		for (int i = 0; i < s.length(); i++)
			if (s.charAt(i) > 0x7f)
				return new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		return s;
	}

	private static void form(String s, Map<String, String> params) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(k), decode(v));
		}
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static void multipart(byte[] body, String boundary, Req req) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			start = skipLine(body, start);
			int next = indexOf(body, delim, start);
			if (next < 0)
				break;
			int end = next;
			if (end > start && body[end - 1] == '\n')
				end--;
			if (end > start && body[end - 1] == '\r')
				end--;
			int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int skip = 4;
			if (split < 0 || split > end) {
				split = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
				skip = 2;
			}
			if (split >= 0 && split <= end) {
				String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
				byte[] content = Arrays.copyOfRange(body, Math.min(split + skip, end), end);
				String name = attr(headers, "(?:^|[;\\s])name");
				String fileName = attr(headers, "filename");
				if (name != null) {
					if (fileName == null)
						req.params.put(name, new String(content, StandardCharsets.UTF_8));
					else if (content.length > 0 || !fileName.isEmpty()) {
						// repeated parts of one name are kept as name#2, name#3...
						String key = name;
						for (int n = 2; req.files.containsKey(key); n++)
							key = name + "#" + n;
						req.files.put(key, new Upload(fileName, content));
					}
				}
			}
			pos = next;
		}
	}

	private static String attr(String headers, String key) {
		Matcher m = Pattern.compile(key + "=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int skipLine(byte[] b, int i) {
		if (i < b.length && b[i] == '\r')
			i++;
		if (i < b.length && b[i] == '\n')
			i++;
		return i;
	}

	private static int indexOf(byte[] b, byte[] what, int from) {
		outer: for (int i = from; i <= b.length - what.length; i++) {
			for (int j = 0; j < what.length; j++)
				if (b[i + j] != what[j])
					continue outer;
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- accounts

	public static Account user(String userName) {
		if (userName == null || userName.isEmpty())
			return null;
		for (Account a : accounts)
			if (a.userName.equals(userName))
				return a;
		return null;
	}

	public static Account bySid(String sid) {
		if (sid == null || sid.isEmpty())
			return null;
		for (Account a : accounts)
			if (a.sid.equals(sid))
				return a;
		return null;
	}

	/** In the order they registered. */
	public static Collection<Account> users() {
		return Collections.unmodifiableList(accounts);
	}

	/** The account named by req.p(userKey) when the request's sid is its session, else null. */
	public static Account session(Req req, String userKey) {
		Account a = user(req.p(userKey));
		return a != null && !a.sid.isEmpty() && a.sid.equals(req.p("sid")) ? a : null;
	}

	/** A latitude/longitude sent with a request becomes the sender's position. */
	public static void report(Account a, Req req) {
		if (a != null && !req.p("latitude").isEmpty() && !req.p("longitude").isEmpty()) {
			a.latitude = req.p("latitude");
			a.longitude = req.p("longitude");
		}
	}

	public static double distanceKm(Account a, Account b) {
		return a == null || b == null ? -1 : distanceKm(a.latitude, a.longitude, b.latitude, b.longitude);
	}

	public static double distanceKm(String lat1, String lng1, String lat2, String lng2) {
		try {
			double p1 = Math.toRadians(Double.parseDouble(lat1)), p2 = Math.toRadians(Double.parseDouble(lat2));
			double dp = p2 - p1, dl = Math.toRadians(Double.parseDouble(lng2) - Double.parseDouble(lng1));
			double h = Math.sin(dp / 2) * Math.sin(dp / 2)
					+ Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
			return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
		} catch (Exception e) {
			return -1;
		}
	}

	/** "1.23" km, "" when a position is unknown. */
	public static String km(double d) {
		return d < 0 ? "" : String.format("%.2f", d);
	}

	/** A member while isMembers is "1" and outOfDate has not passed. */
	public static boolean isMember(Account a) {
		return a != null && "1".equals(a.isMembers) && (a.outOfDate.isEmpty() || time(a.outOfDate) > System.currentTimeMillis());
	}

	public static String now() {
		return date(System.currentTimeMillis());
	}

	public static String date(long millis) {
		return new SimpleDateFormat(DATE).format(new Date(millis));
	}

	/** Millis of a date in DATE (or yyyy-MM-dd), 0 when it is not one. */
	public static long time(String date) {
		try {
			return new SimpleDateFormat(date.length() > 10 ? DATE : "yyyy-MM-dd").parse(date).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** Whole years since a birthday yyyy-MM-dd, -1 when unknown. */
	static int age(String birthday) {
		long t = time(birthday);
		if (t == 0)
			return -1;
		java.util.Calendar b = java.util.Calendar.getInstance(), n = java.util.Calendar.getInstance();
		b.setTimeInMillis(t);
		int years = n.get(java.util.Calendar.YEAR) - b.get(java.util.Calendar.YEAR);
		if (n.get(java.util.Calendar.DAY_OF_YEAR) < b.get(java.util.Calendar.DAY_OF_YEAR))
			years--;
		return years;
	}

	static String constellation(String birthday) {
		if (time(birthday) == 0)
			return "";
		int md = Integer.parseInt(birthday.substring(5, 7)) * 100 + Integer.parseInt(birthday.substring(8, 10));
		int[] from = { 120, 219, 321, 420, 521, 622, 723, 823, 923, 1024, 1123, 1222 };
		String[] names = { "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座",
				"天蝎座", "射手座", "摩羯座" };
		for (int i = from.length - 1; i >= 0; i--)
			if (md >= from[i])
				return names[i];
		return "摩羯座";
	}

	static String jobName(String id) {
		for (String[] job : JOBS)
			if (job[0].equals(id))
				return job[1];
		return "";
	}

	static String jobLogo(String id) {
		String logo = id == null ? null : jobLogos.get(id);
		return logo == null ? "" : logo;
	}

	static String[] ageRange(String id) {
		for (String[] a : AGES)
			if (a[0].equals(id))
				return a;
		return null;
	}

	/** "刚刚", "5分钟前" ... from a login time. */
	static String ago(String date) {
		long t = time(date);
		if (t == 0)
			return "";
		long min = (System.currentTimeMillis() - t) / 60000;
		if (min < 1)
			return "刚刚";
		if (min < 60)
			return min + "分钟前";
		if (min < 1440)
			return min / 60 + "小时前";
		return min / 1440 + "天前";
	}

	/** A user as the app's user lists read it, seen by viewer (for the distance). */
	public static JSONObject userItem(Account a, Account viewer) {
		JSONObject o = new JSONObject(true);
		o.put("id", a.id);
		o.put("userName", a.userName);
		o.put("userCode", a.userCode);
		o.put("nickName", a.nickName);
		o.put("sign", a.sign);
		o.put("sex", a.sex);
		o.put("sexMsg", "2".equals(a.sex) ? "男" : "女");
		o.put("distance", km(distanceKm(a, viewer)));
		int age = age(a.birthday);
		o.put("age", age < 0 ? "" : "" + age);
		o.put("constellatory", constellation(a.birthday));
		o.put("job", a.job);
		o.put("logo", a.logo);
		o.put("loginTime", a.loginTime);
		o.put("loginTimeMsg", ago(a.loginTime));
		o.put("isMembers", isMember(a) ? "1" : "0");
		JSONObject extra = new JSONObject(true);
		extra.put("age", age < 0 ? "" : "" + age);
		extra.put("jobImg", jobLogo(a.job));
		o.put("extra", extra);
		return o;
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte x : d)
				sb.append(String.format("%02x", x & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String token() {
		return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
	}

	// ---------------------------------------------------------------- codes, billing, version

	/** The last validation code made for a phone, null if none. */
	public static String lastCode(String phone) {
		String[] c = codes.get(phone);
		return c == null ? null : c[0];
	}

	/**
	 * Marks an order paid and credits what it bought. The orders (shells, memberships) are kept by
	 * FoundRoutes and ShopRoutes; nothing reachable over HTTP calls this, only a test's own call.
	 */
	public static boolean markPaid(String orderId) {
		return FoundRoutes.markPaid(orderId);
	}

	/** The feedback sent so far: userName, content, createTime. */
	public static List<JSONObject> feedbacks() {
		return Collections.unmodifiableList(feedbacks);
	}

	/** Publishes a build: its apk is served at downUrl; isforce "1" makes the update mandatory. */
	public static void setVersion(String versionName, String describes, String isforce) {
		byte[] apk = ("memoriescity " + versionName + "\n").repeat(64).getBytes(StandardCharsets.UTF_8);
		synchronized (version) {
			version.clear();
			version.put("id", "" + fileSeq.get());
			version.put("appCode", "95hyc");
			version.put("appName", "905社交");
			version.put("appVesion", versionName);
			version.put("terminalType", "1");
			version.put("createTime", now());
			version.put("describes", describes);
			version.put("isforce", isforce);
			version.put("downUrl", saveFile(new Upload("memoriescity-" + versionName + ".apk", apk)));
		}
	}

	/** Adds an ad at a position code (NearUser): type "1" opens action as a web page, "2" the shop with id action. */
	public static void addAd(String code, String type, String imageUrl, String action) {
		synchronized (STATE) {
			SocialRoutes.addAd(code, type, imageUrl, action);
		}
	}

	/** A solid 48x48 PNG of one colour (rrggbb). */
	static byte[] png(String rgb) {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(48, 48,
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		int c = Integer.parseInt(rgb, 16);
		for (int x = 0; x < 48; x++)
			for (int y = 0; y < 48; y++)
				img.setRGB(x, y, c);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		try {
			javax.imageio.ImageIO.write(img, "png", o);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return o.toByteArray();
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
			int c;
			try {
				c = Integer.compare(Integer.parseInt(p.trim()), Integer.parseInt(q.trim()));
			} catch (NumberFormatException e) {
				c = p.compareTo(q);
			}
			if (c != 0)
				return c;
		}
		return 0;
	}

	// ---------------------------------------------------------------- endpoints

	/** Registers r under name; it runs holding the lock of this file's state. */
	static void mine(String name, final Route r) {
		route(name, req -> {
			synchronized (STATE) {
				return r.handle(req);
			}
		});
	}

	private static void coreRoutes() {
		mine("getJobs", FakeBackend::getJobs);
		mine("getLoginServerTimeU", FakeBackend::getLoginServerTimeU);
		mine("loginU", FakeBackend::loginU);
		mine("sendValidCodeU", FakeBackend::sendValidCodeU);
		mine("registerU", FakeBackend::registerU);
		mine("resetPwdU", FakeBackend::resetPwdU);
		mine("feedback", FakeBackend::feedback);
		mine("getVersion", FakeBackend::getVersion);
		mine("getOutOfSerTime", FakeBackend::getOutOfSerTime);
		mine("myfriChatCountU", FakeBackend::myfriChatCountU);
	}

	private static Object getJobs(Req req) {
		JSONArray jobs = new JSONArray();
		for (String[] job : JOBS) {
			JSONObject o = new JSONObject(true);
			o.put("id", job[0]);
			o.put("name", job[1]);
			o.put("logo", jobLogo(job[0]));
			jobs.add(o);
		}
		JSONArray ages = new JSONArray();
		for (String[] age : AGES) {
			JSONObject o = new JSONObject(true);
			o.put("id", age[0]);
			o.put("name", age[1]);
			ages.add(o);
		}
		JSONObject res = ok();
		res.put("jobs", jobs);
		res.put("ages", ages);
		return res;
	}

	private static Object getLoginServerTimeU(Req req) {
		Account a = user(req.p("userName"));
		if (a == null)
			return fail("该用户不存在");
		a.loginSalt = System.currentTimeMillis() + token().substring(0, 8);
		JSONObject res = ok();
		res.put("loginSalt", a.loginSalt);
		return res;
	}

	/** passwd must be MD5(the registered hash + the challenge); a challenge serves one attempt. */
	private static Object loginU(Req req) {
		Account a = user(req.p("userName"));
		if (a == null)
			return fail("该用户不存在");
		String salt = a.loginSalt;
		a.loginSalt = "";
		if (salt.isEmpty())
			return fail("登录已失效,请重新登录");
		if (!md5(a.passwd + salt).equalsIgnoreCase(req.p("passwd")))
			return fail("用户名或密码错误");
		a.sid = token();
		a.loginTime = now();
		a.devKey = req.p("devKey");
		report(a, req);
		JSONObject user = new JSONObject(true);
		user.put("userName", a.userName);
		user.put("nickName", a.nickName);
		user.put("logo", a.logo);
		user.put("latitude", a.latitude);
		user.put("longitude", a.longitude);
		user.put("sign", a.sign);
		user.put("isMembers", isMember(a) ? "1" : "0");
		user.put("userCode", a.userCode);
		user.put("loginTime", a.loginTime);
		JSONObject res = ok();
		res.put("sid", a.sid);
		res.put("shellCount", "" + a.shellCount);
		res.put("sellerId", ShopRoutes.sellerIdOf(a.userName));
		res.put("user", user);
		return res;
	}

	/** codeType 0: for a new account, 1: to reset a password. */
	private static Object sendValidCodeU(Req req) {
		String phone = req.p("userName"), type = req.p("codeType");
		if (phone.isEmpty())
			return fail("请输入手机号码");
		if ("0".equals(type) && user(phone) != null)
			return fail("该手机号已注册");
		if ("1".equals(type) && user(phone) == null)
			return fail("该手机号未注册");
		if (!"0".equals(type) && !"1".equals(type))
			return fail("验证码类型错误");
		String code = String.format("%04d", random.nextInt(10000));
		codes.put(phone, new String[] { code, type });
		log("validation code for " + phone + " (type " + type + "): " + code);
		return ok();
	}

	private static boolean takeCode(String phone, String type, String code) {
		String[] c = codes.get(phone);
		if (c == null || !c[1].equals(type) || !c[0].equals(code))
			return false;
		codes.remove(phone);
		return true;
	}

	private static Object registerU(Req req) {
		String phone = req.p("userName");
		if (phone.isEmpty() || req.p("passwd").isEmpty())
			return fail("请输入手机号码和密码");
		if (user(phone) != null)
			return fail("该手机号已注册");
		if (!takeCode(phone, "0", req.p("validCode")))
			return fail("验证码错误");
		Account a = new Account();
		a.id = "" + (++userSeq);
		a.userCode = "" + (100000 + userSeq);
		a.userName = phone;
		a.passwd = req.p("passwd");
		a.nickName = req.p("nickName");
		a.sex = req.p("sex");
		a.devKey = req.p("devKey");
		a.logo = saveFile(req.files.get("logoPic"));
		a.createTime = now();
		accounts.add(a);
		log("registered " + phone);
		return ok();
	}

	private static Object resetPwdU(Req req) {
		Account a = user(req.p("userName"));
		if (a == null)
			return fail("该手机号未注册");
		if (req.p("passwd").isEmpty())
			return fail("请输入新密码");
		if (!takeCode(a.userName, "1", req.p("validCode")))
			return fail("验证码错误");
		a.passwd = req.p("passwd");
		return ok();
	}

	private static Object feedback(Req req) {
		String content = req.p("content");
		if (content.trim().isEmpty())
			return fail("请输入您的建议");
		JSONObject o = new JSONObject(true);
		o.put("userName", req.p("userName"));
		o.put("content", content);
		o.put("createTime", now());
		feedbacks.add(o);
		return ok();
	}

	/** versionInfo when the server's build is newer than the client's version, else ret 2. */
	private static Object getVersion(Req req) {
		if (!"95hyc".equals(req.p("appCode")) || !"1".equals(req.p("terminalType")))
			return fail("未知的应用");
		JSONObject info;
		synchronized (version) {
			info = (JSONObject) version.clone();
		}
		if (compareVersions(info.getString("appVesion"), req.p("version")) <= 0) {
			JSONObject res = new JSONObject(true);
			res.put("ret", 2);
			res.put("retInfo", "已是最新版本");
			return res;
		}
		JSONObject res = ok();
		res.put("versionInfo", info);
		return res;
	}

	private static Object getOutOfSerTime(Req req) {
		Account a = session(req, "userName");
		if (a == null)
			return fail("登录已失效,请重新登录");
		JSONObject res = ok();
		res.put("outOfDate", a.outOfDate);
		return res;
	}

	private static Object myfriChatCountU(Req req) {
		Account a = user(req.p("userName"));
		if (a == null)
			return fail("该用户不存在");
		JSONObject data = new JSONObject(true);
		data.put("friCount", "" + SocialRoutes.friends(a).size());
		data.put("chatCount", "" + SocialRoutes.groupsOf(a.userName).size());
		data.put("browseCount", "" + a.viewedBy.size());
		JSONObject res = ok();
		res.put("data", data);
		return res;
	}
}
