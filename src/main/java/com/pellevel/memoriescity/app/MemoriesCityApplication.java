/*
 * Sets up the image loader, JPush with debug logging off, and the chat SDK helper when the process
 * starts. It also keeps the application context, app-wide flags and location strings in static
 * fields that other classes read and write. The static login signs the chat account in with the
 * user name and password saved in SharedManager, and logout hands off to the shared helper.
 */
package com.pellevel.memoriescity.app;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.easemob.applib.DemoHXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.pellevel.memoriescity.util.SharedManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MemoriesCityApplication extends Application {
	
	public static boolean isLoad = false;
	
	public static String lat = "";
	
	public static String lng = "";
	
	public static boolean isLoadAlbum = false;
	
	//是否加入群聊
	public static boolean isMyGroups = false;
	
	public static boolean isDelete = false;
	
	public static String address ;
	
	/**
	 * Null until onCreate runs; VotesReuqest passes it to RequestAction.
	 */
	public static Context mContext = null;
	
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).build();
		ImageLoader.getInstance().init(config);
		// Assigned before JPush and the chat helper start, because both receive it.
		mContext = getApplicationContext();
		
		//JPush
		JPushInterface.setDebugMode(false); 	// 关闭日志
        JPushInterface.init(mContext);     		// 初始化 JPush
        
        //环信
        hxSDKHelper.onInit(mContext);
	}
	
	
	/**
	 * Every callback body is empty, so a login started without a caller callback ignores its
	 * result and progress.
	 */
	static class LoginCallBack implements EMCallBack
	{
		private Context ctx = null;
		
		public LoginCallBack(Context ctx){
			this.ctx = ctx;
		}
		
		@Override
		public void onSuccess() {
		}

		@Override
		public void onError(int code, String message) {
		}

		@Override
		public void onProgress(int progress, String status) {
		}
	};
	
	/**
	 * Does nothing when no user name is saved. The password sent is the saved one, which the login
	 * stored as MD5 of (MD5 of the password plus a fixed suffix).
	 */
	public static void login(final Context ctx, EMCallBack mEMCallBack){
		if(!SharedManager.getInstance(ctx).getUserName().equals("")){
			// 用保存的用户名和密码登录环信
			String pw = SharedManager.getInstance(ctx).getUserPwd();
			// Swaps a null callback for LoginCallBack, so the SDK login always receives a non-null
			// callback.
			if(mEMCallBack==null){
				EMChatManager.getInstance().login(SharedManager.getInstance(ctx).getUserName(), pw,new LoginCallBack(ctx));
			}else{
				EMChatManager.getInstance().login(SharedManager.getInstance(ctx).getUserName(), pw,mEMCallBack);
			}
		}
	}
	
	// 退出登录
	public void logout(EMCallBack emCallBack) {
		hxSDKHelper.logout(emCallBack);
	}
	
	
	

}
