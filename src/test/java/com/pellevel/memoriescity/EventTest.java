/*
 * Tests the event and confession features through their screens against the fake backend, with
 * helpers that first build the server-side state through the app's Connector: accounts, sessions,
 * entries in the current event and follows. The event tests sign up for the current phase, list,
 * vote on, rank, search and share entries, and switch to a past phase; the confession test reads
 * one sent to the user and answers through the friend picker. The last two tests cover an expired
 * session and requests that fail or are refused, checking that the screens still respond and the
 * vote list stops loading. Some list and login helpers come from FoundTest.
 */
package com.pellevel.memoriescity;

import static com.pellevel.memoriescity.FoundTest.login;
import static com.pellevel.memoriescity.FoundTest.png;
import static com.pellevel.memoriescity.FoundTest.row;
import static com.pellevel.memoriescity.FoundTest.rows;
import static com.pellevel.memoriescity.FoundTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pellevel.memoriescity.activity.activity.ConfessionActivity;
import com.pellevel.memoriescity.activity.activity.ConfessionDetailsActivity;
import com.pellevel.memoriescity.activity.activity.ConfessionRecordActivity;
import com.pellevel.memoriescity.activity.activity.SendConfessionActivity;
import com.pellevel.memoriescity.util.Connector;
import com.pellevel.memoriescity.util.Util;
import com.umeng.socialize.controller.UMSocialService;

import fakebackend.FakeBackend;

public class EventTest extends AppTest {

	/** A request as the app's own code sends it; returns the reply. */
	static JSONObject get(String url, Map<String, String> map) {
		// Callers pass a url ending in "?" because the map encoded by assembleUrl is appended
		// straight after it; the reply text is parsed as JSON.
		return JSON.parseObject(Connector.getInstance(RuntimeEnvironment.getApplication())
				.httpsRequest(url + Util.assembleUrl(map), Connector.HttpMethod.GET, null, false));
	}

	static Map<String, String> session(String phone) {
		Map<String, String> map = new HashMap<String, String>();
		// A new login at the base position; the session-expiry test relies on it ending any
		// session the app holds for the same phone.
		map.put("sid", login(phone, LAT, LNG));
		map.put("userName", phone);
		return map;
	}

	/** A registered user signed up for the current event, as SignUpActivity sends it. */
	static void attend(String phone, String nickName, String declaration) throws Exception {
		Map<String, String> map = session(phone);
		// The entry goes into whichever event getAct returns as current, found by its id.
		map.put("actId", get("https://www.service.example/hyc/getAct?", map).getJSONObject("activity").getString("id"));
		map.put("nickName", nickName);
		map.put("content", declaration);
		Map<String, File> files = new HashMap<String, File>();
		// Uploaded under the field name files and named after the phone, which the share test
		// later finds at the end of the image URL.
		files.put("files", png(phone + ".png", Color.MAGENTA));
		Connector.getInstance(RuntimeEnvironment.getApplication()).uploadFile("https://www.app-backend.example/hyc/attend", map, files);
	}

	static EventsActivity events(MainActivity main) {
		// The tab is switched and given time to load before its event tile is clicked.
		click(main, R.id.btn_activity);
		settle();
		click(main, R.id.iv_activity);
		EventsActivity ev = follow(main, EventsActivity.class);
		// Waits until the current phase, 第2期, has loaded into the screen.
		waitFor(() -> "第2期".equals(text(ev, R.id.txt_volume)));
		return ev;
	}

	/** Answers the photo dialog's album choice with an image file made here. */
	static void pick(Activity a, File f) {
		// The positive button is the album choice; once the looper has run, the started picker is
		// answered with the file path in the url extra.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("url", f.getPath()));
	}

	@Test
	public void eventPhasesSignUpChecksAndEntryInVoteList() throws Exception {
		MainActivity main = signedIn("13800000001", "小明");
		EventsActivity ev = events(main);
		// The current phase is open for sign-up, so its button shows; the poster image loads
		// afterwards.
		assertEquals(View.VISIBLE, ev.findViewById(R.id.btn_sign_up).getVisibility());
		waitFor(() -> ((ImageView) ev.findViewById(R.id.iv_post)).getDrawable() != null);

		click(ev, R.id.btn_sign_up);
		SignUpActivity su = follow(ev, SignUpActivity.class);
		// Required fields are checked in order: nickname, then photo, then declaration.
		click(su, R.id.btn_submit);
		assertEquals("昵称不能为空！", toast());
		type(su, R.id.edt_name, "明明");
		click(su, R.id.btn_submit);
		assertEquals("图片不能为空！", toast());
		click(su, R.id.iv_photo);
		pick(su, png("me.png", Color.CYAN));
		click(su, R.id.btn_submit);
		assertEquals("宣言不能为空！", toast());
		type(su, R.id.edt_description, "投我一票");
		click(su, R.id.btn_submit);
		waitForToast("报名成功！");
		assertTrue(su.isFinishing());

		click(ev, R.id.btn_vote);
		VoteActivity votes = follow(ev, VoteActivity.class);
		ListView lv = (ListView) votes.findViewById(R.id.lv_votes);
		// The first entrant in a phase is numbered 1001.
		waitFor(() -> rows(lv, R.id.tv_no).equals(Arrays.asList("编号：1001")));
		assertEquals("昵称：明明", rows(lv, R.id.tv_nickname).get(0));
		assertEquals("宣言：投我一票", rows(lv, R.id.tv_content).get(0));

		click(ev, R.id.txt_volume);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView past = (ListView) popup.getContentView().findViewById(R.id.lv_data);
		assertEquals(Arrays.asList("第1期"), rows(past, R.id.txt_nummber));
		// Choosing the past phase turns the vote button into viewing and hides sign-up for it.
		past.performItemClick(row(past, 0), 0, 0);
		assertEquals("第1期", text(ev, R.id.txt_volume));
		assertEquals("查看投票", text(ev, R.id.btn_vote));
		assertEquals(View.INVISIBLE, ev.findViewById(R.id.btn_sign_up).getVisibility());
	}

	@Test
	public void votesRankedSearchedAndSharedFromDetail() throws Exception {
		signUp("13800000002", "小红", "secret1");
		signUp("13800000003", "小刚", "secret1");
		// Two entrants, 1001 for 红红 and 1002 for 刚刚, exist before the viewing user is made.
		attend("13800000002", "红红", "请投红红");
		attend("13800000003", "刚刚", "请投刚刚");
		MainActivity main = signedIn("13800000001", "小明");
		EventsActivity ev = events(main);
		click(ev, R.id.btn_vote);
		VoteActivity votes = follow(ev, VoteActivity.class);
		ListView lv = (ListView) votes.findViewById(R.id.lv_votes);
		waitFor(() -> rows(lv, R.id.tv_no).equals(Arrays.asList("编号：1001", "编号：1002")));
		// Votes for the second row, 1002, so the counts read 0 and 1 in number order.
		assertTrue(row(lv, 1).findViewById(R.id.btn_vote).performClick());
		waitForToast("投票成功！");
		assertEquals(Arrays.asList("0", "1"), rows(lv, R.id.txt_vote_count));
		// The rank tab orders by votes, putting 1002 first with rank 1.
		votes.findViewById(R.id.rb_rank).performClick();
		waitFor(() -> rows(lv, R.id.tv_no).equals(Arrays.asList("编号：1002", "编号：1001")));
		assertEquals(Arrays.asList("1", "2"), rows(lv, R.id.btn_rank));

		type(votes, R.id.edt_search, "9999");
		((EditText) votes.findViewById(R.id.edt_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A number with no entry gives a toast, while an existing number narrows the list to that
		// entry.
		waitForToast("没有找到编号为9999的参赛者");
		type(votes, R.id.edt_search, "1001");
		((EditText) votes.findViewById(R.id.edt_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> rows(lv, R.id.tv_no).equals(Arrays.asList("编号：1001")));

		click(votes, R.id.btn_search);
		VoteSearchActivity search = follow(votes, VoteSearchActivity.class);
		click(search, R.id.btn_search);
		// An empty number is refused on the search screen before any request.
		assertEquals("编号不能为空！", toast());
		type(search, R.id.edt_search, "1002");
		click(search, R.id.btn_search);
		ListView found = (ListView) search.findViewById(R.id.lv_votes);
		waitFor(() -> rows(found, R.id.tv_no).equals(Arrays.asList("编号：1002")));
		// Position 1 is passed with the first row's view; the detail asserted next shows that it
		// opens 1002's entry.
		found.performItemClick(row(found, 0), 1, 0);
		VoteDetailActivity detail = follow(search, VoteDetailActivity.class);
		assertEquals("昵称：刚刚", text(detail, R.id.tv_nickname));
		// The detail shows the one vote cast earlier in the list.
		assertEquals("1票", text(detail, R.id.txt_vote_count));
		click(detail, R.id.btn_vote);
		// The share dialog's first item shares through the Umeng service, which records each
		// share; the latest one must carry the vote slogan and the entrant's uploaded picture.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		UMSocialService.Share share = UMSocialService.getShares().get(UMSocialService.getShares().size() - 1);
		assertTrue(share.content.contains("人人最给力~投票走起来！"));
		assertTrue(share.image.endsWith("13800000003.png"));
	}

	@Test
	public void confessionWallToMeDetailSendToFriendAndRecord() throws Exception {
		signUp("13800000002", "小红", "secret1");
		signUp("13800000001", "小明", "secret1");
		// She is set up entirely through requests: a logo and nickname update, a follow, and a
		// confession to him.
		Map<String, String> her = session("13800000002");
		Map<String, File> logo = new HashMap<String, File>();
		logo.put("logoPic", png("hong.png", Color.YELLOW));
		her.put("nickName", "小红");
		Connector.getInstance(RuntimeEnvironment.getApplication()).uploadFile("https://api.example/hyc/updateU", her, logo);
		follows(her, "13800000001");
		her.put("toUserName", "13800000001");
		// The content is URL-encoded before going into the map that assembleUrl appends.
		her.put("content", URLEncoder.encode("我喜欢你很久了", "utf-8"));
		get("https://www.server.example/hyc/confess?", her);
		// With his follow back, the friend picker further down lists her.
		follows(session("13800000001"), "13800000002");

		MainActivity main = logIn("13800000001", "secret1");
		click(main, R.id.btn_activity);
		settle();
		click(main, R.id.iv_confession);
		ConfessionActivity wall = follow(main, ConfessionActivity.class);
		// The wall names the sender of a confession made to him, and its button row shows once it
		// has loaded.
		waitFor(() -> "【小红】 给你发了一条告白".equals(text(wall, R.id.tv_call_me)));
		waitFor(() -> wall.findViewById(R.id.linear_btn).getVisibility() == View.VISIBLE);
		// The first tile on the wall and the to-me line both open the same confession's detail.
		assertTrue(((ViewGroup) wall.findViewById(R.id.linear1)).getChildAt(0).performClick());
		ConfessionDetailsActivity tile = follow(wall, ConfessionDetailsActivity.class);
		assertEquals("我喜欢你很久了", text(tile, R.id.edit_content));
		click(wall, R.id.tv_call_me);
		ConfessionDetailsActivity toMe = follow(wall, ConfessionDetailsActivity.class);
		assertEquals("我喜欢你很久了", text(toMe, R.id.edit_content));

		click(wall, R.id.image_new);
		SendConfessionActivity send = follow(wall, SendConfessionActivity.class);
		click(send, R.id.btn_send);
		assertEquals("请选择表白对象", toast());
		click(send, R.id.btn_call);
		Intent pick = shadowOf(send).getNextStartedActivity();
		// The picker is opened with the intent the send screen started, and its result is then
		// handed back by hand.
		ForwardMessageActivity friends = open(ForwardMessageActivity.class, pick);
		ListView lv = (ListView) friends.findViewById(R.id.lv_groups);
		waitFor(() -> rows(lv, R.id.txt_name).equals(Arrays.asList("小红")));
		// Position 1 again stands for the first row; picking it finishes the picker.
		lv.performItemClick(row(lv, 0), 1, 0);
		assertTrue(friends.isFinishing());
		shadowOf(send).receiveResult(pick, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());
		assertEquals("小红", text(send, R.id.tv_toUserName));
		click(send, R.id.btn_send);
		assertEquals("请输入内容", toast());
		type(send, R.id.edit_content, "我也喜欢你");
		click(send, R.id.btn_send);
		waitFor(() -> send.isFinishing());

		// The title bar's right text opens the record of confessions sent, which must list the
		// reply just made.
		wall.findViewById(R.id.title_right).performClick();
		ConfessionRecordActivity record = follow(wall, ConfessionRecordActivity.class);
		ListView sent = (ListView) record.findViewById(R.id.lv_friends);
		waitFor(() -> rows(sent, R.id.tv_content).equals(Arrays.asList("我也喜欢你")));
	}

	/** One user follows another, as the profile screen sends it. */
	static void follows(Map<String, String> who, String toUserName) {
		Map<String, String> map = new HashMap<String, String>();
		// The key is formUserName, spelled as the request sends it.
		map.put("formUserName", who.get("userName"));
		map.put("sid", who.get("sid"));
		map.put("toUserName", toUserName);
		get("https://www.server.example/hyc/addFollowFriend?", map);
	}

	@Test
	public void voteAndPastPhasesWhileTheActivityIsNotLoaded() {
		MainActivity main = signedIn("13800000001", "小明");
		click(main, R.id.btn_activity);
		settle();
		// Logging the same user in again ends the app's session, so the events screen meets a
		// refused request.
		login("13800000001", LAT, LNG);
		click(main, R.id.iv_activity);
		EventsActivity ev = follow(main, EventsActivity.class);
		waitForToast("登录已失效,请重新登录");
		settle();
		click(ev, R.id.btn_vote);
		// With the event not loaded, the vote button starts no screen, while the past-phase list
		// still works.
		assertNull(shadowOf(ev).getNextStartedActivity());
		click(ev, R.id.txt_volume);
		ListView past = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_data);
		past.performItemClick(row(past, 0), 0, 0);
		assertEquals("第1期", text(ev, R.id.txt_volume));
	}

	@Test
	public void voteListEndsLoadingOnAFailedOrRefusedRequest() {
		MainActivity main = signedIn("13800000001", "小明");
		EventsActivity ev = events(main);
		// Port 1 on the loopback address makes each request fail to connect; the finally block
		// puts the fake backend's address back even if the wait times out.
		System.setProperty(Util.SERVER_PROPERTY, "http://127.0.0.1:1");
		VoteActivity votes;
		try {
			click(ev, R.id.btn_vote);
			votes = follow(ev, VoteActivity.class);
			// paged comes from SocialTest and exposes the list's loading state, which must drop
			// after the failure.
			waitFor(() -> !SocialTest.paged((ListView) votes.findViewById(R.id.lv_votes)).isLoading());
		} finally {
			System.setProperty(Util.SERVER_PROPERTY, FakeBackend.start());
		}
		// A new login ends the app's session, so the rank request is refused, and loading must
		// still end.
		login("13800000001", LAT, LNG);
		votes.findViewById(R.id.rb_rank).performClick();
		waitFor(() -> !SocialTest.paged((ListView) votes.findViewById(R.id.lv_votes)).isLoading());
	}
}
