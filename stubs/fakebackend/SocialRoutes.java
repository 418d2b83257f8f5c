// Part of the stand-in for the app's server: people nearby, profiles, follows and blacklists,
// who viewed whom, albums, search, chat groups with their members and join requests, and the
// names and logos of chat conversations. Group changes are mirrored to the chat stand-in, and
// join requests and their acceptance reach the users as system notices from "admin".
package fakebackend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import fakebackend.FakeBackend.Account;
import fakebackend.FakeBackend.Req;

import static fakebackend.FakeBackend.fail;
import static fakebackend.FakeBackend.ok;
import static fakebackend.FakeBackend.user;

/**
 * Keeps chat groups, join requests, albums and ads in memory and answers the app's requests for
 * people nearby, profiles, follows, blacklists, who viewed whom, search, albums and groups, each
 * bound by name in register. Groups, join requests and album pictures draw their ids from one
 * counter, and clear empties every map and resets that counter. Follows and blacklists are name
 * sets on each Account: friends are users who follow each other, and fans are found by scanning
 * every user. Lists show 20 entries per page, or the whole list when no page is asked. Membership
 * changes and deleted groups are passed to EMGroupManager through FakeBackend.later. A join
 * request sends the owner an "admin" notice of type "5", and accepting it with confirmChat adds
 * the applicant and sends them a notice of type "3".
 */
final class SocialRoutes {

	static final int PAGE = 20;

	static final class Group {
		String id, hxGroupId, groupCode, groupName = "", descscription = "", notice = "", logo = "", owner,
				placeName = "", latitude = "", longitude = "", isPublic = "1", createTime;
		final LinkedHashSet<String> members = new LinkedHashSet<String>();
	}

	static final class JoinRequest {
		String id, groupId, userName, status = "0";
	}

	private static final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	private static final Map<String, JoinRequest> requests = new LinkedHashMap<String, JoinRequest>();
	/** album items by uploadType + ":" + owerId */
	private static final Map<String, List<JSONObject>> albums = new HashMap<String, List<JSONObject>>();
	/** ads by position code */
	private static final Map<String, List<JSONObject>> ads = new LinkedHashMap<String, List<JSONObject>>();
	private static long seq;

	private SocialRoutes() {
	}

	static void clear() {
		groups.clear();
		requests.clear();
		albums.clear();
		ads.clear();
		seq = 0;
	}

	/** The server's own ad: a web page on the fake's address. */
	static void seed() {
		String page = FakeBackend.saveFile(new FakeBackend.Upload("ad.html",
				"<html><head><meta charset=\"utf-8\"><title>905社交</title></head><body><h1>905社交</h1><p>新的活力圈</p></body></html>"
						.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
		addAd("NearUser", "1", FakeBackend.saveFile(new FakeBackend.Upload("ad1.png", FakeBackend.png("E0703C"))), page);
	}

	static void addAd(String code, String type, String imageUrl, String action) {
		JSONObject img = new JSONObject(true);
		img.put("path", imageUrl);
		img.put("action", action);
		JSONArray imgs = new JSONArray();
		imgs.add(img);
		JSONObject ad = new JSONObject(true);
		ad.put("type", type);
		ad.put("imgs", imgs);
		List<JSONObject> list = ads.get(code);
		if (list == null)
			ads.put(code, list = new ArrayList<JSONObject>());
		list.add(ad);
	}

	static void register() {
		FakeBackend.mine("findNearU", SocialRoutes::findNearU);
		FakeBackend.mine("getAds", SocialRoutes::getAds);
		FakeBackend.mine("getInfoU", SocialRoutes::getInfoU);
		FakeBackend.mine("getImg", SocialRoutes::getImg);
		FakeBackend.mine("upload", SocialRoutes::upload);
		FakeBackend.mine("deleteById", SocialRoutes::deleteById);
		FakeBackend.mine("updateU", SocialRoutes::updateU);
		FakeBackend.mine("addFollowFriend", req -> relation(req, true, true));
		FakeBackend.mine("cancelFollow", req -> relation(req, true, false));
		FakeBackend.mine("addBlack", req -> relation(req, false, true));
		FakeBackend.mine("delBlack", req -> relation(req, false, false));
		FakeBackend.mine("getFriends", SocialRoutes::getFriends);
		FakeBackend.mine("querybrowseMeU", SocialRoutes::querybrowseMeU);
		FakeBackend.route("search", SocialRoutes::search);
		FakeBackend.mine("getChatGroupsByMeb", SocialRoutes::getChatGroupsByMeb);
		FakeBackend.mine("getNearGroups", SocialRoutes::getNearGroups);
		FakeBackend.mine("getChatGroupInfo", SocialRoutes::getChatGroupInfo);
		FakeBackend.mine("getchatMemeber", SocialRoutes::getchatMemeber);
		FakeBackend.mine("createChatGroup", SocialRoutes::createChatGroup);
		FakeBackend.mine("changeChatGroup", SocialRoutes::changeChatGroup);
		FakeBackend.mine("applyJoinGroup", SocialRoutes::applyJoinGroup);
		FakeBackend.mine("quitGroup", SocialRoutes::quitGroup);
		FakeBackend.mine("dispersedGroup", SocialRoutes::dispersedGroup);
		FakeBackend.mine("addMember", SocialRoutes::addMember);
		FakeBackend.mine("removeMember", SocialRoutes::removeMember);
		FakeBackend.mine("confirmChat", SocialRoutes::confirmChat);
		FakeBackend.mine("getNickLogo", SocialRoutes::getNickLogo);
	}

	// ---------------------------------------------------------------- helpers

	/** A filter value; the app may send "null" for one never picked. */
	private static String opt(Req req, String key) {
		String v = req.p(key).trim();
		return "null".equals(v) ? "" : v;
	}

	private static int intOf(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** Page curPage (from 1); all of it when no page is asked. */
	private static <T> List<T> page(List<T> list, String curPage) {
		if (curPage.isEmpty())
			return list;
		int from = (Math.max(1, intOf(curPage, 1)) - 1) * PAGE;
		return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(list.size(), from + PAGE));
	}

	private static JSONObject list(String key, List<?> items) {
		JSONObject res = ok();
		JSONArray a = new JSONArray();
		a.addAll(items);
		res.put(key, a);
		return res;
	}

	private static JSONArray users(List<Account> list, Account viewer) {
		JSONArray a = new JSONArray();
		for (Account u : list)
			a.add(FakeBackend.userItem(u, viewer));
		return a;
	}

	/** Nearest first, unknown positions last. */
	private static void byDistance(List<Account> list, final Account viewer) {
		Collections.sort(list, (x, y) -> Double.compare(far(FakeBackend.distanceKm(x, viewer)),
				far(FakeBackend.distanceKm(y, viewer))));
	}

	private static double far(double d) {
		return d < 0 ? Double.MAX_VALUE : d;
	}

	/** Users followed by a, in the order a followed them. */
	static List<Account> following(Account a) {
		List<Account> list = new ArrayList<Account>();
		for (String n : a.follows.toArray(new String[0])) {
			Account u = user(n);
			if (u != null)
				list.add(u);
		}
		return list;
	}

	static List<Account> fans(Account a) {
		List<Account> list = new ArrayList<Account>();
		for (Account u : FakeBackend.users())
			if (u.follows.contains(a.userName))
				list.add(u);
		return list;
	}

	/** Friends follow each other. */
	static List<Account> friends(Account a) {
		List<Account> list = new ArrayList<Account>();
		for (Account u : following(a))
			if (u.follows.contains(a.userName))
				list.add(u);
		return list;
	}

	static List<Group> groupsOf(String userName) {
		List<Group> list = new ArrayList<Group>();
		for (Group g : groups.values())
			if (g.members.contains(userName))
				list.add(g);
		return list;
	}

	private static Group group(String id) {
		return groups.get(id);
	}

	private static Group byHxId(String hxGroupId) {
		for (Group g : groups.values())
			if (g.hxGroupId.equals(hxGroupId))
				return g;
		return null;
	}

	/** "2" owner, "1" member, "0" none. */
	private static String relation(Group g, String userName) {
		if (g.owner.equals(userName))
			return "2";
		return g.members.contains(userName) ? "1" : "0";
	}

	private static JSONObject groupItem(Group g, Account viewer) {
		JSONObject o = new JSONObject(true);
		String userName = viewer == null ? "" : viewer.userName;
		o.put("id", g.id);
		o.put("hxGroupId", g.hxGroupId);
		o.put("groupCode", g.groupCode);
		o.put("groupName", g.groupName);
		o.put("descscription", g.descscription);
		o.put("notice", g.notice);
		o.put("logo", g.logo);
		o.put("owner", g.owner);
		o.put("maxusers", "200");
		o.put("affiliationsCount", "" + g.members.size());
		o.put("createTime", g.createTime);
		o.put("placeName", g.placeName);
		o.put("latitude", g.latitude);
		o.put("longitude", g.longitude);
		o.put("distance", viewer == null ? ""
				: FakeBackend.km(FakeBackend.distanceKm(viewer.latitude, viewer.longitude, g.latitude, g.longitude)));
		o.put("isPublic", g.isPublic);
		o.put("approval", "1");
		o.put("allowinvites", "1");
		o.put("membersonly", "1");
		o.put("isMember", g.members.contains(userName) ? "1" : "0");
		o.put("groupRelation", relation(g, userName));
		return o;
	}

	private static JSONArray groupItems(List<Group> list, Account viewer) {
		JSONArray a = new JSONArray();
		for (Group g : list)
			a.add(groupItem(g, viewer));
		return a;
	}

	/** Mirrors a group's name and members to the chat stand-in. */
	private static void mirror(Group g) {
		final String hx = g.hxGroupId, name = g.groupName;
		final List<String> members = new ArrayList<String>(g.members);
		FakeBackend.later(() -> EMGroupManager.getInstance().setMembers(hx, name, members));
	}

	/** A system notice from "admin": type "5" a join request, "3" a request accepted. */
	private static void notice(final String to, String type, final String text, Account from, Group g, JoinRequest r) {
		JSONObject content = new JSONObject(true);
		content.put("userName", from.userName);
		content.put("nickName", from.nickName);
		content.put("messageId", r.id);
		content.put("groupId", g.id);
		content.put("groupName", g.groupName);
		content.put("owner", g.owner);
		final Map<String, String> attrs = new HashMap<String, String>();
		attrs.put("type", type);
		attrs.put("content", content.toJSONString());
		FakeBackend.later(() -> EMChatManager.getInstance().sendServerMessage("admin", to, text, attrs));
	}

	private static List<String> csv(String s) {
		List<String> list = new ArrayList<String>();
		for (String n : s.split(","))
			if (!n.trim().isEmpty())
				list.add(n.trim());
		return list;
	}

	// ---------------------------------------------------------------- people

	private static Object findNearU(Req req) {
		Account me = FakeBackend.session(req, "userName");
		if (me == null)
			return fail("登录已失效,请重新登录");
		FakeBackend.report(me, req);
		String sex = opt(req, "sex"), btime = opt(req, "btime"), age = opt(req, "age"),
				star = opt(req, "constellatory"), job = opt(req, "job");
		String[] ages = age.isEmpty() ? null : FakeBackend.ageRange(age);
		long now = System.currentTimeMillis();
		List<Account> list = new ArrayList<Account>();
		for (Account a : FakeBackend.users()) {
			if (a == me || me.blacks.contains(a.userName) || a.blacks.contains(me.userName))
				continue;
			if (!sex.isEmpty() && !sex.equals(a.sex))
				continue;
			if (!btime.isEmpty()) {
				long t = FakeBackend.time(a.loginTime);
				if (t == 0 || now - t > intOf(btime, 0) * 60000L)
					continue;
			}
			if (!age.isEmpty()) {
				int y = FakeBackend.age(a.birthday);
				if (ages == null || y < Integer.parseInt(ages[2]) || y > Integer.parseInt(ages[3]))
					continue;
			}
			if (!star.isEmpty() && !star.equals(FakeBackend.constellation(a.birthday)))
				continue;
			if (!job.isEmpty() && !job.equals(a.job))
				continue;
			list.add(a);
		}
		byDistance(list, me);
		JSONObject res = ok();
		res.put("users", users(page(list, req.p("curPage").isEmpty() ? "1" : req.p("curPage")), me));
		return res;
	}

	private static Object getAds(Req req) {
		List<JSONObject> list = ads.get(req.p("code"));
		return list("ads", list == null ? new ArrayList<JSONObject>() : list);
	}

	/** A profile; another user's look is recorded as a view. */
	private static Object getInfoU(Req req) {
		Account me = FakeBackend.session(req, "ownerName");
		if (me == null)
			return fail("登录已失效,请重新登录");
		Account a = user(req.p("userName"));
		if (a == null)
			return fail("该用户不存在");
		if (a != me) {
			a.viewedBy.remove(me.userName);
			a.viewedBy.put(me.userName, System.currentTimeMillis());
		}
		JSONObject o = new JSONObject(true);
		o.put("userName", a.userName);
		o.put("userCode", a.userCode);
		o.put("createTime", a.createTime);
		o.put("email", "");
		o.put("phone", a.userName);
		o.put("remark", "");
		o.put("latitude", a.latitude);
		o.put("longitude", a.longitude);
		o.put("isMembers", FakeBackend.isMember(a) ? "1" : "0");
		o.put("isSeller", ShopRoutes.sellerIdOf(a.userName).isEmpty() ? "0" : "1");
		o.put("sign", a.sign);
		o.put("nickName", a.nickName);
		o.put("sex", a.sex);
		o.put("logo", a.logo);
		o.put("distance", FakeBackend.km(FakeBackend.distanceKm(a, me)));
		o.put("loginTime", a.loginTime);
		o.put("boardCount", "" + a.boardCount);
		o.put("boardContent", a.boardContent);
		o.put("relationalType", !me.follows.contains(a.userName) ? "0" : a.follows.contains(me.userName) ? "2" : "1");
		o.put("isBlack", me.blacks.contains(a.userName) ? "1" : "0");
		JSONObject extra = new JSONObject(true);
		int age = FakeBackend.age(a.birthday);
		int state = intOf(a.emotionaState, 0);
		extra.put("id", a.id);
		extra.put("birthday", a.birthday);
		extra.put("age", age < 0 ? "" : "" + age);
		extra.put("constellatory", FakeBackend.constellation(a.birthday));
		extra.put("emotionaState", a.emotionaState);
		extra.put("emotionaStateMsg", state >= 1 && state <= FakeBackend.STATES.length ? FakeBackend.STATES[state - 1] : "");
		extra.put("job", a.job);
		extra.put("jobMsg", FakeBackend.jobName(a.job));
		extra.put("company", a.company);
		extra.put("hobby", a.hobby);
		extra.put("haunt", a.haunt);
		extra.put("home", "");
		extra.put("book", "");
		extra.put("movie", "");
		extra.put("music", "");
		o.put("extra", extra);
		JSONObject res = ok();
		res.put("user", o);
		return res;
	}

	private static Object updateU(Req req) {
		Account a = user(req.p("userName"));
		if (a == null)
			return fail("该用户不存在");
		if (req.p("nickName").trim().isEmpty())
			return fail("请输入昵称");
		a.nickName = req.p("nickName");
		a.sign = req.p("sign");
		a.hobby = req.p("hobby");
		a.haunt = req.p("haunt");
		a.company = req.p("company");
		if (!opt(req, "emotionaState").isEmpty())
			a.emotionaState = opt(req, "emotionaState");
		if (!opt(req, "job").isEmpty())
			a.job = opt(req, "job");
		if (!opt(req, "birthday").isEmpty())
			a.birthday = opt(req, "birthday");
		if (req.files.get("logoPic") != null)
			a.logo = FakeBackend.saveFile(req.files.get("logoPic"));
		return ok();
	}

	/** follow: follows or unfollows; else blacklists or takes off the blacklist. */
	private static Object relation(Req req, boolean follow, boolean add) {
		Account me = FakeBackend.session(req, "formUserName");
		if (me == null)
			return fail("登录已失效,请重新登录");
		Account to = user(req.p("toUserName"));
		if (to == null)
			return fail("该用户不存在");
		if (to == me)
			return fail(follow ? "不能关注自己" : "不能拉黑自己");
		java.util.Set<String> set = follow ? me.follows : me.blacks;
		if (add)
			set.add(to.userName);
		else
			set.remove(to.userName);
		return ok();
	}

	/** type "1" following, "2" friends, "3" fans. */
	private static Object getFriends(Req req) {
		Account me = FakeBackend.session(req, "FormUserName");
		if (me == null)
			return fail("登录已失效,请重新登录");
		String type = req.p("type");
		List<Account> list = "1".equals(type) ? following(me) : "3".equals(type) ? fans(me) : friends(me);
		JSONObject res = ok();
		res.put("friends", users(page(list, req.p("curPage")), me));
		return res;
	}

	/** Who viewed me, the latest first. */
	private static Object querybrowseMeU(Req req) {
		Account me = FakeBackend.session(req, "userName");
		if (me == null)
			return fail("登录已失效,请重新登录");
		FakeBackend.report(me, req);
		List<Account> list = new ArrayList<Account>();
		List<Map.Entry<String, Long>> views;
		synchronized (me.viewedBy) {
			views = new ArrayList<Map.Entry<String, Long>>(me.viewedBy.entrySet());
		}
		Collections.sort(views, (x, y) -> Long.compare(y.getValue(), x.getValue()));
		for (Map.Entry<String, Long> v : views) {
			Account a = user(v.getKey());
			if (a != null)
				list.add(a);
		}
		JSONObject res = ok();
		res.put("users", users(page(list, req.p("curPage").isEmpty() ? "1" : req.p("curPage")), me));
		return res;
	}

	/** type "1" people, "2" groups, "3" shops (ShopRoutes). keyWord comes URL-encoded by the app. */
	private static Object search(Req req) {
		String key = FakeBackend.decode(req.p("keyWord")) /* SearchActivity encodes it once more */.trim();
		req.params.put("keyWord", key);
		String type = req.p("type");
		Account me = user(req.p("userName"));
		if ("3".equals(type)) {
			JSONObject res = ok();
			res.put("results", ShopRoutes.searchShops(key, me));
			return res;
		}
		synchronized (FakeBackend.STATE) {
			if ("1".equals(type)) {
				List<Account> list = new ArrayList<Account>();
				for (Account a : FakeBackend.users())
					if (a != me && !key.isEmpty() && (a.userName.contains(key) || a.userCode.contains(key)
							|| a.nickName.contains(key)))
						list.add(a);
				JSONObject res = ok();
				res.put("results", users(page(list, req.p("curPage")), me));
				return res;
			}
			if ("2".equals(type)) {
				List<Group> list = new ArrayList<Group>();
				for (Group g : groups.values())
					if (!key.isEmpty() && (g.groupName.contains(key) || g.groupCode.contains(key)))
						list.add(g);
				JSONObject res = ok();
				res.put("results", groupItems(page(list, req.p("curPage")), me));
				return res;
			}
		}
		return fail("搜索类型错误");
	}

	// ---------------------------------------------------------------- albums

	private static Object getImg(Req req) {
		List<JSONObject> list = albums.get(req.p("uploadType") + ":" + req.p("owerId"));
		return list("posters", list == null ? new ArrayList<JSONObject>() : list);
	}

	/** uploadType "2": a user's album (owerId = userCode), "3": a group's (owerId = group id). */
	private static Object upload(Req req) {
		String type = req.p("uploadType"), owner = req.p("owerId");
		boolean known = false;
		if ("2".equals(type)) {
			for (Account a : FakeBackend.users())
				known |= a.userCode.equals(owner);
		} else if ("3".equals(type)) {
			known = group(owner) != null;
		}
		if (!known)
			return fail("相册不存在");
		FakeBackend.Upload file = req.files.get("file");
		if (file == null || file.data.length == 0)
			return fail("请选择图片");
		String url = FakeBackend.saveFile(file);
		String name = file.fileName == null ? "" : file.fileName;
		JSONObject o = new JSONObject(true);
		o.put("id", "" + (++seq));
		o.put("path", url);
		o.put("thumbnail", url);
		o.put("picType", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "");
		String w = "", h = "";
		try {
			java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(file.data));
			if (img != null) {
				w = "" + img.getWidth();
				h = "" + img.getHeight();
			}
		} catch (Exception e) {
		}
		o.put("width", w);
		o.put("height", h);
		List<JSONObject> list = albums.get(type + ":" + owner);
		if (list == null)
			albums.put(type + ":" + owner, list = new ArrayList<JSONObject>());
		o.put("srot", "" + list.size());
		list.add(o);
		List<JSONObject> added = new ArrayList<JSONObject>();
		added.add(o);
		return list("posters", added);
	}

	private static Object deleteById(Req req) {
		for (Map.Entry<String, List<JSONObject>> e : albums.entrySet()) {
			if (!e.getKey().startsWith(req.p("uploadType") + ":"))
				continue;
			for (JSONObject o : e.getValue()) {
				if (o.getString("id").equals(req.p("curId"))) {
					e.getValue().remove(o);
					return ok();
				}
			}
		}
		return fail("图片不存在");
	}

	// ---------------------------------------------------------------- groups

	private static Object getChatGroupsByMeb(Req req) {
		Account me = user(req.p("userName"));
		if (me == null)
			return fail("该用户不存在");
		JSONObject res = ok();
		res.put("chatGroups", groupItems(page(groupsOf(me.userName), req.p("curPage")), me));
		return res;
	}

	/** Public groups, nearest first. */
	private static Object getNearGroups(Req req) {
		final Account me = user(req.p("userName"));
		if (me == null)
			return fail("该用户不存在");
		FakeBackend.report(me, req);
		List<Group> list = new ArrayList<Group>();
		for (Group g : groups.values())
			if ("1".equals(g.isPublic))
				list.add(g);
		Collections.sort(list, (x, y) -> Double.compare(
				far(FakeBackend.distanceKm(me.latitude, me.longitude, x.latitude, x.longitude)),
				far(FakeBackend.distanceKm(me.latitude, me.longitude, y.latitude, y.longitude))));
		JSONObject res = ok();
		res.put("chatGroups", groupItems(page(list, req.p("curPage").isEmpty() ? "1" : req.p("curPage")), me));
		return res;
	}

	private static Object getChatGroupInfo(Req req) {
		Group g = group(req.p("id"));
		if (g == null)
			return fail("该群不存在");
		JSONObject res = ok();
		res.put("chatGroup", groupItem(g, user(req.p("userName"))));
		return res;
	}

	/** The owner first, then the members in the order they joined. */
	private static Object getchatMemeber(Req req) {
		Group g = group(req.p("id"));
		if (g == null)
			return fail("该群不存在");
		Account me = user(req.p("userName"));
		FakeBackend.report(me, req);
		List<Account> list = new ArrayList<Account>();
		for (String n : g.members) {
			Account a = user(n);
			if (a != null)
				list.add(a);
		}
		JSONObject res = ok();
		res.put("groupUsers", users(page(list, req.p("curPage")), me));
		return res;
	}

	private static Object createChatGroup(Req req) {
		Account owner = user(req.p("owner"));
		if (owner == null)
			return fail("该用户不存在");
		if (req.p("groupName").trim().isEmpty())
			return fail("请输入群名称");
		Group g = new Group();
		g.id = "" + (++seq);
		g.hxGroupId = "" + (1000000000000L + seq);
		g.groupCode = "" + (10000 + seq);
		g.groupName = req.p("groupName");
		g.descscription = req.p("descscription");
		g.notice = req.p("notice");
		g.isPublic = req.p("isPublic").isEmpty() ? "1" : req.p("isPublic");
		g.latitude = opt(req, "latitude");
		g.longitude = opt(req, "longitude");
		g.placeName = opt(req, "placeName");
		g.logo = FakeBackend.saveFile(req.files.get("logoPic"));
		g.owner = owner.userName;
		g.createTime = FakeBackend.now();
		g.members.add(owner.userName);
		for (String n : csv(req.p("members")))
			if (user(n) != null)
				g.members.add(n);
		groups.put(g.id, g);
		mirror(g);
		return ok();
	}

	private static Object changeChatGroup(Req req) {
		Group g = group(req.p("id"));
		if (g == null)
			return fail("该群不存在");
		if (req.p("groupName").trim().isEmpty())
			return fail("请输入群名称");
		g.groupName = req.p("groupName");
		g.descscription = req.p("descscription");
		g.notice = req.p("notice");
		if (req.files.get("logoPic") != null)
			g.logo = FakeBackend.saveFile(req.files.get("logoPic"));
		mirror(g);
		return ok();
	}

	/** The owner gets a system notice to accept with confirmChat. */
	private static Object applyJoinGroup(Req req) {
		Group g = group(req.p("id"));
		if (g == null)
			return fail("该群不存在");
		Account a = user(req.p("userName"));
		if (a == null)
			return fail("该用户不存在");
		if (g.members.contains(a.userName))
			return fail("您已是该群成员");
		JoinRequest r = null;
		for (JoinRequest x : requests.values())
			if (x.groupId.equals(g.id) && x.userName.equals(a.userName) && "0".equals(x.status))
				r = x;
		if (r == null) {
			r = new JoinRequest();
			r.id = "" + (++seq);
			r.groupId = g.id;
			r.userName = a.userName;
			requests.put(r.id, r);
		}
		notice(g.owner, "5", a.userName + "申请加入群" + g.groupName, a, g, r);
		return ok();
	}

	/** status "2" accepts: the applicant joins and gets a notice. */
	private static Object confirmChat(Req req) {
		JoinRequest r = requests.get(req.p("messageId"));
		if (r == null)
			return fail("该申请不存在");
		Group g = group(r.groupId);
		if (g == null)
			return fail("该群不存在");
		if (!"0".equals(r.status))
			return ok();
		r.status = req.p("status");
		if ("2".equals(r.status) && user(r.userName) != null) {
			g.members.add(r.userName);
			mirror(g);
			Account owner = user(g.owner);
			notice(r.userName, "3", owner.userName + "已同意您加入群" + g.groupName, owner, g, r);
		}
		return ok();
	}

	private static Object quitGroup(Req req) {
		Group g = group(req.p("id"));
		if (g == null)
			return fail("该群不存在");
		final String name = req.p("userName");
		if (g.owner.equals(name))
			return fail("群主不能退出该群");
		if (!g.members.remove(name))
			return fail("您不是该群成员");
		final String hx = g.hxGroupId;
		FakeBackend.later(() -> EMGroupManager.getInstance().removeMember(hx, name));
		return ok();
	}

	private static Object dispersedGroup(Req req) {
		Group g = group(req.p("id"));
		if (g == null)
			return fail("该群不存在");
		if (!g.owner.equals(req.p("owner")))
			return fail("只有群主可以解散该群");
		groups.remove(g.id);
		albums.remove("3:" + g.id);
		requests.values().removeIf(r -> r.groupId.equals(g.id));
		final String hx = g.hxGroupId;
		FakeBackend.later(() -> EMGroupManager.getInstance().destroyGroup(hx));
		return ok();
	}

	private static Object addMember(Req req) {
		Group g = group(req.p("id"));
		if (g == null)
			return fail("该群不存在");
		if (!g.owner.equals(req.p("owner")))
			return fail("群主信息有误");
		List<String> names = csv(req.p("userName"));
		if (names.isEmpty())
			return fail("请选择成员");
		for (String n : names)
			if (user(n) != null)
				g.members.add(n);
		mirror(g);
		return ok();
	}

	private static Object removeMember(Req req) {
		Group g = group(req.p("id"));
		if (g == null)
			return fail("该群不存在");
		if (!g.owner.equals(req.p("owner")))
			return fail("只有群主可以移除成员");
		final String name = req.p("userName");
		if (g.owner.equals(name))
			return fail("不能移除群主");
		if (!g.members.remove(name))
			return fail("该用户不是群成员");
		final String hx = g.hxGroupId;
		FakeBackend.later(() -> EMGroupManager.getInstance().removeMember(hx, name));
		return ok();
	}

	/** Names and logos of chat conversations: uids are user names, gids chat group ids. */
	private static Object getNickLogo(Req req) {
		Account me = FakeBackend.session(req, "userName");
		if (me == null)
			return fail("登录已失效,请重新登录");
		JSONArray list = new JSONArray();
		for (String n : csv(req.p("uids"))) {
			Account a = user(n);
			if (a == null)
				continue;
			JSONObject u = FakeBackend.userItem(a, me);
			JSONObject o = new JSONObject(true);
			o.put("id", a.userName);
			o.put("name", a.nickName);
			o.put("type", "1");
			o.put("logo", a.logo);
			o.put("sign", a.sign);
			o.put("sex", a.sex);
			o.put("age", u.getString("age"));
			o.put("jobImg", FakeBackend.jobLogo(a.job));
			o.put("groupId", "");
			o.put("owerId", "");
			o.put("distance", u.getString("distance"));
			o.put("loginTime", a.loginTime);
			list.add(o);
		}
		for (String id : csv(req.p("gids"))) {
			Group g = byHxId(id);
			if (g == null)
				continue;
			JSONObject o = new JSONObject(true);
			o.put("id", g.hxGroupId);
			o.put("name", g.groupName);
			o.put("type", "2");
			o.put("logo", g.logo);
			o.put("sign", g.descscription);
			o.put("sex", "");
			o.put("age", "");
			o.put("jobImg", "");
			o.put("groupId", g.id);
			o.put("owerId", g.owner);
			o.put("distance", FakeBackend.km(FakeBackend.distanceKm(me.latitude, me.longitude, g.latitude, g.longitude)));
			o.put("loginTime", "");
			list.add(o);
		}
		JSONObject res = ok();
		res.put("list", list);
		return res;
	}
}
