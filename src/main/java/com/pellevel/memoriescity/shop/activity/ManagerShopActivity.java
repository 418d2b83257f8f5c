/*
 * Hosts two pages, shop editing and goods management, as fragments in one container and switches
 * between them by showing one and hiding the other as the radio group changes. It also passes
 * activity results started from either page on to the right fragment.
 */
package com.pellevel.memoriescity.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.pellevel.memoriescity.BaseFragmentActivity;
import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.shop.fragment.EditShopFragment;
import com.pellevel.memoriescity.shop.fragment.ManagerGoodsFragment;
import com.pellevel.memoriescity.widget.TitleLayout;

/**
 * 店铺管理：店铺编辑和商品管理两页
 */
public class ManagerShopActivity extends BaseFragmentActivity {

	private RadioGroup mRadioGroup;
	private EditShopFragment mEditShopFragment;
	private ManagerGoodsFragment mManagerGoodsFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_activity_manager_shop);
		mTitleLayout = (TitleLayout) findViewById(R.id.layout_title);
		mTitleLayout.setCenter("店铺管理", 0, 0, true, R.drawable.btn_back_selector1, null);
		mTitleLayout.setRightHide();

		// 重建时取回原来的两页，不再重复添加
		mEditShopFragment = (EditShopFragment) getSupportFragmentManager().findFragmentByTag("edit");
		mManagerGoodsFragment = (ManagerGoodsFragment) getSupportFragmentManager().findFragmentByTag("goods");
		// Only the edit page is checked: if it is absent, both fragments are created and added
		// under their tags, and the goods page starts hidden.
		if (mEditShopFragment == null) {
			mEditShopFragment = EditShopFragment.newInstance();
			mManagerGoodsFragment = ManagerGoodsFragment.newInstance();
			getSupportFragmentManager().beginTransaction().add(R.id.layout_content, mEditShopFragment, "edit")
					.add(R.id.layout_content, mManagerGoodsFragment, "goods").hide(mManagerGoodsFragment).commit();
		} else {
			// After recreation the fragments are already attached, so only their visibility is
			// set, with the edit page shown.
			getSupportFragmentManager().beginTransaction().show(mEditShopFragment).hide(mManagerGoodsFragment).commit();
		}

		mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_edit_shop:
					// Show and hide keep both fragments alive, so each keeps its state across
					// switches.
					getSupportFragmentManager().beginTransaction().show(mEditShopFragment)
							.hide(mManagerGoodsFragment).commit();
					break;
				case R.id.radio_manager_goods:
					getSupportFragmentManager().beginTransaction().show(mManagerGoodsFragment)
							.hide(mEditShopFragment).commit();
					// 每次切到商品页时刷新商品列表
					mManagerGoodsFragment.loadData();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 两个页面都通过本界面启动选图、拍照和商品编辑，结果在这里转给它们：73给商品管理，其余给店铺编辑
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every other request code goes to the edit fragment, and super still runs afterwards.
		if (requestCode == 73) {
			mManagerGoodsFragment.onActivityResult(requestCode, resultCode, data);
		} else {
			mEditShopFragment.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
