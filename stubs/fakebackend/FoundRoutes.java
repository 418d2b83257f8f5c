// Part of the stand-in for the app's server: the message board, horns and shells, events with
// sign-up and votes, and the confession wall, kept in memory.
package fakebackend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Serves the message board, horns and shells, events with sign-up and votes, and the confession
 * wall from in-memory static state: register binds each route name to a handler through
 * FakeBackend.mine, and most handlers look the caller up by sid, answer FakeBackend.fail with a
 * message when a check fails, and otherwise build a FakeBackend.ok object. One counter, seq,
 * numbers posts, comments, confessions and order ids, and reset clears it together with every list
 * under the FakeBackend.STATE lock. buyShell only creates an unpaid order; markPaid then credits
 * shells, or extends membership through ShopRoutes, and adds a record that queryConsume lists
 * newest first for the matching consumeType. The two events are seeded on first use, the last one
 * counting as current, and the list routes hand out 1-based pages through page.
 */
final class FoundRoutes {

	/** 每个喇叭消耗的贝壳 */
	static final int HORN_COST = 30;
	static final int PAGE_SIZE = 20;

	// 贝壳套餐: id, name, price, shellCount
	private static final String[][] SHELL_BIS = {
			{ "1", "60贝壳", "6", "60" },
			{ "2", "300贝壳", "30", "300" },
			{ "3", "1000贝壳", "98", "1000" } };

	// consumeType of the records
	static final int RECORD_MEMBER = 1;
	static final int RECORD_SHELL = 2;
	static final int RECORD_SPEND = 4;

	static class Post {
		String id, userName, content, createTime;
		List<String> imgs = new ArrayList<String>();
		List<JSONObject> comments = new ArrayList<JSONObject>();
		Set<String> praisers = new HashSet<String>();
		long seq;
	}

	static class Act {
		String id, phase, status, bpath;
		List<Entry> entries = new ArrayList<Entry>();
	}

	static class Entry {
		String ano, actId, userName, nickName, pic, declaration;
		int votes;
		Set<String> voters = new HashSet<String>();
	}

	static class Confess {
		String id, from, to, content, latitude, longitude, createTime;
		boolean read;
		int browse;
	}

	static class Order {
		String id, userName, name, price, createTime;
		int shellCount, monthCount;
		boolean paid;
	}

	static class Record {
		String userName;
		int type;
		JSONObject row;
	}

	private static long seq;
	private static final List<Post> posts = new ArrayList<Post>();
	private static final List<Act> acts = new ArrayList<Act>();
	private static final List<Confess> confessions = new ArrayList<Confess>();
	private static final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private static final List<Record> records = new ArrayList<Record>();
	static String catalogTime;

	static void reset() {
		synchronized (FakeBackend.STATE) {
			seq = 0;
			posts.clear();
			acts.clear();
			confessions.clear();
			orders.clear();
			records.clear();
			catalogTime = FakeBackend.now();
		}
	}

	static void register() {
		FakeBackend.mine("queryMsg", FoundRoutes::queryMsg);
		FakeBackend.mine("getComments", FoundRoutes::getComments);
		FakeBackend.mine("comment", FoundRoutes::comment);
		FakeBackend.mine("praise", FoundRoutes::praise);
		FakeBackend.mine("cancelPraise", FoundRoutes::cancelPraise);
		FakeBackend.mine("publish", FoundRoutes::publish);
		FakeBackend.mine("getShellCount", FoundRoutes::getShellCount);
		FakeBackend.mine("sendHorn", FoundRoutes::sendHorn);
		FakeBackend.mine("getShellBis", FoundRoutes::getShellBis);
		FakeBackend.mine("buyShell", FoundRoutes::buyShell);
		FakeBackend.mine("queryConsume", FoundRoutes::queryConsume);
		FakeBackend.mine("getAct", FoundRoutes::getAct);
		FakeBackend.mine("getHistoryAct", FoundRoutes::getHistoryAct);
		FakeBackend.mine("attend", FoundRoutes::attend);
		FakeBackend.mine("getAttendInfo", FoundRoutes::getAttendInfo);
		FakeBackend.mine("searchAttendInfo", FoundRoutes::searchAttendInfo);
		FakeBackend.mine("vote", FoundRoutes::vote);
		FakeBackend.mine("getConfess", FoundRoutes::getConfess);
		FakeBackend.mine("sendToMeConfess", FoundRoutes::sendToMeConfess);
		FakeBackend.mine("browseConfess", FoundRoutes::browseConfess);
		FakeBackend.mine("confess", FoundRoutes::confess);
		FakeBackend.mine("mySendConfess", FoundRoutes::mySendConfess);
	}

	// ---------------------------------------------------------------- 留言板

	private static Object queryMsg(FakeBackend.Req req) {
		FakeBackend.Account me = FakeBackend.bySid(req.p("sid"));
		if (me == null)
			return FakeBackend.fail("登录已失效,请重新登录");
		FakeBackend.report(me, req);
		String type = req.p("queryType");
		List<Post> list = new ArrayList<Post>();
		for (Post post : posts) {
			if (type.equals("2") && !post.userName.equals(me.userName))
				continue;
			if (type.equals("3") && !post.userName.equals(req.p("toUserName")))
				continue;
			list.add(post);
		}
		Collections.sort(list, new Comparator<Post>() {
			public int compare(Post a, Post b) {
				return Long.compare(b.seq, a.seq);
			}
		});
		if (type.equals("4")) {
			final FakeBackend.Account viewer = me;
			Collections.sort(list, new Comparator<Post>() {
				public int compare(Post a, Post b) {
					return Double.compare(far(viewer, a.userName), far(viewer, b.userName));
				}
			});
		}
		JSONArray rows = new JSONArray();
		for (Post post : page(list, req.p("curPage"), PAGE_SIZE))
			rows.add(board(post, me));
		JSONObject res = FakeBackend.ok();
		res.put("messageBoards", rows);
		return res;
	}

	private static JSONObject board(Post post, FakeBackend.Account viewer) {
		FakeBackend.Account a = FakeBackend.user(post.userName);
		JSONObject o = new JSONObject();
		o.put("id", post.id);
		o.put("userName", post.userName);
		o.put("nickName", a == null ? "" : nz(a.nickName));
		o.put("logo", a == null ? "" : nz(a.logo));
		o.put("sex", a == null ? "" : nz(a.sex));
		int age = a == null ? -1 : FakeBackend.age(a.birthday);
		o.put("age", age < 0 ? "" : "" + age);
		o.put("isMember", FakeBackend.isMember(a) ? "1" : "0");
		o.put("jobImg", a == null ? "" : FakeBackend.jobLogo(a.job));
		o.put("content", post.content);
		o.put("distance", km(viewer, a));
		o.put("createTime", post.createTime);
		o.put("commentNumber", "" + post.comments.size());
		o.put("praiseCount", "" + post.praisers.size());
		o.put("isPraise", post.praisers.contains(viewer.userName) ? "1" : "0");
		JSONArray imgs = new JSONArray();
		for (String url : post.imgs) {
			JSONObject img = new JSONObject();
			img.put("path", url);
			img.put("thumbnail", url);
			imgs.add(img);
		}
		o.put("imgs", imgs);
		return o;
	}

	private static Object getComments(FakeBackend.Req req) {
		if (FakeBackend.bySid(req.p("sid")) == null)
			return FakeBackend.fail("登录已失效,请重新登录");
		Post post = post(req.p("msgBoardId"));
		if (post == null)
			return FakeBackend.fail("留言不存在");
		List<JSONObject> list = new ArrayList<JSONObject>(post.comments);
		Collections.reverse(list);
		JSONObject res = FakeBackend.ok();
		res.put("messageBoards", new JSONArray(new ArrayList<Object>(page(list, req.p("curPage"), intOf(req.p("pageSize"), PAGE_SIZE)))));
		return res;
	}

	private static Object comment(FakeBackend.Req req) {
		FakeBackend.Account me = FakeBackend.bySid(req.p("sid"));
		if (me == null)
			return FakeBackend.fail("登录已失效,请重新登录");
		Post post = post(req.p("msgBoardId"));
		if (post == null)
			return FakeBackend.fail("留言不存在");
		// the app encodes the text once more than the query does
		String content = FakeBackend.decode(req.p("content"));
		if (content.trim().isEmpty())
			return FakeBackend.fail("请输入您要评论的内容");
		String toName = req.p("toUserName").isEmpty() ? post.userName : req.p("toUserName");
		FakeBackend.Account to = FakeBackend.user(toName);
		JSONObject c = new JSONObject();
		c.put("id", "" + (++seq));
		c.put("msgBId", post.id);
		c.put("content", content);
		c.put("fromName", me.userName);
		c.put("fnickName", nz(me.nickName));
		c.put("flogo", nz(me.logo));
		c.put("toName", toName);
		c.put("tnickName", to == null ? "" : nz(to.nickName));
		c.put("tlogo", to == null ? "" : nz(to.logo));
		c.put("createTime", FakeBackend.now());
		post.comments.add(c);
		JSONObject res = FakeBackend.ok();
		res.put("count", "" + post.comments.size());
		return res;
	}

	private static Object praise(FakeBackend.Req req) {
		return praise(req, true);
	}

	private static Object cancelPraise(FakeBackend.Req req) {
		return praise(req, false);
	}

	private static Object praise(FakeBackend.Req req, boolean on) {
		FakeBackend.Account me = FakeBackend.bySid(req.p("sid"));
		if (me == null)
			return FakeBackend.fail("登录已失效,请重新登录");
		Post post = post(req.p("boardId"));
		if (post == null)
			return FakeBackend.fail("留言不存在");
		if (on ? !post.praisers.add(me.userName) : !post.praisers.remove(me.userName))
			return FakeBackend.fail(on ? "您已经赞过了" : "您还没有赞过");
		JSONObject res = FakeBackend.ok();
		res.put("count", "" + post.praisers.size());
		return res;
	}

	private static Object publish(FakeBackend.Req req) {
		FakeBackend.Account me = FakeBackend.bySid(req.p("sid"));
		if (me == null)
			return FakeBackend.fail("登录已失效,请重新登录");
		if (req.p("content").trim().isEmpty())
			return FakeBackend.fail("请输入您要发表的内容");
		List<FakeBackend.Upload> files = uploads(req, "files");
		int limit = FakeBackend.isMember(me) ? 8 : 4;
		if (files.size() > limit)
			return FakeBackend.fail("最多上传" + limit + "张图片");
		Post post = new Post();
		post.seq = ++seq;
		post.id = "" + post.seq;
		post.userName = me.userName;
		post.content = req.p("content");
		post.createTime = FakeBackend.now();
		for (FakeBackend.Upload u : files)
			post.imgs.add(FakeBackend.saveFile(u));
		posts.add(post);
		me.boardCount++;
		me.boardContent = post.content;
		return FakeBackend.ok();
	}

	private static Post post(String id) {
		for (Post post : posts)
			if (post.id.equals(id))
				return post;
		return null;
	}

	// ---------------------------------------------------------------- 喇叭, 贝壳

	private static Object getShellCount(FakeBackend.Req req) {
		FakeBackend.Account me = FakeBackend.bySid(req.p("sid"));
		if (me == null)
			return FakeBackend.fail("登录已失效,请重新登录");
		JSONObject res = FakeBackend.ok();
		res.put("count", "" + me.shellCount);
		res.put("perConsumer", "" + HORN_COST);
		return res;
	}

	private static Object sendHorn(FakeBackend.Req req) {
		FakeBackend.Account me = FakeBackend.user(req.p("userName"));
		if (me == null)
			return FakeBackend.fail("用户不存在");
		if (req.p("content").trim().isEmpty())
			return FakeBackend.fail("请输入您要发送的内容");
		if (me.shellCount < HORN_COST)
			return FakeBackend.fail("您的贝壳不足,请先充值");
		FakeBackend.report(me, req);
		me.shellCount -= HORN_COST;
		JSONObject row = new JSONObject();
		row.put("orderid", "");
		row.put("name", "发送喇叭");
		row.put("typeMsg", "发送喇叭");
		row.put("count", "-" + HORN_COST);
		addRecord(me.userName, RECORD_SPEND, row);
		JSONObject extras = new JSONObject();
		extras.put("nickName", nz(me.nickName));
		extras.put("userName", me.userName);
		final String message = req.p("content"), json = extras.toJSONString();
		FakeBackend.later(new Runnable() {
			public void run() {
				cn.jpush.android.api.JPushInterface.push(message, json);
			}
		});
		return FakeBackend.ok();
	}

	private static Object getShellBis(FakeBackend.Req req) {
		JSONArray rows = new JSONArray();
		for (String[] s : SHELL_BIS) {
			JSONObject o = new JSONObject();
			o.put("id", s[0]);
			o.put("name", s[1]);
			o.put("price", s[2]);
			o.put("shellCount", s[3]);
			o.put("description", s[2] + "元购买" + s[3] + "贝壳");
			o.put("createTime", catalogTime);
			rows.add(o);
		}
		JSONObject res = FakeBackend.ok();
		res.put("shellBis", rows);
		return res;
	}

	private static Object buyShell(FakeBackend.Req req) {
		FakeBackend.Account me = FakeBackend.bySid(req.p("sid"));
		if (me == null)
			return FakeBackend.fail("登录已失效,请重新登录");
		for (String[] s : SHELL_BIS) {
			if (s[0].equals(req.p("id"))) {
				Order order = newOrder(me.userName, s[1], s[2]);
				order.shellCount = Integer.parseInt(s[3]);
				return orderReply(order);
			}
		}
		return FakeBackend.fail("请选择贝壳套餐");
	}

	static Order newOrder(String userName, String name, String price) {
		Order order = new Order();
		order.id = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq);
		order.userName = userName;
		order.name = name;
		order.price = price;
		order.createTime = FakeBackend.now();
		orders.put(order.id, order);
		FakeBackend.log("order " + order.id + " " + name + " for " + userName + ", unpaid");
		return order;
	}

	static JSONObject orderReply(Order order) {
		JSONObject res = FakeBackend.ok();
		res.put("orderId", order.id);
		res.put("name", order.name);
		res.put("price", order.price);
		res.put("payStatus", "0");
		return res;
	}

	/**
	 * Marks an order paid and credits what was bought: only a test's own call does this.
	 * False when there is no such order or it was paid already.
	 */
	static boolean markPaid(String id) {
		synchronized (FakeBackend.STATE) {
			Order order = orders.get(id);
			if (order == null || order.paid)
				return false;
			FakeBackend.Account a = FakeBackend.user(order.userName);
			if (a == null)
				return false;
			order.paid = true;
			JSONObject row = new JSONObject();
			row.put("orderid", order.id);
			row.put("name", order.name);
			row.put("price", order.price);
			if (order.monthCount > 0) {
				row.put("packagename", order.name);
				row.put("monthcount", "" + order.monthCount);
				row.put("mcreatetime", order.createTime);
				row.put("typeMsg", "购买会员");
				ShopRoutes.extendMembership(a, order.monthCount);
				addRecord(a.userName, RECORD_MEMBER, row);
			} else {
				a.shellCount += order.shellCount;
				row.put("shellcount", "" + order.shellCount);
				row.put("typeMsg", "购买贝壳");
				addRecord(a.userName, RECORD_SHELL, row);
			}
			return true;
		}
	}

	static void addRecord(String userName, int type, JSONObject row) {
		Record r = new Record();
		r.userName = userName;
		r.type = type;
		row.put("createtime", FakeBackend.now());
		r.row = row;
		records.add(r);
	}

	private static Object queryConsume(FakeBackend.Req req) {
		FakeBackend.Account me = FakeBackend.bySid(req.p("sid"));
		if (me == null)
			return FakeBackend.fail("登录已失效,请重新登录");
		int type = intOf(req.p("consumeType"), 0);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = records.size() - 1; i >= 0; i--) {
			Record r = records.get(i);
			if (r.type == type && r.userName.equals(me.userName))
				list.add(r.row);
		}
		JSONObject res = FakeBackend.ok();
		res.put("list", new JSONArray(new ArrayList<Object>(page(list, req.p("curPage"), PAGE_SIZE))));
		return res;
	}

	// ---------------------------------------------------------------- 活动, 报名, 投票

	// The server's own events: an ended first phase and the current one, open for sign-up
	// and votes (status "2"; "3" sign-up only, "4" ended).
	private static void seedActs() {
		if (!acts.isEmpty())
			return;
		String poster = FakeBackend.saveFile(new FakeBackend.Upload("poster.png", FakeBackend.png("E06030")));
		String[][] seed = { { "1", "4" }, { "2", "2" } };
		for (String[] s : seed) {
			Act act = new Act();
			act.id = s[0];
			act.phase = s[0];
			act.status = s[1];
			act.bpath = poster;
			acts.add(act);
		}
	}

	private static JSONObject act(Act act, FakeBackend.Account me) {
		JSONObject o = new JSONObject();
		o.put("id", act.id);
		o.put("phase", act.phase);
		o.put("status", act.status);
		o.put("bpath", act.bpath);
		if (me != null)
			o.put("isAttend", entryOf(act, me.userName) != null ? "1" : "0");
		return o;
	}

	private static Object getAct(FakeBackend.Req req) {
		FakeBackend.Account me = FakeBackend.bySid(req.p("sid"));
		if (me == null)
			return FakeBackend.fail("登录已失效,请重新登录");
		seedActs();
		JSONObject res = FakeBackend.ok();
		res.put("activity", act(acts.get(acts.size() - 1), me));
		return res;
	}

	private static Object getHistoryAct(FakeBackend.Req req) {
		seedActs();
		JSONArray rows = new JSONArray();
		for (int i = acts.size() - 2; i >= 0; i--)
			rows.add(act(acts.get(i), null));
		JSONObject res = FakeBackend.ok();
		res.put("activitys", rows);
		return res;
	}

	private static Act actOf(String id) {
		seedActs();
		for (Act act : acts)
			if (act.id.equals(id))
				return act;
		return null;
	}

	private static Entry entryOf(Act act, String userName) {
		for (Entry e : act.entries)
			if (e.userName.equals(userName))
				return e;
		return null;
	}

	private static Entry entry(String ano) {
		for (Act act : acts)
			for (Entry e : act.entries)
				if (e.ano.equals(ano))
					return e;
		return null;
	}

	private static JSONObject attendInfo(Entry e) {
		JSONObject o = new JSONObject();
		o.put("acode", e.ano);
		o.put("pic", e.pic);
		o.put("nickName", e.nickName);
		o.put("declaration", e.declaration);
		o.put("voteCount", "" + e.votes);
		o.put("userName", e.userName);
		return o;
	}

	private static Object attend(FakeBackend.Req req) {
		FakeBackend.Account me = FakeBackend.bySid(req.p("sid"));
		if (me == null)
			return FakeBackend.fail("登录已失效,请重新登录");
		Act act = actOf(req.p("actId"));
		if (act == null)
			return FakeBackend.fail("活动不存在");
		if (!act.status.equals("2") && !act.status.equals("3"))
			return FakeBackend.fail("本期活动已停止报名");
		if (entryOf(act, me.userName) != null)
			return FakeBackend.fail("您已经报过名了");
		if (req.p("nickName").trim().isEmpty())
			return FakeBackend.fail("昵称不能为空！");
		if (req.p("content").trim().isEmpty())
			return FakeBackend.fail("宣言不能为空！");
		List<FakeBackend.Upload> files = uploads(req, "files");
		if (files.isEmpty())
			return FakeBackend.fail("图片不能为空！");
		int count = 0;
		for (Act a : acts)
			count += a.entries.size();
		Entry e = new Entry();
		e.ano = "" + (1001 + count);
		e.actId = act.id;
		e.userName = me.userName;
		e.nickName = req.p("nickName");
		e.declaration = req.p("content");
		e.pic = FakeBackend.saveFile(files.get(0));
		act.entries.add(e);
		JSONObject res = FakeBackend.ok();
		res.put("ano", e.ano);
		return res;
	}

	private static Object getAttendInfo(FakeBackend.Req req) {
		if (FakeBackend.bySid(req.p("sid")) == null)
			return FakeBackend.fail("登录已失效,请重新登录");
		Act act = actOf(req.p("actId"));
		if (act == null)
			return FakeBackend.fail("活动不存在");
		List<Entry> list = new ArrayList<Entry>(act.entries);
		if (req.p("orderBy").equals("1")) {
			Collections.sort(list, new Comparator<Entry>() {
				public int compare(Entry a, Entry b) {
					return b.votes - a.votes;
				}
			});
		}
		JSONArray rows = new JSONArray();
		for (Entry e : page(list, req.p("curPage"), intOf(req.p("pageSize"), PAGE_SIZE)))
			rows.add(attendInfo(e));
		JSONObject res = FakeBackend.ok();
		res.put("attendInfos", rows);
		return res;
	}

	private static Object searchAttendInfo(FakeBackend.Req req) {
		if (FakeBackend.bySid(req.p("sid")) == null)
			return FakeBackend.fail("登录已失效,请重新登录");
		seedActs();
		Entry e = entry(req.p("ano").trim());
		if (e == null)
			return FakeBackend.fail("没有找到编号为" + req.p("ano") + "的参赛者");
		JSONObject res = FakeBackend.ok();
		res.put("attendInfo", attendInfo(e));
		return res;
	}

	private static Object vote(FakeBackend.Req req) {
		FakeBackend.Account me = FakeBackend.bySid(req.p("sid"));
		if (me == null)
			return FakeBackend.fail("登录已失效,请重新登录");
		seedActs();
		Entry e = entry(req.p("ano"));
		if (e == null)
			return FakeBackend.fail("参赛者不存在");
		if (!actOf(e.actId).status.equals("2"))
			return FakeBackend.fail("本期活动不在投票阶段");
		String dev = req.p("devKey");
		if (e.voters.contains(me.userName) || (!dev.isEmpty() && e.voters.contains("dev:" + dev)))
			return FakeBackend.fail("您已经给TA投过票了");
		e.voters.add(me.userName);
		if (!dev.isEmpty())
			e.voters.add("dev:" + dev);
		e.votes++;
		return FakeBackend.ok();
	}

	// ---------------------------------------------------------------- 告白墙

	// logo is the other party's avatar for the viewer (the recipient's when the viewer is
	// neither), flogo always the sender's.
	private static JSONObject confession(Confess c, FakeBackend.Account viewer) {
		FakeBackend.Account from = FakeBackend.user(c.from);
		FakeBackend.Account to = FakeBackend.user(c.to);
		JSONObject o = new JSONObject();
		o.put("id", c.id);
		o.put("userName", c.from);
		o.put("nickName", from == null ? "" : nz(from.nickName));
		o.put("flogo", from == null ? "" : nz(from.logo));
		FakeBackend.Account other = c.to.equals(viewer.userName) ? from : to;
		o.put("logo", other == null ? "" : nz(other.logo));
		o.put("loveUserName", c.to);
		o.put("loveNickName", to == null ? "" : nz(to.nickName));
		o.put("content", c.content);
		o.put("createTime", c.createTime);
		return o;
	}

	private static JSONObject confessions(List<Confess> list, FakeBackend.Account viewer) {
		JSONArray rows = new JSONArray();
		for (Confess c : list)
			rows.add(confession(c, viewer));
		JSONObject res = FakeBackend.ok();
		res.put("confess", rows);
		return res;
	}

	private static List<Confess> newest(boolean unreadToMe, String to, String from) {
		List<Confess> list = new ArrayList<Confess>();
		for (int i = confessions.size() - 1; i >= 0; i--) {
			Confess c = confessions.get(i);
			if (to != null && (!c.to.equals(to) || (unreadToMe && c.read)))
				continue;
			if (from != null && !c.from.equals(from))
				continue;
			list.add(c);
		}
		return list;
	}

	private static Object getConfess(FakeBackend.Req req) {
		FakeBackend.Account me = FakeBackend.bySid(req.p("sid"));
		if (me == null)
			return FakeBackend.fail("登录已失效,请重新登录");
		FakeBackend.report(me, req);
		return confessions(page(newest(false, null, null), req.p("curPage"), intOf(req.p("pageSize"), 27)), me);
	}

	private static Object sendToMeConfess(FakeBackend.Req req) {
		FakeBackend.Account me = FakeBackend.bySid(req.p("sid"));
		if (me == null)
			return FakeBackend.fail("登录已失效,请重新登录");
		return confessions(newest(true, me.userName, null), me);
	}

	private static Object browseConfess(FakeBackend.Req req) {
		FakeBackend.Account me = FakeBackend.bySid(req.p("sid"));
		if (me == null)
			return FakeBackend.fail("登录已失效,请重新登录");
		for (Confess c : confessions) {
			if (c.id.equals(req.p("id"))) {
				c.browse++;
				if (c.to.equals(me.userName))
					c.read = true;
				return FakeBackend.ok();
			}
		}
		return FakeBackend.fail("告白不存在");
	}

	private static Object confess(FakeBackend.Req req) {
		FakeBackend.Account me = FakeBackend.bySid(req.p("sid"));
		if (me == null)
			return FakeBackend.fail("登录已失效,请重新登录");
		FakeBackend.Account to = FakeBackend.user(req.p("toUserName"));
		if (to == null)
			return FakeBackend.fail("请选择表白对象");
		if (to == me)
			return FakeBackend.fail("不能向自己告白");
		String content = FakeBackend.decode(req.p("content"));
		if (content.trim().isEmpty())
			return FakeBackend.fail("请输入内容");
		FakeBackend.report(me, req);
		Confess c = new Confess();
		c.id = "" + (++seq);
		c.from = me.userName;
		c.to = to.userName;
		c.content = content;
		c.latitude = req.p("latitude");
		c.longitude = req.p("longitude");
		c.createTime = FakeBackend.now();
		confessions.add(c);
		return FakeBackend.ok();
	}

	private static Object mySendConfess(FakeBackend.Req req) {
		FakeBackend.Account me = FakeBackend.bySid(req.p("sid"));
		if (me == null)
			return FakeBackend.fail("登录已失效,请重新登录");
		return confessions(page(newest(false, null, me.userName), req.p("curPage"), PAGE_SIZE), me);
	}

	// ---------------------------------------------------------------- helpers

	static String nz(String s) {
		return s == null ? "" : s;
	}

	static int intOf(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** Page curPage (from 1) of size rows. */
	static <T> List<T> page(List<T> list, String curPage, int size) {
		int from = (Math.max(1, intOf(curPage, 1)) - 1) * size;
		if (size <= 0 || from >= list.size())
			return new ArrayList<T>();
		return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + size)));
	}

	private static double far(FakeBackend.Account viewer, String userName) {
		FakeBackend.Account a = FakeBackend.user(userName);
		double d = a == null ? -1 : FakeBackend.distanceKm(viewer, a);
		return d < 0 ? Double.MAX_VALUE : d;
	}

	private static String km(FakeBackend.Account a, FakeBackend.Account b) {
		return FakeBackend.km(FakeBackend.distanceKm(a, b));
	}

	/** File parts named prefix, repeated (prefix#2 ...) or numbered (files0, files1 ...), in order. */
	static List<FakeBackend.Upload> uploads(FakeBackend.Req req, String prefix) {
		TreeMap<Integer, FakeBackend.Upload> sorted = new TreeMap<Integer, FakeBackend.Upload>();
		for (Map.Entry<String, FakeBackend.Upload> e : req.files.entrySet()) {
			String key = e.getKey();
			if (!key.startsWith(prefix))
				continue;
			String rest = key.substring(prefix.length());
			if (rest.isEmpty())
				sorted.put(-1, e.getValue());
			else if (rest.matches("#?\\d+"))
				sorted.put(Integer.parseInt(rest.replace("#", "")), e.getValue());
		}
		return new ArrayList<FakeBackend.Upload>(sorted.values());
	}

	/** An expiry date months further out than from, or than now when from is past or empty. */
	static String addMonths(String from, int months) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(Math.max(System.currentTimeMillis(), FakeBackend.time(from)));
		cal.add(Calendar.MONTH, months);
		return FakeBackend.date(cal.getTimeInMillis());
	}
}
