/*
 * Adds a list of SellerBean entries to whatever BaseModel carries; the list stays null until set.
 */
package com.pellevel.memoriescity.shop.model;

import java.util.List;

/**
 * 附近的店铺
 */
public class SellersModel extends BaseModel {
	private List<SellerBean> sellers;

	public List<SellerBean> getSellers() {
		return sellers;
	}
	public void setSellers(List<SellerBean> sellers) {
		this.sellers = sellers;
	}
}
