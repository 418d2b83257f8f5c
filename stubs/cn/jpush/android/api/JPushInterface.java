package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the push SDK: what the server pushes (a custom message and its extras) reaches the
 * app as the broadcast "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION" with extras "message" and
 * "extras", under the app's JPUSH_MESSAGE permission, on the main looper.
 */
public class JPushInterface {

	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";

	private static Context sContext;

	private static boolean sDebug = false;

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	public static synchronized void init(Context context) {
		sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * Server side: pushes a custom message to the app.
	 */
	public static void push(final String message, final String extrasJson) {
		final Context context;
		synchronized (JPushInterface.class) {
			context = sContext;
		}
		if (context == null) {
			return;
		}
		if (sDebug) {
			Log.d("JPush", "push " + message + " " + extrasJson);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(MESSAGE_RECEIVED_ACTION);
				intent.putExtra("message", message);
				intent.putExtra("extras", extrasJson);
				context.sendBroadcast(intent, context.getPackageName() + ".permission.JPUSH_MESSAGE");
			}
		});
	}
}
