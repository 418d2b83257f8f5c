/*
 * Drives the app as a user launching it: the first launch goes from the welcome screen to the
 * guide, a later one lands on login, then sign-up and log-in reach the main screen, and each
 * screen reached is printed with its visible texts.
 */
package com.pellevel.memoriescity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/** The start: the launcher as a user opens it. Also the README's start command, which prints the screens reached. */
public class StartTest extends AppTest {

	@Test
	public void launcherShowsGuideFirstThenLogin() throws Exception {
		WelcomeActivity welcome = open(WelcomeActivity.class);
		GuideActivity guide = follow(welcome, GuideActivity.class);
		show(guide);

		welcome = open(WelcomeActivity.class);
		// Two seconds of main-looper time must pass before the second welcome screen is expected
		// to have moved on to login and to be finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		LoginActivity login = follow(welcome, LoginActivity.class);
		assertEquals(true, welcome.isFinishing());
		show(login);

		signUp("13800000001", "小明", "secret1");
		MainActivity main = logIn("13800000001", "secret1");
		settle();
		show(main);
	}

	/** Prints the screen: its class and the texts that show on it. */
	private static void show(Activity screen) {
		StringBuilder text = new StringBuilder();
		texts(screen.getWindow().getDecorView(), text);
		System.out.println("[screen] " + screen.getClass().getSimpleName() + ":" + text);
	}

	private static void texts(View v, StringBuilder out) {
		// A hidden view is skipped along with all its children, so only texts a user could see are
		// printed.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Empty TextViews add nothing, keeping the printed line to texts actually shown.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.append(" [").append(((TextView) v).getText()).append(']');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
	}
}
