/*
 * Two-tab screen whose radio buttons and ViewPager mirror each other: selecting a page checks the
 * matching button, and checking a button moves the pager. Page 0 holds the friends fragment and
 * page 1 the group item fragment, so any id other than the first radio button maps to page 1. A
 * shared application flag is cleared before the fragments are created.
 */
package com.pellevel.memoriescity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.pellevel.memoriescity.adapter.CollectorPagerAdapter;
import com.pellevel.memoriescity.app.MemoriesCityApplication;
import com.pellevel.memoriescity.fragment.FriendsFragment;
import com.pellevel.memoriescity.fragment.GroupItemFragment;
import com.pellevel.memoriescity.widget.TitleLayout;

import java.util.ArrayList;

/**
 * 我的好友: friends on the first tab, followed users and fans on the second.
 */
public class MyFriendsActivity extends BaseFragmentActivity {

	private RadioGroup mRadioGroup = null;
	private ViewPager mViewPager = null;
	private ArrayList<Fragment> fragmentList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_friends);
		// A tap on a friend opens the profile here instead of ticking a member.
		MemoriesCityApplication.isMyGroups = false;
		mTitleLayout = (TitleLayout) findViewById(R.id.layout_title);
		mTitleLayout.setCenter("我的好友", 0, 0, true, R.drawable.btn_back_selector1, null);
		mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
		mViewPager = (ViewPager) findViewById(R.id.vp_content);

		// The order of this list defines the page indices that both listeners below rely on.
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new FriendsFragment());
		fragmentList.add(new GroupItemFragment());
		mViewPager.setAdapter(new CollectorPagerAdapter(getSupportFragmentManager(), fragmentList));
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Checking a button fires the checked-change listener, which calls setCurrentItem
				// on the page already shown. The pager returns early for its current item and a
				// button that is already checked does not fire again, so the two listeners do not
				// loop.
				mRadioGroup.check(position == 0 ? R.id.radio_button0 : R.id.radio_button1);
			}
		});
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				mViewPager.setCurrentItem(checkedId == R.id.radio_button0 ? 0 : 1);
			}
		});
	}

	@Override
	public void onClick(View v) {
	}
}
