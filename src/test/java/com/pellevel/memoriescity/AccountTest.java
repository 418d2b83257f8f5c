/*
 * Drives the account screens end to end against the fake backend: the splash's cache clearing,
 * type tables and location fix, its routing by saved version and user, registration with an album
 * or camera avatar and its field checks, login under the server's password scheme, and the
 * password reset. Each test types into and clicks the real views, then follows the intents each
 * screen starts, handing results back by hand where a screen waits for one. Replies come from
 * worker threads, so the inherited helpers wait on the main looper rather than asserting at once.
 */
package com.pellevel.memoriescity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.image.cut.activity.ShowImageActivity;
import com.pellevel.memoriescity.app.MemoriesCityApplication;
import com.pellevel.memoriescity.cutImage.CutImageActivity;
import com.pellevel.memoriescity.db.MessageDao;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.URL;
import com.pellevel.memoriescity.util.Util;

import fakebackend.FakeBackend;

/** Issue 8: the splash, register, login and password reset, from the app's own screens. */
public class AccountTest extends AppTest {

	/**
	 * The app's preferences wrapper for the test application; the base class clears its singleton
	 * before each test, so each test starts with fresh values.
	 */
	private static SharedManager prefs() {
		return SharedManager.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Answers the screen the activity started last (of this action) with a result. */
	private static void answer(Activity a, String action, Intent data) {
		// Takes the next intent started for a result and checks it by its action, or by class name
		// for an explicit intent, before answering it with RESULT_OK and the given data.
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(action, asked.getAction() != null ? asked.getAction() : asked.getComponent().getClassName());
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, data);
	}

	private static String md5(String s) throws Exception {
		// Signum 1 keeps the digest positive and %032x pads leading zeros, so a digest whose first
		// byte is 0x0a still prints as 32 hex digits beginning with 0a.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
	}

	@Test
	public void splashClearsCacheSavesTypesOnceAndTakesAFix() throws Exception {
		// A file placed in the cache before the splash opens; that it is gone afterwards shows the
		// splash emptied the cache.
		File old = new File(Util.getCachePath(), "old.jpg");
		Files.write(old.toPath(), new byte[] { 1, 2, 3 });
		// Blank coordinates make the later assertions prove the splash took a new fix from the
		// position the system properties report.
		MemoriesCityApplication.lat = MemoriesCityApplication.lng = "";
		System.setProperty("memoriescity.latitude", "39.9042");
		System.setProperty("memoriescity.longitude", "116.4074");
		open(WelcomeActivity.class);
		assertFalse(old.exists());
		// The job and age types are stored off the main thread; the save flag marks that they are
		// in.
		waitFor(() -> prefs().getSave());
		MessageDao dao = new MessageDao(RuntimeEnvironment.getApplication());
		assertEquals(6, dao.SelectJob().size());
		assertEquals(5, dao.SelectAge().size());
		assertEquals("39.9042", MemoriesCityApplication.lat);
		assertEquals("116.4074", MemoriesCityApplication.lng);

		// A second splash must not insert the types again: with the flag already set, the job
		// count stays at 6.
		open(WelcomeActivity.class);
		settle();
		assertEquals(6, dao.SelectJob().size());
	}

	@Test
	public void splashRoutesByVersionAndSavedUser() throws Exception {
		String version = Util.getInstance(RuntimeEnvironment.getApplication()).getVersionName(RuntimeEnvironment.getApplication());
		// The current version plus a saved user name is the returning-user case: no screen starts
		// at once, and after the one-second delay the splash opens the main screen and finishes.
		prefs().saveAppVersion(version);
		prefs().setUserName("13800000009");
		WelcomeActivity welcome = open(WelcomeActivity.class);
		assertEquals(null, shadowOf(welcome).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		// an upgrade shows the guide first; its last page goes on as the splash would
		prefs().saveAppVersion("0.9");
		GuideActivity guide = follow(open(WelcomeActivity.class), GuideActivity.class);
		// The guide stores the current version as soon as it opens, before its start button is
		// pressed.
		assertEquals(version, prefs().getAppVersion());
		click(guide, R.id.btn_start);
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerWithPickedAvatarLogsInAndOpensMain() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.tv_regist);
		RegistActivity regist = follow(login, RegistActivity.class);
		click(regist, R.id.imageView_add);
		// A red 800 by 800 PNG in the app's files directory, which the album picker then lists
		// under its full path.
		File avatar = new File(RuntimeEnvironment.getApplication().getFilesDir(), "me.png");
		Bitmap photo = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		try (OutputStream out = new FileOutputStream(avatar)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		click(regist, R.id.linear_album);
		// the album picker lists the picture; picking it opens the crop screen
		ShowImageActivity picker = follow(regist, ShowImageActivity.class);
		// The file list is taken as the third child of the picker layout's root, so reordering
		// that layout breaks this lookup.
		ListView files = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
		@SuppressWarnings("unchecked")
		int at = ((ArrayAdapter<String>) files.getAdapter()).getPosition(avatar.getPath());
		files.performItemClick(null, at, at);
		// the crop screen loads the picture once its window has the focus, as on a phone
		CutImageActivity cut = Robolectric.buildActivity(CutImageActivity.class, shadowOf(picker).getNextStartedActivity())
				.setup().windowFocusChanged(true).get();
		waitFor(() -> ((ImageView) cut.findViewById(R.id.imageView)).getDrawable() != null);
		click(cut, R.id.btn_cut);
		waitFor(() -> cut.isFinishing());
		// The crop result carries the cropped file's path, kept to compare with the uploaded logo
		// at the end.
		String cropped = shadowOf(cut).getResultIntent().getStringExtra("url");
		// Results are handed back by hand along the chain the screens were started in: crop to
		// picker, then picker to the register screen.
		shadowOf(picker).receiveResult(cut.getIntent(), Activity.RESULT_OK, shadowOf(cut).getResultIntent());
		shadowOf(regist).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());

		type(regist, R.id.et_nichen, "小红");
		type(regist, R.id.et_telephone, "13900000001");
		click(regist, R.id.btn_code);
		waitForToast("已向您13900000001手机发送短信验证码，若60秒内未收到短信，请点击重新获取.");
		Button code = (Button) regist.findViewById(R.id.btn_code);
		// The code button stays disabled during the countdown; seeing 60 and then 59 shows that it
		// ticks rather than only showing its start.
		assertFalse(code.isEnabled());
		waitFor(() -> code.getText().toString().equals("获取验证码(60)"));
		waitFor(() -> code.getText().toString().equals("获取验证码(59)"));

		click(regist, R.id.check_sex2);
		// The fake backend records each code it sends, so the test types the one the server
		// expects.
		type(regist, R.id.et_code, FakeBackend.lastCode("13900000001"));
		type(regist, R.id.et_pwd, "secret9");
		type(regist, R.id.et_again_pwd, "secret9");
		click(regist, R.id.btn_regist);
		waitFor(() -> regist.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(regist).getResultCode());
		follow(regist, MainActivity.class);

		FakeBackend.Account me = FakeBackend.user("13900000001");
		// Choosing check_sex2 is stored as sex "1".
		assertEquals("小红", me.nickName);
		assertEquals("1", me.sex);
		assertEquals("13900000001", prefs().getUserName());
		// The logo URL on the server serves exactly the cropped file's bytes, which shows the
		// upload sent the crop and not the 800 by 800 original.
		try (InputStream in = new java.net.URL(me.logo).openStream()) {
			assertArrayEquals(Files.readAllBytes(new File(cropped).toPath()), in.readAllBytes());
		}
	}

	@Test
	public void registerToastsEachMissingOrWrongFieldAndTakesACameraPhoto() throws Exception {
		RegistActivity regist = open(RegistActivity.class);
		click(regist, R.id.btn_regist);
		// With nothing filled in, the avatar check comes first, before any text field.
		assertEquals("请选择头像", toast());

		click(regist, R.id.linear_camera);
		// The camera and crop screens are answered directly: a null capture result, then a 30 by
		// 30 bitmap in the crop's data extra.
		Intent capture = shadowOf(regist).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		shadowOf(regist).receiveResult(capture, Activity.RESULT_OK, null);
		answer(regist, "com.android.camera.action.CROP",
				new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
		click(regist, R.id.check_sex2);

		// Each step types one field (0 types nothing) and expects the next toast, so the checks
		// are met one at a time: the empty form fails on the nickname, 12a4 fails as a code, and
		// the five-character password fails the six-character minimum.
		Object[][] steps = { { 0, "", "请输入昵称" }, { R.id.et_nichen, "小刚", "请输入手机号码" },
				{ R.id.et_telephone, "13900000002", "请输入验证码" }, { R.id.et_code, "12a4", "请输入正确的验证码" },
				{ R.id.et_code, "1234", "请输入密码" }, { R.id.et_pwd, "12345", "密码不能少于6位" },
				{ R.id.et_pwd, "123456", "密码不一致" } };
		for (Object[] step : steps) {
			if ((Integer) step[0] != 0)
				type(regist, (Integer) step[0], (String) step[1]);
			click(regist, R.id.btn_regist);
			assertEquals(step[2], toast());
		}
		// the right fields with a code the server never sent: its refusal shows
		type(regist, R.id.et_again_pwd, "123456");
		click(regist, R.id.btn_regist);
		waitForToast("验证码错误");
		assertEquals(null, FakeBackend.user("13900000002"));
		assertFalse(regist.isFinishing());
	}

	@Test
	public void loginTakesTheChallengeAndShowsTheServersRefusal() throws Exception {
		// The account is made through the Connector directly, so only the login screen is under
		// test here.
		signUp("13800000002", "小李", "secret2");
		// the server keeps MD5(MD5(pwd) + salt) and wants it hashed again with its one-time challenge
		assertEquals(md5(md5("secret2") + URL.PASSWORD), FakeBackend.user("13800000002").passwd);

		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.btn_login);
		// The empty-field checks run before any request, so their toasts are read at once, while
		// the server's answers need waitForToast.
		assertEquals("请输入手机号码", toast());
		type(login, R.id.edit_telephone, "13800000002");
		click(login, R.id.btn_login);
		assertEquals("请输入密码", toast());
		type(login, R.id.edit_pwd, "secret3");
		click(login, R.id.btn_login);
		waitForToast("用户名或密码错误");
		assertFalse(login.isFinishing());
		type(login, R.id.edit_telephone, "13800000003");
		click(login, R.id.btn_login);
		// An unknown number gets its own message, different from the one for a wrong password.
		waitForToast("该用户不存在");

		type(login, R.id.edit_telephone, "13800000002");
		// Surrounding spaces are tolerated: the padded password still logs in.
		type(login, R.id.edit_pwd, " secret2 ");
		click(login, R.id.btn_login);
		waitFor(() -> login.isFinishing());
		follow(login, MainActivity.class);
		assertNotEquals("", prefs().getSid());
		// The session id the app stores is the one the backend holds for the account.
		assertEquals(FakeBackend.user("13800000002").sid, prefs().getSid());
		assertEquals("小李", prefs().getNick());
		// the device keeps the chat login's string, never the password
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("type", 0).getAll().containsValue("secret2"));
		// The stored chat password is MD5 of MD5(password) followed by a fixed suffix, not the
		// plain text.
		assertEquals(md5(md5("secret2") + "HYCCYH"), prefs().getUserPwd());
	}

	@Test
	public void resetPasswordWithItsCodeThenOnlyTheNewOneLogsIn() throws Exception {
		// The account starts with oldpass, and after the reset only newpass may work.
		signUp("13800000004", "小周", "oldpass");
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.tv_forget_password);
		ChangePWDActivity reset = follow(login, ChangePWDActivity.class);
		click(reset, R.id.btn_code);
		assertEquals("请输入手机号码", toast());
		// Ten digits: the phone format check rejects it before any code is sent.
		type(reset, R.id.et_telephone, "1380000000");
		click(reset, R.id.btn_code);
		assertEquals("请输入正确的手机号码", toast());
		type(reset, R.id.et_telephone, "13800000004");
		click(reset, R.id.btn_code);
		waitForToast("已向您13800000004手机发送短信验证码，若60秒内未收到短信，请点击重新获取.");
		waitFor(() -> ((Button) reset.findViewById(R.id.btn_code)).getText().toString().equals("获取验证码(60)"));
		// Pressing change before typing the code fails on the code first, then on the missing new
		// password.
		click(reset, R.id.btn_change_pwd);
		assertEquals("请输验证码", toast());
		type(reset, R.id.et_code, FakeBackend.lastCode("13800000004"));
		click(reset, R.id.btn_change_pwd);
		assertEquals("请输入新密码", toast());
		type(reset, R.id.et_pwd, "newpass");
		click(reset, R.id.btn_change_pwd);
		// On success the reset screen finishes and the success toast follows.
		waitFor(() -> reset.isFinishing());
		waitForToast("修改成功");

		// The login screen opened before the reset is still there; the old password is now
		// refused, and logIn then proves that the new one works.
		type(login, R.id.edit_telephone, "13800000004");
		type(login, R.id.edit_pwd, "oldpass");
		click(login, R.id.btn_login);
		waitForToast("用户名或密码错误");
		logIn("13800000004", "newpass");
	}
}
