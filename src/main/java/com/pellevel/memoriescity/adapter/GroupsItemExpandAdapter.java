/*
 * Feeds an expandable list in which each GroupsItem becomes a header row and the entries in its
 * item list become friend rows, drawn as User records. Every getter reads the list given to the
 * constructor or to setList directly. Header rows show the group name and an up or down arrow.
 * Friend rows show name, sign, avatar, sex badge, age, login text, distance and a job icon.
 */
package com.pellevel.memoriescity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.bean.GroupsItem;
import com.pellevel.memoriescity.bean.User;
import com.pellevel.memoriescity.util.ImageLoadreHelper;

import java.util.List;

/** 
 * 分组扩展适配器(分组下面是好友列表)
 */
public class GroupsItemExpandAdapter extends BaseExpandableListAdapter{
	private Context mContext; 
	/**
	 * May be null, which getGroupCount reports as zero groups; the position-based getters expect
	 * it to be non-null once rows are requested.
	 */
	private List<GroupsItem> mList;
	private LayoutInflater mGroupInflater;
	public GroupsItemExpandAdapter(Context mContext,List<GroupsItem> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		mGroupInflater = (LayoutInflater) mContext.
		        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Keeps the passed list itself, not a copy, and then asks the list view to redraw.
	 */
	public void setList(List<GroupsItem> mList){
		this.mList = mList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getGroupCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are the positions themselves, so an id follows the slot and not the GroupsItem in
		// it.
		return groupPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose item list is null counts as having no children, so it expands to nothing.
		return mList.get(groupPosition).getItemList() == null ? 0 : mList.get(groupPosition).getItemList().size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).getItemList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ExpandableListHolder holder;
		if (convertView == null) {
			holder = new ExpandableListHolder();
			convertView = mGroupInflater.inflate(R.layout.adapter_groups_item_title,
					null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_group_name);
			holder.image_state = (ImageView) convertView.findViewById(R.id.image_click);
			convertView.setTag(holder);
		} else {
			holder = (ExpandableListHolder) convertView.getTag();
		}
		
		// Set Data
		holder.tv_name.setText((mList.get(groupPosition)).getGroupName());
		// The arrow follows the bean's isOpen flag, not the isExpanded argument, so the arrow
		// flips only when that flag changes.
		if(mList.get(groupPosition).isOpen()){
			holder.image_state.setImageResource(R.drawable.fenzu_up);
		}else{
			holder.image_state.setImageResource(R.drawable.fenzu_down);
		}
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ExpandableListHolder holder;
		if (convertView == null) {
			holder = new ExpandableListHolder();
			// Friend rows use adapter_friends, and here image_state points at image_checked rather
			// than at the header arrow.
			convertView = mGroupInflater.inflate(R.layout.adapter_friends,null);
			
			holder.tv_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.tv_sign = (TextView) convertView.findViewById(R.id.txt_sig);
			holder.image_photo = (ImageView) convertView.findViewById(R.id.image_photo);
			holder.image_state = (ImageView) convertView.findViewById(R.id.image_checked);
			holder.image_job = (ImageView) convertView.findViewById(R.id.image_job);
			holder.mImageSex = (ImageView) convertView.findViewById(R.id.image_sex);
			holder.mLinearSex = (LinearLayout) convertView.findViewById(R.id.linear_sex);
			holder.text_age = (TextView) convertView.findViewById(R.id.txt_age);
			holder.mTextTime = (TextView) convertView.findViewById(R.id.txt_times);
			holder.mTextDis = (TextView) convertView.findViewById(R.id.txt_dis);
			holder.mLinearTimes = (LinearLayout) convertView.findViewById(R.id.linear_times);
			convertView.setTag(holder);
		} else {
			holder = (ExpandableListHolder) convertView.getTag();
		}
		// Every entry in a group's item list must be a User, or this cast throws
		// ClassCastException.
		User data = (User) mList.get(groupPosition).getItemList().get(childPosition);
		holder.tv_name.setText(data.getNickName());
		holder.tv_sign.setText("[签名]"+data.getSign());
		ImageLoadreHelper.getInstance().displayImage(data.getLogo(), holder.image_photo);
		// A sex value equal to "2" picks the nearby_nan color and drawable; any other value, even
		// an empty one, picks nearby_nv. getSex must not return null here.
		if(data.getSex().equals(("2"))){
			holder.mLinearSex.setBackgroundColor(mContext.getResources().getColor(R.color.nearby_nan));
			holder.mImageSex.setBackgroundResource(R.drawable.nearby_sex_nan);
		}else{
			holder.mLinearSex.setBackgroundColor(mContext.getResources().getColor(R.color.nearby_nv));
			holder.mImageSex.setBackgroundResource(R.drawable.nearby_sex_nv);
		}
		holder.text_age.setText(data.getAge());
		holder.mTextTime.setText(data.getLoginTimeMsg());
		holder.mTextDis.setText(data.getDistance()+"km");
		// The job icon loads only for a non-null, non-empty job value. Otherwise the icon view is
		// cleared, so a recycled row drops the previous friend's icon.
		if(data.getJobMsg() != null && !data.getJobMsg().equals("")) ImageLoadreHelper.getInstance().displayNotImage(data.getJobMsg(), holder.image_job);
		else ImageLoadreHelper.getInstance().displayNotImage(null, holder.image_job);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Header and friend rows share this holder; a header fills only tv_name and image_state and
	 * leaves the rest null.
	 */
	class ExpandableListHolder {
		TextView tv_name;
		TextView tv_sign;
		TextView text_age;		
		ImageView image_photo;
		ImageView image_state;
		ImageView image_job;
		ImageView mImageSex;
		TextView mTextTime;
		TextView mTextDis;
		LinearLayout mLinearTimes;
		LinearLayout mLinearSex;
	}
}
