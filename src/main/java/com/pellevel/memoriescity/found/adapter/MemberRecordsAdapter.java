/*
 * Shows transaction records as rows of a paged, refreshable list whose items come from the
 * PageAndRefreshRequestService passed to the superclass. getView inflates the row layout only for
 * new views and keeps its three TextViews in a ViewHolder stored as the view's tag.
 */
package com.pellevel.memoriescity.found.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.king.refresh.PageAndRefreshBaseAdapter;
import com.king.refresh.PageAndRefreshRequestService;
import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.found.model.TransactionRecords;

public class MemberRecordsAdapter extends PageAndRefreshBaseAdapter
{
	private Context mContext = null;
	
	public MemberRecordsAdapter(Context context, PageAndRefreshRequestService requestService)
	{
		super(requestService);
		this.mContext = context;
	}

	public View getView(int i, View view, ViewGroup arg2)
	{
		ViewHolder viewHolder = null;
		if(view == null)
		{
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.adapter_transaction_records, null);
			viewHolder.tv_type = (TextView)view.findViewById(R.id.txt_type);
			viewHolder.tv_price = (TextView)view.findViewById(R.id.txt_price);
			viewHolder.tv_times = (TextView)view.findViewById(R.id.txt_times);
			view.setTag(viewHolder);
		}else
		{
			viewHolder = (ViewHolder)view.getTag();
		}
		// The cast needs the request service to supply TransactionRecords items, or it throws
		// ClassCastException.
		TransactionRecords mData = (TransactionRecords) getItem(i);
		viewHolder.tv_price.setText("￥"+mData.getPrice());
		viewHolder.tv_type.setText(mData.getPackagename());
		// Keeps only the text before the first space, so a value like "day time" shows "day"; a
		// non-empty value with no space is shown whole.
		if(!TextUtils.isEmpty(mData.getCreatetime())){
			String[] times = mData.getCreatetime().split(" ");
			viewHolder.tv_times.setText(times[0]);
		}else{
			// An empty or null creation time is passed to the view unchanged.
			viewHolder.tv_times.setText(mData.getCreatetime());
		}
		return view;
	}
	
	class ViewHolder
	{
		TextView tv_type, tv_price, tv_times;
	}

}
