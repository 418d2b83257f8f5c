/*
 * Shows a plain list of games, one name and one image per row. setList swaps in a new list and
 * redraws, and a null list yields zero rows.
 */
package com.pellevel.memoriescity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.bean.GamesBean;

import java.util.List;

/** 
 * 游戏列表
 */
public class NewGamesAdapter extends BaseAdapter {

	private List<GamesBean> list = null;
	private Context mContext = null;

	public NewGamesAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}
	
	public void setList(List<GamesBean> list){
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
		// Views are found once per inflated row; recycled rows get their holder back from the tag.
		if(convertView == null){
			mMyHolder = new MyHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_games, null);
			mMyHolder.mTextName = (TextView) convertView.findViewById(R.id.txt_name);
			mMyHolder.mImage = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(mMyHolder);
		}else{
			mMyHolder = (MyHolder) convertView.getTag();
		}
		final GamesBean data = (GamesBean) getItem(position);
		mMyHolder.mTextName.setText(data.getName());
		// getImageUrl is passed to setImageResource, so it holds a drawable resource id rather
		// than a web address, and no image loader is involved.
		mMyHolder.mImage.setImageResource(data.getImageUrl());
		return convertView;
	}
	
	class MyHolder {
		TextView mTextName;
		ImageView mImage;
	}
}
