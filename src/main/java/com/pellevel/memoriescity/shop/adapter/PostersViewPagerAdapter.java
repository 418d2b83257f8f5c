/*
 * Pages through a goods item's pictures, building one full-size ImageView per page and loading its
 * path through the shared image loader.
 */
package com.pellevel.memoriescity.shop.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pellevel.memoriescity.shop.model.PosterModel;
import com.pellevel.memoriescity.util.ImageLoadreHelper;

import java.util.List;

/**
 * 商品图片翻页
 */
public class PostersViewPagerAdapter extends PagerAdapter {
	private Context mContext;
	private List<PosterModel> mList;

	public PostersViewPagerAdapter(Context context, List<PosterModel> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key returned by instantiateItem is the view itself, so an identity check is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		// FIT_XY stretches each picture to fill the page, ignoring its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoadreHelper.getInstance().displayImage(mList.get(position).getPath(), imageView);
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing the view lets the pager drop pages that scroll out of range.
		container.removeView((View) object);
	}
}
