/*
 * Lists activity phases as simple text rows. setList supplies Activ objects, and getView writes
 * each one's phase value into a single TextView, framed as an issue number. A null list gives no
 * rows.
 */
package com.pellevel.memoriescity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.bean.Activ;

import java.util.List;

public class VolumusAdapter extends BaseAdapter {
	private List<Activ> list = null;
	private Context mContext = null;

	public VolumusAdapter(Context context) {
		this.mContext = context;
	}

	public void setList(List<Activ> list) {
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyHolder mMyHolder = null;
		// Only a fresh row inflates the layout and caches its TextView in the tag; a recycled row
		// reuses the cached view.
		if (convertView == null) {
			mMyHolder = new MyHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_volumus_item, null);
			mMyHolder.mTextNumber = (TextView) convertView.findViewById(R.id.txt_nummber);
			convertView.setTag(mMyHolder);
		} else {
			mMyHolder = (MyHolder) convertView.getTag();
		}
		// The phase string is used as it is, so "12" is shown as "第12期".
		String data = list.get(position).getPhase();
		mMyHolder.mTextNumber.setText("第" + data + "期");
		return convertView;
	}

	class MyHolder {
		TextView mTextNumber;
	}
}
