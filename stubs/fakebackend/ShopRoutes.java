// Part of the stand-in for the app's server: shops, their goods and the membership packages,
// kept in memory.
package fakebackend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static fakebackend.FoundRoutes.nz;

/**
 * Keeps shops, their goods and three fixed membership packages in memory and answers the app's
 * shop and membership requests, which register binds by name through FakeBackend.mine. Shops and
 * products live in static lists, and a single counter gives ids to shops, products and product
 * pictures alike; reset clears all of it while holding FakeBackend.STATE, as do sellerIdOf and
 * searchShops. Each user may open one shop, whose position is copied from the owner's reported
 * position when the shop is saved; if no position was copied, distance uses the owner's current
 * one, and lists put shops of unknown distance last. A user may list 4 goods with up to 2 pictures
 * each, or 16 goods with up to 4 pictures each while a member. buyPackage turns the chosen package
 * into an order through FoundRoutes, and extendMembership moves the account's expiry date forward
 * by the package's months.
 */
final class ShopRoutes {

	// 会员套餐: id, packageName, price, monthCount
	private static final String[][] PACKAGES = {
			{ "1", "一个月会员", "15", "1" },
			{ "2", "三个月会员", "40", "3" },
			{ "3", "一年会员", "148", "12" } };

	static class Seller {
		String id, userName, name, address, contactNumber, contacts, description, logo, pic,
				latitude = "", longitude = "", createTime;
	}

	static class Product {
		String id, sellerId, owerName, name, price, description, createTime;
		List<String[]> posters = new ArrayList<String[]>();
	}

	private static long seq;
	private static final List<Seller> sellers = new ArrayList<Seller>();
	private static final List<Product> products = new ArrayList<Product>();

	static void reset() {
		synchronized (FakeBackend.STATE) {
			seq = 0;
			sellers.clear();
			products.clear();
		}
	}

	static void register() {
		FakeBackend.mine("recommendSeller", ShopRoutes::recommendSeller);
		FakeBackend.mine("setPositionU", ShopRoutes::setPositionU);
		FakeBackend.mine("findNearSeller", ShopRoutes::findNearSeller);
		FakeBackend.mine("getSeller", ShopRoutes::getSeller);
		FakeBackend.mine("addSeller", ShopRoutes::addSeller);
		FakeBackend.mine("updateSeller", ShopRoutes::updateSeller);
		FakeBackend.mine("queryAllProduct", ShopRoutes::queryAllProduct);
		FakeBackend.mine("addProduct", ShopRoutes::addProduct);
		FakeBackend.mine("updateProduct", ShopRoutes::updateProduct);
		FakeBackend.mine("deleteProduct", ShopRoutes::deleteProduct);
		FakeBackend.mine("getMemPackages", ShopRoutes::getMemPackages);
		FakeBackend.mine("buyPackage", ShopRoutes::buyPackage);
	}

	/** The user's shop id, "" when the user has none (for the login reply). */
	static String sellerIdOf(String userName) {
		synchronized (FakeBackend.STATE) {
			Seller s = sellerOf(userName);
			return s == null ? "" : s.id;
		}
	}

	/** Shops whose name, address or description holds the key word, nearest first. */
	static JSONArray searchShops(String keyWord, FakeBackend.Account viewer) {
		synchronized (FakeBackend.STATE) {
			String key = keyWord.trim().toLowerCase();
			List<Seller> list = new ArrayList<Seller>();
			if (key.isEmpty())
				return rows(list, viewer);
			for (Seller s : nearest(viewer))
				if ((s.name + "\n" + s.address + "\n" + s.description).toLowerCase().contains(key))
					list.add(s);
			return rows(list, viewer);
		}
	}

	// ---------------------------------------------------------------- 店铺

	private static Object recommendSeller(FakeBackend.Req req) {
		// Members' shops first, then the newest.
		List<Seller> list = newest();
		Collections.sort(list, new Comparator<Seller>() {
			public int compare(Seller a, Seller b) {
				return Boolean.compare(FakeBackend.isMember(FakeBackend.user(b.userName)),
						FakeBackend.isMember(FakeBackend.user(a.userName)));
			}
		});
		JSONObject res = FakeBackend.ok();
		res.put("recommends", rows(FoundRoutes.page(list, "1", 6), null));
		return res;
	}

	private static Object setPositionU(FakeBackend.Req req) {
		FakeBackend.Account a = FakeBackend.user(req.p("userName"));
		if (a == null)
			return FakeBackend.fail("用户不存在");
		if (req.p("latitude").isEmpty() || req.p("longitude").isEmpty())
			return FakeBackend.fail("没有位置信息");
		FakeBackend.report(a, req);
		return FakeBackend.ok();
	}

	private static Object findNearSeller(FakeBackend.Req req) {
		FakeBackend.Account me = FakeBackend.user(req.p("userName"));
		JSONObject res = FakeBackend.ok();
		res.put("sellers", rows(FoundRoutes.page(nearest(me), req.p("curPage"),
				FoundRoutes.intOf(req.p("pageSize"), FoundRoutes.PAGE_SIZE)), me));
		return res;
	}

	private static Object getSeller(FakeBackend.Req req) {
		Seller s = req.p("id").isEmpty() ? sellerOf(req.p("userName")) : seller(req.p("id"));
		if (s == null)
			return FakeBackend.fail("店铺不存在");
		JSONObject res = FakeBackend.ok();
		FakeBackend.Account viewer = FakeBackend.bySid(req.p("sid"));
		if (viewer == null && !req.p("id").isEmpty())
			viewer = FakeBackend.user(req.p("userName"));
		res.put("seller", row(s, viewer));
		return res;
	}

	private static Object addSeller(FakeBackend.Req req) {
		FakeBackend.Account me = FakeBackend.user(req.p("userName"));
		if (me == null)
			return FakeBackend.fail("用户不存在");
		if (sellerOf(me.userName) != null)
			return FakeBackend.fail("您已经开过店铺了");
		String missing = missing(req);
		if (missing != null)
			return FakeBackend.fail(missing);
		if (!req.files.containsKey("slogo") || !req.files.containsKey("files"))
			return FakeBackend.fail("Logo和店招不能为空！");
		Seller s = new Seller();
		s.id = "" + (++seq);
		s.userName = me.userName;
		s.createTime = FakeBackend.now();
		fill(s, req, me);
		sellers.add(s);
		JSONObject res = FakeBackend.ok();
		res.put("sellerId", s.id);
		return res;
	}

	private static Object updateSeller(FakeBackend.Req req) {
		FakeBackend.Account me = FakeBackend.user(req.p("userName"));
		Seller s = me == null ? null : sellerOf(me.userName);
		if (s == null)
			return FakeBackend.fail("您还没有开店");
		String missing = missing(req);
		if (missing != null)
			return FakeBackend.fail(missing);
		fill(s, req, me);
		return FakeBackend.ok();
	}

	private static String missing(FakeBackend.Req req) {
		if (req.p("name").trim().isEmpty())
			return "店铺名称不能为空！";
		if (req.p("address").trim().isEmpty())
			return "店铺地址不能为空！";
		if (req.p("contacts").trim().isEmpty())
			return "联系人不能为空！";
		if (req.p("contactNumber").trim().isEmpty())
			return "联系电话不能为空！";
		return null;
	}

	// The shop stands where its owner was when it was saved.
	private static void fill(Seller s, FakeBackend.Req req, FakeBackend.Account owner) {
		s.name = req.p("name");
		s.address = req.p("address");
		s.contacts = req.p("contacts");
		s.contactNumber = req.p("contactNumber");
		s.description = req.p("description");
		if (req.files.containsKey("slogo"))
			s.logo = FakeBackend.saveFile(req.files.get("slogo"));
		if (req.files.containsKey("files"))
			s.pic = FakeBackend.saveFile(req.files.get("files"));
		if (!nz(owner.latitude).isEmpty() && !nz(owner.longitude).isEmpty()) {
			s.latitude = owner.latitude;
			s.longitude = owner.longitude;
		}
	}

	private static JSONObject row(Seller s, FakeBackend.Account viewer) {
		FakeBackend.Account owner = FakeBackend.user(s.userName);
		JSONObject o = new JSONObject();
		o.put("id", s.id);
		o.put("userName", s.userName);
		o.put("nickName", owner == null ? "" : nz(owner.nickName));
		o.put("name", s.name);
		o.put("address", s.address);
		o.put("contacts", s.contacts);
		o.put("contactNumber", s.contactNumber);
		o.put("description", s.description);
		o.put("logo", nz(s.logo));
		o.put("pic", nz(s.pic));
		o.put("latitude", s.latitude);
		o.put("longitude", s.longitude);
		o.put("distance", viewer == null ? "" : FakeBackend.km(distance(viewer, s)));
		o.put("createTime", s.createTime);
		return o;
	}

	private static JSONArray rows(List<Seller> list, FakeBackend.Account viewer) {
		JSONArray rows = new JSONArray();
		for (Seller s : list)
			rows.add(row(s, viewer));
		return rows;
	}

	private static List<Seller> newest() {
		List<Seller> list = new ArrayList<Seller>(sellers);
		Collections.reverse(list);
		return list;
	}

	/** Newest first, then by distance from the viewer; shops of unknown distance last. */
	private static List<Seller> nearest(final FakeBackend.Account viewer) {
		List<Seller> list = newest();
		if (viewer != null) {
			Collections.sort(list, new Comparator<Seller>() {
				public int compare(Seller a, Seller b) {
					return Double.compare(far(viewer, a), far(viewer, b));
				}
			});
		}
		return list;
	}

	private static double far(FakeBackend.Account viewer, Seller s) {
		double d = distance(viewer, s);
		return d < 0 ? Double.MAX_VALUE : d;
	}

	/** Kilometres from the viewer's reported position to the shop, -1 if either is unknown. */
	private static double distance(FakeBackend.Account viewer, Seller s) {
		FakeBackend.Account owner = FakeBackend.user(s.userName);
		if (s.latitude.isEmpty() && owner != null)
			return FakeBackend.distanceKm(viewer, owner);
		return FakeBackend.distanceKm(viewer.latitude, viewer.longitude, s.latitude, s.longitude);
	}

	private static Seller seller(String id) {
		for (Seller s : sellers)
			if (s.id.equals(id))
				return s;
		return null;
	}

	private static Seller sellerOf(String userName) {
		for (Seller s : sellers)
			if (s.userName.equals(userName))
				return s;
		return null;
	}

	// ---------------------------------------------------------------- 商品

	private static Object queryAllProduct(FakeBackend.Req req) {
		Seller s = seller(req.p("sellerId"));
		if (s == null)
			return FakeBackend.fail("店铺不存在");
		List<Product> list = goods(s.id);
		JSONArray rows = new JSONArray();
		for (Product pr : FoundRoutes.page(list, req.p("curPage"), FoundRoutes.intOf(req.p("pageSize"), FoundRoutes.PAGE_SIZE))) {
			JSONObject o = new JSONObject();
			o.put("id", pr.id);
			o.put("sellerId", pr.sellerId);
			o.put("owerName", pr.owerName);
			o.put("name", pr.name);
			o.put("price", pr.price);
			o.put("description", pr.description);
			o.put("createTime", pr.createTime);
			JSONArray posters = new JSONArray();
			for (String[] p : pr.posters) {
				JSONObject po = new JSONObject();
				po.put("id", p[0]);
				po.put("path", p[1]);
				posters.add(po);
			}
			o.put("posters", posters);
			rows.add(o);
		}
		JSONObject res = FakeBackend.ok();
		res.put("sellProducts", rows);
		return res;
	}

	private static List<Product> goods(String sellerId) {
		List<Product> list = new ArrayList<Product>();
		for (int i = products.size() - 1; i >= 0; i--)
			if (products.get(i).sellerId.equals(sellerId))
				list.add(products.get(i));
		return list;
	}

	private static Object addProduct(FakeBackend.Req req) {
		FakeBackend.Account me = FakeBackend.user(req.p("owerName"));
		Seller s = seller(req.p("sellerId"));
		if (me == null || s == null || !s.userName.equals(me.userName))
			return FakeBackend.fail("店铺不存在");
		boolean member = FakeBackend.isMember(me);
		if (goods(s.id).size() >= (member ? 16 : 4))
			return FakeBackend.fail("您达到了最大商品数！");
		String bad = checkGoods(req);
		if (bad != null)
			return FakeBackend.fail(bad);
		List<FakeBackend.Upload> files = FoundRoutes.uploads(req, "files");
		if (files.isEmpty())
			return FakeBackend.fail("必须上传一张图片");
		if (files.size() > (member ? 4 : 2))
			return FakeBackend.fail("最多添加" + (member ? 4 : 2) + "张图片！");
		Product pr = new Product();
		pr.id = "" + (++seq);
		pr.sellerId = s.id;
		pr.owerName = me.userName;
		pr.createTime = FakeBackend.now();
		pr.name = req.p("name");
		pr.price = req.p("price");
		pr.description = req.p("description");
		for (FakeBackend.Upload u : files)
			pr.posters.add(new String[] { "" + (++seq), FakeBackend.saveFile(u) });
		products.add(pr);
		return FakeBackend.ok();
	}

	private static String checkGoods(FakeBackend.Req req) {
		if (req.p("name").trim().isEmpty())
			return "商品名称不能为空！";
		try {
			if (Double.parseDouble(req.p("price")) < 0)
				return "价格不正确！";
		} catch (NumberFormatException e) {
			return "价格不正确！";
		}
		return null;
	}

	private static Product product(String id, String owerName) {
		for (Product pr : products)
			if (pr.id.equals(id) && pr.owerName.equals(owerName))
				return pr;
		return null;
	}

	private static Object updateProduct(FakeBackend.Req req) {
		FakeBackend.Account me = FakeBackend.user(req.p("owerName"));
		Product pr = me == null ? null : product(req.p("id"), me.userName);
		if (pr == null)
			return FakeBackend.fail("商品不存在");
		String bad = checkGoods(req);
		if (bad != null)
			return FakeBackend.fail(bad);
		List<String> gone = new ArrayList<String>();
		for (String id : req.p("posterIds").split(","))
			gone.add(id.trim());
		List<String[]> kept = new ArrayList<String[]>();
		for (String[] p : pr.posters)
			if (!gone.contains(p[0]))
				kept.add(p);
		List<FakeBackend.Upload> files = FoundRoutes.uploads(req, "files");
		int limit = FakeBackend.isMember(me) ? 4 : 2;
		if (kept.size() + files.size() == 0)
			return FakeBackend.fail("必须上传一张图片");
		if (kept.size() + files.size() > limit)
			return FakeBackend.fail("最多添加" + limit + "张图片！");
		for (FakeBackend.Upload u : files)
			kept.add(new String[] { "" + (++seq), FakeBackend.saveFile(u) });
		pr.posters = kept;
		pr.name = req.p("name");
		pr.price = req.p("price");
		pr.description = req.p("description");
		return FakeBackend.ok();
	}

	private static Object deleteProduct(FakeBackend.Req req) {
		Product pr = product(req.p("id"), req.p("userName"));
		if (pr == null)
			return FakeBackend.fail("商品不存在");
		products.remove(pr);
		return FakeBackend.ok();
	}

	// ---------------------------------------------------------------- 会员

	private static Object getMemPackages(FakeBackend.Req req) {
		JSONArray rows = new JSONArray();
		for (String[] p : PACKAGES) {
			JSONObject o = new JSONObject();
			o.put("id", p[0]);
			o.put("packageName", p[1]);
			o.put("price", p[2]);
			o.put("monthCount", p[3]);
			o.put("createTime", FoundRoutes.catalogTime);
			rows.add(o);
		}
		JSONObject res = FakeBackend.ok();
		res.put("packages", rows);
		return res;
	}

	private static Object buyPackage(FakeBackend.Req req) {
		FakeBackend.Account me = FakeBackend.bySid(req.p("sid"));
		if (me == null)
			return FakeBackend.fail("登录已失效,请重新登录");
		for (String[] p : PACKAGES) {
			if (p[0].equals(req.p("id"))) {
				FoundRoutes.Order order = FoundRoutes.newOrder(me.userName, p[1], p[2]);
				order.monthCount = Integer.parseInt(p[3]);
				return FoundRoutes.orderReply(order);
			}
		}
		return FakeBackend.fail("请选择会员套餐");
	}

	/** A paid package: member until an expiry date further out by its months. */
	static void extendMembership(FakeBackend.Account a, int months) {
		a.outOfDate = FoundRoutes.addMonths(a.outOfDate, months);
		a.isMembers = "1";
	}
}
