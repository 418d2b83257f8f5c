/*
 * Wraps a single SellerBean on top of BaseModel. The seller is null until it is set.
 */
package com.pellevel.memoriescity.shop.model;

public class SellerModel extends BaseModel {
	private SellerBean seller;

	public void setSeller(SellerBean seller) {
		this.seller = seller;
	}

	public SellerBean getSeller() {
		return seller;
	}
}
