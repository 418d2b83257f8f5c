/*
 * Supplies image thumbnails to a grid from a list of Image objects. getCount caps the number shown
 * at three when isNumber is true and at twelve otherwise, and getView loads each thumbnail through
 * ImageLoadreHelper with the row's delete icon hidden. setList swaps the list and refreshes the
 * grid.
 */
package com.pellevel.memoriescity.found.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.found.model.Image;
import com.pellevel.memoriescity.inter.DeleteBack;
import com.pellevel.memoriescity.util.ImageLoadreHelper;

import java.util.List;

public class MessagePhotoAdapter extends BaseAdapter
{
	private List<Image> list = null;
	private Context mContext = null;
	private LayoutInflater inflater = null;
	private DeleteBack mDeleteBack= null;
	/**
	 * Selects the cap used by getCount: three when true, twelve when false.
	 */
	private boolean isNumber = false;
	
	public MessagePhotoAdapter(Context mContext)
	{
		super();
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}
	
	public MessagePhotoAdapter(Context mContext, List<Image> list)
	{
		super();
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.list = list;
	}
	
	public MessagePhotoAdapter(Context mContext, List<Image> list, boolean isNumber)
	{
		super();
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.list = list;
		this.isNumber = isNumber;
	}
	
	public void setList(List<Image> list)
	{
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// A null list gives 0. With five images, isNumber true gives 3 and false gives 5; with
		// twenty images and false it gives 12.
		int size = 0;
		if(list == null)
		{
			size = 0;
		}else
		{
			if(isNumber)
			{
				if(list.size() > 3)
				{
					size = 3;
				}else
				{
					size = list.size();
				}
			}else
			{
				if(list.size()>12)
				{
					size = 12;
				}else
				{
					size = list.size();
				}
			}
		}
		return size;
	}

	@Override
	public Object getItem(int position)
	{
		// The grid only asks for positions below getCount, which never exceeds the list size.
		return list.get(position);
	}

	@Override
	public long getItemId(int arg0)
	{
		// The position serves as the item id.
		return arg0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup)
	{
		MyHolder mHolder = null;
		if(view == null)
		{
			mHolder = new MyHolder();
			view = inflater.inflate(R.layout.activity_user_detials_photo, null);
			mHolder.mImageView = (ImageView)view.findViewById(R.id.image_members_ring_talk_photo);
			mHolder.mImageDelete = (ImageView)view.findViewById(R.id.image_delete);
			view.setTag(mHolder);
		}else
		{
			mHolder = (MyHolder)view.getTag();
		}
		
		// The delete icon is hidden on every bind, including recycled views.
		mHolder.mImageDelete.setVisibility(View.GONE);
		// Loads the thumbnail, not the full image, for each visible position.
		ImageLoadreHelper.getInstance().displayImage(list.get(position).getThumbnail(), mHolder.mImageView);
		
		return view;
	}
	/**
	 * Registers the callback that MyDeleteClick calls.
	 */
	public void setDeleteBack(DeleteBack mDeleteBack){
		this.mDeleteBack = mDeleteBack;
	}

	class MyHolder
	{
		ImageView mImageView, mImageDelete;
	}
	
	class MyDeleteClick implements View.OnClickListener
	{
		private int position;
		private int type;
		
		public MyDeleteClick(int i,int type){
			this.position = i;
			this.type = type;
		}
		@Override
		public void onClick(View v)
		{
			if(type==0){
				if(list.get(position)!=null){
					return;
				}
			}
			// The callback runs only if one has been registered through setDeleteBack; it receives
			// the position and type given at construction.
			if(null!=mDeleteBack){
				mDeleteBack.delete(position,type);
			}
		}
	}
	
	
}
