/*
 * Robolectric tests of the found tab's screens: the message board with its sorts, praise and
 * comments, posting with photos, the image viewer, shell recharge with its records, the horn
 * banner, and lists that must stop loading when requests fail. Other users' logins and posts are
 * made first by calling the server through Connector, the same way the app's own login and publish
 * screens do, so the screen under test opens on data that already exists. Screens are reached with
 * from(), which clicks a main-screen tab and then one of its rows. List contents are read through
 * the adapter by rows() and row(), which skip the header positions that the adapter's indexes
 * include. Results that arrive asynchronously are checked inside waitFor conditions.
 */
package com.pellevel.memoriescity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.image.cut.activity.ShowImageActivity;
import com.pellevel.memoriescity.found.activity.MessageBoardActivity;
import com.pellevel.memoriescity.found.activity.MessageBoardPinglunActivity;
import com.pellevel.memoriescity.found.activity.SendMessageActivity;
import com.pellevel.memoriescity.found.activity.ShowImageToMoreActivity;
import com.pellevel.memoriescity.found.fragment.ImageFragment;
import com.pellevel.memoriescity.util.Connector;
import com.pellevel.memoriescity.util.MD5;
import com.pellevel.memoriescity.util.URL;
import com.pellevel.memoriescity.util.Util;

import fakebackend.FakeBackend;

public class FoundTest extends AppTest {

	/**
	 * A second position for a post's author, used alongside LAT, LNG. In the board test, the near
	 * sort places the post made from here after the posts made at LAT, LNG.
	 */
	static final String FAR_LAT = "39.9042", FAR_LNG = "116.4074";

	/** An image file made here, as a picker or camera would hand it over. */
	static File png(String name, int color) throws Exception {
		// Fills a 40 by 30 bitmap with one colour and writes it as a PNG at quality 100 into the
		// app's cache directory. An existing file with the same name is overwritten, which is why
		// the same name can be picked several times.
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		// The stream is closed before the file is returned, so its bytes are written out before a
		// picker result or an upload reads the file.
		out.close();
		return f;
	}

	/** Logs a registered user in as the app's login does, from where that user stands; returns the session. */
	static String login(String phone, String lat, String lng) {
		// Makes two requests. The first fetches the user's loginSalt. The second sends the salted
		// hash together with a position, and the sid taken from its reply is the session id.
		Connector c = Connector.getInstance(RuntimeEnvironment.getApplication());
		String salt = JSON.parseObject(c.httpsRequest("https://server.example/hyc/getLoginServerTimeU?userName=" + phone,
				Connector.HttpMethod.GET, null, false)).getString("loginSalt");
		Map<String, String> map = new HashMap<String, String>();
		map.put("userName", phone);
		// The hash is MD5 of (MD5 of (MD5 of the password plus URL.PASSWORD) plus the salt). Every
		// user in these tests signs up with the password hard-coded here.
		map.put("passwd", MD5.Md5(MD5.Md5(MD5.Md5("secret1") + URL.PASSWORD) + salt));
		// post() sends no position of its own. The position a post is sorted by therefore comes in
		// only through this login.
		map.put("latitude", lat);
		map.put("longitude", lng);
		return JSON.parseObject(c.httpsRequest("https://server.example/hyc/loginU?" + Util.assembleUrl(map),
				Connector.HttpMethod.GET, null, false)).getString("sid");
	}

	/** A post by a registered user, sent as SendMessageActivity sends it. */
	static void post(String phone, String lat, String lng, String content, File... imgs) {
		Map<String, String> map = new HashMap<String, String>();
		// Each post logs in again, so the post takes the position passed to this call.
		map.put("sid", login(phone, lat, lng));
		map.put("userName", phone);
		map.put("content", content);
		Map<String, List<File>> files = new HashMap<String, List<File>>();
		files.put("files", Arrays.asList(imgs));
		// With no images, null is passed instead of a map that holds an empty list. Otherwise all
		// images go under the single "files" key.
		Connector.getInstance(RuntimeEnvironment.getApplication()).uploadFiles("https://www.app.example/hyc/publish", map,
				imgs.length == 0 ? null : files, "files");
	}

	/** Clicks a tab of the main screen, then a row of that tab, and opens the screen it starts. */
	static <T extends Activity> T from(MainActivity main, int tab, int row, Class<T> screen) {
		// settle() runs between the two clicks so the tab's content is in place before its row is
		// clicked.
		click(main, tab);
		settle();
		click(main, row);
		return follow(main, screen);
	}

	/** The texts of one view in each list row (the refresh header left out). */
	static List<String> rows(ListView lv, int id) {
		ListAdapter a = lv.getAdapter();
		List<String> out = new ArrayList<String>();
		// Reading starts after the header views and stops before the footer views. For example,
		// one header, three posts and no footer give a count of 4, and positions 1 to 3 are read.
		for (int i = lv.getHeaderViewsCount(); i < a.getCount() - lv.getFooterViewsCount(); i++)
			out.add(((TextView) a.getView(i, null, lv).findViewById(id)).getText().toString());
		return out;
	}

	static View row(ListView lv, int i) {
		// i is a data index. Adding the header count turns it into an adapter position, so row(lv,
		// 0) is the first post.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	@Test
	public void boardSortsAllNearOwnAndPraiseTurns() {
		// The default list is expected newest first, which is the reverse of the order the posts
		// are made in below.
		signUp("13800000002", "小红", "secret1");
		signUp("13800000003", "小刚", "secret1");
		signUp("13800000001", "小明", "secret1");
		post("13800000003", LAT, LNG, "附近的留言");
		post("13800000002", FAR_LAT, FAR_LNG, "北京的留言");
		post("13800000001", LAT, LNG, "我的留言");
		MainActivity main = logIn("13800000001", "secret1");
		MessageBoardActivity board = from(main, R.id.btn_found, R.id.relative_message_board, MessageBoardActivity.class);
		ListView lv = (ListView) board.findViewById(R.id.lv_message_board);
		// The wait for three rows covers the board's asynchronous first load before the order is
		// checked.
		waitFor(() -> rows(lv, R.id.tv_content).size() == 3);
		assertEquals(Arrays.asList("我的留言", "北京的留言", "附近的留言"), rows(lv, R.id.tv_content));

		// title_right2 shows the sort panel, whose three choices are tried in turn below.
		click(board, R.id.title_right2);
		assertEquals(View.VISIBLE, board.findViewById(R.id.linear_sort).getVisibility());
		// txt_sort2 is the near sort. The post made from FAR_LAT, FAR_LNG has to move to the end.
		click(board, R.id.txt_sort2);
		// The list holds three rows both before and after the re-sort, so the wait also requires
		// the far post to be last. Without that check it would pass on the old order.
		waitFor(() -> rows(lv, R.id.tv_content).size() == 3 && rows(lv, R.id.tv_content).get(2).equals("北京的留言"));
		assertEquals(Arrays.asList("我的留言", "附近的留言", "北京的留言"), rows(lv, R.id.tv_content));
		// txt_sort3 keeps only the logged-in user's own post.
		click(board, R.id.txt_sort3);
		waitFor(() -> rows(lv, R.id.tv_content).size() == 1);
		assertEquals("我的留言", rows(lv, R.id.tv_content).get(0));

		click(board, R.id.txt_sort1);
		waitFor(() -> rows(lv, R.id.tv_content).size() == 3);
		// Row 1 of the default order is the far user's post. Its praise count goes from 0 to 1 and
		// back to 0, with a different toast for each direction.
		assertTrue(row(lv, 1).findViewById(R.id.linear_dianzan).performClick());
		waitFor(() -> "1".equals(rows(lv, R.id.tv_dianzan).get(1)));
		waitForToast("点赞成功");
		assertTrue(row(lv, 1).findViewById(R.id.linear_dianzan).performClick());
		waitFor(() -> "0".equals(rows(lv, R.id.tv_dianzan).get(1)));
		waitForToast("取消点赞成功");

		// Tapping the author's logo opens that user's profile. Its message entry opens a board
		// that lists only that user's post.
		assertTrue(row(lv, 1).findViewById(R.id.iv_logo).performClick());
		UserDetialsActivity profile = follow(board, UserDetialsActivity.class);
		click(profile, R.id.linear_message);
		MessageBoardActivity theirs = follow(profile, MessageBoardActivity.class);
		ListView lv2 = (ListView) theirs.findViewById(R.id.lv_message_board);
		waitFor(() -> rows(lv2, R.id.tv_content).size() == 1);
		assertEquals("北京的留言", rows(lv2, R.id.tv_content).get(0));
		// title_right is the button that starts a new post in the publish test. It is expected to
		// be hidden on another user's board.
		assertEquals(View.GONE, theirs.findViewById(R.id.title_right).getVisibility());
	}

	@Test
	public void commentListsAndRaisesCountOnBoard() {
		signUp("13800000002", "小红", "secret1");
		post("13800000002", LAT, LNG, "有人评论吗");
		MainActivity main = signedIn("13800000001", "小明");
		MessageBoardActivity board = from(main, R.id.btn_found, R.id.relative_message_board, MessageBoardActivity.class);
		ListView lv = (ListView) board.findViewById(R.id.lv_message_board);
		// Waits for exactly one row whose comment count is "0", which is the other user's post.
		waitFor(() -> rows(lv, R.id.tv_pinglun).equals(Arrays.asList("0")));
		assertTrue(row(lv, 0).findViewById(R.id.linear_pinglun).performClick());
		MessageBoardPinglunActivity post = follow(board, MessageBoardPinglunActivity.class);
		assertEquals("有人评论吗", ((TextView) post.findViewById(R.id.tv_content)).getText().toString());

		// An empty comment is refused with a toast instead of being sent.
		click(post, R.id.bt_comment);
		assertEquals("请输入您要评论的内容", toast());
		type(post, R.id.et_comment, "说得好 +1");
		click(post, R.id.bt_comment);
		waitForToast("评论成功");
		ListView comments = (ListView) post.findViewById(R.id.lv_message_board_pinglun);
		waitFor(() -> rows(comments, R.id.tv_content).equals(Arrays.asList("说得好 +1")));
		assertEquals("小明", rows(comments, R.id.tv_name).get(0));
		// The same board list, read again, shows the count raised to 1 without the test refreshing
		// the board.
		waitFor(() -> rows(lv, R.id.tv_pinglun).equals(Arrays.asList("1")));
	}

	/** Picks a photo for the add slot at the grid's end, as the album picker hands it back. */
	static void pickPhoto(Activity a, GridView grid, File f) {
		// The last cell is the add slot. With no photo, the grid has one cell at index 0; after a
		// pick, that cell holds the photo and, below the limit, a new add slot follows. Two picks
		// give three cells, as the recreate test checks.
		int n = grid.getAdapter().getCount();
		assertTrue(grid.getAdapter().getView(n - 1, null, grid).findViewById(R.id.image_members_ring_talk_photo).performClick());
		// Clicking the add slot shows a dialog. Its positive button leads on to the album picker.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the button's handler run, so the picker intent has been
		// started before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowImageActivity.class.getName(), pick.getComponent().getClassName());
		// The picker's result is handed back by hand, with the file's path under the "url" extra.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("url", f.getPath()));
		// The wait is on the cell that was the add slot (index n-1) holding an item, which shows
		// the pick was taken in.
		waitFor(() -> grid.getAdapter().getItem(n - 1) != null);
	}

	/**
	 * The image view only gets a drawable once the picture has been loaded into it.
	 */
	static boolean shown(View v, int id) {
		return ((ImageView) v.findViewById(id)).getDrawable() != null;
	}

	@Test
	public void publishWithPhotosUpToFourShowsOnBoard() throws Exception {
		MainActivity main = signedIn("13800000001", "小明");
		MessageBoardActivity board = from(main, R.id.btn_found, R.id.relative_message_board, MessageBoardActivity.class);
		click(board, R.id.title_right);
		// The intent that started the send screen is kept, so the send screen's result can later
		// be delivered to the board with it.
		Intent create = shadowOf(board).getNextStartedActivity();
		SendMessageActivity send = open(SendMessageActivity.class, create);
		click(send, R.id.btn_submit);
		assertEquals("请输入您要发表的内容", toast());

		GridView grid = (GridView) send.findViewById(R.id.grid_member_ring);
		File photo = png("a.png", Color.RED);
		// Four picks reach the limit for this user. After the fourth, no add slot is appended.
		for (int i = 0; i < 4; i++)
			pickPhoto(send, grid, photo);
		// Four cells with the last one filled means all four cells are photos and none is an add
		// slot.
		assertEquals(4, grid.getAdapter().getCount());
		assertTrue(grid.getAdapter().getItem(3) != null);
		View first = grid.getAdapter().getView(0, null, grid);
		// The thumbnail loads asynchronously, so the view built for cell 0 is polled until it
		// holds a drawable.
		waitFor(() -> shown(first, R.id.image_members_ring_talk_photo));

		type(send, R.id.edit_content, "今天天气不错");
		click(send, R.id.btn_submit);
		waitFor(() -> send.isFinishing());
		waitForToast("发布成功");
		// The send screen's result code is delivered to the board by hand, using the intent that
		// started it. The wait on the board's list follows this step.
		shadowOf(board).receiveResult(create, shadowOf(send).getResultCode(), null);
		ListView lv = (ListView) board.findViewById(R.id.lv_message_board);
		waitFor(() -> rows(lv, R.id.tv_content).equals(Arrays.asList("今天天气不错")));
		GridView imgs = (GridView) row(lv, 0).findViewById(R.id.grid_member_ring);
		assertEquals(3, imgs.getAdapter().getCount());
	}

	@Test
	public void postImagesPagedInViewerFromFake() throws Exception {
		signUp("13800000002", "小红", "secret1");
		post("13800000002", LAT, LNG, "两张图", png("red1.png", Color.RED), png("blue1.png", Color.BLUE));
		MainActivity main = signedIn("13800000001", "小明");
		MessageBoardActivity board = from(main, R.id.btn_found, R.id.relative_message_board, MessageBoardActivity.class);
		ListView lv = (ListView) board.findViewById(R.id.lv_message_board);
		waitFor(() -> rows(lv, R.id.tv_content).size() == 1);
		GridView imgs = (GridView) row(lv, 0).findViewById(R.id.grid_member_ring);
		// Clicking the second image (position 1) is expected to open the viewer with both images,
		// starting on page 1.
		imgs.performItemClick(imgs.getAdapter().getView(1, null, imgs), 1, 1);
		ShowImageToMoreActivity viewer = follow(board, ShowImageToMoreActivity.class);
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.vp_content);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// Half a second of main-looper time lets the pager's delayed work run before the page's
		// download flag is polled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		waitFor(() -> page(viewer, 1).getIsDownloaded());
		// Switching to page 0 makes that page download its own image, which is then checked on its
		// image view.
		pager.setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		waitFor(() -> page(viewer, 0).getIsDownloaded());
		assertTrue(((ImageView) page(viewer, 0).getView().findViewById(R.id.image)).getDrawable() != null);
		// Leaving the viewer with back is expected to set RESULT_OK.
		viewer.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
	}

	static ImageFragment page(ShowImageToMoreActivity viewer, int i) {
		// FragmentPagerAdapter tags its fragments "android:switcher:" plus the pager id plus ":"
		// plus the position. This finds the fragment for position i once the adapter has created
		// it.
		return (ImageFragment) viewer.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":" + i);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Buys the package in row i of the recharge screen (its order as the app logged the reply); the
	 * balance stays as it was until the order is paid. Returns the recharge screen opened again after paying.
	 */
	static RechargeShellActivity recharge(MainActivity main, int i) {
		RechargeShellActivity r = from(main, R.id.btn_found, R.id.relative_recharge, RechargeShellActivity.class);
		ListView lv = (ListView) r.findViewById(R.id.lv_shellbis);
		// The recharge screen loads three packages before a row can be chosen.
		waitFor(() -> lv.getAdapter().getCount() == 3);
		lv.performItemClick(row(lv, i), i, i);
		click(r, R.id.btn_buy);
		waitForToast("订单已提交,等待支付");
		// The order id is read from the app's log lines under the "all" tag, by parsing the JSON
		// that starts at the first '{'. If several lines mention orderId, the last one wins. If
		// none does, order stays null.
		String order = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("all"))
			if (item.msg.contains("orderId"))
				order = JSON.parseObject(item.msg.substring(item.msg.indexOf('{'))).getString("orderId");
		settle();
		// Before payment the balance still reads zero, even though an order was submitted.
		assertEquals("您账户剩余0贝壳.", text(r, R.id.txt_shell_count));
		// The fake backend has to find and accept the order for the payment to count.
		assertTrue(FakeBackend.markPaid(order));
		// The old screen is closed and a new one is opened. The new screen's own load reads the
		// balance after payment.
		r.finish();
		return from(main, R.id.btn_found, R.id.relative_recharge, RechargeShellActivity.class);
	}

	@Test
	public void chosenShellPackageCountsOnlyOncePaid() {
		MainActivity main = signedIn("13800000001", "小明");
		RechargeShellActivity r = recharge(main, 1);
		ListView lv = (ListView) r.findViewById(R.id.lv_shellbis);
		waitFor(() -> lv.getAdapter().getCount() == 3);
		// Row 1, which recharge(main, 1) bought, is the 300-shell package for ￥30. The balance
		// below is expected to show exactly those 300 shells.
		assertEquals(Arrays.asList("60", "300", "1000"), rows(lv, R.id.txt_shellbis_number));
		assertEquals(Arrays.asList("￥6", "￥30", "￥98"), rows(lv, R.id.txt_prices));
		waitFor(() -> "您账户剩余300贝壳.".equals(text(r, R.id.txt_shell_count)));
	}

	/** The texts of one view in each row of a records page. */
	static List<String> records(TransactionRecordsActivity t, int page, int id) {
		// Uses the same pager tag scheme as page(), here for the records pager. Page 0 holds
		// purchases and page 1 holds spending.
		Fragment f = t.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":" + page);
		return rows((ListView) f.getView().findViewById(R.id.lv_records), id);
	}

	@Test
	public void hornTakesShellsShowsOnBannersAndInRecords() {
		MainActivity main = signedIn("13800000001", "小明");
		// The activity tab is opened first so that its fragment is in the container when the
		// banners are counted later.
		click(main, R.id.btn_activity);
		settle();
		SendHornActivity horn = from(main, R.id.btn_found, R.id.relative_laba, SendHornActivity.class);
		// The horn costs 30 shells. With a balance of zero, the recharge link is shown.
		waitFor(() -> "本次消费30贝壳直接从您账号扣除;".equals(text(horn, R.id.txt_require)));
		assertEquals(View.VISIBLE, horn.findViewById(R.id.linear_recharge).getVisibility());
		click(horn, R.id.tv_recharge);
		assertEquals(RechargeShellActivity.class.getName(), shadowOf(horn).getNextStartedActivity().getComponent().getClassName());
		horn.finish();

		recharge(main, 0).finish();
		SendHornActivity horn2 = from(main, R.id.btn_found, R.id.relative_laba, SendHornActivity.class);
		// After buying 60 shells, which covers the 30-shell cost, the recharge link is hidden.
		assertEquals(View.GONE, horn2.findViewById(R.id.linear_recharge).getVisibility());
		waitFor(() -> "您账户剩余60贝壳.".equals(text(horn2, R.id.tv_surplus_shellbis)));
		click(horn2, R.id.title_right);
		assertEquals("请输入您要发送的内容", toast());
		type(horn2, R.id.edt_content, "周末一起爬山");
		click(horn2, R.id.title_right);
		waitForToast("喇叭发布成功！");
		assertTrue(horn2.isFinishing());
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.fragment_container);
		List<String> banners = new ArrayList<String>();
		// Gathers the visible horn banners of every tab fragment in the container, as
		// "name:content". Two are expected, one for each of the two tabs that have been opened.
		waitFor(() -> {
			banners.clear();
			for (int i = 0; i < tabs.getChildCount(); i++) {
				View laba = tabs.getChildAt(i).findViewById(R.id.layout_laba);
				if (laba != null && laba.getVisibility() == View.VISIBLE)
					banners.add(((TextView) laba.findViewById(R.id.txt_name)).getText() + ":"
							+ ((TextView) laba.findViewById(R.id.txt_content)).getText());
			}
			return banners.size() == 2;
		});
		assertEquals(Arrays.asList("小明:周末一起爬山", "小明:周末一起爬山"), banners);

		RechargeShellActivity r = from(main, R.id.btn_found, R.id.relative_recharge, RechargeShellActivity.class);
		// 60 shells bought minus the horn's 30 leaves 30.
		waitFor(() -> "您账户剩余30贝壳.".equals(text(r, R.id.txt_shell_count)));
		click(r, R.id.txt_records);
		TransactionRecordsActivity t = follow(r, TransactionRecordsActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// Records page 0 lists the 60-shell purchase at ￥6. Page 1, reached through radio_button2,
		// lists the horn's cost as -30.
		waitFor(() -> records(t, 0, R.id.txt_type).equals(Arrays.asList("60贝壳")));
		assertEquals(Arrays.asList("￥6"), records(t, 0, R.id.txt_price));
		t.findViewById(R.id.radio_button2).performClick();
		waitFor(() -> records(t, 1, R.id.txt_price).equals(Arrays.asList("-30")));
	}

	@Test
	public void membersMayPickEightPhotos() throws Exception {
		// After SocialTest.member, the photo limit is eight instead of four.
		MainActivity member = SocialTest.member(signedIn("13800000001", "小明"), "13800000001");
		MessageBoardActivity board = from(member, R.id.btn_found, R.id.relative_message_board, MessageBoardActivity.class);
		click(board, R.id.title_right);
		SendMessageActivity send = follow(board, SendMessageActivity.class);
		GridView grid = (GridView) send.findViewById(R.id.grid_member_ring);
		File photo = png("b.png", Color.GREEN);
		for (int i = 0; i < 8; i++)
			pickPhoto(send, grid, photo);
		// Eight cells with the last one filled means no add slot is left after eight picks.
		assertEquals(8, grid.getAdapter().getCount());
		assertTrue(grid.getAdapter().getItem(7) != null);
	}

	@Test
	public void boardOpensOnAUserNameWithoutAType() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MessageBoardActivity.class).putExtra("userName", "13800000001");
		MessageBoardActivity board = open(MessageBoardActivity.class, i);
		// Opened with only a userName extra and no type, the board still shows the button that
		// starts a new post.
		assertEquals(View.VISIBLE, board.findViewById(R.id.title_right).getVisibility());
	}

	/** The text of a list's refresh header. */
	static String header(Activity a, int list) {
		ListView lv = (ListView) a.findViewById(list);
		// Adapter position 0 is the refresh header. Its first child holds the header's text, which
		// the failure tests expect to return to its idle pull text.
		return ((TextView) ((ViewGroup) lv.getAdapter().getView(0, null, lv)).getChildAt(0)).getText().toString();
	}

	@Test
	public void boardAndNearGroupsStopLoadingWhenServerIsDown() throws Exception {
		MainActivity main = signedIn("13800000001", "小明");
		String server = System.getProperty("memoriescity.server");
		// ServerSocket(0) takes a free port and is closed straight away. The server property then
		// points at a port that nothing listens on.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("memoriescity.server", "http://127.0.0.1:" + closed.getLocalPort());
		}
		try {
			MessageBoardActivity board = from(main, R.id.btn_found, R.id.relative_message_board, MessageBoardActivity.class);
			MyGroupsActivity groups = from(main, R.id.btn_found, R.id.relative_groups, MyGroupsActivity.class);
			waitFor(() -> header(board, R.id.lv_message_board).equals("下拉刷新") && header(groups, R.id.lv_groups).equals("下拉刷新"));
		} finally {
			// The saved address is put back even if the wait fails, so later tests reach the
			// backend again.
			System.setProperty("memoriescity.server", server);
		}
	}

	@Test
	public void recordsEndLoadingWhenTheirRequestFails() {
		MainActivity main = signedIn("13800000001", "小明");
		RechargeShellActivity r = from(main, R.id.btn_found, R.id.relative_recharge, RechargeShellActivity.class);
		waitFor(() -> "您账户剩余0贝壳.".equals(text(r, R.id.txt_shell_count)));
		// This test points Util.SERVER_PROPERTY at an address that is not the backend, only for
		// the records request below.
		System.setProperty(Util.SERVER_PROPERTY, "http://127.0.0.1:1");
		try {
			click(r, R.id.txt_records);
			TransactionRecordsActivity t = follow(r, TransactionRecordsActivity.class);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Fragment f = t.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":0");
			// The request fails, and the list's paging has to leave its loading state.
			waitFor(() -> !SocialTest.paged((ListView) f.getView().findViewById(R.id.lv_records)).isLoading());
		} finally {
			// The property is reset to the address returned by starting the fake backend.
			System.setProperty(Util.SERVER_PROPERTY, FakeBackend.start());
		}
	}

	@Test
	public void chosenPhotosStayWhenTheScreenIsRecreated() throws Exception {
		signedIn("13800000001", "小明");
		ActivityController<SendMessageActivity> c = Robolectric.buildActivity(SendMessageActivity.class).setup();
		File photo = png("c.png", Color.RED);
		pickPhoto(c.get(), (GridView) c.get().findViewById(R.id.grid_member_ring), photo);
		pickPhoto(c.get(), (GridView) c.get().findViewById(R.id.grid_member_ring), photo);
		// Recreating the activity rebuilds its views, and the grid is read from the new instance.
		GridView grid = (GridView) c.recreate().get().findViewById(R.id.grid_member_ring);
		// Two photos plus the add slot give three cells, with index 1 being the second photo.
		assertEquals(3, grid.getAdapter().getCount());
		assertTrue(grid.getAdapter().getItem(1) != null);
	}

	@Test
	public void hornScreenOpensAgainAfterItsCountFailed() {
		MainActivity main = signedIn("13800000001", "小明");
		click(main, R.id.btn_activity);
		settle();
		// A second login issues a new session, so the session the app holds no longer matches when
		// the horn screen asks for its count.
		login("13800000001", LAT, LNG);
		SendHornActivity horn = from(main, R.id.btn_found, R.id.relative_laba, SendHornActivity.class);
		settle();
		horn.finish();
		from(main, R.id.btn_found, R.id.relative_recharge, RechargeShellActivity.class);
		settle();
		SendHornActivity again = from(main, R.id.btn_found, R.id.relative_laba, SendHornActivity.class);
		// After the failed count and a visit to the recharge screen, the horn screen still opens
		// and shows the recharge link.
		assertEquals(View.VISIBLE, again.findViewById(R.id.linear_recharge).getVisibility());
	}

	@Test
	public void hornsPushedTogetherShowOnceEachInTurnPastABrokenOne() {
		MainActivity main = signedIn("13800000001", "小明");
		click(main, R.id.btn_activity);
		settle();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.fragment_container);
		List<List<String>> shown = new ArrayList<List<String>>();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			View laba = tabs.getChildAt(i).findViewById(R.id.layout_laba);
			if (laba == null)
				continue;
			List<String> texts = new ArrayList<String>();
			shown.add(texts);
			((TextView) laba.findViewById(R.id.txt_content)).addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					texts.add(s.toString());
				}
				public void afterTextChanged(Editable s) {}
			});
		}
		// what the server pushes; the first one lacks its sender
		JPushInterface.push("坏的", "{}");
		JPushInterface.push("周末爬山", "{\"nickName\":\"阿强\"}");
		JPushInterface.push("晚上聚餐", "{\"nickName\":\"阿飞\"}");
		// Right after the pushes, the first push has been passed over and each banner shows only
		// the second one.
		settle();
		assertEquals(Arrays.asList(Arrays.asList("周末爬山"), Arrays.asList("周末爬山")), shown);
		// a banner stays up about ten seconds
		sleep(9000);
		// Waits until both banners have changed text again after the first horn's time on screen.
		waitFor(() -> shown.get(0).size() > 1 && shown.get(1).size() > 1);
		settle();
		List<String> each = Arrays.asList("周末爬山", "晚上聚餐");
		// Each banner showed both good horns once each, in the order they were pushed.
		assertEquals(Arrays.asList(each, each), shown);
	}
}
