/*
 * Shows a seller's products as a two-column grid of square covers with name and price, and opens a
 * detail screen when a cover is tapped. The seller's user name, distance and nickname are fixed at
 * construction. They are sent with every detail request, along with the tapped product's posters,
 * description, name, price, seller id and owner name. Cells are inflated once, sized from the
 * screen width and cached in a ViewHolder tag.
 */
package com.pellevel.memoriescity.shop.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.shop.activity.GoodDetailActivity;
import com.pellevel.memoriescity.shop.model.ProductionModel;
import com.pellevel.memoriescity.util.ImageLoadreHelper;
import com.pellevel.memoriescity.widget.CustormImageView;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("rawtypes")
public class ShopGoodsAdapter extends BaseAdapter
{
	private List<ProductionModel.SellerProductionModel> list;

	private int mScreenWidth;

	private Context mContext;
	/**
	 * niceName, distance and userName are only forwarded to the detail screen, never shown in the
	 * grid.
	 */
	private String niceName;
	private String distance;

	private String userName;

	protected LayoutInflater mInflater;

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

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * The context is cast to Activity to read the screen width once, so it must be an Activity;
	 * the product list is held by reference.
	 */
	public ShopGoodsAdapter(Context Context,
			List<ProductionModel.SellerProductionModel> datas, String userName, String distance,
			String niceName)
	{
		this.list = datas;
		mContext = Context;
		this.userName = userName;
		this.distance = distance;
		this.niceName = niceName;
		mInflater = LayoutInflater.from(Context);
		mScreenWidth = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay().getWidth();
	}

	public View getView(final int position, View view, ViewGroup parent)
	{
		ViewHolder viewHolder;
		ProductionModel.SellerProductionModel mImageBean = list.get(position);

		if (view == null)
		{
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.shop_item_image, null);
			viewHolder.mImageView = (CustormImageView) view
					.findViewById(R.id.image);
			ViewGroup.LayoutParams lp = viewHolder.mImageView
					.getLayoutParams();
			// Each cover is a square half the screen width less 50 pixels: on a 1080-pixel screen,
			// (1080 - 50) / 2 = 515. FIT_XY stretches the image to fill it whatever its aspect
			// ratio.
			lp.width = (mScreenWidth - 50) / 2;
			lp.height = lp.width;
			viewHolder.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			viewHolder.mImageView.setLayoutParams(lp);

			viewHolder.mTextName = (TextView) view.findViewById(R.id.name);
			viewHolder.txt_price = (TextView) view.findViewById(R.id.txt_price);
			view.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) view.getTag();
		}

		viewHolder.mTextName.setText(mImageBean.getName());
		// The price is concatenated as text after a yuan sign.
		viewHolder.txt_price.setText("¥" + mImageBean.getPrice());
		// The first poster is the cover. Products with no posters get neither an image nor a click
		// handler, and a recycled cell drops the ones it had.
		if (mImageBean.getPosters().size() > 0)
		{
			ImageLoadreHelper.getInstance().displayImage(mImageBean.getPosters().get(0).getPath(),
					viewHolder.mImageView);
			viewHolder.mImageView.setOnClickListener(new myOnclickListener(mImageBean));
		} else
		{
			ImageLoadreHelper.getInstance().displayImage(null, viewHolder.mImageView);
			viewHolder.mImageView.setOnClickListener(null);
		}
		return view;
	}

	/**
	 * Holds the product bound at getView time, so the detail screen opens for the tapped cell even
	 * after it is recycled.
	 */
	class myOnclickListener implements View.OnClickListener
	{
		private ProductionModel.SellerProductionModel model = null;
		public myOnclickListener(ProductionModel.SellerProductionModel model )
		{
			this.model = model;
		}

		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(mContext, GoodDetailActivity.class);
			// The poster list is cast to Serializable for the extra, so the list the model returns
			// must be serializable or the cast throws.
			intent.putExtra("poster", (Serializable) model.getPosters());
			intent.putExtra("description", model.getDescription());
			intent.putExtra("name", model.getName());
			intent.putExtra("price", model.getPrice());
			intent.putExtra("userName",userName);
			intent.putExtra("distance",distance);
			intent.putExtra("niceName",niceName);
			intent.putExtra("sellerId", model.getSellerId());
			intent.putExtra("owerName", model.getOwerName());
			// Started with plain startActivity, so no result comes back to this screen.
			mContext.startActivity(intent);
		}
	}
	public static class ViewHolder
	{
		public CustormImageView mImageView;
		public TextView mTextName;
		public TextView txt_price;
	}
}
