/*
 * Drives a grid of product pictures being edited, where each item is either an add tile or a
 * picture with a delete badge. Items live in a list owned by the caller; addData and remove change
 * that list and refresh the grid at once. A picture marked as updated loads from its remote
 * address; the others load from their local path. A click on the add tile goes to the listener
 * given to setmListener. A delete badge hands its model to the DeleteCallback passed to the
 * three-argument constructor.
 */
package com.pellevel.memoriescity.shop.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.shop.model.EditPictrueModel;
import com.pellevel.memoriescity.util.ILog;
import com.pellevel.memoriescity.util.ImageLoadreHelper;
import com.pellevel.memoriescity.util.Util;

import java.util.List;

@SuppressWarnings("rawtypes")
public class GoodsImageAdapter extends BaseAdapter
{
	private List<EditPictrueModel> list;

	private DeleteCallback mCallback;

	private int mScreenWidth;

	private Context mContext;

	private View.OnClickListener mListener = null;
	protected LayoutInflater mInflater;

	public interface DeleteCallback
	{
		public void delete(EditPictrueModel model);
	}

	/**
	 * The context is cast to Activity to read the screen width, so it must be an Activity; the
	 * list is held by reference.
	 */
	public GoodsImageAdapter(Context Context, List<EditPictrueModel> list)
	{
		this.list = list;
		mContext = Context;
		mInflater = LayoutInflater.from(Context);
		mScreenWidth = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay().getWidth();
	}

	/**
	 * Also stores the callback used by the delete badges; with the two-argument constructor,
	 * delete clicks do nothing.
	 */
	public GoodsImageAdapter(Context Context, List<EditPictrueModel> list,
			DeleteCallback deleteCallback)
	{
		this.list = list;
		mContext = Context;
		mInflater = LayoutInflater.from(Context);
		mScreenWidth = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay().getWidth();
		this.mCallback = deleteCallback;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	public void addData(EditPictrueModel model)
	{
		// Adds only when a list exists, appending the model at the end and refreshing the grid.
		if (list != null)
		{
			list.add(model);
			notifyDataSetChanged();
		}
	}

	public List<EditPictrueModel> getList()
	{
		return list;
	}

	/**
	 * position must be a valid index into the list; the grid refreshes right away.
	 */
	public void remove(int position)
	{
		list.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public View.OnClickListener getmListener()
	{
		return mListener;
	}

	public void setmListener(View.OnClickListener mListener)
	{
		this.mListener = mListener;
	}

	public View getView(final int position, View view, ViewGroup parent)
	{
		ViewHolder viewHolder;
		EditPictrueModel mImageBean = list.get(position);

		if (view == null)
		{
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.shop_item_add_image, null);
			viewHolder.mImageView = (ImageView) view.findViewById(R.id.image);
			viewHolder.image_delete = (ImageView) view
					.findViewById(R.id.image_delete);
			// Each tile is a square one third of the screen width less 40 pixels: a 1080-pixel
			// screen gives (1080 - 40) / 3 = 346 by integer division. This runs only on inflate,
			// because recycled views keep the size.
			ViewGroup.LayoutParams lp = viewHolder.mImageView
					.getLayoutParams();
			lp.width = (mScreenWidth - 40) / 3;
			lp.height = lp.width;
			viewHolder.mImageView.setLayoutParams(lp);
			view.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) view.getTag();
		}

		// Clears the image, drawable, background and click listener first, so a recycled tile
		// carries nothing over from the item it showed before.
		viewHolder.mImageView.setImageResource(0);
		viewHolder.mImageView.setImageDrawable(null);
		viewHolder.mImageView.setBackgroundResource(0);
		viewHolder.mImageView.setOnClickListener(null);

		// The add tile shows a fixed icon, hides its delete badge and takes the shared listener;
		// if mListener is null, a click on it does nothing.
		if (mImageBean.isAdd())
		{
			viewHolder.mImageView
					.setImageResource(R.drawable.shop_add_good_icon);
			ImageLoadreHelper.getInstance().displayImage(
					"drawable://2130837955",
					viewHolder.mImageView);
			viewHolder.image_delete.setVisibility(View.GONE);
			// 判断点击事件
			viewHolder.mImageView.setOnClickListener(mListener);
			ILog.d("getView", "set local Image +");
		} else
		{
			viewHolder.image_delete.setVisibility(View.VISIBLE);
			viewHolder.image_delete.setOnClickListener(new myOnclickListener(mImageBean));

			// isUpdate selects the remote address; otherwise the picture loads from its local
			// path.
			if (mImageBean.isUpdate())
			{
				ImageLoadreHelper.getInstance().displayImage(mImageBean.getRemotestr(),
						viewHolder.mImageView);
				Util.loadImage(mImageBean.getRemotestr(),
						viewHolder.mImageView);
			} else
			{
				ImageLoadreHelper.getInstance().displayImage(mImageBean.getLocstr(),
						viewHolder.mImageView);
			}
			 ILog.d("getView", "set Image");
		}
		return view;
	}
	/**
	 * Holds the model bound at getView time, so the callback gets that picture even after the tile
	 * is recycled; it does nothing when no callback was given.
	 */
	class myOnclickListener implements View.OnClickListener
	{
		private EditPictrueModel model;
		public myOnclickListener(EditPictrueModel model)
		{
			this.model = model;
		}
		@Override
		public void onClick(View v)
		{
			if(null!=mCallback)
				mCallback.delete(model);
		}
	}

	public static class ViewHolder
	{
		public ImageView mImageView;
		public ImageView image_delete;
	}
}
