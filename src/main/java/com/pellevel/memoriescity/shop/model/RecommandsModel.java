/*
 * Holds the list of recommended sellers, as SellerBean items, on top of what BaseModel carries.
 * The getter returns the stored list as it is, and it is null until set.
 */
package com.pellevel.memoriescity.shop.model;

import java.util.List;

public class RecommandsModel extends BaseModel {
	private List<SellerBean> recommends;

	public List<SellerBean> getRecommends() {
		return recommends;
	}

	public void setRecommends(List<SellerBean> recommends) {
		this.recommends = recommends;
	}

}
