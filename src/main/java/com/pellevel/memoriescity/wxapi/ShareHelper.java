/*
 * Wraps the Umeng share service in a lazily made singleton whose controller is bound to the
 * package name of the first Activity passed in; later calls ignore their Activity. setShareContent
 * sets the text and image the controller shares next.
 */
package com.pellevel.memoriescity.wxapi;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 分享
 */
public class ShareHelper {

	private static ShareHelper instance = null;
	private UMSocialService mController = null;

	private ShareHelper(Activity activity) {
		mController = UMServiceFactory.getUMSocialService(activity.getPackageName());
	}

	public static ShareHelper getInstance(Activity activity) {
		if (instance == null) {
			instance = new ShareHelper(activity);
		}
		return instance;
	}

	/**
	 * 设置分享内容
	 * 
	 * @param title 标题
	 * @param url 链接
	 * @param content 内容
	 * @param imageUrl 图片地址
	 */
	public void setShareContent(String title, String url, String content, String imageUrl) {
		StringBuilder text = new StringBuilder();
		// Joins the non-empty parts in the order title, content, url, separated by newlines; for
		// example title "A", content "" and url "u" give "A\nu".
		for (String s : new String[] { title, content, url }) {
			if (!TextUtils.isEmpty(s)) {
				if (text.length() > 0) {
					text.append("\n");
				}
				text.append(s);
			}
		}
		mController.setShareContent(text.toString());
		// An empty imageUrl leaves any image set earlier on the controller in place.
		if (!TextUtils.isEmpty(imageUrl)) {
			mController.setShareImage(imageUrl);
		}
	}

	public UMSocialService getmController() {
		return mController;
	}
}
