/*
 * Plays the same role as the plain base activity, but for screens that host fragments. onCreate
 * keeps the activity as the shared context, and subclasses override the empty click handler.
 */
package com.pellevel.memoriescity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.pellevel.memoriescity.widget.TitleLayout;

/**
 * 含Fragment界面基类
 */
public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

	protected Context mContext;
	protected TitleLayout mTitleLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	@Override
	public void onClick(View v) {
	}
}
