/*
 * Paged list adapter for confessions the user sent. It inflates one row per item showing a logo
 * and the text, and reuses rows through a view holder. Tapping a row opens the confession details
 * screen with the whole record as a serializable extra and the type flag set to false.
 */
package com.pellevel.memoriescity.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.refresh.PageAndRefreshBaseAdapter;
import com.king.refresh.PageAndRefreshRequestService;
import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.activity.activity.ConfessionDetailsActivity;
import com.pellevel.memoriescity.activity.model.ConfessionRecordModel;
import com.pellevel.memoriescity.util.ImageLoadreHelper;

/**
 * 告白记录列表,点击打开告白详情
 */
public class ConfessionRecordAdapter extends PageAndRefreshBaseAdapter {

	private Context mContext = null;

	public ConfessionRecordAdapter(Context context, PageAndRefreshRequestService requestService) {
		super(requestService);
		this.mContext = context;
	}

	public View getView(int i, View view, ViewGroup arg2) {
		// The holder is stored as the row's tag, so recycled views skip the findViewById calls.
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.adapter_confession_record, null);
			viewHolder.iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
			viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		final ConfessionRecordModel mData = (ConfessionRecordModel) getItem(i);
		// logo 为被告白人的头像
		ImageLoadreHelper.getInstance().displayImage(mData.getLogo(), viewHolder.iv_logo);
		viewHolder.tv_content.setText(mData.getContent());
		// A new listener is set on every bind, so a recycled row opens the item it shows now, not
		// the item it was first built for.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 我的告白记录
				Intent intent = new Intent(mContext, ConfessionDetailsActivity.class);
				intent.putExtra("model", mData);
				intent.putExtra("type", false);
				mContext.startActivity(intent);
			}
		});
		return view;
	}

	class ViewHolder {
		ImageView iv_logo;
		TextView tv_content;
	}
}
