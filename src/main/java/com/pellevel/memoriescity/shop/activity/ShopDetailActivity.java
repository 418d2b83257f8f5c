/*
 * Shows one shop's details and its goods. The shop comes in full from the Intent extra "data", or,
 * when that is absent, is fetched by the "id" extra. In both cases updateView fills the header
 * views and then loadGoods requests the first page of goods for the grid.
 */
package com.pellevel.memoriescity.shop.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.refresh.PageAndRefreshRequestCallBack;
import com.pellevel.memoriescity.BaseActivity;
import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.shop.action.MyResultCallback;
import com.pellevel.memoriescity.shop.action.RequestAction;
import com.pellevel.memoriescity.shop.adapter.ShopGoodsAdapter;
import com.pellevel.memoriescity.shop.model.ProductionModel;
import com.pellevel.memoriescity.shop.model.SellerBean;
import com.pellevel.memoriescity.shop.model.SellerModel;
import com.pellevel.memoriescity.shop.request.ShopGoodsReuqest;
import com.pellevel.memoriescity.util.ImageLoadreHelper;
import com.pellevel.memoriescity.util.ToastUtils;
import com.pellevel.memoriescity.util.URL;
import com.pellevel.memoriescity.widget.NoScrollGridView;
import com.pellevel.memoriescity.widget.TitleLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 店铺详情：店铺信息及其商品
 */
public class ShopDetailActivity extends BaseActivity {
	private ImageView iv_poster;
	private ImageView iv_logo;
	private TextView txt_name;
	private TextView txt_address;
	private TextView txt_contact;
	private TextView txt_description;
	private NoScrollGridView gv_goods;
	/**
	 * Must be set before updateView or loadGoods run, since both read it without a null check.
	 */
	private SellerBean mSeller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_activity_shop_detail);
		mTitleLayout = (TitleLayout) findViewById(R.id.layout_title);
		mTitleLayout.setCenter("店铺详情", 0, 0, true, R.drawable.btn_back_selector1, null);
		mTitleLayout.setRightHide();
		iv_poster = (ImageView) findViewById(R.id.iv_poster);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		txt_name = (TextView) findViewById(R.id.txt_name);
		txt_address = (TextView) findViewById(R.id.txt_address);
		txt_contact = (TextView) findViewById(R.id.txt_contact);
		txt_description = (TextView) findViewById(R.id.txt_description);
		gv_goods = (NoScrollGridView) findViewById(R.id.gv_goods);

		// 列表进入时带店铺，广告进入时只有店铺id
		mSeller = (SellerBean) getIntent().getSerializableExtra("data");
		if (mSeller != null) {
			updateView();
		} else {
			loadSeller(getIntent().getStringExtra("id"));
		}
	}

	private void loadSeller(String id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		// The GET to URL.SHOP_GETSELLER sends only the id, and the reply is parsed as a
		// SellerModel.
		new RequestAction<SellerModel>(mContext).requestGet(URL.SHOP_GETSELLER, params, SellerModel.class,
				new MyResultCallback() {

					@Override
					public void exec(Object result) {
						SellerModel data = (SellerModel) result;
						// A reply without a seller shows retInfo as a toast and leaves the page
						// empty, with no goods request.
						if (data.getSeller() != null) {
							mSeller = data.getSeller();
							updateView();
						} else {
							ToastUtils.getInstance().makeText(mContext, data.getRetInfo());
						}
					}

					@Override
					public void error(String result) {
						// On a request failure its message is shown and the page stays blank.
						ToastUtils.getInstance().makeText(mContext, result);
					}
				});
	}

	private void updateView() {
		txt_name.setText(mSeller.getName());
		txt_address.setText(mSeller.getAddress());
		// Contact name and number share one line, separated by two spaces.
		txt_contact.setText(mSeller.getContacts() + "  " + mSeller.getContactNumber());
		txt_description.setText(mSeller.getDescription());
		ImageLoadreHelper.getInstance().displayImage(mSeller.getPic(), iv_poster);
		ImageLoadreHelper.getInstance().displayImage(mSeller.getLogo(), iv_logo);
		// Goods are requested only after the seller is known, because the request needs its id.
		loadGoods();
	}

	// 加载店铺商品
	private void loadGoods() {
		// Only page 1 is requested, and each callback sets a new adapter on the grid.
		new ShopGoodsReuqest(mContext, mSeller.getId()).sendRequest(1, new PageAndRefreshRequestCallBack() {

			@SuppressWarnings("unchecked")
			@Override
			public void onRequestComplete(List<? extends Object> data, int totalPage) {
				// The callback receives a list of unknown element type, and this unchecked cast
				// treats it as the shop's goods.
				List<ProductionModel.SellerProductionModel> goods = (List<ProductionModel.SellerProductionModel>) data;
				// Besides the goods, the adapter takes the seller's user name, distance and
				// nickname.
				gv_goods.setAdapter(new ShopGoodsAdapter(mContext, goods, mSeller.getUserName(), mSeller.getDistance(), mSeller.getNickName()));
			}
		});
	}
}
