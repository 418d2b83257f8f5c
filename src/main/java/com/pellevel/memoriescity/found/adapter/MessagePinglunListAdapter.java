/*
 * Shows comments in a list, each row with the commenter's avatar, nickname, time and text from one
 * Pinglun. setList swaps in a whole new list and redraws, and rows reuse their views through a
 * ViewHolder kept in the view's tag.
 */
package com.pellevel.memoriescity.found.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.found.model.Pinglun;
import com.pellevel.memoriescity.util.ImageLoadreHelper;

import java.util.List;

/**
 * 留言评论列表
 */
public class MessagePinglunListAdapter extends BaseAdapter {

	private List<Pinglun> list = null;
	private Context mContext = null;

	public MessagePinglunListAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * Passing null empties the list, because getCount then reports 0.
	 */
	public void setList(List<Pinglun> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Reads the list directly, so it is only valid for positions below getCount.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row inflates the layout and keeps its child views in the tag; a recycled row takes
		// them back and skips the findViewById lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.found_adapter_message_pinglun, null);
			viewHolder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_times = (TextView) convertView.findViewById(R.id.tv_times);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Pinglun mData = list.get(position);
		// The avatar is set through the shared image loader from the comment's logo address.
		ImageLoadreHelper.getInstance().displayImage(mData.getFlogo(), viewHolder.iv_logo);
		viewHolder.tv_name.setText(mData.getFnickName());
		viewHolder.tv_times.setText(mData.getCreateTime());
		viewHolder.tv_content.setText(mData.getContent());
		return convertView;
	}

	class ViewHolder {
		ImageView iv_logo;
		TextView tv_name, tv_times, tv_content;
	}
}
