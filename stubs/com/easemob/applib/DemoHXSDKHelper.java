package com.easemob.applib;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * Stand-in for the chat SDK's app helper: starts the chat service with the application and signs
 * out of it.
 */
public class DemoHXSDKHelper {

	public boolean onInit(Context context) {
		EMChatManager.getInstance().init(context);
		return true;
	}

	public void logout(EMCallBack callBack) {
		EMChatManager.getInstance().logout();
		if (callBack != null) {
			callBack.onSuccess();
		}
	}
}
