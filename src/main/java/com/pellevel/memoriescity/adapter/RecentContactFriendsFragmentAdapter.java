/*
 * Supplies rows for a recent-contacts list that pages and refreshes through the
 * PageAndRefreshBaseAdapter base and the request service passed in. Rows reuse the friend row
 * layout. getView finds the checked marker, avatar, name, sign, sex and age views once per
 * inflated row and keeps them in a holder. It then only makes the checked marker visible; no other
 * view is set here.
 */
package com.pellevel.memoriescity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.king.refresh.PageAndRefreshBaseAdapter;
import com.king.refresh.PageAndRefreshRequestService;
import com.pellevel.memoriescity.R;

/**
 * 最近联系人适配器
 */
public class RecentContactFriendsFragmentAdapter extends PageAndRefreshBaseAdapter {

	private Context mContext; // Context
	private LayoutInflater inflater; // Inflater

	public RecentContactFriendsFragmentAdapter(Context context,	PageAndRefreshRequestService requestService) {
		super(requestService);
		inflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		MyHolder mMyHolder = null;
		if (view == null) {
			mMyHolder = new MyHolder();
			view = inflater.inflate(R.layout.adapter_friends, null);
			mMyHolder.mImageChoise = (ImageView) view.findViewById(R.id.image_checked);
			mMyHolder.tv_name = (TextView) view.findViewById(R.id.txt_name);
			mMyHolder.tv_sign = (TextView) view.findViewById(R.id.txt_sig);
			mMyHolder.mImagePhoto = (ImageView) view.findViewById(R.id.image_photo);
			mMyHolder.mLinearSex = (LinearLayout) view.findViewById(R.id.linear_sex);
			mMyHolder.mImageSex = (ImageView) view.findViewById(R.id.image_sex);
			mMyHolder.mTextAge = (TextView) view.findViewById(R.id.txt_age);
			view.setTag(mMyHolder);
		} else {
			mMyHolder = (MyHolder) view.getTag();
		}
		// The marker is made visible on every bind, whether the row is new or recycled, so every
		// row shows it.
		mMyHolder.mImageChoise.setVisibility(View.VISIBLE);
		return view;
	}

	class MyHolder {
		ImageView mImageChoise;
		TextView tv_name;
		TextView tv_sign;
		ImageView mImagePhoto;
		LinearLayout mLinearSex;
		ImageView mImageSex;
		TextView mTextAge;
	}
}
