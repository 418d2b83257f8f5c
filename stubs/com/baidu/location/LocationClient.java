package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the location SDK. There is no positioning here: the position is the one given by
 * the system properties memoriescity.latitude and memoriescity.longitude (and the address by
 * memoriescity.address). Once started, it reports that position to the listeners on the main
 * looper, then again every scan span; with no position set there is no fix and nothing is
 * reported.
 */
public class LocationClient {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted = false;

	private final Runnable mLocate = new Runnable() {
		@Override
		public void run() {
			if (!mStarted) {
				return;
			}
			BDLocation location = currentLocation();
			if (location != null) {
				for (BDLocationListener l : mListeners) {
					l.onReceiveLocation(location);
				}
			}
			if (mStarted && mOption.getScanSpan() >= 1000) {
				mHandler.postDelayed(this, mOption.getScanSpan());
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			mHandler.post(mLocate);
		}
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mLocate);
	}

	public boolean isStarted() {
		return mStarted;
	}

	private static BDLocation currentLocation() {
		try {
			String lat = System.getProperty("memoriescity.latitude");
			String lng = System.getProperty("memoriescity.longitude");
			if (lat == null || lng == null || lat.trim().length() == 0 || lng.trim().length() == 0) {
				return null;
			}
			return new BDLocation(Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim()),
					System.getProperty("memoriescity.address"));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
