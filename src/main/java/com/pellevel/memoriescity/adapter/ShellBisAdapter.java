/*
 * Lists shell packages with their count and price, and styles the chosen package differently. Each
 * ShellBis bean carries its own chosen flag, which this adapter only reads. A new selection
 * appears only after the beans change and setList or another redraw follows.
 */
package com.pellevel.memoriescity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.bean.ShellBis;

import java.util.List;

/** 
 * 贝壳充值
 */
public class ShellBisAdapter extends BaseAdapter{
	private List<ShellBis> list = null;
	private Context mContext = null;

	public ShellBisAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}
	
	public void setList(List<ShellBis> list){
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
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder mMyHolder = null;
		// Views are found once per inflated row, and the holder travels on the tag.
		if(convertView == null){
			mMyHolder = new MyHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_shellbis_list, null);
			mMyHolder.mTextNumber = (TextView) convertView.findViewById(R.id.txt_shellbis_number);
			mMyHolder.mTextName = (TextView) convertView.findViewById(R.id.txt_shellbis_name);
			mMyHolder.mTextPrices = (TextView) convertView.findViewById(R.id.txt_prices);
			mMyHolder.mLinearRound = (LinearLayout) convertView.findViewById(R.id.linear);
			convertView.setTag(mMyHolder);
		}else{
			mMyHolder = (MyHolder) convertView.getTag();
		}
		// Chosen rows use shell_color for count and name, the platform holo_red_light for price,
		// and the round_red background; other rows use blue and round_blue. Both branches set all
		// four views, so a recycled row never keeps the previous row's style.
		if(list.get(position).isIsChoise()){
			mMyHolder.mTextNumber.setTextColor(mContext.getResources().getColor(R.color.shell_color));
			mMyHolder.mTextName.setTextColor(mContext.getResources().getColor(R.color.shell_color));
			mMyHolder.mTextPrices.setTextColor(mContext.getResources().getColor(android.R.color.holo_red_light));
			mMyHolder.mLinearRound.setBackgroundResource(R.drawable.round_red);
		}else{
			mMyHolder.mTextNumber.setTextColor(mContext.getResources().getColor(R.color.blue));
			mMyHolder.mTextName.setTextColor(mContext.getResources().getColor(R.color.blue));
			mMyHolder.mTextPrices.setTextColor(mContext.getResources().getColor(R.color.blue));
			mMyHolder.mLinearRound.setBackgroundResource(R.drawable.round_blue);
		}
		mMyHolder.mTextNumber.setText(list.get(position).getShellCount());
		// The price is shown after a fixed currency sign literal.
		mMyHolder.mTextPrices.setText("￥"+list.get(position).getPrice());
		return convertView;
	}
	
	class MyHolder {
		TextView mTextNumber;
		TextView mTextName;
		TextView mTextPrices;
		LinearLayout mLinearRound;
	}
}
