/*
 * Builds a four-tab screen: a ViewPager of four child fragments, kept in step with a four-button
 * RadioGroup and a cursor image that slides under the selected tab. onActivityCreated runs
 * initView first, which wires the radio listener, then initViewPager, which attaches the adapter
 * and opens page 0. A button tap moves the pager, and a swipe checks the matching button through
 * onPageSelected, so both paths meet in the radio listener. setSlidingMenu must be called before
 * any page is selected, because onPageSelected uses the menu without a null check.
 */
package com.pellevel.memoriescity.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.adapter.CollectorPagerAdapter;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class NearbyFragment extends Fragment {
	/**
	 * Menu hosting this screen, whose touch mode onPageSelected switches by page.
	 */
	SlidingMenu slidingMenu;

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void setSlidingMenu(SlidingMenu slidingMenu) {
		this.slidingMenu = slidingMenu;
	}

	// fragment列表
	private ArrayList<Fragment> fragmentList;

	private RadioGroup mRadioGroup;

	private ImageView imageSelectBG;

	/**
	 * Last tab chosen through the radio listener; comparing against it lets a child's load() run
	 * only when the tab actually changes.
	 */
	private int mCurrentPage = 0;
	private ViewPager mViewPager = null;

	/**
	 * Index i holds the button id for pager page i, so a page position maps straight to its
	 * button.
	 */
	private ArrayList<Integer> btn_id = new ArrayList<Integer>();

	/**
	 * Width in pixels of one tab slot, a quarter of the screen width.
	 */
	private int offset;

	/**
	 * Measured width of the cursor image; 0 means it has not been measured yet.
	 */
	private int width = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_nearby, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initViewPager();
	}

	private void initView() {

		mRadioGroup = (RadioGroup) getView().findViewById(R.id.radio_group);

		mViewPager = (ViewPager) getView().findViewById(R.id.vp_content);
		imageSelectBG = (ImageView) getView().findViewById(R.id.iv_cursor_bg);
		imageSelectBG.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				// Keeps retrying on each layout until a nonzero width is recorded, then positions
				// the cursor once.
				if (width == 0) {
					width = v.getWidth();
					InitImageBG();
				}

			}
		});

		btn_id.add(R.id.radio_button0);
		btn_id.add(R.id.radio_button1);
		btn_id.add(R.id.radio_button2);
		btn_id.add(R.id.radio_button3);

		configActions();
	}

	private void initViewPager() {
		// 为ViewPage填充数据
		fragmentList = new ArrayList<Fragment>();

		Fragment nearbyItemFragment = new NearbyFragmentItem();
		Fragment friendsFragment = new FriendsFragment();
		Fragment groupsFragment = new GroupsFragment();
		Fragment groupItemFragment = new GroupItemFragment();

		fragmentList.add(nearbyItemFragment);
		fragmentList.add(friendsFragment);
		fragmentList.add(groupsFragment);
		fragmentList.add(groupItemFragment);

		mViewPager.setAdapter(new CollectorPagerAdapter(getActivity()
				.getSupportFragmentManager(), fragmentList));
		// 设置监听事件
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mViewPager.setOffscreenPageLimit(0);
		Log.e("m_tag", "mCurrentPage:" + mCurrentPage);
		mViewPager.setCurrentItem(mCurrentPage);
	}

	public void InitImageBG() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// For example, a 1080 px screen gives offset 270, and a 90 px cursor gets x = (270 - 90) /
		// 2 = 90, centred under the first tab.
		offset = (screenW / 4);

		int x = (offset - width) / 2;
		imageSelectBG.setX(x);

	}

	/**
	 * 配置事件
	 */
	private void configActions() {

		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.radio_button0:
							mViewPager.setCurrentItem(0);
							if (mCurrentPage != 0) {
								mCurrentPage = 0;
							}
							break;

						case R.id.radio_button1:
							mViewPager.setCurrentItem(1);
							if (mCurrentPage != 1) {
								mCurrentPage = 1;
								// The cast depends on initViewPager placing FriendsFragment at
								// index 1 and GroupsFragment at index 2.
								FriendsFragment friendsFragment = (FriendsFragment) fragmentList
										.get(mCurrentPage);
								friendsFragment.load();
							}
							break;

						case R.id.radio_button2:
							mViewPager.setCurrentItem(2);
							if (mCurrentPage != 2) {
								mCurrentPage = 2;
								GroupsFragment groupsFragment = (GroupsFragment) fragmentList.get(mCurrentPage);
								groupsFragment.load();
							}
							break;

						case R.id.radio_button3:
							mViewPager.setCurrentItem(3);
							if (mCurrentPage != 3) {
								mCurrentPage = 3;
							}
							break;

						default:
							break;
						}

					}
				});
	}

	// 监听事件
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {

			switch (position) {
			case 0:
				// On the first page a swipe anywhere may open the menu; on other pages only the
				// edge margin does, leaving horizontal swipes to the pager.
				getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
				break;
			default:
				getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
				break;
			}
			
			if (position == 0) {
			} else if (position == fragmentList.size()) {
			} else {
			}

			// Centres the cursor in slot position, e.g. offset 270, width 90, position 2 gives 540
			// + 90 = 630.
			int x = offset * position + (offset - width) / 2;
			imageSelectBG.setX(x);
			// Checking the button fires the radio listener, which updates mCurrentPage and loads
			// tabs 1 and 2, so swipes get the same loading as taps.
			mRadioGroup.check(btn_id.get(position));

		}
	}

}
