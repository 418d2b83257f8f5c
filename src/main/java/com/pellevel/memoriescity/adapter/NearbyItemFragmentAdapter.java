/*
 * Renders nearby-user rows for a list that pages and refreshes through the
 * PageAndRefreshBaseAdapter base, fed by the request service passed in. Each row binds sex badge,
 * age, name, login time, sign and distance from its User. It looks up the job icon through
 * MessageDao using the user's job value, loads the avatar, and shows the level marker only when
 * the member flag is "1". The dao is created once per adapter and queried on every getView call.
 */
package com.pellevel.memoriescity.adapter;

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
import com.pellevel.memoriescity.bean.JobType;
import com.pellevel.memoriescity.bean.User;
import com.pellevel.memoriescity.db.MessageDao;
import com.pellevel.memoriescity.util.ImageLoadreHelper;

/** 
 * 附近Item页面Fragment适配器
 */
public class NearbyItemFragmentAdapter  extends PageAndRefreshBaseAdapter {
	
	private Context mContext;			//Context
	private LayoutInflater mInflater;	//Inflater
	private MessageDao dao = null;

	public NearbyItemFragmentAdapter(Context context,PageAndRefreshRequestService requestService) {
		super(requestService);
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		dao = new MessageDao(mContext);
	}
		
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		MyHolder mMyHolder = null;
		if(view == null){
			mMyHolder = new MyHolder();
			view = mInflater.inflate(R.layout.adapter_nearby_item, null);
			mMyHolder.mImagePhoto = (ImageView) view.findViewById(R.id.image_photo);
			mMyHolder.mImageSex = (ImageView) view.findViewById(R.id.image_sex);
			mMyHolder.mTextName = (TextView) view.findViewById(R.id.txt_name);
			mMyHolder.mImageLevel = (ImageView) view.findViewById(R.id.image_level);
			mMyHolder.mTextTime = (TextView) view.findViewById(R.id.txt_times);
			mMyHolder.mTextDis = (TextView) view.findViewById(R.id.txt_dis);
			mMyHolder.mTextAge = (TextView) view.findViewById(R.id.txt_age);
			mMyHolder.mTextSig = (TextView) view.findViewById(R.id.txt_sig);
			mMyHolder.mLinearSex = (LinearLayout) view.findViewById(R.id.linear_sex);
			mMyHolder.mImageJob = (ImageView) view.findViewById(R.id.image_job);
			view.setTag(mMyHolder);
		}else{
			mMyHolder = (MyHolder) view.getTag();
		}
		// Items come from the inherited getItem and must be User objects.
		final User data = (User) getItem(position);
		// Same rule as the grouped friend rows: "2" picks nearby_nan and any other value picks
		// nearby_nv; sex must be non-null.
		if(data.getSex().equals(("2"))){
			mMyHolder.mLinearSex.setBackgroundColor(mContext.getResources().getColor(R.color.nearby_nan));
			mMyHolder.mImageSex.setBackgroundResource(R.drawable.nearby_sex_nan);
		}else{
			mMyHolder.mLinearSex.setBackgroundColor(mContext.getResources().getColor(R.color.nearby_nv));
			mMyHolder.mImageSex.setBackgroundResource(R.drawable.nearby_sex_nv);
		}
		mMyHolder.mTextAge.setText(data.getAge());
		mMyHolder.mTextName.setText(data.getNickName());
		// These rows show getLoginTime, while the grouped friend rows show getLoginTimeMsg.
		mMyHolder.mTextTime.setText(data.getLoginTime());
		mMyHolder.mTextSig.setText(data.getSign());
		mMyHolder.mTextDis.setText(data.getDistance()+"km");
		
		//通过本地数据库查询职业
		JobType mJobType = dao.SelectByID(data.getJob());
		// A recycled row first drops the previous user's job icon.
		ImageLoadreHelper.getInstance().displayNotImage(null, mMyHolder.mImageJob);
		// No icon is loaded when the lookup finds nothing or the logo is an empty string; a
		// JobType that is found must have a non-null logo.
		if(mJobType != null){
			if(!mJobType.getLogo().equals("")){
				String path = mJobType.getLogo();
                ImageLoadreHelper.getInstance().displayNotImage(path, mMyHolder.mImageJob);
			}
		}
		
		ImageLoadreHelper.getInstance().displayImage(data.getLogo(), mMyHolder.mImagePhoto);
		// Only the exact string "1" shows the marker; GONE, unlike INVISIBLE, also frees the
		// marker's space in the row.
		if(data.getIsMembers().equals("1")){
			mMyHolder.mImageLevel.setVisibility(View.VISIBLE);
		}else{
			mMyHolder.mImageLevel.setVisibility(View.GONE);
		}
		return view;
	}
	
	class MyHolder{
		ImageView mImagePhoto;		//头像
		ImageView mImageSex;		//性别
		TextView mTextName;			//昵称
		ImageView mImageLevel;		//VIP
		TextView mTextTime;			//登录时间
		TextView mTextDis;			//距离
		TextView mTextAge;			//年龄
		TextView mTextSig;			//签名
		LinearLayout mLinearSex;	//性别背景
		ImageView mImageJob;		//职业图标
		TextView mTextJob;			//职业描述
	}
}
