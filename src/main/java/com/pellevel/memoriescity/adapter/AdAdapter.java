/*
 * Pager adapter for the ad carousel. It wraps positions around the ad list so a short list can
 * scroll without end. Each page is a new full-size image view loaded from the first image of the
 * ad at position modulo the list size; an ad without images gives an empty image view.
 */
package com.pellevel.memoriescity.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pellevel.memoriescity.bean.AdsModel;
import com.pellevel.memoriescity.util.ImageLoadreHelper;

import java.util.List;

/**
 * 广告轮播页,每页显示一条广告的第一张图
 */
public class AdAdapter extends PagerAdapter {

	private Context mContext = null;
	private List<AdsModel.AdBean> list = null;

	public AdAdapter(Context mContext, List<AdsModel.AdBean> list) {
		super();
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * 多于一条时循环显示,页数不设上限
	 */
	@Override
	public int getCount() {
		// With three ads the pager reports Integer.MAX_VALUE pages, and position 7 shows ad 7 % 3
		// = 1. One ad gives a count of 1 and none gives 0, so instantiateItem never divides by a
		// zero size.
		return list.size() > 1 ? Integer.MAX_VALUE : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView img = new ImageView(mContext);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		AdsModel.AdBean data = list.get(position % list.size());
		if (data.getImgs() != null && data.getImgs().size() > 0) {
			ImageLoadreHelper.getInstance().displayImage(data.getImgs().get(0).getPath(), img, true);
		}
		container.addView(img);
		return img;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
