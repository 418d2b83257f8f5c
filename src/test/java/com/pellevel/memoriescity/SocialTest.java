/*
 * Drives the app's people screens under Robolectric against a fake backend: the nearby list and
 * its filters, profiles with follow and blacklist toggles, the album editors for users and groups,
 * friend and fan lists, who viewed me, search and invitation sharing. The static helpers seed
 * backend state in one of two ways: through the app's own Connector (profile, albumPhoto, group,
 * member) or by editing FakeBackend records directly. Each test then signs in, clicks through
 * screens and reads list rows through rows, texts and loaded. Screen changes are checked through
 * the shadow's next started intent, which is removed from the queue when read, so each started
 * screen is read once and in order.
 */
package com.pellevel.memoriescity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import com.alibaba.fastjson.JSON;
import com.image.cut.activity.ShowImageActivity;
import com.king.refresh.PageAndRefreshBaseAdapter;
import com.pellevel.memoriescity.chat.ChatActivity;
import com.pellevel.memoriescity.found.activity.MessageBoardActivity;
import com.pellevel.memoriescity.shop.activity.ShopDetailActivity;
import com.pellevel.memoriescity.util.Connector;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.URL;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import fakebackend.FakeBackend;

/** People: nearby, profiles, follows and blacklists, friends, who viewed me, search. */
public class SocialTest extends AppTest {

	/** The data rows of a list as the user sees them, headers and footers left out. */
	static List<View> rows(ListView lv) {
		// A ListView with headers or footers hands out a HeaderViewListAdapter, and the range
		// from..to skips those positions. For example, 1 header, 3 data rows and 1 footer give a
		// count of 5, from 1 and to 4, so positions 1 to 3 are returned.
		ListAdapter a = lv.getAdapter();
		int from = 0, to = a.getCount();
		if (a instanceof HeaderViewListAdapter) {
			from = ((HeaderViewListAdapter) a).getHeadersCount();
			to -= ((HeaderViewListAdapter) a).getFootersCount();
		}
		// Each row is built fresh with no convertView, so these are new views holding the
		// adapter's current data, not the children laid out on screen.
		List<View> list = new ArrayList<View>();
		for (int i = from; i < to; i++)
			list.add(a.getView(i, null, lv));
		return list;
	}

	/** The text of one view in each row. */
	static List<String> texts(ListView lv, int id) {
		// Every row must contain a TextView with this id; a row without one makes findViewById
		// return null and the cast or getText throw.
		List<String> list = new ArrayList<String>();
		for (View row : rows(lv))
			list.add(((TextView) row.findViewById(id)).getText().toString());
		return list;
	}

	/** Whether a row of the list, headers and footers counted in, shows this text. */
	static boolean shows(ListView lv, String text) {
		// Unlike rows, this walks every adapter position including headers and footers, so it also
		// finds notices that a list shows outside its data rows.
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (find(lv.getAdapter().getView(i, null, lv), text))
				return true;
		return false;
	}

	/**
	 * Depth-first search. A view that is not VISIBLE (INVISIBLE or GONE) stops the search for its
	 * whole subtree, so hidden text never counts, and a TextView matches only when its full text
	 * equals the given text.
	 */
	private static boolean find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return false;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return true;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (find(((ViewGroup) v).getChildAt(i), text))
				return true;
		return false;
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the data row (from 0), the list's header rows counted in. */
	static void tapRow(ListView lv, int row) {
		// Shifts the data index by the header count so that row 0 is the first data row. The
		// position and the id passed to the click are both p.
		int p = row + (lv.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) lv.getAdapter()).getHeadersCount() : 0);
		// performItemClick calls the list's item click listener with this position directly, so no
		// layout or touch event is needed.
		lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
	}

	static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** Leaves the screen: it goes through pause, stop and destroy as on a device. */
	static void back(Activity a) {
		// finish only flags the activity as finishing. The instrumentation calls then run its
		// onPause, onStop and onDestroy in that order, so its teardown code runs before the test
		// goes on.
		a.finish();
		Instrumentation in = ShadowInstrumentation.getInstrumentation();
		in.callActivityOnPause(a);
		in.callActivityOnStop(a);
		in.callActivityOnDestroy(a);
	}

	/** Logs out through the menu and logs in as another user. */
	static MainActivity switchTo(MainActivity main, String phone) {
		// the replies the main screen asked for arrive while it still shows
		settle();
		// relative_exit starts a confirmation screen, and answering it with RESULT_OK is what
		// makes the main screen log out. back then tears the old main screen down before the next
		// login.
		click(main, R.id.relative_exit);
		Intent confirm = shadowOf(main).getNextStartedActivity();
		shadowOf(main).receiveResult(confirm, Activity.RESULT_OK, null);
		back(main);
		// Every user in these tests shares the same password, so only the phone is needed.
		return logIn(phone, "secret1");
	}

	/** Profile data a user saved (birthday, job), as the profile editor sends it. */
	static void profile(String phone, String nickName, String birthday, String job) {
		// The map mirrors the editor's form. birthday is a yyyy-MM-dd string and job a code
		// string; profileFollowBlacklistChatAndBoard shows that code "1" appears on the profile as
		// IT/互联网.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userName", phone);
		map.put("nickName", nickName);
		map.put("birthday", birthday);
		map.put("job", job);
		// Posted with an empty file map through the same Connector the app uses, so the request
		// reaches the fake backend exactly as the editor's would.
		Connector.getInstance(RuntimeEnvironment.getApplication())
				.uploadFile("https://api.example/hyc/updateU", map, new HashMap<String, File>());
	}

	static PageAndRefreshBaseAdapter paged(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// Unwraps the header adapter to reach the app's paging adapter; the cast throws for a list
		// whose adapter is of another type.
		return (PageAndRefreshBaseAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
	}

	/** Waits for the list's request and returns the text of one view in each row. */
	static List<String> loaded(ListView lv, int id) {
		// Waits on the adapter's loading flag rather than on a fixed time, so a list that reloads
		// after a filter change is read only after its reply is applied.
		waitFor(() -> !paged(lv).isLoading());
		return texts(lv, id);
	}

	static String started(Activity a) {
		// Reading the intent removes it from the shadow's queue, so a second call sees the screen
		// started after it, or fails the assertion when none was started.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertTrue("no screen started", next != null);
		return next.getComponent().getClassName();
	}

	/** Picks a row of the popup list that shows. */
	static void pick(int row) {
		// Uses the latest dialog shown, so the popup must have been opened by the click just
		// before. Rows count from 0 with no header offset.
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_Type_show);
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
	}

	/** Buys a month of membership for the logged-in user, pays it, and logs in again. */
	static MainActivity member(MainActivity main, String phone) {
		SharedManager sm = SharedManager.getInstance(main);
		// The sid from SharedManager ties the purchase to the current session; the reply is JSON
		// carrying the orderId of the unpaid order.
		String r = Connector.getInstance(main).httpsRequest(URL.USER_BUYPACKAGE + "id=1&userName=" + phone + "&sid="
				+ sm.getSid(), Connector.HttpMethod.GET, null, false);
		// markPaid must report success for the order; the user then logs out and in again through
		// switchTo, which returns the new main screen the caller must use from then on.
		assertTrue(FakeBackend.markPaid(JSON.parseObject(r).getString("orderId")));
		return switchTo(main, phone);
	}

	/** A picture file on the device, as a picker or the camera would hand it over. */
	static File picture(String name) throws Exception {
		// Written into the external cache dir, replacing any file with the same name, using the
		// bytes decoded from the inline Base64 text.
		File f = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
		java.nio.file.Files.write(f.toPath(), java.util.Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
		return f;
	}

	/** Chooses "相册" in the photo dialog and answers the picker with the picture. */
	static void pickPhoto(Activity a, File f) {
		// Clicks the positive button of the latest alert. Idling the main looper lets any work the
		// click posted run before the picker intent is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent picker = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowImageActivity.class.getName(), picker.getComponent().getClassName());
		// The picker's reply carries the chosen file's absolute path under the "url" extra, as
		// ShowImageActivity would.
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("url", f.getAbsolutePath()));
	}

	/** A photo put in a user's album, as the profile editor uploads it. */
	static void albumPhoto(String phone) throws Exception {
		// User albums are keyed by the user's userCode in the fake backend, not by the phone.
		albumPhoto("2", FakeBackend.user(phone).userCode);
	}

	/** A photo put in an album: uploadType "2" a user's (owerId the user code), "3" a group's (its id). */
	static void albumPhoto(String uploadType, String owerId) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uploadType", uploadType);
		map.put("owerId", owerId);
		Map<String, File> files = new HashMap<String, File>();
		// Every album upload rewrites and sends a file named a.png.
		files.put("file", picture("a.png"));
		Connector.getInstance(RuntimeEnvironment.getApplication()).uploadFile("https://api.example/hyc/upload", map, files);
	}

	/** Opens the screen the activity started last, its extras passed by value as on a device. */
	static <T extends Activity> T followCopy(Activity from, Class<T> screen) {
		// Unlike follow, the intent is written to a Parcel and read back, so the editor gets
		// copies of the extras rather than the objects the profile put in. A change the editor
		// makes to a passed object therefore cannot reach the profile screen, just as on a device.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		Parcel parcel = Parcel.obtain();
		next.writeToParcel(parcel, 0);
		// The read must start at position 0, because writing leaves the data position at the end.
		parcel.setDataPosition(0);
		return open(screen, Intent.CREATOR.createFromParcel(parcel));
	}

	static UserDetialsActivity profileOf(Activity from) {
		UserDetialsActivity p = follow(from, UserDetialsActivity.class);
		// The user id text stays empty until the profile reply is applied, so waiting on it means
		// the profile has loaded.
		waitFor(() -> !text(p, R.id.txt_user_id).isEmpty());
		return p;
	}

	/** Follows each user from their profile. */
	static void followUsers(Activity from, String... whom) {
		for (String w : whom) {
			// Opens the profile directly from the userName extra, not through a list row.
			UserDetialsActivity p = open(UserDetialsActivity.class,
					new Intent(from, UserDetialsActivity.class).putExtra("userName", w));
			waitFor(() -> !text(p, R.id.txt_user_id).isEmpty());
			click(p, R.id.linear_follow);
			// Waits for each follow reply before opening the next profile, so requests never
			// overlap.
			waitFor(() -> "已关注".equals(text(p, R.id.txt_follow)));
		}
	}

	/** Logs in as who and follows each user; returns the main screen. */
	static MainActivity followAs(String who, String... whom) {
		MainActivity main = logIn(who, "secret1");
		followUsers(main, whom);
		return main;
	}

	/** A chat group made by owner, as the new-group screen sends it. */
	static void group(String owner, String name, String members) throws Exception {
		// Description, notice, the public flag "1" and the location from LAT and LNG are fixed.
		// members is passed as given and is empty for a group with no other members.
		Map<String, String> map = new HashMap<String, String>();
		map.put("owner", owner);
		map.put("groupName", name);
		map.put("descscription", "周末约球");
		map.put("notice", "每周六下午");
		map.put("members", members);
		map.put("isPublic", "1");
		map.put("latitude", LAT);
		map.put("longitude", LNG);
		Map<String, File> files = new HashMap<String, File>();
		// The group logo is a picture file uploaded alongside the form fields.
		files.put("logoPic", picture("logo.png"));
		Connector.getInstance(RuntimeEnvironment.getApplication()).uploadFile("https://www.server.example/hyc/createChatGroup", map, files);
	}

	@Test
	public void nearbyListFiltersAdAndProfile() throws Exception {
		signUp("13800000002", "阿强", "secret1");
		logIn("13800000002", "secret1");
		signUp("13800000003", "阿飞", "secret1");
		// Two ads show later. The second one opens the shop detail with id "5", the last value
		// passed here.
		FakeBackend.addAd("NearUser", "2", "", "5");
		MainActivity main = signedIn("13800000001", "小明");
		ListView lv = list(main, R.id.lv_nearby_item);
		assertEquals("[阿强, 阿飞]", loaded(lv, R.id.txt_name).toString());

		// Panel choices apply only on btn_sure, and each apply reloads the list, which loaded
		// waits for.
		click(main, R.id.title_right);
		click(main, R.id.tv_nearby3);
		click(main, R.id.btn_sure);
		assertEquals("[]", loaded(lv, R.id.txt_name).toString());
		click(main, R.id.title_right);
		click(main, R.id.tv_nearby2);
		click(main, R.id.tv_nearby4);
		click(main, R.id.btn_sure);
		assertEquals("[阿强]", loaded(lv, R.id.txt_name).toString());

		// For a user who is not a member, the age filter opens the recharge screen instead of a
		// picker; memberFiltersSendJobAgeAndConstellation shows the picker once the user has paid.
		click(main, R.id.linear_age);
		assertEquals(MemberRechargeActivity.class.getName(), started(main));

		ViewFlipper ads = (ViewFlipper) main.findViewById(R.id.gl_vp);
		// The flipper gets its views only after the ad reply, so the test waits until both ads are
		// present.
		waitFor(() -> ads.getChildCount() == 2);
		ads.getChildAt(0).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(AdWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("Url").endsWith("ad.html"));
		ads.getChildAt(1).performClick();
		Intent shop = shadowOf(main).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("5", shop.getStringExtra("id"));

		tapRow(lv, 0);
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals(UserDetialsActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("13800000002", profile.getStringExtra("userName"));
	}

	@Test
	public void memberFiltersSendJobAgeAndConstellation() throws Exception {
		signUp("13800000002", "阿强", "secret1");
		// Birthdays derive from the current year so that ages stay the same. 阿强, born
		// (year-30)-08-01, is 29 or 30 and a Leo; 阿飞, born (year-20)-01-01, is 19 or 20.
		int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
		profile("13800000002", "阿强", (year - 30) + "-08-01", "1");
		signUp("13800000003", "阿飞", "secret1");
		profile("13800000003", "阿飞", (year - 20) + "-01-01", "5");
		open(WelcomeActivity.class);
		waitFor(() -> SharedManager.getInstance(RuntimeEnvironment.getApplication()).getSave());
		// Membership unlocks the job, age and constellation pickers used below.
		MainActivity main = member(signedIn("13800000001", "小明"), "13800000001");
		ListView lv = list(main, R.id.lv_nearby_item);
		assertEquals(2, loaded(lv, R.id.txt_name).size());

		click(main, R.id.linear_position);
		pick(0); // IT/互联网
		click(main, R.id.btn_sure);
		assertEquals("[阿强]", loaded(lv, R.id.txt_name).toString());
		click(main, R.id.linear_age);
		pick(1); // 18-22岁
		click(main, R.id.btn_sure);
		// The filters combine: the IT job filter is still set, and 阿强, aged 29 or 30, falls
		// outside 18-22, so no one is left, although 阿飞's age would fit.
		assertEquals("[]", loaded(lv, R.id.txt_name).toString());
		click(main, R.id.linear_age);
		pick(3); // 27-35岁
		click(main, R.id.linear_xingzuo);
		ListView stars = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_Type_show);
		// 13 rows: 不限 first, then the twelve signs, so pick(5) is the fifth sign, 狮子座.
		assertEquals(13, stars.getAdapter().getCount());
		assertEquals("不限", text(stars.getAdapter().getView(0, null, stars), R.id.txt_name));
		pick(5);
		assertEquals("狮子座", text(main, R.id.tv_xingzuo));
		click(main, R.id.btn_sure);
		assertEquals("[阿强]", loaded(lv, R.id.txt_name).toString());
		click(main, R.id.linear_xingzuo);
		pick(10); // 摩羯座
		click(main, R.id.btn_sure);
		assertEquals("[]", loaded(lv, R.id.txt_name).toString());
	}

	@Test
	public void profileFollowBlacklistChatAndBoard() throws Exception {
		signUp("13800000002", "阿强", "secret1");
		// A 08-01 birthday shows as 狮子座, and job code "1" shows as IT/互联网.
		profile("13800000002", "阿强", "1995-08-01", "1");
		albumPhoto("13800000002");
		MainActivity main = signedIn("13800000001", "小明");
		ListView lv = list(main, R.id.lv_nearby_item);
		assertEquals("[阿强]", loaded(lv, R.id.txt_name).toString());
		tapRow(lv, 0);
		UserDetialsActivity p = profileOf(main);
		assertEquals("狮子座", text(p, R.id.txt_constellation));
		assertEquals("IT/互联网", text(p, R.id.txt_position));
		GridView album = (GridView) p.findViewById(R.id.grid_member_ring);
		waitFor(() -> album.getAdapter().getCount() == 1);

		assertEquals("关注", text(p, R.id.txt_follow));
		click(p, R.id.linear_follow);
		waitFor(() -> "已关注".equals(text(p, R.id.txt_follow)));
		click(p, R.id.linear_blacklist);
		waitFor(() -> "已拉黑".equals(text(p, R.id.txt_blacklist)));
		// The profile is reopened with the same intent, so the states checked next come from the
		// server and not from the old screen.
		UserDetialsActivity again = open(UserDetialsActivity.class, p.getIntent());
		waitFor(() -> "已关注".equals(text(again, R.id.txt_follow)) && "已拉黑".equals(text(again, R.id.txt_blacklist)));
		click(again, R.id.linear_follow);
		waitFor(() -> "关注".equals(text(again, R.id.txt_follow)));
		click(again, R.id.linear_blacklist);
		waitFor(() -> "拉黑".equals(text(again, R.id.txt_blacklist)));
		waitForToast("已取消拉黑");

		click(again, R.id.linear_talking);
		Intent chat = shadowOf(again).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("13800000002", chat.getStringExtra("userName"));
		assertEquals("阿强", chat.getStringExtra("nickName"));
		click(again, R.id.linear_message);
		Intent board = shadowOf(again).getNextStartedActivity();
		assertEquals(MessageBoardActivity.class.getName(), board.getComponent().getClassName());
		// Type "3" is the value the message board gets when opened from another user's profile.
		assertEquals("3", board.getStringExtra("type"));
		assertEquals("13800000002", board.getStringExtra("userName"));
	}

	@Test
	public void ownProfileEditedAndAlbumCappedAtFour() throws Exception {
		open(WelcomeActivity.class);
		MainActivity main = signedIn("13800000001", "小明");
		click(main, R.id.txt_user_editor);
		UserDetialsActivity p = profileOf(main);
		waitFor(() -> "编辑".equals(text(p, R.id.title_right)));
		click(p, R.id.title_right);
		EditorUserDetialsActivity e = followCopy(p, EditorUserDetialsActivity.class);
		click(e, R.id.image_photo);
		pickPhoto(e, picture("me.png"));
		type(e, R.id.txt_nichen, "小明明");
		type(e, R.id.txt_user_sign, "天天向上");
		type(e, R.id.et_user_interest, "篮球");
		type(e, R.id.et_user_compeny, "九零五");
		type(e, R.id.et_user_address, "外滩");
		click(e, R.id.linear_state);
		// Row 2 of the love state list is 恋爱中 and row 0 of the job list is IT/互联网, as the later
		// assertions show.
		pick(2);
		click(e, R.id.linear_position);
		pick(0);
		click(e, R.id.linear_birthday);
		// Confirming the date dialog untouched gives the 1970-01-01 that the profile shows
		// afterwards.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		click(e, R.id.title_right);
		waitFor(() -> e.isFinishing());
		waitForToast("修改成功");
		// The profile does not receive the editor's result on its own here, so the test hands
		// RESULT_OK over, and the profile reloads after it.
		shadowOf(p).receiveResult(e.getIntent(), Activity.RESULT_OK, null);
		waitFor(() -> "小明明".equals(text(p, R.id.title_center)));
		assertEquals("天天向上", text(p, R.id.txt_sign));
		assertEquals("恋爱中", text(p, R.id.txt_love_state));
		assertEquals("IT/互联网", text(p, R.id.txt_position));
		assertEquals("1970-01-01", text(p, R.id.txt_birthday));
		assertEquals("篮球 九零五 外滩", text(p, R.id.txt_hobby) + " " + text(p, R.id.txt_company) + " " + text(p, R.id.txt_address));
		assertTrue(FakeBackend.user("13800000001").logo.endsWith("png"));

		click(p, R.id.title_right);
		EditorUserDetialsActivity e2 = followCopy(p, EditorUserDetialsActivity.class);
		GridView grid = (GridView) e2.findViewById(R.id.grid_member_ring);
		// Each pass taps tile n-1, the add tile, and uploads one photo. The add tile stays on the
		// end while the album is under four, so the count after photo n is min(4, n+1): 2, 3, 4,
		// then 4 with item 3 a real photo.
		for (int n = 1; n <= 4; n++) {
			final int photos = n;
			grid.getAdapter().getView(n - 1, null, grid).findViewById(R.id.image_members_ring_talk_photo).performClick();
			pickPhoto(e2, picture("p" + n + ".png"));
			waitFor(() -> grid.getAdapter().getCount() == Math.min(4, photos + 1) && grid.getAdapter().getItem(photos - 1) != null);
		}
		assertEquals("添加成功", toast());
		// Deleting the first photo brings the add tile back, so item 3 becomes null.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.image_delete).performClick();
		waitFor(() -> grid.getAdapter().getItem(3) == null);
		waitForToast("删除成功");
		UserDetialsActivity mine = open(UserDetialsActivity.class, p.getIntent());
		GridView shown = (GridView) mine.findViewById(R.id.grid_member_ring);
		// A fresh profile screen shows the server's album, three photos after the delete.
		waitFor(() -> shown.getAdapter().getCount() == 3);
	}

	@Test
	public void myFriendsFollowingFansAndWhoViewedMe() throws Exception {
		signUp("13800000001", "小明", "secret1");
		signUp("13800000002", "阿强", "secret1");
		signUp("13800000003", "阿飞", "secret1");
		signUp("13800000004", "阿珍", "secret1");
		// 阿强 and 阿珍 follow 小明, and 小明 follows 阿强 and 阿飞. That leaves 阿强 as the only mutual friend,
		// 阿强 and 阿飞 as followed users, and 阿强 and 阿珍 as fans.
		followAs("13800000002", "13800000001");
		followAs("13800000004", "13800000001");
		MainActivity main = followAs("13800000001", "13800000002", "13800000003");

		click(main, R.id.linear_myfriends);
		MyFriendsActivity friends = follow(main, MyFriendsActivity.class);
		assertEquals("[阿强]", loaded(list(friends, R.id.lv_friends), R.id.txt_name).toString());
		tapRow(list(friends, R.id.lv_friends), 0);
		assertEquals("13800000002", shadowOf(friends).getNextStartedActivity().getStringExtra("userName"));
		friends.findViewById(R.id.radio_button1).performClick();
		ExpandableListView groups = (ExpandableListView) friends.findViewById(R.id.expandablelist);
		waitFor(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getChildrenCount(1) == 2);
		ExpandableListAdapter ex = groups.getExpandableListAdapter();
		assertEquals("我的关注(2)", text(ex.getGroupView(0, false, null, groups), R.id.tv_group_name));
		assertEquals("我的粉丝(2)", text(ex.getGroupView(1, false, null, groups), R.id.tv_group_name));
		assertEquals("阿飞", text(ex.getChildView(0, 1, false, null, groups), R.id.txt_name));
		assertEquals("阿珍", text(ex.getChildView(1, 1, false, null, groups), R.id.txt_name));
		groups.expandGroup(0);
		// With group 0 expanded the flat positions are 0 for its header, 1 for 阿强 and 2 for 阿飞, so
		// position 2 opens 13800000003.
		groups.performItemClick(groups.getAdapter().getView(2, null, groups), 2, 0);
		assertEquals("13800000003", shadowOf(friends).getNextStartedActivity().getStringExtra("userName"));

		click(main, R.id.linear_lookme);
		LookMeActivity look = follow(main, LookMeActivity.class);
		// Both followers opened 小明's profile in followAs, and the list shows the later visitor
		// first.
		assertEquals("[阿珍, 阿强]", loaded(list(look, R.id.lv_friends), R.id.txt_name).toString());
		tapRow(list(look, R.id.lv_friends), 1);
		assertEquals("13800000002", shadowOf(look).getNextStartedActivity().getStringExtra("userName"));
	}

	@Test
	public void addFriendsOpensSearchAndSharesInvitation() throws Exception {
		MainActivity main = signedIn("13800000001", "小明");
		click(main, R.id.relative_add_friends);
		AddFriendsActivity add = follow(main, AddFriendsActivity.class);
		click(add, R.id.tv_search);
		SearchActivity search = follow(add, SearchActivity.class);
		assertEquals("查找好友", text(search, R.id.title_center));
		// Shares recorded by UMSocialService are read against the count taken before these two
		// clicks, so earlier entries in the list do not affect the check.
		int shared = UMSocialService.getShares().size();
		click(add, R.id.iv_wx);
		click(add, R.id.iv_qq);
		settle();
		List<UMSocialService.Share> shares = UMSocialService.getShares();
		assertEquals(shared + 2, shares.size());
		assertEquals(SHARE_MEDIA.WEIXIN, shares.get(shared).platform);
		assertEquals(SHARE_MEDIA.QQ, shares.get(shared + 1).platform);
		assertTrue(shares.get(shared).content.contains("赶紧过来围观"));
	}

	@Test
	public void searchPeopleAndGroupsAndNothingFound() throws Exception {
		signUp("13800000002", "阿强", "secret1");
		group("13800000002", "篮球群", "");
		MainActivity main = signedIn("13800000001", "小明");
		click(main, R.id.relative_add_friends);
		AddFriendsActivity add = follow(main, AddFriendsActivity.class);
		click(add, R.id.tv_search);
		SearchActivity search = follow(add, SearchActivity.class);

		// A phone number query shows the people entry linear1, and the text query below hides it.
		type(search, R.id.et_search, "13800000002");
		assertEquals(View.VISIBLE, search.findViewById(R.id.linear1).getVisibility());
		click(search, R.id.linear1);
		SearchFriendsActivity people = follow(search, SearchFriendsActivity.class);
		assertEquals("[阿强]", loaded(list(people, R.id.lv_groups), R.id.txt_name).toString());
		tapRow(list(people, R.id.lv_groups), 0);
		assertEquals("13800000002", shadowOf(people).getNextStartedActivity().getStringExtra("userName"));

		type(search, R.id.et_search, "篮球");
		assertEquals(View.GONE, search.findViewById(R.id.linear1).getVisibility());
		click(search, R.id.linear2);
		SearchGroupsActivity groups = follow(search, SearchGroupsActivity.class);
		assertEquals("[篮球群]", loaded(list(groups, R.id.lv_groups), R.id.txt_group_name).toString());
		tapRow(list(groups, R.id.lv_groups), 0);
		assertEquals(GroupDetialsActivity.class.getName(), started(groups));

		type(search, R.id.et_search, "火锅");
		click(search, R.id.linear2);
		SearchGroupsActivity none = follow(search, SearchGroupsActivity.class);
		assertEquals("[]", loaded(list(none, R.id.lv_groups), R.id.txt_group_name).toString());
		// The empty result notice is not a data row, so shows is used here rather than texts.
		assertTrue(shows(list(none, R.id.lv_groups), "暂未搜索到相关信息，请尝试其他关键字搜索"));
	}

	/** The profile editor of the logged-in user, once the profile and its album of this size loaded. */
	static EditorUserDetialsActivity ownEditor(MainActivity main, int photos) {
		// The profile's editor button and album size are both waited for before the editor opens,
		// so the editor starts from the loaded album.
		click(main, R.id.txt_user_editor);
		UserDetialsActivity p = profileOf(main);
		GridView album = (GridView) p.findViewById(R.id.grid_member_ring);
		waitFor(() -> "编辑".equals(text(p, R.id.title_right)) && album.getAdapter().getCount() == photos);
		click(p, R.id.title_right);
		return followCopy(p, EditorUserDetialsActivity.class);
	}

	/** The album tiles of an editor: photos, then the add tile (null) while under the cap. */
	static List<Object> tiles(Activity editor) {
		// getItem is read for each position; an add tile appears as null, so a trailing null means
		// the album is still under its cap.
		GridView grid = (GridView) editor.findViewById(R.id.grid_member_ring);
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			list.add(grid.getAdapter().getItem(i));
		return list;
	}

	static EditorGroupDetialsActivity groupEditor(MainActivity main, int photos) {
		// Opens the detail screen of the group with id "1", the group this test created.
		GroupDetialsActivity detail = GroupChatTest.groupDetail(main, "1");
		GridView album = (GridView) detail.findViewById(R.id.grid_member_ring);
		waitFor(() -> album.getAdapter().getCount() == photos);
		click(detail, R.id.title_right);
		return followCopy(detail, EditorGroupDetialsActivity.class);
	}

	@Test
	public void albumsHoldEightPhotosForMembersAndFourForOthers() throws Exception {
		MainActivity main = signedIn("13800000001", "小明");
		group("13800000001", "篮球群", "");
		// Four photos go into 小明's album and four into group "1"'s album.
		for (int i = 0; i < 4; i++) {
			albumPhoto("13800000001");
			albumPhoto("3", "1");
		}
		// Before paying, both albums are at their cap: four tiles, the last a photo, with no add
		// tile.
		List<Object> own = tiles(ownEditor(main, 4)), group = tiles(groupEditor(main, 4));
		assertEquals(4, own.size());
		assertTrue(own.get(3) != null);
		assertEquals(4, group.size());
		assertTrue(group.get(3) != null);

		main = member(main, "13800000001");
		own = tiles(ownEditor(main, 4));
		group = tiles(groupEditor(main, 4));
		// After paying, the same four photos are followed by a null add tile, since a member's cap
		// is eight.
		assertEquals(5, own.size());
		assertEquals(null, own.get(4));
		assertEquals(5, group.size());
		assertEquals(null, group.get(4));
	}

	@Test
	public void followAndBlacklistOnAProfileThatFailedToLoadDoNothing() throws Exception {
		signUp("13800000002", "阿强", "secret1");
		MainActivity main = signedIn("13800000001", "小明");
		settle();
		// the account logged in on another phone meanwhile
		FakeBackend.user("13800000001").sid = "other";
		UserDetialsActivity p = open(UserDetialsActivity.class,
				new Intent(main, UserDetialsActivity.class).putExtra("userName", "13800000002"));
		waitForToast("登录已失效,请重新登录");
		click(p, R.id.linear_follow);
		click(p, R.id.linear_blacklist);
		settle();
		// With no profile loaded, both toggles keep their initial labels after the clicks.
		assertEquals("关注", text(p, R.id.txt_follow));
		assertEquals("拉黑", text(p, R.id.txt_blacklist));
	}

	/** The job icon of the row on screen at this position of the list, headers counted in. */
	static ImageView jobIcon(ListView lv, int position) {
		// Idles the main looper for 100 ms so posted image loads can set the drawable. getChildAt
		// takes an index among the views on screen, so the first visible position is subtracted.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		return (ImageView) lv.getChildAt(position - lv.getFirstVisiblePosition()).findViewById(R.id.image_job);
	}

	@Test
	public void recycledNearbyRowDropsThePreviousUsersJobIcon() throws Exception {
		signUp("13800000002", "阿强", "secret1");
		profile("13800000002", "阿强", "1995-08-01", "1");
		logIn("13800000002", "secret1");
		signUp("13800000003", "阿飞", "secret1");
		open(WelcomeActivity.class);
		waitFor(() -> SharedManager.getInstance(RuntimeEnvironment.getApplication()).getSave());
		MainActivity main = signedIn("13800000001", "小明");
		ListView lv = list(main, R.id.lv_nearby_item);
		assertEquals("[阿强, 阿飞]", loaded(lv, R.id.txt_name).toString());
		// Data rows start after the headers, so first is the on-screen position of the first data
		// row.
		int first = ((HeaderViewListAdapter) lv.getAdapter()).getHeadersCount();
		waitFor(() -> jobIcon(lv, first).getDrawable() != null);
		tapRow(lv, 0);
		UserDetialsActivity p = profileOf(main);
		click(p, R.id.linear_blacklist);
		waitFor(() -> "已拉黑".equals(text(p, R.id.txt_blacklist)));
		back(p);
		// pulled down, the list shows 阿飞 in the row that showed 阿强
		((ViewGroup) lv.getAdapter().getView(0, null, lv)).getChildAt(0).performClick();
		assertEquals("[阿飞]", loaded(lv, R.id.txt_name).toString());
		settle();
		// The reused row now holds 阿飞, who has no job, so its icon must be cleared and not keep
		// 阿强's.
		assertEquals(null, jobIcon(lv, first).getDrawable());
	}

	/** Loads every page of the list through its "加载更多" footer; returns the names shown, sorted. */
	static List<String> allPages(ListView lv) {
		loaded(lv, R.id.txt_name);
		// The last adapter position is the footer. Its second child is the 加载更多 control, and the
		// wait goes on until the adapter reports no further page.
		View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		((ViewGroup) footer).getChildAt(1).performClick();
		waitFor(() -> !paged(lv).hasMorePage());
		List<String> shown = loaded(lv, R.id.txt_name);
		// The result is sorted because page order is not fixed, and the callers compare it with a
		// sorted set.
		java.util.Collections.sort(shown);
		return shown;
	}

	@Test
	public void friendsMemberPickerAndPeopleSearchComeTwentyAtATimeEachOnce() throws Exception {
		signUp("13800000001", "小明", "secret1");
		java.util.TreeSet<String> names = new java.util.TreeSet<String>();
		for (int i = 1; i <= 21; i++) {
			// Phones run from 13900000001 to 13900000021: 21 users, one more than a page of
			// twenty.
			String phone = String.valueOf(13900000000L + i);
			signUp(phone, "球友" + i, "secret1");
			// 小明 and each of them follow each other
			FakeBackend.user(phone).follows.add("13800000001");
			FakeBackend.user("13800000001").follows.add(phone);
			names.add("球友" + i);
		}
		// 球友1 (13900000001) starts as a member of the group, so the member picker must leave that
		// user out.
		group("13800000001", "篮球群", "13900000001");
		MainActivity main = logIn("13800000001", "secret1");
		ForwardMessageActivity friends = open(ForwardMessageActivity.class,
				new Intent(main, ForwardMessageActivity.class).putExtra("send", true));
		assertEquals(new ArrayList<String>(names), allPages(list(friends, R.id.lv_groups)));

		click(main, R.id.relative_add_friends);
		AddFriendsActivity addFriends = follow(main, AddFriendsActivity.class);
		click(addFriends, R.id.tv_search);
		SearchActivity search = follow(addFriends, SearchActivity.class);
		type(search, R.id.et_search, "球友");
		click(search, R.id.linear1);
		SearchFriendsActivity people = follow(search, SearchFriendsActivity.class);
		assertEquals(new ArrayList<String>(names), allPages(list(people, R.id.lv_groups)));

		// the picker leaves out 球友1, already in the group, and still finds 球友21 on the next page
		GroupDetialsActivity detail = GroupChatTest.groupDetail(main, "2");
		click(detail, R.id.image_add_group_member);
		AddGroupMemberActivity add = follow(detail, AddGroupMemberActivity.class);
		names.remove("球友1");
		assertEquals(new ArrayList<String>(names), allPages(list(add, R.id.lv_group_member)));
	}

	@Test
	public void recycledFollowRowDropsThePreviousUsersJobIcon() throws Exception {
		signUp("13800000002", "阿强", "secret1");
		profile("13800000002", "阿强", "1995-08-01", "1");
		signUp("13800000003", "阿飞", "secret1");
		signUp("13800000004", "阿珍", "secret1");
		signUp("13800000001", "小明", "secret1");
		FakeBackend.user("13800000001").follows.add("13800000003");
		FakeBackend.user("13800000001").follows.add("13800000002");
		FakeBackend.user("13800000004").follows.add("13800000001");
		MainActivity main = logIn("13800000001", "secret1");
		click(main, R.id.linear_myfriends);
		MyFriendsActivity friends = follow(main, MyFriendsActivity.class);
		friends.findViewById(R.id.radio_button1).performClick();
		ExpandableListView groups = (ExpandableListView) friends.findViewById(R.id.expandablelist);
		// 小明 follows 阿飞 and 阿强, and 阿珍 is the only fan, so group 1 has one child.
		waitFor(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getChildrenCount(1) == 1);
		groups.expandGroup(0);
		// With group 0 expanded, flat position 2 is its second child, 阿强, who has a job icon.
		waitFor(() -> jobIcon(groups, 2).getDrawable() != null);
		// 我的关注 closed and 我的粉丝 opened: 阿珍 is drawn into the row that showed 阿强
		groups.collapseGroup(0);
		// With 我的关注 collapsed and 我的粉丝 expanded, flat position 0 is the 关注 header, 1 the 粉丝 header
		// and 2 阿珍.
		groups.expandGroup(1);
		settle();
		assertEquals("阿珍", text(groups.getChildAt(2), R.id.txt_name));
		assertEquals(null, jobIcon(groups, 2).getDrawable());
	}
}
