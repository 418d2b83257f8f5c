package com.pellevel.memoriescity.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.king.refresh.PageAndRefreshBaseAdapter;
import com.king.refresh.PageAndRefreshRequestService;
import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.bean.User;
import com.pellevel.memoriescity.util.ImageLoadreHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Search results shown as user rows. Paging and the item list come from PageAndRefreshBaseAdapter
 * and the request service.
 */
@SuppressWarnings("rawtypes")
public class SearchShopAdapter extends PageAndRefreshBaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private int drawable = -1;

	public SearchShopAdapter(Context context,
			PageAndRefreshRequestService pageAndRefreshRequestService) {
		super(pageAndRefreshRequestService);
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}

	@SuppressWarnings("deprecation")
	public View getView(int position, View view, ViewGroup parent) {
		MyHolder holder = null;
		if (view == null) {
			holder = new MyHolder();

			view = mInflater.inflate(R.layout.adapter_friends, null);
			holder.tv_name = (TextView) view.findViewById(R.id.txt_name);
			holder.tv_sign = (TextView) view.findViewById(R.id.txt_sig);
			holder.image_photo = (ImageView) view
					.findViewById(R.id.image_photo);

			holder.image_state = (ImageView) view
					.findViewById(R.id.image_checked);
			holder.image_job = (ImageView) view.findViewById(R.id.image_job);
			holder.mImageSex = (ImageView) view.findViewById(R.id.image_sex);
			holder.mLinearSex = (LinearLayout) view
					.findViewById(R.id.linear_sex);
			holder.text_age = (TextView) view.findViewById(R.id.txt_age);
			view.setTag(holder);
		} else {
			holder = (MyHolder) view.getTag();
		}
		// The request service must supply User items, or this cast throws.
		User data = (User) getItem(position);

		holder.tv_name.setText(data.getNickName());
		// A fixed label goes before the signature. A null signature shows as "null" through string
		// concatenation.
		holder.tv_sign.setText("[签名]"+data.getSign());

		ImageLoadreHelper.getInstance().displayImage(data.getLogo(),
				holder.image_photo);
		// A sex value of "2" selects the nearby_nan colour and icon. Any other non-null value
		// selects nearby_nv. A null value changes neither view.
		if (data.getSex() != null) {
			if (data.getSex().equals("2")) {
				holder.mLinearSex.setBackgroundColor(mContext.getResources()
						.getColor(R.color.nearby_nan));
				holder.mImageSex.setBackgroundResource(R.drawable.nearby_sex_nan);
			} else {
				holder.mLinearSex.setBackgroundColor(mContext.getResources()
						.getColor(R.color.nearby_nv));
				holder.mImageSex.setBackgroundResource(R.drawable.nearby_sex_nv);
			}
		}
		holder.text_age.setText(data.getAge());
		// The job image is loaded only when getJobMsg() is non-null and non-empty; otherwise the
		// view is cleared, so a recycled row drops the previous user's image.
		if ((data.getJobMsg() != null) && (!data.getJobMsg().equals(""))) {
			ImageLoader.getInstance().displayImage(data.getJobMsg(),
					holder.image_job);
		} else {
			ImageLoader.getInstance().displayImage(null, holder.image_job);
		}
		return view;
	}

	class MyHolder {
		TextView tv_name;
		TextView tv_sign;
		ImageView image_photo;
		ImageView image_state;
		ImageView image_job;
		ImageView mImageSex;
		LinearLayout mLinearSex;
		TextView text_age;
	}
}
