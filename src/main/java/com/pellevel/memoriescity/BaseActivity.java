/*
 * Common base for plain activities. onCreate stores the activity itself as a context for
 * subclasses, and subclasses override the empty click handler to route their view clicks.
 */
package com.pellevel.memoriescity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.pellevel.memoriescity.widget.TitleLayout;

/**
 * 界面基类
 */
public class BaseActivity extends Activity implements View.OnClickListener {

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
