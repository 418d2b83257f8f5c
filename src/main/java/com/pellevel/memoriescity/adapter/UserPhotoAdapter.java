/*
 * Shows user avatars in a grid, limited to the first eight users in the list. setList hands in a
 * list of Object whose shown elements getView casts to User. The isGroupMember flag from the
 * second constructor only chooses which row layout is inflated. Delete icons are hidden on every
 * bind, and getView gives no row a click listener.
 */
package com.pellevel.memoriescity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.bean.User;
import com.pellevel.memoriescity.inter.DeleteBack;
import com.pellevel.memoriescity.util.ImageLoadreHelper;

import java.util.List;

public class UserPhotoAdapter extends BaseAdapter {
	/**
	 * Every element within the first eight positions must be a User, or the cast in getView fails.
	 */
	private List<Object> list = null;
	private Context mContext = null;
	private LayoutInflater inflater = null;
	private DeleteBack mDeleteBack = null;
	/**
	 * Fixed at construction and read only when a new row is inflated.
	 */
	private boolean isGroupMember = false;

	public UserPhotoAdapter(Context context) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
	}

	public UserPhotoAdapter(Context context, boolean isGroupMember) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.isGroupMember = isGroupMember;
	}

	public void setList(List<Object> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Caps the row count at 8: a list of 12 users yields 8 rows, 5 users yield 5 rows and a
		// null list yields 0. Positions past 7 are never requested.
		int i;
		if (list == null) {
			i = 0;
		} else if (list.size() <= 8) {
			i = list.size();
		} else {
			i = 8;
		}
		return i;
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
	public View getView(final int position, View view, ViewGroup parent) {
		final MyHolder mMyHolder;
		if (view == null) {
			mMyHolder = new MyHolder();
			// Both layouts need the same two image ids, because the lookups below use them in
			// either mode.
			if (isGroupMember) {
				view = inflater.inflate(R.layout.activity_group_member_photo, null);
			} else {
				view = inflater.inflate(R.layout.activity_user_detials_photo, null);
			}
			mMyHolder.mImageView = (ImageView) view.findViewById(R.id.image_members_ring_talk_photo);
			mMyHolder.mImageDelete = (ImageView) view.findViewById(R.id.image_delete);
			view.setTag(mMyHolder);
		} else {
			mMyHolder = (MyHolder) view.getTag();
		}

		User mUser = (User) list.get(position);
		// Hidden on every bind, so a recycled row never shows the delete icon.
		mMyHolder.mImageDelete.setVisibility(View.GONE);
		ImageLoadreHelper.getInstance().displayImage(mUser.getLogo(), mMyHolder.mImageView);
		return view;
	}

	public void setDeleteBack(DeleteBack mDeleteBack) {
		this.mDeleteBack = mDeleteBack;
	}

	class MyHolder {
		ImageView mImageView;
		ImageView mImageDelete;
	}

	/**
	 * Forwards the position and type to DeleteBack when the type is not 0, or for type 0 only
	 * while the entry at that position is null.
	 */
	class MyDeleteClick implements View.OnClickListener {
		private int position = -1;
		private int type = -1;

		public MyDeleteClick(int position, int type) {
			this.position = position;
			this.type = type;
		}

		@Override
		public void onClick(View arg0) {
			if (type != 0 || list.get(position) == null) {
				if (mDeleteBack != null) {
					mDeleteBack.delete(position, type);
				}
			}
		}

	}
}
