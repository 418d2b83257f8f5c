/*
 * Every service appends to one static list, so getShares mixes all descriptors, each entry holding
 * the content and image set when it was recorded. postShare records and calls onStart at once,
 * then posts onComplete to the main looper; openShare records the tapped platform and calls no
 * listener.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the share SDK: keeps the content to share and "shares" it by recording it in
 * getShares() (platform, text, image) and reporting completion (code 200); nothing leaves the
 * machine. openShare shows the configured platforms to choose from.
 */
public class UMSocialService {

	/** One share that was made. */
	public static class Share {
		public final SHARE_MEDIA platform;
		public final String content;
		public final String image;

		Share(SHARE_MEDIA platform, String content, String image) {
			this.platform = platform;
			this.content = content;
			this.image = image;
		}
	}

	private static final List<Share> shares = new ArrayList<Share>();

	private final String descriptor;
	private final SocializeConfig config = new SocializeConfig();
	private String content;
	private String image;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	/** Every share made in this process, oldest first. */
	public static synchronized List<Share> getShares() {
		return new ArrayList<Share>(shares);
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		this.content = content;
	}

	public void setShareImage(String imageUrl) {
		this.image = imageUrl;
	}

	public void openShare(Activity activity, boolean forceLogin) {
		final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>(config.getPlatforms());
		String[] labels = new String[platforms.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = platforms.get(i).getLabel();
		}
		new AlertDialog.Builder(activity).setTitle("分享到")
				.setItems(labels, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						record(platforms.get(which));
					}
				}).setNegativeButton("取消", null).show();
	}

	public void postShare(Context context, final SHARE_MEDIA platform, final SnsPostListener listener) {
		if (listener != null) {
			listener.onStart();
		}
		record(platform);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(platform, 200, new SocializeEntity(descriptor));
				}
			}
		});
	}

	private void record(SHARE_MEDIA platform) {
		synchronized (UMSocialService.class) {
			shares.add(new Share(platform, content, image));
		}
	}
}
