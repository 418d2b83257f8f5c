/*
 * Feeds util/Response's parsers replies shaped like the server's and checks what each returns,
 * what it stores in SharedManager and which text it toasts. Across the parsers, "ret" is accepted
 * as either the number 0 or the string "0", and numeric fields come back as strings. A nonzero ret
 * gives null or false and usually toasts retInfo. Replies with fields missing, and text that is
 * not JSON, give null or false, sometimes without a toast. Each check reads the toast through
 * toasted(), which clears it so a later null proves nothing new was shown.
 */
package com.pellevel.memoriescity.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.pellevel.memoriescity.AppTest;
import com.pellevel.memoriescity.bean.DataNumber;
import com.pellevel.memoriescity.bean.User;
import com.pellevel.memoriescity.bean.UserDetials;
import com.pellevel.memoriescity.bean.Version;

/** The parsers of util/Response on replies in the server's shapes: what they keep, return and toast. */
public class ResponseTest extends AppTest {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static Response r() {
		return Response.getInstance(app());
	}

	/** The latest toast, then none. */
	private static String toasted() {
		// Resetting after reading means the next toasted() reports only toasts raised since this
		// one.
		String t = toast();
		ShadowToast.reset();
		return t;
	}

	private static String join(String... s) {
		return String.join("|", s);
	}

	@Test
	public void loginParsersKeepTheSessionAndToastRefusals() {
		assertEquals("s4lt", r().verificationLoginJson("{\"ret\":0,\"loginSalt\":\"s4lt\"}"));
		// A refusal returns null and toasts the server's retInfo as is.
		assertNull(r().verificationLoginJson("{\"ret\":1,\"retInfo\":\"用户不存在\"}"));
		assertEquals("用户不存在", toasted());
		// ret 0 without loginSalt also gives null.
		assertNull(r().verificationLoginJson("{\"ret\":0}"));

		// The second argument is the password; the user fields are copied into SharedManager.
		assertTrue(r().getLoginJson("{\"ret\":\"0\",\"sid\":\"S1\",\"shellCount\":12,\"sellerId\":\"7\",\"user\":{"
				+ "\"userName\":\"13800000001\",\"nickName\":\"小明\",\"logo\":\"http://h/a.png\",\"latitude\":\"31.2\","
				+ "\"longitude\":\"121.4\",\"sign\":\"你好\",\"isMembers\":\"1\",\"userCode\":\"100001\","
				+ "\"loginTime\":\"2024-01-01 10:00:00\"}}", "pw"));
		SharedManager sm = SharedManager.getInstance(app());
		// shellCount 12 is read back as "12". The login name and url repeat the user name and
		// logo. The password kept is the 32-character hex value shown, not the plain "pw".
		assertEquals("S1|12|7|13800000001|6f4c39b3dea45d5c771dfcf44b9b1668|小明|http://h/a.png|你好|1|100001|2024-01-01 10:00:00|13800000001|http://h/a.png",
				join(sm.getSid(), sm.getShellCount(), sm.getSellerId(), sm.getUserName(), sm.getUserPwd(), sm.getNick(),
						sm.getImageUrl(), sm.getSign(), sm.getIsMembers(), sm.getUserCode(), sm.getLoginTime(),
						sm.getLoginName(), sm.getLoginUrl()));
		assertFalse(r().getLoginJson("{\"ret\":2,\"retInfo\":\"密码错误\"}", "pw"));
		assertEquals("密码错误", toasted());
		// A successful ret with a sid but no user object still fails, as does a non-JSON reply.
		assertFalse(r().getLoginJson("{\"ret\":0,\"sid\":\"S2\"}", "pw"));
		assertFalse(r().getLoginJson("<html>", "pw"));
	}

	@Test
	public void setBlackJsonToastsTipsOrRetInfo() {
		// An empty retInfo falls back to the tips argument, while a non-empty one is toasted even
		// on success.
		assertTrue(r().setBlackJson("{\"ret\":0,\"retInfo\":\"\"}", "关注成功"));
		assertEquals("关注成功", toasted());
		assertTrue(r().setBlackJson("{\"ret\":\"0\",\"retInfo\":\"已关注过\"}", "关注成功"));
		assertEquals("已关注过", toasted());
		assertFalse(r().setBlackJson("{\"ret\":1,\"retInfo\":\"对方已把你拉黑\"}", "关注成功"));
		assertEquals("对方已把你拉黑", toasted());
		// ret 0 with no retInfo still counts as success but toasts "解析异常"; non-JSON fails with the
		// same toast.
		assertTrue(r().setBlackJson("{\"ret\":0}", "关注成功"));
		assertEquals("解析异常", toasted());
		assertFalse(r().setBlackJson("is error", "关注成功"));
		assertEquals("解析异常", toasted());
	}

	@Test
	public void startParsersReadTheVersionAndTheMemberTerm() {
		Version v = r().getVersionJson("{\"ret\":0,\"versionInfo\":{\"appCode\":\"95hyc\",\"appName\":\"回忆城\","
				+ "\"appVesion\":\"2.0\",\"createTime\":\"2024-01-01\",\"describes\":\"修复问题\",\"downUrl\":\"http://h/a.apk\","
				+ "\"id\":3,\"isforce\":\"1\",\"terminalType\":\"1\"}}", app());
		// The numeric id 3 is read back as "3".
		assertEquals("95hyc|回忆城|2.0|2024-01-01|修复问题|http://h/a.apk|3|1|1", join(v.getAppCode(), v.getAppName(),
				v.getAppVesion(), v.getCreateTime(), v.getDescribes(), v.getDownUrl(), v.getId(), v.getIsforce(),
				v.getTerminalType()));
		assertNull(r().getVersionJson("{\"ret\":1,\"retInfo\":\"已是最新版本\"}", app()));
		assertEquals("已是最新版本", toasted());
		// ret 2 and an empty reply both give null without a toast, which the null at the end of
		// this block confirms after the reset.
		assertNull(r().getVersionJson("{\"ret\":2,\"retInfo\":\"无更新\"}", app()));
		assertNull(r().getVersionJson("", app()));
		assertNull(toasted());

		// Only ret 0 together with outOfDate gives a date; neither failure case toasts.
		assertEquals("2030-01-31", r().getMemberTimesJson("{\"ret\":0,\"outOfDate\":\"2030-01-31\"}"));
		assertNull(r().getMemberTimesJson("{\"ret\":1,\"retInfo\":\"不是会员\"}"));
		assertNull(r().getMemberTimesJson("{\"ret\":0}"));
		assertNull(toasted());
	}

	@Test
	public void menuCountersAndDictionariesParseOrToast() {
		// friCount and browseCount arrive as numbers and chatCount as a string, and all come back
		// as strings, including 0 as "0".
		DataNumber n = r().getDataNumberJson("{\"ret\":0,\"data\":{\"friCount\":3,\"chatCount\":\"5\",\"browseCount\":0}}");
		assertEquals("3|5|0", join(n.getFriCount(), n.getChatCount(), n.getBrowseCount()));
		assertNull(r().getDataNumberJson("{\"ret\":1,\"retInfo\":\"请重新登录\"}"));
		assertEquals("请重新登录", toasted());

		// This overload takes only the reply text; an empty ages array still parses.
		assertEquals(1, r().getJobTypeJson("{\"ret\":0,\"jobs\":[{\"id\":\"1\",\"name\":\"IT\",\"logo\":\"\"}],"
				+ "\"ages\":[]}").getmJobType().size());
		assertNull(r().getJobTypeJson("network error"));
		assertNull(r().getJobTypeJson("{\"ret\":1,\"retInfo\":\"服务器维护中\"}"));
		assertEquals("服务器维护中", toasted());
	}

	@Test
	public void userParsersFillRowsAndProfile() {
		// The second argument names the array to read. A nested "extra" takes precedence: age "20"
		// becomes "21", and jobImg is read as getJobMsg().
		List<Object> rows = r().getNearbyItemJson("{\"ret\":0,\"users\":[{\"userName\":\"13800000002\",\"userCode\":\"100002\","
				+ "\"id\":2,\"nickName\":\"小红\",\"sign\":\"hi\",\"sex\":\"2\",\"sexMsg\":\"女\",\"distance\":\"1.5\",\"age\":\"20\","
				+ "\"constellatory\":\"白羊座\",\"job\":\"3\",\"logo\":\"http://h/b.png\",\"loginTime\":\"t\",\"loginTimeMsg\":\"刚刚\","
				+ "\"isMembers\":\"1\",\"extra\":{\"age\":\"21\",\"jobImg\":\"http://h/j3.png\"}},{\"userName\":\"13800000003\"}]}",
				"users");
		assertEquals(2, rows.size());
		User u = (User) rows.get(0);
		assertEquals("13800000002|100002|2|小红|hi|2|女|1.5|21|白羊座|3|http://h/b.png|t|刚刚|1|http://h/j3.png",
				join(u.getUserName(), u.getUserCode(), u.getId(), u.getNickName(), u.getSign(), u.getSex(), u.getSexMsg(),
						u.getDistance(), u.getAge(), u.getConstellatory(), u.getJob(), u.getLogo(), u.getLoginTime(),
						u.getLoginTimeMsg(), u.getIsMembers(), u.getJobMsg()));
		u = (User) rows.get(1);
		// Fields missing from a user come back as empty strings, not null.
		assertEquals("13800000003||", join(u.getUserName(), u.getSex(), u.getIsMembers()));
		// Here the "users" array is empty and the requested key "friends" is absent; the result is
		// null rather than an empty list.
		assertNull(r().getNearbyItemJson("{\"ret\":0,\"users\":[]}", "friends"));
		assertNull(r().getNearbyItemJson("{\"ret\":1,\"retInfo\":\"请先登录\"}", "users"));
		assertEquals("请先登录", toasted());

		UserDetials d = r().getUserDetialsJson("{\"ret\":0,\"user\":{\"userName\":\"13800000002\",\"nickName\":\"小红\","
				+ "\"isMembers\":\"0\",\"relationalType\":\"1\",\"isBlack\":\"0\",\"boardCount\":4,\"extra\":{\"birthday\":\"2000-01-02\","
				+ "\"age\":\"24\",\"company\":\"书店\",\"emotionaState\":\"2\",\"job\":\"3\",\"haunt\":\"外滩\",\"hobby\":\"读书\"}}}");
		// boardCount 4 comes back as "4", and the profile fields inside "extra" are read through
		// getExtra().
		assertEquals("13800000002|小红|0|1|0|4|2000-01-02|24|书店|2|3|外滩|读书", join(d.getUserName(), d.getNickName(),
				d.getIsMembers(), d.getRelationalType(), d.getIsBlack(), d.getBoardCount(), d.getExtra().getBirthday(),
				d.getExtra().getAge(), d.getExtra().getCompany(), d.getExtra().getEmotionaState(), d.getExtra().getJob(),
				d.getExtra().getHaunt(), d.getExtra().getHobby()));
		assertNull(r().getUserDetialsJson("{\"ret\":1,\"retInfo\":\"用户不存在\"}"));
		assertEquals("用户不存在", toasted());
	}
}
