/*
 * Binds a seller's products to list rows that show the first poster as a cover, the product name,
 * an edit button and a delete button. getView inflates a row only once and caches its child views
 * in a ViewHolder kept as the view tag. It sets new listeners on every bind, so a recycled row
 * acts on the product it shows now. Edit opens EditGoodsActivity for a result through the owning
 * Activity. Delete passes the row position to the listener registered with
 * setOnRightDeleteItemClickListener.
 */
package com.pellevel.memoriescity.shop.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.shop.activity.EditGoodsActivity;
import com.pellevel.memoriescity.shop.model.ProductionModel;
import com.pellevel.memoriescity.widget.CustormImageView;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends BaseAdapter
{
	private ArrayList<ProductionModel.SellerProductionModel> datas = new ArrayList<ProductionModel.SellerProductionModel>();

	/**
	 * Held as an Activity rather than a plain Context because the edit click calls
	 * startActivityForResult on it.
	 */
	private Activity context;

	public GoodsAdapter(List<ProductionModel.SellerProductionModel> datas, Activity context)
	{
		// The caller's list is kept by reference, not copied, so changes the caller makes show up
		// after notifyDataSetChanged.
		this.datas = (ArrayList<ProductionModel.SellerProductionModel>) datas;
		this.context = context;
	}

	@Override
	public int getCount()
	{

		return datas.size();
	}

	@Override
	public Object getItem(int position)
	{
		return datas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@SuppressLint("NewApi")
	public View getView(final int position, View view, ViewGroup parent)
	{
		ViewHolder holder = null;

		// A null view means there is no recycled row, so the layout is inflated and its children
		// looked up once; otherwise the holder cached in the tag is reused.
		if (view == null)
		{
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.shop_layout_goods_item, null);
			 holder.item_left = (RelativeLayout)view.findViewById(R.id.item_left);
			holder.item_right = (LinearLayout) view
					.findViewById(R.id.item_right);
			holder.iv_logo = (CustormImageView) view.findViewById(R.id.iv_logo);
			holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			holder.btn_edit = (ImageButton) view.findViewById(R.id.btn_edit_goods);
			holder.btn_dele = (Button) view.findViewById(R.id.btn_dele_goods);
			view.setTag(holder);
		} else
		{
			holder = (ViewHolder) view.getTag();
		}

		ProductionModel.SellerProductionModel data = datas.get(position);

		// A fresh listener on every bind keeps the edit button tied to the product now shown, not
		// to the one the recycled row held before.
		holder.btn_edit.setOnClickListener(new myOnClickListener(data));

		// With an empty poster list the image is cleared, so a recycled row keeps no other cover.
		if (data.getPosters().size() > 0)
		{
			holder.iv_logo.setImageHttpUrl(data.getPosters().get(0).getPath(),
					true);
		} else
		{
			holder.iv_logo.setImageHttpUrl(null, true);
		}
		holder.tv_title.setText(data.getName());
		
		// position is captured at bind time, so the callback gets this row's index; the field is
		// called without a null check, so a listener must be set before any delete button is
		// clicked.
		holder.btn_dele.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onDeleteItemClickListener.onRightItemClick(v, position);
			}
		});
		return view;
	}
	class ViewHolder
	{
		RelativeLayout item_left;
		LinearLayout item_right;
		CustormImageView iv_logo;
		TextView tv_title;
		ImageButton btn_edit;
		Button btn_dele;
	}
	private  OnRightDeleteItemClickListener onDeleteItemClickListener = null;

	public interface OnRightDeleteItemClickListener {
		public void onRightItemClick(View v, int position);
	}

	public void setOnRightDeleteItemClickListener(
			OnRightDeleteItemClickListener listener) {
		onDeleteItemClickListener = listener;
	}
	/**
	 * Holds the product bound at getView time, so the edit screen opens for that product even
	 * after the row is recycled.
	 */
	class myOnClickListener implements View.OnClickListener
	{
		ProductionModel.SellerProductionModel data = null;
		public myOnClickListener(ProductionModel.SellerProductionModel data)
		{
			this.data = data;
		}
		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(context, EditGoodsActivity.class);
			// The product travels under the "data" key, and the result returns to the activity's
			// onActivityResult with request code 73.
			intent.putExtra("data", data);
			context.startActivityForResult(intent, 73);
		}
	}
}
