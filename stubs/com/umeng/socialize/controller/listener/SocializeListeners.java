package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

/**
 * Stand-in for the share SDK: the listeners of a share.
 */
public class SocializeListeners {

	public interface SnsPostListener {
		void onStart();

		/** code 200: shared. */
		void onComplete(SHARE_MEDIA platform, int code, SocializeEntity entity);
	}
}
