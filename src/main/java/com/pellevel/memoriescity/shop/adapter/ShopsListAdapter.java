/*
 * Builds the rows of a paged, refreshable shop list, each showing a shop's logo, name and address.
 * The data comes from the base adapter, which is built around the request service passed in; this
 * class only turns each SellerBean into a row.
 */
package com.pellevel.memoriescity.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.refresh.PageAndRefreshBaseAdapter;
import com.king.refresh.PageAndRefreshRequestService;
import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.shop.model.SellerBean;
import com.pellevel.memoriescity.util.ImageLoadreHelper;

import java.util.List;

/**
 * 店铺列表
 */
public class ShopsListAdapter extends PageAndRefreshBaseAdapter {

	private LayoutInflater mInflater;

	public ShopsListAdapter(Context context, PageAndRefreshRequestService pageAndRefreshRequestService) {
		super(pageAndRefreshRequestService);
		mInflater = LayoutInflater.from(context);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<SellerBean> getAllData() {
		// Narrows the base list to SellerBean with an unchecked cast, so every item the service
		// returns must be a SellerBean.
		return super.getAllData();
	}

	public View getView(int position, View view, ViewGroup parent) {
		MyHolder holder = null;
		// Reused rows keep their holder in the tag, so the view lookups happen once for each row
		// view.
		if (view == null) {
			holder = new MyHolder();
			view = mInflater.inflate(R.layout.shop_item_shop, null);
			holder.iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
			holder.txt_name = (TextView) view.findViewById(R.id.txt_name);
			holder.txt_address = (TextView) view.findViewById(R.id.txt_address);
			view.setTag(holder);
		} else {
			holder = (MyHolder) view.getTag();
		}
		SellerBean data = (SellerBean) getItem(position);
		holder.txt_name.setText(data.getName());
		holder.txt_address.setText(data.getAddress());
		ImageLoadreHelper.getInstance().displayImage(data.getLogo(), holder.iv_logo);
		return view;
	}

	class MyHolder {
		ImageView iv_logo;
		TextView txt_name;
		TextView txt_address;
	}
}
