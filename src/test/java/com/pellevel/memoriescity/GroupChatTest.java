/*
 * Robolectric tests of groups, join requests and their system messages, the messages tab with
 * unread badges and swipe-to-delete rows, and chat between users and in groups. Each test signs up
 * users A, B and C and moves between them with SocialTest.switchTo. Groups are created straight on
 * the backend by SocialTest.group. Calls that another member's device would make are sent with
 * groupCall, so their notices reach the user on screen. Before each test, the main screen is
 * reported as the top of the task. The arrival test reports ChatActivity instead, so an incoming
 * message lands in the open chat.
 */
package com.pellevel.memoriescity;

import static com.pellevel.memoriescity.SocialTest.list;
import static com.pellevel.memoriescity.SocialTest.loaded;
import static com.pellevel.memoriescity.SocialTest.picture;
import static com.pellevel.memoriescity.SocialTest.pickPhoto;
import static com.pellevel.memoriescity.SocialTest.rows;
import static com.pellevel.memoriescity.SocialTest.tapRow;
import static com.pellevel.memoriescity.SocialTest.text;
import static com.pellevel.memoriescity.SocialTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.easemob.chat.EMChatManager;
import com.pellevel.memoriescity.bean.GroupChat;
import com.pellevel.memoriescity.chat.ChatActivity;
import com.pellevel.memoriescity.util.Connector;

import fakebackend.FakeBackend;

/** Groups, system messages, the messages tab and chat. */
public class GroupChatTest extends AppTest {

	/**
	 * Account names of the three users that the tests sign up.
	 */
	static final String A = "13800000001", B = "13800000002", C = "13800000003";

	/** The screen on top of the task, as the chat receiver of the main screen asks for it. */
	static void onTop(Class<?> screen) {
		// The shadow ActivityManager is given a single running task whose top activity is the
		// class passed in.
		Context app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, screen);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	@Before
	public void mainOnTop() {
		onTop(MainActivity.class);
	}

	/** Opens the chat with a user found in the nearby list, through the profile. */
	static ChatActivity chatWith(MainActivity main, String nick) {
		// The row is found by nickname among the loaded nearby rows. If the nickname is not
		// listed, indexOf gives -1.
		ListView lv = list(main, R.id.lv_nearby_item);
		int row = loaded(lv, R.id.txt_name).indexOf(nick);
		tapRow(lv, row);
		UserDetialsActivity p = SocialTest.profileOf(main);
		click(p, R.id.linear_talking);
		return follow(p, ChatActivity.class);
	}

	/**
	 * Returns the same chat, so a call can be passed straight into SocialTest.back.
	 */
	static ChatActivity say(ChatActivity chat, String words) {
		type(chat, R.id.et_sendmessage, words);
		click(chat, R.id.btn_send);
		return chat;
	}

	@Test
	public void groupMadeFromRecentContactsShowsInMyAndNearbyGroups() throws Exception {
		signUp(B, "阿强", "secret1");
		MainActivity main = signedIn(A, "小明");
		// Chatting once makes the other user a recent contact. Group creation lists only recent
		// contacts.
		say(chatWith(main, "阿强"), "你好");

		click(main, R.id.linear_mygroups);
		MyGroupsActivity mine = follow(main, MyGroupsActivity.class);
		assertEquals("[]", loaded(list(mine, R.id.lv_groups), R.id.txt_group_name).toString());
		click(mine, R.id.title_right);
		AddGroupsActivity add = follow(mine, AddGroupsActivity.class);
		ListView recent = list(add, R.id.lv_message);
		assertEquals("[阿强]", loaded(recent, R.id.txt_name).toString());
		// Going on without a selected member is refused with a toast.
		click(add, R.id.title_right);
		assertEquals("请选择成员", toast());
		tapRow(recent, 0);
		click(add, R.id.title_right);
		AddGroupsContentActivity content = follow(add, AddGroupsContentActivity.class);
		// The selected contact's account reaches the next screen through the "member" extra.
		assertEquals(B, content.getIntent().getStringExtra("member"));
		type(content, R.id.et_name, "篮球群");
		click(content, R.id.title_right);
		// A name alone is not enough. The group also needs an avatar, picked through image_photo.
		assertEquals("请添加群头像", toast());
		click(content, R.id.image_photo);
		pickPhoto(content, picture("logo.png"));
		type(content, R.id.et_title, "周末约球");
		type(content, R.id.et_notice, "每周六下午");
		click(content, R.id.title_right);
		waitFor(() -> content.isFinishing());
		waitForToast("创建成功");
		// Results are passed back by hand. The content screen's OK makes the contact screen
		// finish, and that screen's OK goes on to my groups, which then lists the new group.
		shadowOf(add).receiveResult(content.getIntent(), Activity.RESULT_OK, null);
		assertTrue(add.isFinishing());
		shadowOf(mine).receiveResult(add.getIntent(), Activity.RESULT_OK, null);
		ListView groups = list(mine, R.id.lv_groups);
		assertEquals("[篮球群]", loaded(groups, R.id.txt_group_name).toString());
		// The list shows the group's notice behind a "[公告] " prefix.
		assertEquals("[公告] 每周六下午", text(rows(groups).get(0), R.id.txt_sig));
		tapRow(groups, 0);
		ChatActivity chat = follow(mine, ChatActivity.class);
		// Group chats are opened with chatType 1. The extra defaults to 0 when missing.
		assertEquals(1, chat.getIntent().getIntExtra("chatType", 0));
		click(chat, R.id.title_right);
		GroupDetialsActivity detail = follow(chat, GroupDetialsActivity.class);
		// The group has two members: the owner and the one contact picked.
		waitFor(() -> "周末约球".equals(text(detail, R.id.txt_group_interest)) && "2".equals(text(detail, R.id.tv_group_number)));

		click(main, R.id.btn_found);
		click(main, R.id.relative_groups);
		MyGroupsActivity near = follow(main, MyGroupsActivity.class);
		assertEquals("905群组", text(near, R.id.title_center));
		assertEquals("[篮球群]", loaded(list(near, R.id.lv_groups), R.id.txt_group_name).toString());
	}

	@Test
	public void myGroupsComeTwentyAtATimeEachOnce() throws Exception {
		signUp(A, "小明", "secret1");
		java.util.Set<String> names = new java.util.TreeSet<String>();
		for (int i = 1; i <= 22; i++) {
			SocialTest.group(A, "群" + i, "");
			names.add("群" + i);
		}
		MainActivity main = logIn(A, "secret1");
		click(main, R.id.linear_mygroups);
		MyGroupsActivity mine = follow(main, MyGroupsActivity.class);
		ListView lv = list(mine, R.id.lv_groups);
		assertEquals(20, loaded(lv, R.id.txt_group_name).size());
		// The footer is the adapter's last position. Its second child is the text that loads the
		// next page.
		View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		android.widget.TextView more = (android.widget.TextView) ((LinearLayout) footer).getChildAt(1);
		assertEquals("加载更多", more.getText().toString());
		more.performClick();
		// The wait ends once the paging reports no further page after the second load.
		waitFor(() -> !SocialTest.paged(lv).hasMorePage());
		List<String> shown = loaded(lv, R.id.txt_group_name);
		assertEquals(22, shown.size());
		// Together with the size of 22, equal sets mean every group appears once and none is
		// repeated or missing.
		assertEquals(names, new java.util.TreeSet<String>(shown));
	}

	/** Joins a group from the nearby groups of the found tab; the owner has to accept. */
	static void applyToJoin(MainActivity main) {
		click(main, R.id.btn_found);
		click(main, R.id.relative_groups);
		MyGroupsActivity near = follow(main, MyGroupsActivity.class);
		ListView lv = list(near, R.id.lv_groups);
		loaded(lv, R.id.txt_group_name);
		tapRow(lv, 0);
		GroupDetialsActivity detail = follow(near, GroupDetialsActivity.class);
		waitFor(() -> "加入群组".equals(text(detail, R.id.btn_click)));
		click(detail, R.id.btn_click);
		confirm(detail);
		waitFor(() -> detail.isFinishing());
		waitForToast("申请成功,请耐心等待群主确认.");
	}

	/** The conversation list of the messages tab. */
	static ListView messagesTab(MainActivity main) {
		click(main, R.id.btn_message);
		// Idling the main looper lets the tab switch finish before its list is read.
		shadowOf(Looper.getMainLooper()).idle();
		return list(main, R.id.lv_message);
	}

	/** The system messages, opened from the first row of the messages tab. */
	static ListView systemMessages(MainActivity main) {
		// The system messages row is expected first in the messages tab. Its list of notices is
		// loaded before it is returned.
		ListView msgs = messagesTab(main);
		assertEquals("系统消息", loaded(msgs, R.id.tv_communication_name).get(0));
		tapRow(msgs, 0);
		NewMessageActivity sys = follow(main, NewMessageActivity.class);
		ListView lv = list(sys, R.id.lv_groups);
		waitFor(() -> lv.getAdapter().getCount() > 0);
		return lv;
	}

	@Test
	public void joinRequestsWaitingForOwnerAreBothAcceptedFromSystemMessages() throws Exception {
		signUp(A, "小明", "secret1");
		signUp(B, "阿强", "secret1");
		signUp(C, "阿飞", "secret1");
		SocialTest.group(B, "篮球群", "");
		MainActivity main = logIn(C, "secret1");
		applyToJoin(main);
		main = SocialTest.switchTo(main, A);
		applyToJoin(main);

		MainActivity owner = SocialTest.switchTo(main, B);
		// txt_home is the unread badge of the main screen. It counts both requests.
		waitFor(() -> "2".equals(text(owner, R.id.txt_home)));
		ListView msgs = messagesTab(owner);
		assertEquals("[系统消息]", loaded(msgs, R.id.tv_communication_name).toString());
		// The tab row shows the latest request, which is A's, and an unread count of 2.
		assertEquals("小明申请加入群篮球群", text(rows(msgs).get(0), R.id.tv_communication_content));
		assertEquals("2", text(rows(msgs).get(0), R.id.unread_address_number));
		ListView sys = systemMessages(owner);
		// The system list keeps the requests in the order they were made.
		assertEquals("[阿飞申请加入群篮球群., 小明申请加入群篮球群.]", texts(sys, R.id.txt_content).toString());
		rows(sys).get(0).findViewById(R.id.btn_click).performClick();
		waitFor(() -> texts(sys, R.id.txt_content).contains("您已同意阿飞加入群篮球群."));
		rows(sys).get(1).findViewById(R.id.btn_click).performClick();
		waitFor(() -> texts(sys, R.id.txt_content).contains("您已同意小明加入群篮球群."));

		MainActivity applicant = SocialTest.switchTo(owner, C);
		// The applicant has one unread notice: the owner's acceptance.
		waitFor(() -> "1".equals(text(applicant, R.id.txt_home)));
		assertTrue(texts(systemMessages(applicant), R.id.txt_content).contains("阿强已同意您加入群篮球群."));
		click(applicant, R.id.linear_mygroups);
		MyGroupsActivity mine = follow(applicant, MyGroupsActivity.class);
		assertEquals("[篮球群]", loaded(list(mine, R.id.lv_groups), R.id.txt_group_name).toString());
	}

	/** The detail of the user's first group, through my groups and its chat. */
	static GroupDetialsActivity groupDetail(MainActivity main, String number) {
		click(main, R.id.linear_mygroups);
		MyGroupsActivity mine = follow(main, MyGroupsActivity.class);
		loaded(list(mine, R.id.lv_groups), R.id.txt_group_name);
		tapRow(list(mine, R.id.lv_groups), 0);
		ChatActivity chat = follow(mine, ChatActivity.class);
		click(chat, R.id.title_right);
		GroupDetialsActivity detail = follow(chat, GroupDetialsActivity.class);
		waitFor(() -> !text(detail, R.id.btn_click).isEmpty() && number.equals(text(detail, R.id.tv_group_number)));
		return detail;
	}

	/** Answers the confirmation screen the activity opened with OK. */
	static void confirm(Activity a) {
		// The confirmation is a separate activity started for a result. OK is given by delivering
		// RESULT_OK for its intent.
		Intent dialog = shadowOf(a).getNextStartedActivity();
		assertEquals(com.pellevel.memoriescity.chat.AlertDialog.class.getName(), dialog.getComponent().getClassName());
		shadowOf(a).receiveResult(dialog, Activity.RESULT_OK, null);
	}

	@Test
	public void ownerEditsGroupAndAlbumAddsAndRemovesMembers() throws Exception {
		signUp(A, "小明", "secret1");
		signUp(B, "阿强", "secret1");
		signUp(C, "阿飞", "secret1");
		// the fake numbers groups from 1 in the order they are made
		SocialTest.group(A, "篮球群", C);
		// B follows A. After switching back, A follows B, which makes B a friend who can be added.
		MainActivity main = SocialTest.followAs(B, A);
		main = SocialTest.switchTo(main, A);
		SocialTest.followUsers(main, B);
		SocialTest.albumPhoto("3", "1");
		GroupDetialsActivity detail = groupDetail(main, "2");
		assertEquals("解散群组", text(detail, R.id.btn_click));
		// The album grid on the detail screen has no add slot, so one cell means one photo.
		waitFor(() -> ((GridView) detail.findViewById(R.id.grid_member_ring)).getAdapter().getCount() == 1);

		click(detail, R.id.title_right);
		EditorGroupDetialsActivity editor = SocialTest.followCopy(detail, EditorGroupDetialsActivity.class);
		GridView grid = (GridView) editor.findViewById(R.id.grid_member_ring);
		// Cell 1 of the editor's grid is the add slot after the one existing photo.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.image_members_ring_talk_photo).performClick();
		pickPhoto(editor, picture("g.png"));
		// Two photos plus the add slot give three cells. Deleting cell 0 below leaves one photo
		// and the slot, two cells.
		waitFor(() -> grid.getAdapter().getCount() == 3 && grid.getAdapter().getItem(1) != null);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.image_delete).performClick();
		waitFor(() -> grid.getAdapter().getCount() == 2);
		waitForToast("删除成功");
		type(editor, R.id.txt_group_name, "篮球二群");
		type(editor, R.id.txt_group_intruduce, "改到周日");
		click(editor, R.id.title_right);
		waitFor(() -> editor.isFinishing());
		waitForToast("修改成功");
		shadowOf(detail).receiveResult(editor.getIntent(), Activity.RESULT_OK, null);
		waitFor(() -> "篮球二群".equals(text(detail, R.id.tv_group_name)));
		assertEquals("改到周日", text(detail, R.id.txt_group_notice));
		// A new detail screen built from the same intent reloads the album, which now holds one
		// photo after one addition and one deletion.
		GroupDetialsActivity again = open(GroupDetialsActivity.class, detail.getIntent());
		waitFor(() -> ((GridView) again.findViewById(R.id.grid_member_ring)).getAdapter().getCount() == 1);

		click(detail, R.id.image_add_group_member);
		AddGroupMemberActivity add = follow(detail, AddGroupMemberActivity.class);
		ListView friends = list(add, R.id.lv_group_member);
		// Only B is offered, since C is already in the group.
		assertEquals("[阿强]", loaded(friends, R.id.txt_name).toString());
		tapRow(friends, 0);
		click(add, R.id.title_right);
		waitFor(() -> add.isFinishing());
		waitForToast("添加成功");
		shadowOf(detail).receiveResult(add.getIntent(), Activity.RESULT_OK, null);
		// A, C and B make three members.
		waitFor(() -> "3".equals(text(detail, R.id.tv_group_number)));

		click(detail, R.id.relative_group_member);
		SelectGroupMemberActivity members = follow(detail, SelectGroupMemberActivity.class);
		ListView lv = list(members, R.id.lv_group_member);
		assertEquals("[小明, 阿飞, 阿强]", loaded(lv, R.id.txt_name).toString());
		// title_right switches the member list into removal mode, so the tap on row 1 (C) asks to
		// remove that member instead of opening them.
		click(members, R.id.title_right);
		tapRow(lv, 1);
		confirm(members);
		waitFor(() -> "[小明, 阿强]".equals(texts(lv, R.id.txt_name).toString()));
		waitForToast("移除成功");
		shadowOf(detail).receiveResult(members.getIntent(), Activity.RESULT_OK, null);
		waitFor(() -> "2".equals(text(detail, R.id.tv_group_number)));
	}

	@Test
	public void memberQuitsAndOwnerDissolvesGroup() throws Exception {
		signUp(A, "小明", "secret1");
		signUp(B, "阿强", "secret1");
		SocialTest.group(A, "篮球群", B);
		MainActivity main = logIn(B, "secret1");
		// B, a member and not the owner, sees the quit label. Two members are expected before
		// quitting.
		GroupDetialsActivity detail = groupDetail(main, "2");
		assertEquals("退出群组", text(detail, R.id.btn_click));
		click(detail, R.id.btn_click);
		confirm(detail);
		waitFor(() -> detail.isFinishing());
		waitForToast("成功退出该群");
		click(main, R.id.linear_mygroups);
		assertEquals("[]", loaded(list(follow(main, MyGroupsActivity.class), R.id.lv_groups), R.id.txt_group_name).toString());

		main = SocialTest.switchTo(main, A);
		// B has left, so the owner's group now counts one member, and the button dissolves the
		// group.
		GroupDetialsActivity own = groupDetail(main, "1");
		click(own, R.id.btn_click);
		confirm(own);
		waitFor(() -> own.isFinishing());
		waitForToast("该群已解散");
		click(main, R.id.linear_mygroups);
		assertEquals("[]", loaded(list(follow(main, MyGroupsActivity.class), R.id.lv_groups), R.id.txt_group_name).toString());
	}

	/** The chat of the user's group with this name, from my groups. */
	static ChatActivity groupChat(MainActivity main, String name) {
		click(main, R.id.linear_mygroups);
		MyGroupsActivity mine = follow(main, MyGroupsActivity.class);
		tapRow(list(mine, R.id.lv_groups), loaded(list(mine, R.id.lv_groups), R.id.txt_group_name).indexOf(name));
		return follow(mine, ChatActivity.class);
	}

	/** Drags a row's surface sideways with the finger, from x to x. */
	static void swipe(View row, float from, float to) {
		// Sends DOWN at from, five evenly spaced MOVE events 10 ms apart, and UP at 60 ms, all at
		// y = 10. For example, 395 to 5 steps by -78 each time. When from equals to, it is a tap.
		View swipe = row.findViewById(R.id.swipe);
		long t = SystemClock.uptimeMillis();
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 10, 0));
		for (int i = 1; i <= 5; i++)
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, 10, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, to, 10, 0));
	}

	/** The row of the list on screen at this data position (headers left out). */
	static View shownRow(ListView lv, int row) {
		// Idling 100 ms lets the list lay out first. The child index adds one header and subtracts
		// the first visible position: with position 0 first, data row 1 is child 2.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		return lv.getChildAt(row + 1 - lv.getFirstVisiblePosition());
	}

	/** What the owner's or another member's device sends for a group. */
	static void groupCall(String endpoint, String query) {
		// A plain GET with the query appended as given, made outside the app's screens.
		Connector.getInstance(RuntimeEnvironment.getApplication()).httpsRequest(
				"https://server.example/hyc/" + endpoint + "?" + query, Connector.HttpMethod.GET, null, false);
	}

	@Test
	public void messagesTabListsConversationsWithBadgesSwipeDeleteAndGroupNotices() throws Exception {
		signUp(A, "小明", "secret1");
		signUp(B, "阿强", "secret1");
		signUp(C, "阿飞", "secret1");
		// the fake numbers groups from 1 in the order they are made
		SocialTest.group(A, "围棋社", "");
		SocialTest.group(B, "篮球群", A);
		SocialTest.group(C, "读书会", A);
		MainActivity main = logIn(B, "secret1");
		// B and then C each send A one direct message and one message in a group A belongs to. The
		// badge of four counts those messages.
		SocialTest.back(say(chatWith(main, "小明"), "在吗"));
		SocialTest.back(say(groupChat(main, "篮球群"), "大家好"));
		main = SocialTest.switchTo(main, C);
		SocialTest.back(say(chatWith(main, "小明"), "晚上好"));
		SocialTest.back(say(groupChat(main, "读书会"), "今晚读书"));
		MainActivity me = SocialTest.switchTo(main, A);
		waitFor(() -> "4".equals(text(me, R.id.txt_home)));

		ListView lv = messagesTab(me);
		// Conversations are listed newest first, each with the last message and one unread.
		assertEquals("[读书会, 阿飞, 篮球群, 阿强]", loaded(lv, R.id.tv_communication_name).toString());
		assertEquals("[今晚读书, 晚上好, 大家好, 在吗]", texts(lv, R.id.tv_communication_content).toString());
		assertEquals("[1, 1, 1, 1]", texts(lv, R.id.unread_address_number).toString());
		// The group row carries the group's image URL, which points at the logo set by
		// SocialTest.group.
		assertTrue(((GroupChat) SocialTest.paged(lv).getAllData().get(0)).getImg_url().endsWith("logo.png"));

		// A join request to A's own group, group 1, puts the system messages row on top and raises
		// the badge to five.
		groupCall("applyJoinGroup", "id=1&userName=" + C);
		waitFor(() -> "[系统消息, 读书会, 阿飞, 篮球群, 阿强]".equals(loaded(lv, R.id.tv_communication_name).toString()));
		assertEquals("阿飞申请加入群围棋社", text(rows(lv).get(0), R.id.tv_communication_content));
		assertEquals("5", text(me, R.id.txt_home));
		tapRow(lv, 2);
		ChatActivity chat = follow(me, ChatActivity.class);
		// Opening C's chat shows only her message. After returning, her conversation no longer
		// counts, and the badge falls back to four.
		assertEquals("[晚上好]", chatTexts(chat));
		SocialTest.back(chat);
		shadowOf(me).receiveResult(chat.getIntent(), Activity.RESULT_CANCELED, null);
		waitFor(() -> "4".equals(text(me, R.id.txt_home)));

		// Removing A from group 2 and dissolving group 3 each give a toast and drop that group's
		// conversation from the tab.
		groupCall("removeMember", "id=2&owner=" + B + "&userName=" + A);
		waitForToast("您已经被移除了篮球群群");
		waitFor(() -> "[系统消息, 读书会, 阿飞, 阿强]".equals(loaded(lv, R.id.tv_communication_name).toString()));
		groupCall("dispersedGroup", "id=3&owner=" + C);
		waitForToast("您的群读书会已解散");
		waitFor(() -> "[系统消息, 阿飞, 阿强]".equals(loaded(lv, R.id.tv_communication_name).toString()));
		// Rows 1 and 2 open the direct chats with C and with B, in that order, and each gets read
		// on the way.
		String[] peers = { C, B };
		for (int i = 0; i < peers.length; i++) {
			tapRow(lv, 1 + i);
			assertEquals(peers[i], follow(me, ChatActivity.class).getIntent().getStringExtra("userName"));
		}
		View row = shownRow(lv, 1);
		// A full swipe from the right edge to the left shows the delete menu. Tapping it and
		// confirming removes C's conversation.
		swipe(row, row.getWidth() - 5, 5);
		row.findViewById(R.id.ll_menu).performClick();
		confirm(me);
		assertEquals("[系统消息, 阿强]", texts(lv, R.id.tv_communication_name).toString());
		// both chats were opened, so only the system message is left unread
		assertEquals("1", text(me, R.id.txt_home));
	}

	static String chatTexts(ChatActivity chat) {
		return texts(list(chat, R.id.list_chat), R.id.tv_chat_content).toString();
	}

	/** Opens the conversation of the messages tab with this name. */
	static ChatActivity conversation(MainActivity main, String name) {
		ListView lv = messagesTab(main);
		tapRow(lv, loaded(lv, R.id.tv_communication_name).indexOf(name));
		return follow(main, ChatActivity.class);
	}

	@Test
	public void chatBetweenTwoUsersAndInGroupThenForwardToFriend() throws Exception {
		signUp(A, "小明", "secret1");
		signUp(B, "阿强", "secret1");
		signUp(C, "阿飞", "secret1");
		SocialTest.group(A, "篮球群", B);
		MainActivity main = SocialTest.switchTo(SocialTest.followAs(C, A), A);
		SocialTest.followUsers(main, C);
		ChatActivity chat = say(chatWith(main, "阿强"), "你好阿强");
		assertEquals("[你好阿强]", chatTexts(chat));
		SocialTest.back(chat);
		SocialTest.back(say(groupChat(main, "篮球群"), "群里好"));

		main = SocialTest.switchTo(main, B);
		chat = conversation(main, "小明");
		assertEquals("[你好阿强]", chatTexts(chat));
		SocialTest.back(say(chat, "你好小明"));
		chat = conversation(main, "篮球群");
		assertEquals("[群里好]", chatTexts(chat));
		// In the group chat, a sender's row shows the account name, not the nickname.
		assertEquals(A, text(rows(list(chat, R.id.list_chat)).get(0), R.id.tv_chat_name));
		SocialTest.back(say(chat, "收到"));

		main = SocialTest.switchTo(main, A);
		assertEquals("[群里好, 收到]", chatTexts(conversation(main, "篮球群")));
		chat = conversation(main, "阿强");
		assertEquals("[你好阿强, 你好小明]", chatTexts(chat));
		ListView lv = list(chat, R.id.list_chat);
		// Long-pressing B's reply, at list row 1, opens the forward screen for that message.
		lv.getOnItemLongClickListener().onItemLongClick(lv, rows(lv).get(1), 1, 1);
		ForwardMessageActivity forward = follow(chat, ForwardMessageActivity.class);
		ListView friends = list(forward, R.id.lv_groups);
		assertEquals("[阿飞]", loaded(friends, R.id.txt_name).toString());
		tapRow(friends, 0);
		confirm(forward);
		ChatActivity toFriend = follow(forward, ChatActivity.class);
		// The forwarded message opens the chat with C and is shown there. C later sees it in the
		// conversation with A.
		assertEquals("[你好小明]", chatTexts(toFriend));

		main = SocialTest.switchTo(main, C);
		assertEquals("[你好小明]", chatTexts(conversation(main, "小明")));
	}

	static int menu(View row) {
		return row.findViewById(R.id.ll_menu).getVisibility();
	}

	@Test
	public void swipedRowOpensPastHalfTheMenuAndClosesOnTapOrAnotherRow() throws Exception {
		signUp(B, "阿强", "secret1");
		signUp(C, "阿飞", "secret1");
		MainActivity main = signedIn(A, "小明");
		SocialTest.back(say(chatWith(main, "阿强"), "一"));
		SocialTest.back(say(chatWith(main, "阿飞"), "二"));
		ListView lv = messagesTab(main);
		// C was chatted with last, so C's row comes first.
		assertEquals("[阿飞, 阿强]", loaded(lv, R.id.tv_communication_name).toString());
		View first = shownRow(lv, 0), second = shownRow(lv, 1);
		int w = first.getWidth();
		// A drag of only 30 pixels leaves the menu closed, while a drag across the whole row opens
		// it.
		swipe(first, w - 5, w - 35);
		assertEquals(View.INVISIBLE, menu(first));
		swipe(first, w - 5, 5);
		assertEquals(View.VISIBLE, menu(first));
		// Opening the second row's menu closes the first one's.
		swipe(second, w - 5, 5);
		assertEquals(View.VISIBLE, menu(second));
		assertEquals(View.INVISIBLE, menu(first));
		// Drains any activity starts recorded so far, so the check below only sees what the next
		// tap starts.
		while (shadowOf(main).getNextStartedActivity() != null)
			;
		// A tap on a row whose menu is open closes the menu without opening the chat. A second tap
		// opens the chat with B.
		swipe(second, 50, 50);
		assertEquals(View.INVISIBLE, menu(second));
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		swipe(second, 50, 50);
		assertEquals(B, follow(main, ChatActivity.class).getIntent().getStringExtra("userName"));
	}

	@Test
	public void chatScreenSendsAndShowsArrivalsAtOnceAsRead() throws Exception {
		signUp(B, "阿强", "secret1");
		MainActivity main = signedIn(A, "小明");
		ChatActivity chat = chatWith(main, "阿强");
		// With the chat reported on top, an incoming message is shown in the open chat instead of
		// being counted as unread.
		onTop(ChatActivity.class);
		click(chat, R.id.btn_send);
		assertEquals("消息内容不能为空", toast());
		say(chat, "在吗");
		// The input is cleared once the message is sent.
		assertEquals("", text(chat, R.id.et_sendmessage));
		// 阿强 answers from his phone
		EMChatManager.getInstance().sendServerMessage(B, A, "在的", null);
		waitFor(() -> "[在吗, 在的]".equals(chatTexts(chat)));
		List<View> shown = rows(list(chat, R.id.list_chat));
		// Own messages are laid out to the right and the other user's to the left. Only the
		// gravity bit for that side is compared.
		assertEquals(Gravity.RIGHT, ((LinearLayout) shown.get(0).findViewById(R.id.layout_chat_item)).getGravity() & Gravity.RIGHT);
		assertEquals(Gravity.LEFT, ((LinearLayout) shown.get(1).findViewById(R.id.layout_chat_item)).getGravity() & Gravity.LEFT);
		assertEquals(0, EMChatManager.getInstance().getConversation(B).getUnreadMsgCount());
		// The message arrived in the open chat, so nothing is unread and the main badge is hidden.
		assertEquals(View.GONE, main.findViewById(R.id.txt_home).getVisibility());
	}

	@Test
	public void friendListAfterLeavingGroupCreationTicksNobody() throws Exception {
		signUp(A, "小明", "secret1");
		signUp(B, "阿强", "secret1");
		MainActivity main = SocialTest.switchTo(SocialTest.followAs(B, A), A);
		SocialTest.followUsers(main, B);
		click(main, R.id.linear_mygroups);
		MyGroupsActivity mine = follow(main, MyGroupsActivity.class);
		click(mine, R.id.title_right);
		// Group creation is left with back before the friend list is opened with the send extra.
		SocialTest.back(follow(mine, AddGroupsActivity.class));
		ForwardMessageActivity friends = open(ForwardMessageActivity.class,
				new Intent(main, ForwardMessageActivity.class).putExtra("send", true));
		ListView lv = list(friends, R.id.lv_groups);
		assertEquals("[阿强]", loaded(lv, R.id.txt_name).toString());
		// The friend's row shows no tick mark and shows the time area instead.
		assertEquals(View.GONE, rows(lv).get(0).findViewById(R.id.image_checked).getVisibility());
		assertEquals(View.VISIBLE, rows(lv).get(0).findViewById(R.id.linear_times).getVisibility());
	}

	@Test
	public void addMemberListAfterTheSessionEndedShowsTheNotice() throws Exception {
		signUp(A, "小明", "secret1");
		SocialTest.group(A, "篮球群", "");
		GroupDetialsActivity detail = groupDetail(logIn(A, "secret1"), "1");
		// the account logged in on another phone meanwhile
		FakeBackend.user(A).sid = "other";
		click(detail, R.id.image_add_group_member);
		AddGroupMemberActivity add = follow(detail, AddGroupMemberActivity.class);
		waitForToast("登录已失效,请重新登录");
		settle();
		// After the toast, the member list stays empty.
		assertEquals("[]", texts(list(add, R.id.lv_group_member), R.id.txt_name).toString());
	}

	@Test
	public void messagesTabStopsRefreshingWhenTheServerRefusesTheList() {
		MainActivity main = signedIn(A, "小明");
		// 小明 has logged in on another phone since
		FakeBackend.user(A).sid = "other";
		messagesTab(main);
		// A refused list request still returns the header to its idle pull text.
		waitFor(() -> "下拉刷新".equals(FoundTest.header(main, R.id.lv_message)));
	}

	@Test
	public void listsStopRefreshingWhenTheServerCantBeReached() throws Exception {
		MainActivity main = signedIn(A, "小明");
		String server = System.getProperty("memoriescity.server");
		// The same closed-port setup as in the found tab test, here for the messages tab and the
		// groups list.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("memoriescity.server", "http://127.0.0.1:" + closed.getLocalPort());
		}
		try {
			messagesTab(main);
			MyGroupsActivity groups = open(MyGroupsActivity.class);
			waitFor(() -> "下拉刷新".equals(FoundTest.header(main, R.id.lv_message)) && "下拉刷新".equals(FoundTest.header(groups, R.id.lv_groups)));
		} finally {
			System.setProperty("memoriescity.server", server);
		}
	}

	@Test
	public void groupRemovalIsToldOnceAfterLoggingInAgain() throws Exception {
		signUp(A, "小明", "secret1");
		signUp(B, "阿强", "secret1");
		SocialTest.group(B, "篮球群", A);
		MainActivity main = logIn(A, "secret1");
		// A group message makes the group a conversation, and it stays listed after A logs in
		// again on a new main screen.
		SocialTest.back(say(groupChat(main, "篮球群"), "大家好"));
		assertEquals("[篮球群]", loaded(messagesTab(main), R.id.tv_communication_name).toString());
		MainActivity again = SocialTest.switchTo(main, A);
		ListView lv = messagesTab(again);
		assertEquals("[篮球群]", loaded(lv, R.id.tv_communication_name).toString());
		groupCall("removeMember", "id=1&owner=" + B + "&userName=" + A);
		waitForToast("您已经被移除了篮球群群");
		// After the removal call, the group's conversation disappears from the list on the new
		// main screen.
		waitFor(() -> "[]".equals(loaded(lv, R.id.tv_communication_name).toString()));
	}

	@Test
	public void scrolledBackRowsShowTheirOwnDatesAndStayOpenWhenSwiped() throws Exception {
		signUp(A, "小明", "secret1");
		signUp(B, "阿强", "secret1");
		SocialTest.group(A, "围棋社", "");
		for (int i = 0; i < 10; i++) {
			signUp("1390000000" + i, "网友" + i, "secret1");
			// Ten other users each send A one message, which fills the tab with ten conversations.
			EMChatManager.getInstance().sendServerMessage("1390000000" + i, A, "你好", null);
		}
		MainActivity me = logIn(A, "secret1");
		ListView lv = messagesTab(me);
		assertEquals(10, loaded(lv, R.id.tv_communication_name).size());
		groupCall("applyJoinGroup", "id=1&userName=" + B);
		// The join request adds the system messages row, making eleven rows.
		waitFor(() -> loaded(lv, R.id.tv_communication_name).size() == 11);
		shownRow(lv, 0);
		// down a screen and back: the rows on top are drawn into views other rows had
		lv.scrollListBy(lv.getHeight());
		lv.scrollListBy(-lv.getHeight());
		// After scrolling down a screen and back, the system row must show its own name and no
		// date carried over from another row.
		View sys = shownRow(lv, 0), row = shownRow(lv, 1);
		assertEquals("系统消息", text(sys, R.id.tv_communication_name));
		assertTrue(!sys.findViewById(R.id.tv_communication_data).isShown() || text(sys, R.id.tv_communication_data).isEmpty());
		int w = row.getWidth();
		// Opening, tapping closed and opening again checks that the reused row's swipe state
		// follows the touches on it.
		swipe(row, w - 5, 5);
		swipe(row, 50, 50);
		assertEquals(View.INVISIBLE, menu(row));
		swipe(row, w - 5, 5);
		assertEquals(View.VISIBLE, menu(row));
	}
}
