/*
 * Reply model listing ads, built on the shared base model. Each nested AdBean keeps its type as a
 * string plus its image list, and the carousel adapter shows only an ad's first image.
 */
package com.pellevel.memoriescity.bean;

import com.pellevel.memoriescity.shop.model.BaseModel;
import java.util.List;

/**
 * 广告列表
 */
public class AdsModel extends BaseModel {
	private List<AdBean> ads;

	public List<AdBean> getAds() {
		return ads;
	}
	public void setAds(List<AdBean> ads) {
		this.ads = ads;
	}

	/**
	 * 一条广告，type 1为网页，2为店铺
	 */
	public static class AdBean {
		private String type;
		private List<AdsImageModel> imgs;

		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public List<AdsImageModel> getImgs() {
			return imgs;
		}
		public void setImgs(List<AdsImageModel> imgs) {
			this.imgs = imgs;
		}
	}
}
