/*
 * Lists recharge packages by name and price, and lets the user choose one package by tapping its
 * row. The chosen state lives in each MemberRecharge bean. A click listener clears the flag on the
 * old bean, sets it on the new one, stores the new position in index and redraws, so getView shows
 * the change.
 */
package com.pellevel.memoriescity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.bean.MemberRecharge;

import java.util.List;

/** 
 * 会员充值列表
 */
public class MemberRechangeAdapter extends BaseAdapter {

	private List<MemberRecharge> list = null;
	private Context mContext = null;

	public MemberRechangeAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}
	
	public void setList(List<MemberRecharge> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Holds the position whose flag the next click on another row will clear; it starts at 0.
	 */
	private int index = 0;		//标记点击的某个value

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyHolder mMyHolder = null;
		if(convertView == null){
			mMyHolder = new MyHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_member_rechange, null);
			mMyHolder.mTextName = (TextView) convertView.findViewById(R.id.txt_name);
			mMyHolder.mTextPrices = (TextView) convertView.findViewById(R.id.txt_prices);
			mMyHolder.mImageChoise = (ImageView) convertView.findViewById(R.id.image_choise);
			mMyHolder.mRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.relative_choise);
			convertView.setTag(mMyHolder);
		}else{
			mMyHolder = (MyHolder) convertView.getTag();
		}
		mMyHolder.mTextName.setText(list.get(position).getPackageName());
		mMyHolder.mTextPrices.setText(list.get(position).getPrice() + "元");
		if(list.get(position).isIsChoise()){
			mMyHolder.mImageChoise.setBackgroundResource(R.drawable.checked_information);
		}else{
			mMyHolder.mImageChoise.setBackgroundResource(R.drawable.unchecked_information);
		}
		// Rows are recycled and change position, so a fresh listener is bound on every call,
		// holding this row's position.
		mMyHolder.mRelativeLayout.setOnClickListener(new MyClick(position));
		return convertView;
	}
	
	/** 
	 * 点击事件
	 */
	class MyClick implements View.OnClickListener {
		private int position;
		
		public MyClick(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			//点击当前项的时候，让index之前的项的选中值为默认状态
			if(index != position){
				list.get(index).setIsChoise(false);
				list.get(position).setIsChoise(true);
				notifyDataSetChanged();
				index = position;
			}
		}
	}
	
	class MyHolder {
		TextView mTextName;
		TextView mTextPrices;
		ImageView mImageChoise;
		RelativeLayout mRelativeLayout;
	}
}
