/*
 * Reply model for a shop's goods list: the inherited ret and retInfo plus sellProducts, a list of
 * SellerProductionModel items. Each item carries a name, price, description, seller, owner name
 * and pictures. Each item is Serializable along with its PosterModel list, so one item can be put
 * in an Intent or Bundle.
 */
package com.pellevel.memoriescity.shop.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 店铺的商品列表
 */
public class ProductionModel extends BaseModel {
	/**
	 * Stays null until set, so callers must check for null before iterating.
	 */
	private ArrayList<SellerProductionModel> sellProducts;

	public ArrayList<SellerProductionModel> getSellProducts() {
		return sellProducts;
	}
	public void setSellProducts(ArrayList<SellerProductionModel> sellProducts) {
		this.sellProducts = sellProducts;
	}

	/**
	 * 一件商品
	 */
	public static class SellerProductionModel implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String name;
		private String price;
		private String description;
		private String sellerId;
		private String owerName;
		private List<PosterModel> posters;

		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getPrice() {
			return price;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
		}
		public String getSellerId() {
			return sellerId;
		}
		public void setSellerId(String sellerId) {
			this.sellerId = sellerId;
		}
		public String getOwerName() {
			return owerName;
		}
		public void setOwerName(String owerName) {
			this.owerName = owerName;
		}
		public List<PosterModel> getPosters() {
			return posters;
		}
		public void setPosters(List<PosterModel> posters) {
			this.posters = posters;
		}
	}
}
