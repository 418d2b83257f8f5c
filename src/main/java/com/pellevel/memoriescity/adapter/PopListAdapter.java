/*
 * Backs a pop-up list that shows either job types or age ranges by name. The isType flag decides
 * how each entry is cast: true reads entries as JobType and false reads them as AgesType. The list
 * and the flag can be set in the constructor or together through setList.
 */
package com.pellevel.memoriescity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.bean.AgesType;
import com.pellevel.memoriescity.bean.JobType;

import java.util.List;

/** 
 * 弹出列表(职业或年龄)
 */
public class PopListAdapter extends BaseAdapter {

	private List<Object> list = null;
	private Context mContext = null;
	private boolean isType = false;

	public PopListAdapter(Context mContext,List<Object> list,boolean isType) {
		super();
		this.mContext = mContext;
		this.list = list;
		this.isType = isType;
	}
	
	/**
	 * The list and the flag change together before the redraw, so rows are never cast using the
	 * flag meant for the other list.
	 */
	public void setList(List<Object> list,boolean isType){
		this.list = list;
		this.isType = isType;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder mMyHolder = null;
		if(convertView == null){
			mMyHolder = new MyHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_pop_list, null);
			mMyHolder.mTextName = (TextView) convertView.findViewById(R.id.txt_name);
			convertView.setTag(mMyHolder);
		}else{
			mMyHolder = (MyHolder) convertView.getTag();
		}
		// Every entry must match the flag; for example, an AgesType in a list flagged true throws
		// ClassCastException.
		if(isType){
			JobType mJobType = (JobType) list.get(position);
			mMyHolder.mTextName.setText(mJobType.getName());
		}else{
			AgesType mAgesType = (AgesType) list.get(position);
			mMyHolder.mTextName.setText(mAgesType.getName());
		}
		return convertView;
	}
	
	class MyHolder {
		TextView mTextName;
	}
}
