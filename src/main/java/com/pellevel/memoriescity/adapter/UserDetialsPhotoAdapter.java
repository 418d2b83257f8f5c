/*
 * Displays album thumbnails in a grid, either read-only or in an edit mode where entries can be
 * removed and an empty slot offers adding. The isType flag, fixed at construction, picks the mode.
 * In edit mode a null element in the list stands for the add slot, which shows a fixed drawable
 * and no delete icon. Clicks become MyDeleteClick listeners that report a position and a type code
 * to the DeleteBack given through setDeleteBack. The adapter never changes the list itself, so the
 * callback's owner has to update it and call setList again.
 */
package com.pellevel.memoriescity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.bean.Album;
import com.pellevel.memoriescity.inter.DeleteBack;
import com.pellevel.memoriescity.util.ImageLoadreHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UserDetialsPhotoAdapter extends BaseAdapter {
	private List<Album> list = null;
	private Context mContext = null;
	private LayoutInflater inflater = null;
	/**
	 * True enables edit mode: delete icons on real entries and an add slot for each null entry.
	 */
	private boolean isType = false;
	/**
	 * May stay null, in which case clicks do nothing.
	 */
	private DeleteBack mDeleteBack = null;

	public UserDetialsPhotoAdapter(Context context, boolean isT) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.isType = isT;
	}

	public void setList(List<Album> list) {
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
	public View getView(final int position, View view, ViewGroup parent) {
		final MyHolder mMyHolder;
		if (view == null) {
			mMyHolder = new MyHolder();
			view = inflater.inflate(R.layout.activity_user_detials_photo, null);
			mMyHolder.mImageView = (ImageView) view.findViewById(R.id.image_members_ring_talk_photo);
			mMyHolder.mImageDelete = (ImageView) view.findViewById(R.id.image_delete);
			view.setTag(mMyHolder);
		} else {
			mMyHolder = (MyHolder) view.getTag();
		}
		if (isType) {
			if (list.get(position) == null) {
				mMyHolder.mImageDelete.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage("drawable://2130837850", mMyHolder.mImageView);
				// Type 0 means the add slot was tapped.
				mMyHolder.mImageView.setOnClickListener(new MyDeleteClick(position, 0));
			} else {
				mMyHolder.mImageDelete.setVisibility(View.VISIBLE);
				// Type 1 is a delete request for this entry. The photo itself takes no click, so a
				// recycled add slot loses its listener.
				mMyHolder.mImageDelete.setOnClickListener(new MyDeleteClick(position, 1));
				mMyHolder.mImageView.setOnClickListener(null);
				ImageLoadreHelper.getInstance().displayImage(list.get(position).getThumbnail(), mMyHolder.mImageView);
			}
		} else {
			// Read-only mode attaches no listeners, so rows are plain thumbnails.
			ImageLoadreHelper.getInstance().displayImage(list.get(position).getThumbnail(), mMyHolder.mImageView);
		}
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
	 * Holds the position captured when the row was bound, and a type code: 0 for an add-slot tap,
	 * 1 for delete.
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
			// A type-0 click passes only if the entry at that position is still null, so an old
			// add listener on a slot that now holds a photo does nothing. Type-1 clicks always
			// pass. For example, tapping a null slot at position 4 calls delete(4, 0), and once
			// that slot holds an album the same listener makes no call.
			if (type != 0 || list.get(position) == null) {
				if (mDeleteBack != null) {
					mDeleteBack.delete(position, type);
				}
			}
		}

	}
}
