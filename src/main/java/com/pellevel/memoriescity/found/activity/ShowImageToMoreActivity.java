/*
 * Full-screen image pager over paths taken from the "images" extra (Image list) or, failing that,
 * the "album" extra (Album list), with one ImageFragment per path. Loading is lazy: a page
 * selection posts a handler message 500 ms later whose what is the page index, and the handler
 * resolves a local file through Util and passes it to that fragment. On back, RESULT_OK is set
 * only when the current page reports it has been downloaded.
 */
package com.pellevel.memoriescity.found.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pellevel.memoriescity.BaseFragmentActivity;
import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.adapter.CollectorPagerAdapter;
import com.pellevel.memoriescity.bean.Album;
import com.pellevel.memoriescity.found.fragment.ImageFragment;
import com.pellevel.memoriescity.found.model.Image;
import com.pellevel.memoriescity.util.Util;
import com.pellevel.memoriescity.widget.MyViewPager;

import java.io.File;
import java.util.ArrayList;

/**
 * 查看原图
 */
public class ShowImageToMoreActivity extends BaseFragmentActivity {

	private MyViewPager pager = null;
	private ArrayList<Fragment> fragmentList = null;
	/**
	 * Current page index, updated on each selection and read by onBackPressed.
	 */
	private int index;

	private ArrayList<String> images = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_image);
		initView();

	}

	private void initView() {
		pager = (MyViewPager) findViewById(R.id.vp_content);

		Bundle bundle = getIntent().getExtras();
		ArrayList<Image> imageList = (ArrayList<Image>) bundle
				.getSerializable("images");
		ArrayList<Album> albumList = (ArrayList<Album>) bundle
				.getSerializable("album");
		// "images" takes precedence over "album"; when both are absent, images and fragmentList
		// stay empty.
		if (imageList != null) {
			for (int i = 0; i < imageList.size(); i++) {
				images.add(imageList.get(i).getPath());
			}
		} else if (albumList != null) {
			for (int i = 0; i < albumList.size(); i++) {
				images.add(albumList.get(i).getPath());
			}
		}

		fragmentList = new ArrayList<Fragment>();
		for (int i = 0; i < images.size(); i++) {
			ImageFragment mImageFragment = new ImageFragment();
			fragmentList.add(mImageFragment);
		}
		pager.setAdapter(new CollectorPagerAdapter(getSupportFragmentManager(),
				fragmentList));
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
		index = getIntent().getIntExtra("index", 0);
		// Page 0 is already current, so setCurrentItem would not fire onPageSelected, and the load
		// is scheduled directly. Other indices trigger onPageSelected, which schedules the load.
		if (index == 0) {
			myHandler.sendEmptyMessageDelayed(index, 500);
		} else {
			pager.setCurrentItem(index);
		}
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			index = arg0;
			// Each selection posts its own message, so fast swiping queues one load per page
			// visited.
			myHandler.sendEmptyMessageDelayed(arg0, 500);
		}
	}

	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			File file = new File(
					Util.getInstance(mContext).getLocalFilePath(
							images.get(msg.what)));
			Uri uri = null;
			// uri stays null when no local copy exists; the fragment still receives the original
			// path as its second argument.
			if (file.exists()) {
				uri = Uri.fromFile(file);
			}
			((ImageFragment) fragmentList.get(msg.what)).loading(uri, images
					.get(msg.what), "");
		}
	};

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onBackPressed() {
		// The result reflects only the page on screen; the activity finishes either way.
		if (((ImageFragment) fragmentList.get(index)).getIsDownloaded()) {
			this.setResult(Activity.RESULT_OK);
		}
		finish();
	}
}
