/*
 * These Robolectric tests drive the app's screens through the helpers inherited from AppTest
 * (signedIn, signUp, logIn, open, follow, click, type, settle, waitFor, toast) while setting or
 * reading FakeBackend's accounts, version record and feedback list directly. Most tests get a
 * signed-in MainActivity, click views by id, then check titles, visibility, started intents,
 * dialogs, toasts and the values SharedManager holds. Asynchronous work is awaited with settle or
 * waitFor before any assertion. Started intents are taken off the shadow's queue in the order the
 * clicks produce them, so each click that starts a screen must be matched by exactly one read. The
 * last helpers turn a NumberPicker as a finger would and ask the server for the download address.
 */
package com.pellevel.memoriescity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.easemob.chat.EMChatManager;
import com.pellevel.memoriescity.bean.AdsModel;
import com.pellevel.memoriescity.chat.AlertDialog;
import com.pellevel.memoriescity.shop.activity.AddShopActivity;
import com.pellevel.memoriescity.util.Connector;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.Util;
import com.pellevel.memoriescity.widget.CustomViewScroll;
import com.pellevel.memoriescity.widget.NumberPicker;

import fakebackend.FakeBackend;

/** Issue 8: the main shell, its menu, version and membership checks, feedback, games; issue 4: the widgets' results. */
public class ShellTest extends AppTest {

	/**
	 * Uses the application-wide instance, so reads see whatever the screens under test saved.
	 */
	private static SharedManager prefs() {
		return SharedManager.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
	 * activity has no such view.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Checks only the view's own visibility flag, unlike isShown, which also needs every ancestor
	 * visible and attached.
	 */
	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Takes the next intent off the shadow's queue, so each call uses up one start; it throws
	 * NullPointerException if nothing was started.
	 */
	private static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static android.app.AlertDialog waitForDialog() {
		// Requires a dialog that is both present and showing, so one left over from an earlier
		// step still counts unless ShadowAlertDialog is reset first.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void mainShellSwitchesTabsTitlesAndTheMenu() throws Exception {
		MainActivity main = signedIn("13800000011", "阿明");
		assertEquals("附近", text(main, R.id.title_center));
		assertEquals("筛选", text(main, R.id.title_right));
		click(main, R.id.btn_found);
		// Lets the found tab finish loading before the games row is checked.
		settle();
		assertEquals("发现", text(main, R.id.title_center));
		assertFalse(shown(main, R.id.title_right));
		// isShown is used here because the row must be visible through every parent, not just by
		// its own flag.
		assertTrue(main.findViewById(R.id.relative_games).isShown());
		click(main, R.id.btn_message);
		assertEquals("消息", text(main, R.id.title_center));
		click(main, R.id.btn_activity);
		assertEquals("活动", text(main, R.id.title_center));
		click(main, R.id.btn_stores);
		assertEquals("店铺", text(main, R.id.title_center));
		assertEquals("我要开店", text(main, R.id.title_right));
		assertEquals("搜索", text(main, R.id.title_right2));
		// Each title button starts one screen; started consumes the first intent, and the second
		// is read directly so its extra can be checked.
		click(main, R.id.title_right);
		assertEquals(AddShopActivity.class.getName(), started(main));
		click(main, R.id.title_right2);
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("查找店铺", search.getStringExtra("name"));
		click(main, R.id.btn_nearby);
		assertEquals("筛选", text(main, R.id.title_right));
		// Returning to nearby must also move the selected state off the stores button.
		assertTrue(main.findViewById(R.id.btn_nearby).isSelected());
		assertFalse(main.findViewById(R.id.btn_stores).isSelected());

		// the menu icon opens the side menu, and closes it again
		click(main, R.id.title_left);
		assertTrue(main.getSlidingMenu().isMenuShowing());
		assertFalse(main.isFinishing());
		click(main, R.id.title_left);
		assertFalse(main.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void versionCheckOffersTheNewBuildAndDownloadsIt() throws Exception {
		MainActivity main = signedIn("13800000012", "阿红");
		settle();
		// With the default version record, no update dialog appears after start.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The third argument marks a forced update; "0" lets the user decline, and the "1" used
		// below makes declining at start close the app.
		FakeBackend.setVersion("1.1", "修复了一些问题", "0");
		// A fresh MainActivity runs the version check as it starts.
		main = open(MainActivity.class);
		android.app.AlertDialog d = waitForDialog();
		assertEquals("有最新版本可用", shadowOf(d).getTitle().toString());
		assertEquals("修复了一些问题", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A final copy is needed because main is reassigned and the lambda needs an effectively
		// final variable.
		MainActivity m = main;
		waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installed file must match, byte for byte, what the server serves at the reported
		// download address.
		byte[] apk = Files.readAllBytes(new File(install.getData().getPath()).toPath());
		try (java.io.InputStream in = new java.net.URL(downUrl()).openStream()) {
			assertArrayEquals(in.readAllBytes(), apk);
		}

		// from the menu the same build is offered, never forced; "later" keeps the app open
		FakeBackend.setVersion("1.2", "必须更新", "1");
		// Reset so waitForDialog cannot return the dialog that was already answered.
		ShadowAlertDialog.reset();
		click(main, R.id.relative_update);
		d = waitForDialog();
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertFalse(d.isShowing());
		assertFalse(main.isFinishing());

		// at start a forced update closes the app on "later"
		ShadowAlertDialog.reset();
		// Kept in its own final variable so the lambda below can capture it.
		MainActivity forced = open(MainActivity.class);
		waitForDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> forced.isFinishing());
	}

	@Test
	public void expiredMemberLosesMemberStatusAtEachStart() throws Exception {
		signUp("13800000013", "阿强", "secret1");
		FakeBackend.Account me = FakeBackend.user("13800000013");
		me.isMembers = "1";
		// 86400000 ms is 24 hours, so the membership runs until tomorrow.
		me.outOfDate = FakeBackend.date(System.currentTimeMillis() + 86400000L);
		MainActivity main = logIn("13800000013", "secret1");
		settle();
		assertEquals("1", prefs().getIsMembers());
		assertTrue(shown(main, R.id.image_level));
		assertNotEquals("您的会员已到期,请及时充值.", toast());

		// on its last day the membership counts as run out: the next start takes it away
		me.outOfDate = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + " 00:00:00";
		// A new start reads the expiry again; a date of today at midnight already counts as
		// expired.
		open(MainActivity.class);
		waitForToast("您的会员已到期,请及时充值.");
		assertEquals("0", prefs().getIsMembers());
		assertFalse(shown(open(MainActivity.class), R.id.image_level));
		// Logging in again does not restore membership once it has lapsed.
		logIn("13800000013", "secret1");
		assertEquals("0", prefs().getIsMembers());
	}

	@Test
	public void menuShowsTheProfileAndCountersAndOpensEachRow() throws Exception {
		signUp("13800000021", "小王", "secret1");
		signUp("13800000022", "小张", "secret1");
		FakeBackend.Account me = FakeBackend.user("13800000021"), other = FakeBackend.user("13800000022");
		me.follows.add(other.userName);
		other.follows.add(me.userName);
		// Two viewers, one of them not a signed-up account, so the looks counter reads 2; the
		// mutual follow makes the friends counter read 1.
		me.viewedBy.put(other.userName, System.currentTimeMillis());
		me.viewedBy.put("13800000023", System.currentTimeMillis());
		MainActivity main = logIn("13800000021", "secret1");
		// The counters fill in asynchronously, so this waits until the first one arrives before
		// reading the others.
		waitFor(() -> text(main, R.id.txt_looks_number).equals("2"));
		assertEquals("1", text(main, R.id.txt_friends_number));
		assertEquals("0", text(main, R.id.txt_groups_number));
		assertEquals("小王", text(main, R.id.txt_user_name));
		assertEquals("我要开店", text(main, R.id.txt_user_shop_manager));

		// Each row pairs a menu view id with the screen its click must start.
		Object[][] rows = { { R.id.linear_myfriends, MyFriendsActivity.class }, { R.id.linear_mygroups, MyGroupsActivity.class },
				{ R.id.linear_lookme, LookMeActivity.class }, { R.id.txt_user_editor, UserDetialsActivity.class },
				{ R.id.relative_photo, UserDetialsActivity.class }, { R.id.relative_add_friends, AddFriendsActivity.class },
				{ R.id.relative_shop_manager, AddShopActivity.class }, { R.id.relative_member_center, MemberRechargeActivity.class },
				{ R.id.layout_feedback, FeedBackActivity.class } };
		for (Object[] row : rows) {
			click(main, (Integer) row[0]);
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
			// Both profile rows open the details screen with the signed-in user's own name.
			if (row[1] == UserDetialsActivity.class)
				assertEquals("13800000021", next.getStringExtra("userName"));
		}
	}

	@Test
	public void logoutAsksFirstThenClearsTheUserAndReturnsToLogin() throws Exception {
		MainActivity main = signedIn("13800000031", "小陈");
		click(main, R.id.relative_exit);
		// Logout asks through the app's AlertDialog activity started for result; the same intent
		// opens it here and later carries its result back.
		Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
		AlertDialog dialog = open(AlertDialog.class, ask);
		assertEquals("是否退出登录.", text(dialog, R.id.alert_message));
		assertFalse(shown(dialog, R.id.alert_title));
		click(dialog, R.id.btn_cancel);
		assertTrue(dialog.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
		// The dialog's result is passed to main by hand with receiveResult, since each activity is
		// driven separately in this test.
		shadowOf(main).receiveResult(ask, Activity.RESULT_CANCELED, null);
		assertEquals("13800000031", prefs().getUserName());
		assertFalse(main.isFinishing());

		click(main, R.id.relative_exit);
		ask = shadowOf(main).getNextStartedActivityForResult().intent;
		dialog = open(AlertDialog.class, ask);
		click(dialog, R.id.btn_ok);
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		shadowOf(main).receiveResult(ask, Activity.RESULT_OK, null);
		// After confirming, the user name and sid are emptied and the chat connection is dropped.
		assertEquals("", prefs().getUserName());
		assertEquals("", prefs().getSid());
		assertFalse(EMChatManager.getInstance().isConnected());
		assertTrue(main.isFinishing());
		// The login screen that follows shows the phone number of the user who just left.
		assertEquals("13800000031", text(follow(main, LoginActivity.class), R.id.edit_telephone));
	}

	@Test
	public void feedbackIsSentWithTheUsersText() throws Exception {
		MainActivity main = signedIn("13800000041", "小刘");
		click(main, R.id.layout_feedback);
		FeedBackActivity feedback = follow(main, FeedBackActivity.class);
		assertEquals("您的建议", text(feedback, R.id.title_center));
		click(feedback, R.id.btn_feedback);
		// An empty submission shows a prompt and does not close the screen.
		assertEquals("请输入您要反馈的内容", toast());
		// A plus, ampersand, percent and full-width comma check that the text reaches the server
		// unchanged by encoding.
		type(feedback, R.id.et_feedback, "1+1=2，C++ 很好用 & 100% 谢谢");
		click(feedback, R.id.btn_feedback);
		waitFor(() -> feedback.isFinishing());
		waitForToast("您的建议已提交完毕,我们将竭诚为您服务");
		assertEquals("1+1=2，C++ 很好用 & 100% 谢谢", FakeBackend.feedbacks().get(0).getString("content"));
		assertEquals("13800000041", FakeBackend.feedbacks().get(0).getString("userName"));
	}

	@Test
	public void gamesListOpensTheGameInTheAppsBrowser() throws Exception {
		MainActivity main = signedIn("13800000051", "小林");
		click(main, R.id.btn_found);
		settle();
		click(main, R.id.relative_games);
		NewGamesActivity games = follow(main, NewGamesActivity.class);
		assertEquals("游戏中心", text(games, R.id.title_center));
		ListView list = games.findViewById(R.id.lv_groups);
		// The list holds two games; position 1 selects the second.
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		AdWebViewActivity web = follow(games, AdWebViewActivity.class);
		assertEquals("美食鼠", text(web, R.id.title_center));
		assertEquals("http://www.games.example/Games/meishi/", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void twoBacksInARowLeaveTheApp() throws Exception {
		MainActivity main = signedIn("13800000061", "小吴");
		// A WelcomeActivity is opened so the test can check that leaving also finishes it.
		WelcomeActivity welcome = open(WelcomeActivity.class);
		back(main);
		assertEquals("在按一次退出程序.", toast());
		assertFalse(main.isFinishing());
		click(main, R.id.btn_found);
		// After a tab switch, one more back still does not leave; a second back is needed.
		back(main);
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
		// Lets the exit reach the other open activities before WelcomeActivity is checked.
		settle();
		assertTrue(welcome.isFinishing());

		LoginActivity login = open(LoginActivity.class);
		back(login);
		assertEquals("在按一次退出程序.", toast());
		assertFalse(login.isFinishing());
		back(login);
		assertTrue(login.isFinishing());
	}

	@Test
	public void aHeldBackAsksOnceAndClosesNothing() throws Exception {
		MainActivity main = signedIn("13800000062", "小冯");
		// Stores the running version name in prefs before WelcomeActivity opens.
		prefs().saveAppVersion(Util.getInstance(main).getVersionName(main));
		WelcomeActivity welcome = open(WelcomeActivity.class);
		for (Activity a : new Activity[] { main, open(LoginActivity.class) }) {
			for (int repeat = 0; repeat < 3; repeat++)
				a.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, repeat));
			a.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
			// However many repeats are sent, the held press counts as one back and only prompts.
			assertEquals("在按一次退出程序.", toast());
			settle();
			assertFalse(a.isFinishing());
			assertFalse(welcome.isFinishing());
		}
	}

	@Test
	public void recreatedMainShowsEachTabOnce() throws Exception {
		signedIn("13800000063", "小蒋");
		// Its own controller is built so recreate can be called on it.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		click(c.get(), R.id.btn_message);
		settle();
		c.recreate();
		settle();
		// the tabs visited come back once each, and only the nearby one shows
		ViewGroup tabs = c.get().findViewById(R.id.fragment_container);
		// After recreation the container holds three children, not a duplicated set, and only one
		// of them is visible.
		assertEquals(3, tabs.getChildCount());
		int shown = 0;
		for (int i = 0; i < tabs.getChildCount(); i++)
			shown += tabs.getChildAt(i).isShown() ? 1 : 0;
		assertEquals(1, shown);
		assertEquals("附近", text(c.get(), R.id.title_center));
	}

	/**
	 * One DOWN and UP pair with a repeat count of 0, which is a single short press.
	 */
	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void titleBackClosesTheScreenWhereNoListenerIsGiven() throws Exception {
		// Opened without a signed-in user; the title's back button alone must close it.
		ChangePWDActivity reset = open(ChangePWDActivity.class);
		assertEquals("重置密码", text(reset, R.id.title_center));
		click(reset, R.id.title_left);
		assertTrue(reset.isFinishing());
	}

	@Test
	public void birthdayDialogGivesThePickedDate() throws Exception {
		RegistActivity regist = open(RegistActivity.class);
		click(regist, R.id.linear_birthday);
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		NumberPicker year = d.findViewById(R.id.numberPicker1), month = d.findViewById(R.id.numberPicker2),
				day = d.findViewById(R.id.numberPicker);
		// Day 31 is set first, then year 1992 and month 2; because 1992 is a leap year, the day
		// falls to 29.
		pick(day, 31);
		pick(year, 1992);
		pick(month, 2);
		assertEquals(29, day.getValue());
		assertTrue(d.findViewById(R.id.bt_ok).performClick());
		TextView birthday = regist.findViewById(R.id.et_birthday);
		assertEquals("1992-02-29", birthday.getText().toString());

		// opened again it shows the date chosen, and cancel keeps it
		click(regist, R.id.linear_birthday);
		d = ShadowDialog.getLatestDialog();
		assertEquals(1992, ((NumberPicker) d.findViewById(R.id.numberPicker1)).getValue());
		assertEquals(2, ((NumberPicker) d.findViewById(R.id.numberPicker2)).getValue());
		// A new day is picked and then cancelled, so the field must keep the earlier date.
		pick((NumberPicker) d.findViewById(R.id.numberPicker), 3);
		assertTrue(d.findViewById(R.id.bt_cancel).performClick());
		assertFalse(d.isShowing());
		assertEquals("1992-02-29", birthday.getText().toString());
	}

	@Test
	public void adsTurnOnePageAtEachTick() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		CustomViewScroll ads = new CustomViewScroll(screen);
		screen.setContentView(ads);
		ads.setCarAds(java.util.Arrays.asList(new AdsModel.AdBean(), new AdsModel.AdBean(), new AdsModel.AdBean()));
		// A message with what 2 is sent to the widget's handler; after settling, the pager sits at
		// item 300 and then turns on each tick.
		ads.getHandler().sendEmptyMessage(2);
		settle();
		ViewPager pager = ads.findViewById(R.id.viewpager_vp);
		assertEquals(300, pager.getCurrentItem());
		// a tick each 3 s: two of them turn two pages
		sleep(7500);
		settle();
		// Stopped before asserting, so no later tick can move the pager.
		ads.stopLoop();
		assertEquals(302, pager.getCurrentItem());
	}

	/** Turns the picker as a finger would: the value changes and its listener hears of it. */
	private static void pick(NumberPicker p, int value) {
		// Calls the framework's private setValueInternal with notify set to true, so the
		// value-change listener fires, which a plain setValue call would not trigger.
		ReflectionHelpers.callInstanceMethod(android.widget.NumberPicker.class, p, "setValueInternal",
				ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
	}

	/** Where the fake serves its newest build, asked as the app asks. */
	private static String downUrl() {
		// Sends the same version query the app sends and reads versionInfo.downUrl from the JSON
		// reply.
		String reply = Connector.getInstance(RuntimeEnvironment.getApplication()).httpsRequest(
				"https://www.server.example/hyc/getVersion?version=1.0&appCode=95hyc&terminalType=1", Connector.HttpMethod.GET, null, false);
		return com.alibaba.fastjson.JSONObject.parseObject(reply).getJSONObject("versionInfo").getString("downUrl");
	}
}
