/*
 * Shows transaction records in one of two row layouts chosen once by the isShow flag passed to the
 * constructor. When isShow is false, a row shows a price with a currency sign, a shell count and
 * the date part of the creation time; when it is true, it shows the count with the type hidden and
 * the full time. Rows are inflated once and their TextViews are cached in a ViewHolder stored as
 * the view's tag.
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

public class TransactionRecordsAdapter extends PageAndRefreshBaseAdapter
{
	private Context mContext = null;
	
	/**
	 * Fixed for the adapter's lifetime, so every row uses the same layout mode.
	 */
	private boolean isShow=false;
	
	public TransactionRecordsAdapter(Context context, PageAndRefreshRequestService requestService, boolean isShow)
	{
		super(requestService);
		this.mContext = context;
		this.isShow=isShow;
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
		TransactionRecords mData = (TransactionRecords) getItem(i);
		// For creation time "day time", only "day" is shown; an empty or null time is passed
		// through unchanged.
		if(!isShow){
			viewHolder.tv_price.setText("￥"+mData.getPrice());
			viewHolder.tv_type.setText(mData.getShellcount()+"贝壳");
			viewHolder.tv_type.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(mData.getCreatetime())){
				String[] times = mData.getCreatetime().split(" ");
				viewHolder.tv_times.setText(times[0]);
			}else{
				viewHolder.tv_times.setText(mData.getCreatetime());
			}
		}else{
			// The count takes the price's place and the type line is hidden, and the time is shown
			// unsplit.
			viewHolder.tv_price.setText(mData.getCount());
			viewHolder.tv_type.setVisibility(View.GONE);
			viewHolder.tv_times.setText(mData.getCreatetime());
		}
		
		return view;
	}
	
	class ViewHolder
	{
		TextView tv_type, tv_price, tv_times;
	}

}
