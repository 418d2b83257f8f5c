/*
 * Drives the shop, goods and membership screens end to end under Robolectric, against FakeBackend.
 * Helpers seed other users' shops and goods by calling the app's Connector uploader directly. Each
 * test then works the activities through clicks, typed text and faked picker or camera results. It
 * asserts on views, toasts, log lines and what the server hands back. The picture dialog helpers
 * act on the latest AlertDialog, so they must come straight after the tap that opens it. Tests
 * that need a parent screen to refresh keep the Intent that started the child, with peek, so they
 * can hand a result back later.
 */
package com.pellevel.memoriescity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import fakebackend.FakeBackend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.king.refresh.PageAndRefreshBaseAdapter;
import com.umeng.socialize.controller.UMSocialService;
import com.pellevel.memoriescity.chat.ChatActivity;
import com.pellevel.memoriescity.shop.action.Uploadthread;
import com.pellevel.memoriescity.shop.activity.AddGoodsActivity;
import com.pellevel.memoriescity.shop.activity.AddShopActivity;
import com.pellevel.memoriescity.shop.activity.EditGoodsActivity;
import com.pellevel.memoriescity.shop.activity.GoodDetailActivity;
import com.pellevel.memoriescity.shop.activity.ManagerShopActivity;
import com.pellevel.memoriescity.shop.activity.ShopDetailActivity;
import com.pellevel.memoriescity.shop.model.EditPictrueModel;
import com.pellevel.memoriescity.shop.model.PosterModel;
import com.pellevel.memoriescity.shop.model.ProductionModel.SellerProductionModel;
import com.pellevel.memoriescity.util.Connector;
import com.pellevel.memoriescity.util.SharedManager;

public class ShopTest extends AppTest {

	/**
	 * Base URL that the endpoint names addSeller, addProduct and getSeller are joined to, for the
	 * requests the tests send themselves rather than through a screen.
	 */
	private static final String HOST = "https://www.server.example/hyc/";

	/** A picture file as the picker or the camera hands it back. */
	static String picture(String name) throws Exception {
		// The file is named after its argument in the app cache dir. Later assertions match stored
		// paths on that name: picture("newlogo") is looked for as a path ending in /newlogo.png.
		// Calling it twice with one name rewrites the same file.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
		FileOutputStream out = new FileOutputStream(f);
		// The contents carry the name, so every picture is a non-empty file that differs from the
		// others.
		out.write(("picture " + name).getBytes("UTF-8"));
		out.close();
		return f.getAbsolutePath();
	}

	/** Answers the last picture dialog with "相册" and the picker with the given file. */
	static void pick(Activity host, String path) {
		// The positive button is the album choice. Because the latest dialog is used, this only
		// works right after the tap that shows the picture dialog.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the click's queued work on the main looper, so the picker has been started before
		// it is looked for.
		shadowOf(Looper.getMainLooper()).idle();
		Intent picker = shadowOf(host).getNextStartedActivity();
		assertEquals("com.image.cut.activity.ShowImageActivity", picker.getComponent().getClassName());
		// Hands the path back under the "url" extra with RESULT_OK, which is the shape of the
		// picker's reply that the form reads.
		shadowOf(host).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("url", path));
	}

	/** Answers the last picture dialog with "拍照" and then cancels the camera. */
	static void cancelCamera(Activity host) {
		// The neutral button is the camera choice of the same picture dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent camera = shadowOf(host).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A cancelled capture comes back with no data Intent. Tests use this to check that
		// cancelling leaves the form's pictures as they were.
		shadowOf(host).receiveResult(camera, Activity.RESULT_CANCELED, null);
	}

	/** Another user's shop, opened through the app's own uploader as AddShopActivity sends it; returns its id. */
	static String shopOf(String phone, String nick, String name) throws Exception {
		// The owner needs an account first. Its password "secret1" is the one that logIn uses
		// later in the tests.
		signUp(phone, nick, "secret1");
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", name);
		map.put("userName", phone);
		map.put("contacts", "王经理");
		map.put("contactNumber", phone);
		// The house number is the phone's digits from index 9 on. For "13900000010" that gives
		// "10", so "人民路10号", which the shop detail test expects.
		map.put("address", "人民路" + phone.substring(9) + "号");
		map.put("description", name + "的介绍");
		Map<String, File> files = new HashMap<String, File>();
		// The signboard goes under "files" and the logo under "slogo". Both names embed the phone
		// so that shops never share a file, as in the check for /sign13800000001.png.
		files.put("files", new File(picture("sign" + phone)));
		files.put("slogo", new File(picture("logo" + phone)));
		// The reply is JSON whose sellerId is needed by goodOf to attach goods to this shop.
		String reply = Connector.getInstance(RuntimeEnvironment.getApplication()).uploadFile(HOST + "addSeller", map, files);
		return JSON.parseObject(reply).getString("sellerId");
	}

	/** A good of that shop with pictures, sent as AddGoodsActivity sends it. */
	static void goodOf(String phone, String sellerId, String name, int pictures) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", name);
		map.put("owerName", phone);
		map.put("sellerId", sellerId);
		// Every seeded good costs 9.5, which the shop detail grid shows as "¥9.5".
		map.put("price", "9.5");
		map.put("description", name + "，新鲜");
		Map<String, File> files = new HashMap<String, File>();
		// Each picture gets its own part, files0, files1 and so on. With pictures at 0 the good is
		// sent with no files.
		for (int i = 0; i < pictures; i++)
			files.put("files" + i, new File(picture(name + i)));
		Connector.getInstance(RuntimeEnvironment.getApplication()).uploadFile(HOST + "addProduct", map, files);
	}

	/** The stores tab of the main screen, with its fragment's view. */
	static View storesTab(MainActivity main) {
		click(main, R.id.btn_stores);
		// The stores fragment's view appears only after the tab switch has run, so the list is
		// waited for rather than looked up at once.
		waitFor(() -> main.findViewById(R.id.lv_shops) != null);
		// Returns the root view so that callers can reach views of the same tree, such as the shop
		// tiles above the list.
		return main.findViewById(R.id.lv_shops).getRootView();
	}

	/** The shop management screen, from the side menu. */
	static ManagerShopActivity manager(MainActivity main) {
		click(main, R.id.relative_shop_manager);
		return follow(main, ManagerShopActivity.class);
	}

	/** The goods tab of the management screen, once its list is in. */
	static ListView goodsTab(ManagerShopActivity m, int count) {
		((RadioButton) m.findViewById(R.id.radio_manager_goods)).setChecked(true);
		ListView goods = (ListView) m.findViewById(R.id.id_swipelistview);
		// Waits for an exact count, so goodsTab(m, 0) confirms an empty list rather than returning
		// before any load.
		waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == count);
		return goods;
	}

	/** Taps the picture cell of a goods form's grid (the add tile, or a picture's delete badge). */
	static void tapCell(Activity form, int position, int id) {
		GridView grid = (GridView) form.findViewById(R.id.gv_add_image);
		// A fresh cell is built with no convertView and its child is clicked, which reaches the
		// adapter's listener. Positions count the add tile too: with one picture the tile sits at
		// 1.
		grid.getAdapter().getView(position, null, grid).findViewById(id).performClick();
	}

	static int cells(Activity form) {
		// Counts pictures plus the add tile while it is shown. One picture with the tile gives 2,
		// and two pictures at a cap of two with no tile also give 2.
		return ((GridView) form.findViewById(R.id.gv_add_image)).getAdapter().getCount();
	}

	/** The member centre from the side menu, once its packages are in. */
	static MemberRechargeActivity centre(MainActivity main) {
		click(main, R.id.relative_member_center);
		MemberRechargeActivity c = follow(main, MemberRechargeActivity.class);
		ListView packages = (ListView) c.findViewById(R.id.lv_packages);
		// Three packages are expected before the centre counts as ready.
		waitFor(() -> packages.getAdapter().getCount() == 3);
		return c;
	}

	/** Chooses a package and buys it; returns the order, as the app logged the reply. */
	static String buy(MemberRechargeActivity c, int position) {
		ListView packages = (ListView) c.findViewById(R.id.lv_packages);
		// Clicking the built row selects that package before buying it.
		packages.getAdapter().getView(position, null, packages).performClick();
		click(c, R.id.btn_buy);
		waitForToast("订单已提交,等待支付");
		String order = null;
		// The order id is read from the app's log under tag "all", from the JSON that starts at
		// the first '{'. The last matching entry wins, and null comes back if none matches.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("all"))
			if (item.msg.contains("orderId"))
				order = JSON.parseObject(item.msg.substring(item.msg.indexOf('{'))).getString("orderId");
		return order;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void storesTabListsShopsPagedAndOpensThem() throws Exception {
		// Seeds 21 shops, 小店10 to 小店30, one more than a page holds.
		for (int i = 10; i < 31; i++)
			shopOf("139000000" + i, "店主" + i, "小店" + i);
		MainActivity main = signedIn("13800000001", "小明");
		storesTab(main);
		assertEquals("我要开店", text(main, R.id.title_right));
		assertEquals("搜索", text(main, R.id.title_right2));
		LinearLayout tiles = (LinearLayout) main.findViewById(R.id.layout_container);
		ListView shops = (ListView) main.findViewById(R.id.lv_shops);
		// Twenty shops fill the first page. With the header row at 0 and the footer last this
		// makes 22 rows, and six shop tiles stand above the list.
		waitFor(() -> tiles.getChildCount() == 6 && shops.getAdapter().getCount() == 22);
		// 20 a page: the footer loads the next one
		View footer = shops.getAdapter().getView(21, null, shops);
		((LinearLayout) footer).getChildAt(1).performClick();
		// The second page brings the one remaining shop, so the rows grow from 22 to 23.
		waitFor(() -> shops.getAdapter().getCount() == 23);

		// The first tile is expected to be the newest shop, 小店30.
		tiles.getChildAt(0).performClick();
		ShopDetailActivity detail = follow(main, ShopDetailActivity.class);
		assertEquals("小店30", text(detail, R.id.txt_name));
		// After both pages, position 21 is the last shop row, because the header still takes
		// position 0. That row is the oldest shop, 小店10.
		shops.performItemClick(null, 21, 0);
		detail = follow(main, ShopDetailActivity.class);
		assertEquals("小店10", text(detail, R.id.txt_name));
	}

	@Test
	public void shopDetailShowsGoodsAndTheirDetail() throws Exception {
		// The flower shop gets one good with two pictures, so the detail pager has two pages.
		goodOf("13900000010", shopOf("13900000010", "阿花", "花店"), "玫瑰", 2);
		MainActivity main = signedIn("13800000001", "小明");
		LinearLayout tiles = (LinearLayout) storesTab(main).findViewById(R.id.layout_container);
		waitFor(() -> tiles.getChildCount() == 1);
		tiles.getChildAt(0).performClick();
		ShopDetailActivity detail = follow(main, ShopDetailActivity.class);
		assertEquals("花店", text(detail, R.id.txt_name));
		assertEquals("人民路10号", text(detail, R.id.txt_address));
		GridView goods = (GridView) detail.findViewById(R.id.gv_goods);
		waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 1);
		View cell = goods.getAdapter().getView(0, null, goods);
		assertEquals("¥9.5", ((TextView) cell.findViewById(R.id.txt_price)).getText().toString());
		cell.findViewById(R.id.image).performClick();
		GoodDetailActivity good = follow(detail, GoodDetailActivity.class);
		assertEquals("玫瑰", text(good, R.id.txt_name));
		// The flag reads current page over page count. Moving the pager to item 1 turns "1/2" into
		// "2/2".
		assertEquals("1/2", text(good, R.id.txt_flag));
		((ViewPager) good.findViewById(R.id.vp_posters)).setCurrentItem(1);
		assertEquals("2/2", text(good, R.id.txt_flag));

		click(good, R.id.btn_share);
		// The first item of the share dialog is chosen. The shared text is the good's name, a
		// newline and its description.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		UMSocialService.Share share = UMSocialService.getShares().get(UMSocialService.getShares().size() - 1);
		assertEquals("玫瑰\n玫瑰，新鲜", share.content);

		click(good, R.id.btn_msg_icon);
		Intent chat = shadowOf(good).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat is opened with the shop owner's phone and nickname, not the viewer's.
		assertEquals("13900000010", chat.getStringExtra("userName"));
		assertEquals("阿花", chat.getStringExtra("nickName"));

		// no chat with oneself about one's own good
		logIn("13900000010", "secret1");
		// The same good is reopened while logged in as its owner, to check that the message button
		// starts nothing.
		Intent own = new Intent(good.getIntent());
		good = open(GoodDetailActivity.class, own);
		click(good, R.id.btn_msg_icon);
		assertNull(shadowOf(good).getNextStartedActivity());
	}

	@Test
	public void openingAShopAsksForEachFieldThenTurnsTheEntriesToManagement() throws Exception {
		MainActivity main = signedIn("13800000001", "小明");
		// A user without a shop sees the opening entry in the side menu.
		assertEquals("我要开店", text(main, R.id.txt_user_shop_manager));
		click(main, R.id.relative_shop_manager);
		// Peeked rather than taken, so follow can still open the screen while the Intent stays for
		// the result handed back below.
		Intent opening = shadowOf(main).peekNextStartedActivity();
		AddShopActivity add = follow(main, AddShopActivity.class);
		int[] fields = { R.id.edt_name, R.id.edt_address, R.id.edt_contact, R.id.edt_phone };
		String[] values = { "小明杂货", "南京路1号", "小明", "13800000001" };
		String[] toasts = { "店铺名称不能为空！", "地址不能为空！", "联系人不能为空！", "联系电话不能为空！" };
		// Each submit with the next field still empty must toast that field's message before the
		// field is filled. This pins the order of checks: name, address, contact, phone.
		for (int i = 0; i < fields.length; i++) {
			click(add, R.id.btn_submit);
			assertEquals(toasts[i], toast());
			type(add, fields[i], values[i]);
		}
		// The description is left out of the required checks and filled only so it can be read
		// back in management.
		type(add, R.id.edt_description, "日用百货");
		click(add, R.id.iv_photo);
		pick(add, picture("logo"));
		click(add, R.id.iv_photo);
		cancelCamera(add);
		// The logo was picked and then the camera was cancelled. Only the signboard's absence
		// should block this submit, and the next one succeeds without picking the logo again.
		click(add, R.id.btn_submit);
		assertEquals("Logo和店招不能为空！", toast());
		click(add, R.id.iv_poster);
		pick(add, picture("sign"));
		click(add, R.id.btn_submit);
		waitForToast("添加店铺成功！");
		assertTrue(add.isFinishing());

		// Passing RESULT_OK back to the main screen is what turns its entries from opening a shop
		// to managing it.
		shadowOf(main).receiveResult(opening, Activity.RESULT_OK, null);
		assertEquals("店铺管理", text(main, R.id.txt_user_shop_manager));
		storesTab(main);
		assertEquals("店铺管理", text(main, R.id.title_right));
		click(main, R.id.title_right);
		ManagerShopActivity m = follow(main, ManagerShopActivity.class);
		// The management form is filled only after the shop loads, so the name is waited for.
		waitFor(() -> "小明杂货".equals(text(m, R.id.edt_name)));
		assertEquals("南京路1号", text(m, R.id.edt_address));
		assertEquals("13800000001", text(m, R.id.edt_phone));
		assertEquals("日用百货", text(m, R.id.edt_description));
	}

	@Test
	public void managingTheShopEditsItsDetailsAndPictures() throws Exception {
		shopOf("13800000001", "小明", "小明杂货");
		ManagerShopActivity m = manager(logIn("13800000001", "secret1"));
		waitFor(() -> "小明杂货".equals(text(m, R.id.edt_name)));
		// The contact is "王经理", the value that shopOf always sends.
		assertEquals("王经理", text(m, R.id.edt_contact));
		type(m, R.id.edt_name, "小明超市");
		// Clearing the phone must block the submit even though the other fields are still set.
		type(m, R.id.edt_phone, "");
		click(m, R.id.btn_submit);
		assertEquals("联系电话不能为空！", toast());
		type(m, R.id.edt_phone, "021-6666");
		click(m, R.id.iv_photo);
		pick(m, picture("newlogo"));
		click(m, R.id.iv_photo);
		// Cancelling the camera after picking the new logo must keep the new logo for the upload.
		cancelCamera(m);
		click(m, R.id.btn_submit);
		waitForToast("修改店铺成功！");
		assertTrue(m.isFinishing());

		// The server's copy is read back directly. Only the logo was replaced, so the signboard
		// path still ends in the seeded sign13800000001.png.
		String seller = Connector.getInstance(m).httpsRequest(HOST + "getSeller?userName=13800000001", Connector.HttpMethod.GET, null, false);
		JSONObject shop = JSON.parseObject(seller).getJSONObject("seller");
		assertEquals("小明超市", shop.getString("name"));
		assertEquals("021-6666", shop.getString("contactNumber"));
		assertTrue(shop.getString("logo").endsWith("/newlogo.png"));
		assertTrue(shop.getString("pic").endsWith("/sign13800000001.png"));
	}

	@Test
	public void managingGoodsAddsEditsAndDeletesThem() throws Exception {
		shopOf("13800000001", "小明", "小明杂货");
		ManagerShopActivity m = manager(logIn("13800000001", "secret1"));
		ListView goods = goodsTab(m, 0);
		// A non-member with no goods may add four.
		assertEquals("您还可以添加4个宝贝", text(m, R.id.txt_tips));

		click(m, R.id.iv_add);
		Intent adding = shadowOf(m).peekNextStartedActivity();
		AddGoodsActivity add = follow(m, AddGoodsActivity.class);
		type(add, R.id.edt_name, "苹果");
		type(add, R.id.edt_price, "8.8");
		type(add, R.id.edt_description, "红富士");
		click(add, R.id.btn_submit);
		// A good needs at least one picture, even with name, price and description set.
		assertEquals("图片不能为空！", toast());
		tapCell(add, 0, R.id.image);
		pick(add, picture("apple"));
		// One picture plus the add tile makes 2 cells.
		assertEquals(2, cells(add));
		click(add, R.id.btn_submit);
		waitForToast("添加商品成功！");
		// The result handed back to the manager makes it reload the goods list.
		shadowOf(m).receiveResult(adding, Activity.RESULT_OK, null);
		waitFor(() -> goods.getAdapter().getCount() == 1);
		// One good added, so the allowance drops from 4 to 3.
		assertEquals("您还可以添加3个宝贝", text(m, R.id.txt_tips));

		View row = goods.getAdapter().getView(0, null, goods);
		assertEquals("苹果", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		row.findViewById(R.id.btn_edit_goods).performClick();
		Intent editing = shadowOf(m).peekNextStartedActivity();
		EditGoodsActivity edit = follow(m, EditGoodsActivity.class);
		assertEquals("8.8", text(edit, R.id.edt_price));
		// The edit form starts with the good's one picture at 0 and the add tile at 1.
		tapCell(edit, 1, R.id.image);
		pick(edit, picture("apple2"));
		// Two pictures fill a non-member's cap of two, so the tile is gone and there are still 2
		// cells.
		assertEquals(2, cells(edit));
		// Deleting the first picture leaves apple2 and brings back the tile. Picking apple3 and
		// then deleting apple2 leaves only apple3.
		tapCell(edit, 0, R.id.image_delete);
		tapCell(edit, 1, R.id.image);
		pick(edit, picture("apple3"));
		tapCell(edit, 0, R.id.image_delete);
		assertEquals(2, cells(edit));
		type(edit, R.id.edt_price, "9.9");
		click(edit, R.id.btn_submit);
		waitForToast("修改商品成功！");
		shadowOf(m).receiveResult(editing, Activity.RESULT_OK, null);
		waitFor(() -> "9.9".equals(((SellerProductionModel) goods.getAdapter().getItem(0)).getPrice()));
		// Only the picture still shown, apple3, must end up on the server.
		List<PosterModel> posters = ((SellerProductionModel) goods.getAdapter().getItem(0)).getPosters();
		assertEquals(1, posters.size());
		assertTrue(posters.get(0).getPath().endsWith("/apple3.png"));

		goods.getAdapter().getView(0, null, goods).findViewById(R.id.btn_dele_goods).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认要删除此件商品？", shadowOf(confirm).getTitle().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		// The row is gone as soon as the success toast shows. The reload below confirms the server
		// list is empty too.
		assertEquals(0, goods.getAdapter().getCount());
		goodsTab(m, 0);
	}

	@Test
	public void goodsFormsKeepOneAddTileAndSendOnlyThePicturesShown() throws Exception {
		goodOf("13800000001", shopOf("13800000001", "小明", "小明杂货"), "梨", 1);
		// The backend marks the user as a member before login, which allows four pictures and
		// keeps the add tile after two.
		FakeBackend.user("13800000001").isMembers = "1";
		ManagerShopActivity m = manager(logIn("13800000001", "secret1"));
		ListView goods = goodsTab(m, 1);
		click(m, R.id.iv_add);
		Intent adding = shadowOf(m).peekNextStartedActivity();
		AddGoodsActivity add = follow(m, AddGoodsActivity.class);
		for (int i = 0; i < 2; i++) {
			tapCell(add, i, R.id.image);
			pick(add, picture("p" + i));
		}
		// From p0, p1 and the tile, deleting cell 0 leaves p1 and the tile.
		tapCell(add, 0, R.id.image_delete);
		assertEquals(2, cells(add));
		tapCell(add, 1, R.id.image);
		cancelCamera(add);
		// Cancelling the camera adds no cell.
		assertEquals(2, cells(add));
		type(add, R.id.edt_name, "桃");
		type(add, R.id.edt_price, "5");
		click(add, R.id.btn_submit);
		waitForToast("添加商品成功！");

		// The list has not been reloaded yet, so row 0 is still the pear.
		goods.getAdapter().getView(0, null, goods).findViewById(R.id.btn_edit_goods).performClick();
		EditGoodsActivity edit = follow(m, EditGoodsActivity.class);
		tapCell(edit, 1, R.id.image);
		pick(edit, picture("q"));
		// Starting from the pear's picture, q and the tile, deleting cell 0 leaves q and the tile.
		tapCell(edit, 0, R.id.image_delete);
		assertEquals(2, cells(edit));
		tapCell(edit, 1, R.id.image);
		cancelCamera(edit);
		assertEquals(2, cells(edit));
		// A lone dot is rejected on submit as an incorrect price.
		type(edit, R.id.edt_price, ".");
		click(edit, R.id.btn_submit);
		waitForToast("价格不正确！");
		type(edit, R.id.edt_price, "6");
		click(edit, R.id.btn_submit);
		waitForToast("修改商品成功！");
		// Handing back the add screen's result reloads the list. The newer peach comes first, at
		// 0, and the pear follows at 1.
		shadowOf(m).receiveResult(adding, Activity.RESULT_OK, null);
		waitFor(() -> goods.getAdapter().getCount() == 2);
		List<PosterModel> peach = ((SellerProductionModel) goods.getAdapter().getItem(0)).getPosters();
		List<PosterModel> pear = ((SellerProductionModel) goods.getAdapter().getItem(1)).getPosters();
		assertEquals(1, peach.size());
		assertTrue(peach.get(0).getPath().endsWith("/p1.png"));
		assertEquals(1, pear.size());
		assertTrue(pear.get(0).getPath().endsWith("/q.png"));
	}

	@Test
	public void storesTabSaysSoWhenTheShopsCannotBeHad() throws Exception {
		MainActivity main = signedIn("13800000001", "小明");
		// Port 1 on the loopback address refuses connections, so every request from the app fails.
		System.setProperty("memoriescity.server", "http://127.0.0.1:1");
		try {
			storesTab(main);
			// the main screen's other requests fail meanwhile and toast too
			waitFor(() -> ShadowToast.showedToast("网络异常"));
		} finally {
			// Points the property back at the address that FakeBackend.start() returns, even if
			// the wait above fails.
			System.setProperty("memoriescity.server", FakeBackend.start());
		}
		ListView shops = (ListView) main.findViewById(R.id.lv_shops);
		View header = ((LinearLayout) shops.getAdapter().getView(0, null, shops)).getChildAt(0);
		// After the failed load, the list's header still shows the pull-to-refresh prompt.
		assertEquals("下拉刷新", ((TextView) header).getText().toString());
	}

	@Test
	public void searchingShopsFromTheStoresTab() throws Exception {
		shopOf("13900000010", "阿花", "老街书屋");
		shopOf("13900000011", "阿草", "花店");
		MainActivity main = signedIn("13800000001", "小明");
		storesTab(main);
		click(main, R.id.title_right2);
		SearchActivity search = follow(main, SearchActivity.class);
		assertEquals("查找店铺", text(search, R.id.title_center));
		type(search, R.id.et_search, "书屋");
		click(search, R.id.linear3);
		SearchShopActivity found = follow(search, SearchShopActivity.class);
		ListView rows = (ListView) found.findViewById(R.id.lv_groups);
		// Only "老街书屋" matches "书屋". Its row sits at 1 of 3, between the list's first and last
		// rows.
		waitFor(() -> rows.getAdapter().getCount() == 3);
		assertEquals("老街书屋", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.txt_name)).getText().toString());
		rows.performItemClick(null, 1, 0);
		ShopDetailActivity detail = follow(found, ShopDetailActivity.class);
		assertEquals("老街书屋", text(detail, R.id.txt_name));
	}

	@Test
	public void memberCentreSellsAPackageThatCountsOnceItIsPaid() throws Exception {
		MainActivity main = signedIn("13800000001", "小明");
		// A non-member sees "绑定" on the member entry.
		assertEquals("绑定", text(main, R.id.text_member_open));
		MemberRechargeActivity c = centre(main);
		ListView packages = (ListView) c.findViewById(R.id.lv_packages);
		View row = packages.getAdapter().getView(1, null, packages);
		assertEquals("三个月会员", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
		assertEquals("40元", ((TextView) row.findViewById(R.id.txt_prices)).getText().toString());
		String order = buy(c, 1);
		ListView records = (ListView) c.findViewById(R.id.lv_records);
		settle();
		assertEquals(View.VISIBLE, records.getVisibility());
		// The records list is shown but holds no data, because the order is still unpaid.
		assertEquals(0, ((PageAndRefreshBaseAdapter) ((HeaderViewListAdapter) records.getAdapter()).getWrappedAdapter()).getAllData().size());

		// Payment is marked on the backend by order id, and the bought package then shows in the
		// reloaded records at row 1.
		assertTrue(FakeBackend.markPaid(order));
		click(c, R.id.txt_records);
		waitFor(() -> records.getAdapter().getCount() == 3);
		View bought = records.getAdapter().getView(1, null, records);
		assertEquals("三个月会员", ((TextView) bought.findViewById(R.id.txt_type)).getText().toString());
		assertEquals("￥40", ((TextView) bought.findViewById(R.id.txt_price)).getText().toString());
		MainActivity member = logIn("13800000001", "secret1");
		// Only a fresh login picks up the paid membership, which is stored as "1" and relabels the
		// entry "续费".
		assertEquals("1", SharedManager.getInstance(member).getIsMembers());
		assertEquals("续费", text(member, R.id.text_member_open));
	}

	@Test
	public void membershipStaysClosedWhileUnpaidAndClosesWhenItRunsOut() throws Exception {
		MainActivity main = signedIn("13800000001", "小明");
		String order = buy(centre(main), 0);
		MainActivity unpaid = logIn("13800000001", "secret1");
		// An unpaid order leaves the user a non-member, and the age entry sends them to the member
		// centre.
		assertEquals("0", SharedManager.getInstance(unpaid).getIsMembers());
		click(unpaid, R.id.linear_age);
		assertEquals(MemberRechargeActivity.class.getName(), shadowOf(unpaid).getNextStartedActivity().getComponent().getClassName());

		FakeBackend.markPaid(order);
		// The expiry is set to 86400000 ms, one day, before now. The next login must toast and
		// store "0".
		FakeBackend.user("13800000001").outOfDate = FakeBackend.date(System.currentTimeMillis() - 86400000L);
		MainActivity expired = logIn("13800000001", "secret1");
		waitForToast("您的会员已到期,请及时充值.");
		assertEquals("0", SharedManager.getInstance(expired).getIsMembers());
	}

	@Test
	public void goodsAndPicturesAreCappedHigherForMembers() throws Exception {
		String seller = shopOf("13800000001", "小明", "小明杂货");
		for (int i = 0; i < 3; i++)
			goodOf("13800000001", seller, "货" + i, 1);
		MainActivity main = logIn("13800000001", "secret1");
		ManagerShopActivity m = manager(main);
		// Three seeded goods for a non-member leave room for one more.
		goodsTab(m, 3);
		click(m, R.id.iv_add);
		Intent adding = shadowOf(m).peekNextStartedActivity();
		AddGoodsActivity add = follow(m, AddGoodsActivity.class);
		for (int i = 0; i < 2; i++) {
			tapCell(add, i, R.id.image);
			pick(add, picture("p" + i));
		}
		assertEquals(2, cells(add));
		// With a cap of two pictures, cell 1 is a picture and not the add tile.
		assertFalse(((EditPictrueModel) ((GridView) add.findViewById(R.id.gv_add_image)).getAdapter().getItem(1)).isAdd());
		type(add, R.id.edt_name, "货3");
		type(add, R.id.edt_price, "1");
		click(add, R.id.btn_submit);
		waitForToast("添加商品成功！");
		shadowOf(m).receiveResult(adding, Activity.RESULT_OK, null);
		waitFor(() -> "您还可以添加0个宝贝".equals(text(m, R.id.txt_tips)));
		click(m, R.id.iv_add);
		// At four goods the add button only toasts and starts no screen.
		assertEquals("您达到了最大商品数！", toast());
		assertNull(shadowOf(m).getNextStartedActivity());

		FakeBackend.markPaid(buy(centre(main), 0));
		ManagerShopActivity m2 = manager(logIn("13800000001", "secret1"));
		goodsTab(m2, 4);
		// As a member with four goods, 12 more may be added, so the cap rises to 16.
		assertEquals("您还可以添加12个宝贝", text(m2, R.id.txt_tips));
		click(m2, R.id.iv_add);
		add = follow(m2, AddGoodsActivity.class);
		for (int i = 0; i < 4; i++) {
			tapCell(add, i, R.id.image);
			pick(add, picture("p" + i));
		}
		assertEquals(4, cells(add));
		// Members can place four pictures, and cell 3 is still a picture rather than a tile.
		assertFalse(((EditPictrueModel) ((GridView) add.findViewById(R.id.gv_add_image)).getAdapter().getItem(3)).isAdd());
	}

	@Test
	public void pricesKeepToTheirDigits() throws Exception {
		goodOf("13800000001", shopOf("13800000001", "小明", "小明杂货"), "梨", 1);
		ManagerShopActivity m = manager(logIn("13800000001", "secret1"));
		ListView goods = goodsTab(m, 1);
		click(m, R.id.iv_add);
		AddGoodsActivity add = follow(m, AddGoodsActivity.class);
		type(add, R.id.edt_price, "12345");
		// The add form drops the fifth integer digit and says why: "12345" becomes "1234".
		assertEquals("1234", text(add, R.id.edt_price));
		assertEquals("价格不能超过4位整数及2位小数", toast());
		type(add, R.id.edt_price, "3.14159");
		// Decimals beyond two are cut: "3.14159" keeps "3.14".
		assertEquals("3.14", text(add, R.id.edt_price));

		goods.getAdapter().getView(0, null, goods).findViewById(R.id.btn_edit_goods).performClick();
		EditGoodsActivity edit = follow(m, EditGoodsActivity.class);
		EditText price = (EditText) edit.findViewById(R.id.edt_price);
		price.setText("");
		// Typing one character at a time in the edit form keeps "123456" whole and cuts only the
		// decimals. The submit check then rejects anything over 10000.
		for (char ch : "123456.789".toCharArray())
			price.append("" + ch);
		assertEquals("123456.78", price.getText().toString());
		click(edit, R.id.btn_submit);
		assertEquals("价格不能超过限制10000！", toast());
	}

	@Test
	public void swipeListOpensARowToItsButtonsAndClosesIt() throws Exception {
		goodOf("13800000001", shopOf("13800000001", "小明", "小明杂货"), "梨", 1);
		ManagerShopActivity m = manager(logIn("13800000001", "secret1"));
		ListView goods = goodsTab(m, 1);
		// The row must be laid out before its back panel's width can drive the swipe distances.
		waitFor(() -> goods.getChildCount() == 1 && goods.getChildAt(0).findViewById(R.id.item_right).getWidth() > 0);
		View front = goods.getChildAt(0).findViewById(R.id.item_left);
		View back = goods.getChildAt(0).findViewById(R.id.item_right);
		swipe(goods, back.getWidth() / 4);
		// A quarter-width drag is expected to snap the row back shut.
		assertEquals(0f, front.getTranslationX(), 0f);
		swipe(goods, back.getWidth());
		// A full-width drag opens the row, shifting the front left by exactly the back panel's
		// width.
		assertEquals(-back.getWidth(), front.getTranslationX(), 0f);
		back.findViewById(R.id.btn_dele_goods).performClick();
		// Tapping a button on the back panel closes the row and shows the delete confirmation.
		assertEquals(0f, front.getTranslationX(), 0f);
		assertEquals("确认要删除此件商品？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	/** Drags the first row of a list leftwards by dx pixels and lets go. */
	static void swipe(ListView list, int dx) {
		View row = list.getChildAt(0);
		// The drag starts 10 px inside the right edge, at the row's vertical middle.
		float x = row.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Four moves of dx/4 each, 10 ms apart. For dx 200, x falls by 50, 100, 150 and 200, and
		// the up event lands at x - 200.
		for (int i = 1; i <= 4; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - dx * i / 4f, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x - dx, y, 0));
	}

	@Test
	public void uploadthreadHandsTheReplyOrNothingToItsHandler() throws Exception {
		signUp("13800000001", "小明", "secret1");
		List<Object[]> replies = new ArrayList<Object[]>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Records each message's what and obj in arrival order, on the main looper.
				replies.add(new Object[] { msg.what, msg.obj });
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", "小明杂货");
		map.put("userName", "13800000001");
		map.put("contacts", "小明");
		map.put("contactNumber", "13800000001");
		map.put("address", "南京路1号");
		Map<String, File> files = new HashMap<String, File>();
		files.put("files", new File(picture("sign")));
		files.put("slogo", new File(picture("logo")));
		new Uploadthread(map, files, HOST + "addSeller", handler).start();
		waitFor(() -> replies.size() == 1);
		assertEquals(1, replies.get(0)[0]);
		// A good upload arrives as what 1 with the reply text, whose ret is "0".
		assertEquals("0", JSON.parseObject((String) replies.get(0)[1]).getString("ret"));
		String seller = Connector.getInstance(RuntimeEnvironment.getApplication()).httpsRequest(HOST + "getSeller?userName=13800000001", Connector.HttpMethod.GET, null, false);
		JSONObject shop = JSON.parseObject(seller).getJSONObject("seller");
		assertEquals("小明杂货", shop.getString("name"));
		assertTrue(shop.getString("logo").endsWith("/logo.png"));

		// The logo now points at a file that does not exist, so this upload cannot be sent.
		files.put("slogo", new File("/nonexistent/logo.png"));
		new Uploadthread(map, files, HOST + "updateSeller", handler).start();
		waitFor(() -> replies.size() == 2);
		assertEquals(1, replies.get(1)[0]);
		// The failed upload still arrives as what 1, but with no reply object.
		assertNull(replies.get(1)[1]);
	}

	@Test
	public void recreatedManagerShowsEachPageOnce() throws Exception {
		shopOf("13800000001", "小明", "小明杂货");
		logIn("13800000001", "secret1");
		// The activity is built directly after login, without going through the main screen.
		ActivityController<ManagerShopActivity> c = Robolectric.buildActivity(ManagerShopActivity.class).setup();
		settle();
		c.recreate();
		settle();
		ViewGroup pages = c.get().findViewById(R.id.layout_content);
		// After recreation the content must still hold exactly two pages, with only the first one
		// showing.
		assertEquals(2, pages.getChildCount());
		assertTrue(pages.getChildAt(0).isShown());
		assertFalse(pages.getChildAt(1).isShown());
	}
}
