/*
 * Checks MessageDao against the app's database: job and age types parsed by Response are stored
 * and read back, a system notice is stored, marked read, then reset by a repeated insert, and
 * group mentions are kept once per group and user. The last notice test also checks MessageUtil's
 * unread total, which adds the unread system notices to the chat messages waiting for the
 * logged-in user.
 */
package com.pellevel.memoriescity.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.pellevel.memoriescity.AppTest;
import com.pellevel.memoriescity.bean.AgesType;
import com.pellevel.memoriescity.bean.EMMessageAttribute;
import com.pellevel.memoriescity.bean.JobType;
import com.pellevel.memoriescity.bean.SystemMessage;
import com.pellevel.memoriescity.util.MessageUtil;
import com.pellevel.memoriescity.util.Response;
import com.pellevel.memoriescity.util.SharedManager;

/** MessageDao's writes and reads on DbOpenHelper's schema, and the unread count MessageUtil adds up from them. */
public class MessageDaoTest extends AppTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void jobAndAgeTypesReadBackWithTheServersIds() {
		MessageDao dao = new MessageDao(app);
		dao.insertType(Response.getInstance(app).getJobTypeJson("{\"ret\":0,\"jobs\":[{\"id\":\"3\",\"name\":\"IT\","
				+ "\"logo\":\"http://h/j3.png\"},{\"id\":\"7\",\"name\":\"教师\",\"logo\":\"http://h/j7.png\"}],"
				+ "\"ages\":[{\"id\":\"12\",\"name\":\"18-22岁\"},{\"id\":\"15\",\"name\":\"23-26岁\"}]}"), app);
		// Storing the types also sets SharedManager's saved flag.
		assertTrue(SharedManager.getInstance(app).getSave());
		List<String> rows = new ArrayList<String>();
		for (Object o : dao.SelectJob())
			rows.add(((JobType) o).getId() + " " + ((JobType) o).getName() + " " + ((JobType) o).getLogo());
		for (Object o : dao.SelectAge())
			rows.add(((AgesType) o).getId() + " " + ((AgesType) o).getName());
		// Jobs come back before ages, each in the reply's order, with the server's ids kept as
		// strings.
		assertEquals("[3 IT http://h/j3.png, 7 教师 http://h/j7.png, 12 18-22岁, 15 23-26岁]", rows.toString());
		assertEquals("教师 http://h/j7.png", dao.SelectByID("7").getName() + " " + dao.SelectByID("7").getLogo());
		// An id that was never stored gives null rather than an exception.
		assertNull(dao.SelectByID("99"));
	}

	@Test
	public void systemNoticeStoredOnceReopenedOnRepeatAndCountedWithUnreadChats() {
		MessageDao dao = new MessageDao(app);
		EMMessage notice = EMMessage.createSendMessage(EMMessage.Type.TXT);
		notice.addBody(new TextMessageBody("13800000002申请加入读书会"));
		notice.setAttribute("type", "3");
		EMMessageAttribute a = new EMMessageAttribute();
		a.setUserName("13800000002");
		a.setNickName("小红");
		a.setMessageId("m1");
		a.setGroupName("读书会");
		a.setOwner("13800000001");
		a.setGroupId("g1");

		dao.insertSysMessage(notice, a);
		// Columns in order: message id, state 0, type "3" from the message attribute, nick, group
		// name, sender, content, owner, group id, is_read 0. In the content, the sender's user
		// name becomes the nickname: "13800000002申请加入读书会" is stored as "小红申请加入读书会".
		assertEquals("m1|0|3|小红|读书会|13800000002|小红申请加入读书会|13800000001|g1|0", row(dao));
		assertEquals("小红申请加入读书会", dao.getLastMessage());
		assertEquals(1, dao.getSysNumber());
		// Together these two calls set both state and is_read to 1, which drops the unread system
		// count to 0.
		dao.updateSysMessage(dao.selectSystemMessage().get(0));
		dao.updateSysMessageState();
		assertEquals("m1|1|3|小红|读书会|13800000002|小红申请加入读书会|13800000001|g1|1", row(dao));
		assertEquals(0, dao.getSysNumber());
		// A second insert with the same message id leaves a single row (row() asserts it) but sets
		// state and is_read back to 0.
		dao.insertSysMessage(notice, a);
		assertEquals("m1|0|3|小红|读书会|13800000002|小红申请加入读书会|13800000001|g1|0", row(dao));

		EMChatManager chat = EMChatManager.getInstance();
		chat.sendServerMessage("13800000003", "13800000001", "你好", null);
		chat.sendServerMessage("13800000003", "13800000001", "在吗", null);
		chat.login("13800000001", "secret1", null);
		// 3 is the one unread system notice plus the two chat messages sent to 13800000001, who
		// logs in after they were sent.
		assertEquals(3, new MessageUtil().getNumber(dao));
	}

	@Test
	public void mentionKeptOncePerGroupAndUser() {
		MessageDao dao = new MessageDao(app);
		dao.insertCallMeIndex("g1", "13800000001");
		// The repeated insert for the same group and user is ignored, so the "message" table holds
		// one row.
		dao.insertCallMeIndex("g1", "13800000001");
		assertEquals(1, dao.getNumber("message"));
		assertTrue(dao.selectCallMeExitst("g1", "13800000001"));
		assertFalse(dao.selectCallMeExitst("g1", "13800000002"));
		dao.deleteTableToLine("message", "g1", "13800000001");
		// Deleting that group and user leaves no mention rows at all.
		assertFalse(dao.isHaveData());
	}

	/** The only system message, its columns joined. */
	private static String row(MessageDao dao) {
		List<SystemMessage> list = dao.selectSystemMessage();
		// Asserting a single row here is what lets the repeat-insert check prove that no duplicate
		// was added.
		assertEquals(1, list.size());
		SystemMessage m = list.get(0);
		return String.join("|", m.getMessage_id(), m.getState(), m.getType(), m.getNick(), m.getGroup_name(),
				m.getEm_message_id(), m.getContent(), m.getEm_to_message_id(), m.getGroup_id(), m.getIs_read());
	}
}
