/*
 * List adapter that shows each string of an array as one text row, inflating the row layout once
 * and reusing it through a view holder.
 */
package com.pellevel.memoriescity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellevel.memoriescity.R;

/**
 * 弹出列表(文字)
 */
public class PopArrayAdapter extends BaseAdapter {

	private String[] list = null;
	private Context mContext = null;

	public PopArrayAdapter(Context mContext, String[] list) {
		super();
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null array yields zero rows, so getItem and getView are never asked for a position.
		return list == null ? 0 : list.length;
	}

	@Override
	public Object getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder mMyHolder = null;
		// Keeping the holder in the view tag avoids repeating findViewById on recycled rows.
		if(convertView == null){
			mMyHolder = new MyHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_pop_list, null);
			mMyHolder.mTextName = (TextView) convertView.findViewById(R.id.txt_name);
			convertView.setTag(mMyHolder);
		}else{
			mMyHolder = (MyHolder) convertView.getTag();
		}
		mMyHolder.mTextName.setText(list[position]);
		return convertView;
	}

	class MyHolder {
		TextView mTextName;
	}
}
