/*
 * Holds the SellerBean list that a shop search returns, on top of BaseModel. The list is null
 * until setResults is called.
 */
package com.pellevel.memoriescity.shop.model;

import java.util.List;

public class SearchShopModel extends BaseModel {
	private List<SellerBean> results;

	public List<SellerBean> getResults() {
		return results;
	}

	public void setResults(List<SellerBean> results) {
		this.results = results;
	}

}
