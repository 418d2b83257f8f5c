package com.pellevel.memoriescity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.easemob.chat.EMChatManager;
import com.pellevel.memoriescity.app.MemoriesCityApplication;
import com.pellevel.memoriescity.util.Connector;
import com.pellevel.memoriescity.util.MD5;
import com.pellevel.memoriescity.util.URL;
import com.pellevel.memoriescity.util.Util;

import fakebackend.FakeBackend;

/**
 * Base of the app's tests: the fake backend on this machine, a reported position, the app's
 * singletons made anew for each test, and ways to wait for replies as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static final String LAT = "31.2304", LNG = "121.4737";

	@Before
	public void setUpApp() throws Exception {
		FakeBackend.start();
		FakeBackend.reset();
		EMChatManager.getInstance().reset();
		System.setProperty("memoriescity.latitude", LAT);
		System.setProperty("memoriescity.longitude", LNG);
		System.setProperty("memoriescity.address", "上海市黄浦区");
		for (String name : new String[] { "util.Response", "util.ImageLoadreHelper", "util.ToastUtils",
				"util.SharedManager", "util.Connector", "util.Util", "chat.ImageCache", "wxapi.ShareHelper",
				"db.DbOpenHelper", "widget.WidownsDialog", "shop.action.StroeAction", "shop.action.BaseVolley",
				"activity.action.ConfessionRecordAction", "found.action.TransactionRecordsAction",
				"found.action.MessagePinglunAction", "found.action.NearbyGroupsAction", "found.action.MessageAction" }) {
			Class<?> c = Class.forName("com.pellevel.memoriescity." + name);
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		MemoriesCityApplication.lat = LAT;
		MemoriesCityApplication.lng = LNG;
		MemoriesCityApplication.isMyGroups = false;
		MemoriesCityApplication.isDelete = false;
		MemoriesCityApplication.isLoadAlbum = false;
	}

	/**
	 * Lets the requests a test leaves going (a screen opened last starts its own) come back before it ends, so
	 * that their replies don't land in the next test, with the application already gone.
	 */
	@After
	public void finishRequests() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper, giving the app's worker threads time, until the condition holds (10 s at most). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			sleep(20);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Lets pending replies arrive: runs the main looper for a short while. */
	protected static void settle() {
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		}
	}

	protected static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
	}

	/**
	 * Waits until a toast with this text shows, even if a late reply of an earlier test toasts after it, then
	 * forgets the toasts shown so far, so that the next wait needs a new one.
	 */
	protected static void waitForToast(String text) {
		waitFor(() -> ShadowToast.showedToast(text));
		ShadowToast.reset();
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** Opens the activity the given one started last, with the intent it was started with. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("no screen started", next != null);
		org.junit.Assert.assertEquals(screen.getName(), next.getComponent().getClassName());
		return open(screen, next);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue("no view to click", v != null && v.performClick());
	}

	/** Registers an account on the fake backend through the app's own Connector, as RegistActivity sends it. */
	protected static void signUp(String phone, String nickName, String pwd) {
		Connector c = Connector.getInstance(RuntimeEnvironment.getApplication());
		Map<String, String> map = new HashMap<String, String>();
		map.put("userName", phone);
		map.put("codeType", "0");
		c.httpsRequest("https://www.server.example/hyc/sendValidCodeU?" + Util.assembleUrl(map), Connector.HttpMethod.GET, null, false);
		map = new HashMap<String, String>();
		map.put("userName", phone);
		map.put("passwd", MD5.Md5(MD5.Md5(pwd) + URL.PASSWORD));
		map.put("validCode", FakeBackend.lastCode(phone));
		map.put("sex", "2");
		map.put("nickName", nickName);
		map.put("devKey", "test");
		c.uploadFile("https://www.server.example/hyc/registerU", map, new HashMap<String, File>());
	}

	/** Logs in through the login screen and returns the main screen it opens. */
	protected static MainActivity logIn(String phone, String pwd) {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.edit_telephone, phone);
		type(login, R.id.edit_pwd, pwd);
		click(login, R.id.btn_login);
		waitFor(() -> login.isFinishing());
		return follow(login, MainActivity.class);
	}

	/** An account made and logged in; returns the main screen. */
	protected static MainActivity signedIn(String phone, String nickName) {
		signUp(phone, nickName, "secret1");
		return logIn(phone, "secret1");
	}
}
