/*
 * Shows a swipeable intro of text pages with a start button that appears only on the last page.
 * Pressing the button records that the guide was seen, then opens login when no user name is
 * stored and the main screen otherwise. The inner adapter builds one centred TextView per entry of
 * the pages array, so both the page count and the button's visibility follow that array's length.
 */
package com.pellevel.memoriescity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pellevel.memoriescity.util.SharedManager;

/**
 * 引导页，新安装或升级后显示，最后一页进入登录或主界面
 */
public class GuideActivity extends BaseActivity {

	private String[] pages = { "发现身边的人和群组", "留言、告白、活动，和朋友一起玩", "开店、发喇叭，让更多人看到你" };
	private Button mBtnStart = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		ViewPager mViewPager = (ViewPager) findViewById(R.id.vp_guide);
		mBtnStart = (Button) findViewById(R.id.btn_start);
		mBtnStart.setOnClickListener(this);
		mViewPager.setAdapter(new GuideAdapter());
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three pages the button shows only at position 2. ViewPager does not call
				// onPageSelected for the initial page, so the button's starting visibility comes
				// from the layout.
				mBtnStart.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_start) {
			// The guide tag is saved before the target is chosen, so it is recorded on both paths.
			SharedManager.getInstance(mContext).saveGuideTag();
			Intent intent;
			if (SharedManager.getInstance(mContext).getUserName().equals("")) {
				intent = new Intent(mContext, LoginActivity.class);
			} else {
				intent = new Intent(mContext, MainActivity.class);
			}
			intent.putExtra("welcom", true);
			startActivity(intent);
			// finish removes the guide from the back stack, so Back from the next screen does not
			// return here.
			finish();
		}
	}

	class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is the TextView itself, so an identity comparison matches the object that
			// instantiateItem returned.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TextView page = new TextView(mContext);
			page.setGravity(Gravity.CENTER);
			page.setTextSize(22);
			page.setText(pages[position]);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
