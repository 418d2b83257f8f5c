/*
 * Small static time helpers: a shared stopwatch, an interruptible sleep that swallows
 * interruption, formatters of now or a given time with Locale.CHINA, and a delayed callback on a
 * fresh background thread.
 */
package com.pellevel.memoriescity.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	/**
	 * A single static start mark shared by every caller. Calling start() again resets it for
	 * everyone.
	 */
	private static long time;

	public static synchronized void start() {
		time = System.currentTimeMillis();
	}

	public static synchronized long getTime() {
		// Milliseconds since the last start(). Before any start() the mark is 0, so this returns
		// the full current epoch time.
		return System.currentTimeMillis() - time;
	}

	public static void sleep(long time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			// An interrupt is printed and swallowed, so the sleep can end early without the caller
			// knowing.
			e.printStackTrace();
		}
	}

	public interface TimeCallback {
		public void toDo();
	}

	public static String getDate(String style) {
		if (style == null)
			return "";
		// A new formatter is made on each call, so concurrent callers never share a
		// SimpleDateFormat.
		SimpleDateFormat sdf = new SimpleDateFormat(style, Locale.CHINA);
		return sdf.format(new Date());
	}

	public static String getDate(String style, long time) {
		if (style == null)
			return "";
		SimpleDateFormat sdf = new SimpleDateFormat(style, Locale.CHINA);
		return sdf.format(new Date(time));
	}

	public static String getDate(String style, String time) {
		if (style == null)
			return "";
		SimpleDateFormat sdf = new SimpleDateFormat(style, Locale.CHINA);
		// time must be epoch milliseconds in decimal. Long.parseLong throws NumberFormatException
		// on null or non-numeric text.
		return sdf.format(new Date(Long.parseLong(time)));
	}

	public static String getDate(String style, Date time) {
		if (style == null)
			return "";
		SimpleDateFormat sdf = new SimpleDateFormat(style, Locale.CHINA);
		return sdf.format(time);
	}

	public static void doInTime(final long time, final TimeCallback callback) {
		new Thread() {
			@Override
			public void run() {
				TimeUtil.sleep(time);
				callback.toDo();
			}
		}.start();
	}
}
