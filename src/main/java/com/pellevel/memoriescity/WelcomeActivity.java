/*
 * Serves as the launch screen. It clears cached files, cancels two notifications, fetches job type
 * data if not yet saved and starts a location fix that stops after its first result. On a new app
 * version it opens GuideActivity right away; otherwise a message delayed by one second opens
 * LoginActivity when no user name is stored, or MainActivity otherwise, and then finishes. The
 * location listener writes coordinates and address into static fields of MemoriesCityApplication.
 * A broadcast on the "com.pellevel.memoriescity.compment" action closes this screen, and onDestroy
 * stops location, unregisters the receiver and drops the pending routing message.
 */
package com.pellevel.memoriescity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.pellevel.memoriescity.ancy.RequestAncy;
import com.pellevel.memoriescity.app.MemoriesCityApplication;
import com.pellevel.memoriescity.db.MessageDao;
import com.pellevel.memoriescity.inter.GetResultInterface;
import com.pellevel.memoriescity.util.Connector;
import com.pellevel.memoriescity.util.ILog;
import com.pellevel.memoriescity.util.Response;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.Util;

public class WelcomeActivity extends BaseActivity {

	private Intent intent = null;
	
	public LocationClient mLocClient = null;
	private String TAG = "WelcomeActivity";
	/**
	 * True until the first non-null location arrives; the client is then stopped so that only one
	 * fix is used.
	 */
	private boolean isFrist = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		Util.deleteCash();
		canncelNotification();
		
		getTypeData();

		initBaiduLocation();
		
		registBroadcast();
		
		// All setup above runs before this branch, so guide starts and normal starts both start
		// location and register the receiver that onDestroy later unregisters.
		if(checkGuide()){
			intent = new Intent(mContext,GuideActivity.class);
			startActivity(intent);
			finish();
		}else{
			// Message what 0 is the one removed in onDestroy; the one-second delay keeps the
			// splash on screen before routing.
			handler.sendEmptyMessageDelayed(0, 1000);  
		}
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void canncelNotification(){
		//推送
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE); 
		// Cancels two notifications by fixed id; cancelling an id that is not showing has no
		// effect.
		int notifyid = 341;  
		notificationManager.cancel(notifyid);
		int notifyid1 = 365;  
		notificationManager.cancel(notifyid1); 
	}

	/**
	 * 检查是不是新版本，如果是新版本就显示引导页
	 */
	private boolean checkGuide() {
		String version = Util.getInstance(mContext).getVersionName(mContext);
		String oldVersion = SharedManager.getInstance(mContext).getAppVersion();
		// A first run has no stored version and counts as new. The current version is saved at
		// once, so the guide shows only once per version.
		if (TextUtils.isEmpty(oldVersion) || !oldVersion.equals(version)) {
			SharedManager.getInstance(mContext).setGuideTag();
			SharedManager.getInstance(mContext).saveAppVersion(version);
			return true;
		}
		return false;
	}
	
	private MyBroadcastReceiver mMyBroadcastReceiver;
	
	/**
	 * 注册广播
	 */
	private void registBroadcast() {
		mMyBroadcastReceiver = new MyBroadcastReceiver();
		// Any sender of this action closes the splash; the receiver ignores the intent's contents.
		IntentFilter filter = new IntentFilter("com.pellevel.memoriescity.compment");
		registerReceiver(mMyBroadcastReceiver, filter);
	}
	
	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent receivedIntent) {
				finish();
		}
	}
	
	/**
	 *  定位
	 */
	private void initBaiduLocation() {
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(new MyLocationListenner());
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(false); // 不打开gps
		option.setCoorType("bd09ll"); // 设置坐标类
		option.setAddrType("all");
		// Scan span is 60000 ms, one fix a minute, but the listener stops the client after the
		// first non-null fix.
		option.setScanSpan(60000);
		option.disableCache(true);
		
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	
	/**
	 * 百度定位回调接口
	 */
	private class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null locations are ignored, and the client keeps running until a real fix arrives.
			if (location != null) {
			ILog.d(TAG,"lat = "+location.getLatitude()+"//lon = "+location.getLongitude()+"//"+location.getCity());
			// Coordinates are stored as strings in static application fields and overwritten by
			// each fix that arrives before the client stops.
			MemoriesCityApplication.lng = location.getLongitude()+""; // 经度
			MemoriesCityApplication.lat = ""+location.getLatitude(); // 纬度
			MemoriesCityApplication.address = location.getAddrStr(); // 获取详细地址信息
			// 首次定位成功后停止定位
			if(isFrist){
				isFrist = false;
				mLocClient.stop();
			}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	/**
	 * 获取行业、服务类型
	 */
	private void getTypeData(){
		// Skipped while the saved flag is set; otherwise the job list is fetched on this launch.
		if(!SharedManager.getInstance(mContext).getSave()) {
			RequestAncy mRequestAncy = new RequestAncy("https://server.example/hyc/getJobs",null,false,Connector.HttpMethod.GET,mContext,false, new GetResultInterface() {
				
				@Override
				public void getResult(String value) {
					MessageDao mMessageDao = new MessageDao(mContext);
					// The raw reply is turned into job type JSON by Response and written to the
					// local database through MessageDao.
					mMessageDao.insertType(Response.getInstance(mContext).getJobTypeJson(value),mContext);
				}
			});
			mRequestAncy.execute("");
		}
	}
	
	@Override
	public void onClick(View view) {
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// An empty stored user name means no login, so the login screen opens; both targets
			// receive "welcom" set to true, and the splash finishes either way.
			if(SharedManager.getInstance(mContext).getUserName().equals("")){
				intent = new Intent(mContext,LoginActivity.class);
				intent.putExtra("welcom", true);
				startActivity(intent);
			}else {
				intent = new Intent(mContext,MainActivity.class);
				intent.putExtra("welcom", true);
				startActivity(intent);
			}
			finish();
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Checks isStarted because the listener may already have stopped the client after the
		// first fix.
		if(mLocClient != null && mLocClient.isStarted()){
			mLocClient.stop();
		}
		// Paired with the registration in onCreate, which runs on every start before routing.
		unregisterReceiver(mMyBroadcastReceiver);
		// Left before the delay ends, the splash routes nowhere.
		handler.removeMessages(0);
	}
	
}
