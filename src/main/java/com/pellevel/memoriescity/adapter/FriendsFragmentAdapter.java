/*
 * Binds User rows in a paged friends list: name, signature, avatar, sex colors, login time,
 * distance, age, job icon and member level. The right-hand area shows either the time and distance
 * block or a state image. That choice comes from the adapter's isType together with the
 * application-wide MemoriesCityApplication.isMyGroups flag. setIsType switches the mode, sets that
 * flag to true and can supply one drawable to use for every row in place of the per-user checked
 * or unchecked icon.
 */
package com.pellevel.memoriescity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.king.refresh.PageAndRefreshBaseAdapter;
import com.king.refresh.PageAndRefreshRequestService;
import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.app.MemoriesCityApplication;
import com.pellevel.memoriescity.bean.User;
import com.pellevel.memoriescity.util.ImageLoadreHelper;
import com.pellevel.memoriescity.util.SharedManager;

/**
 * 交友Adapter
 * 项目名称：MemoriesCity    
 */
public class FriendsFragmentAdapter extends PageAndRefreshBaseAdapter{

    private Context mContext;
    
    private LayoutInflater mInflater;
    
    private boolean isType = false;// 首页列表判断
    /**
     * -1 means no custom icon; getView only uses values above zero.
     */
    private int drawable = -1;// 图片资源
    
    public FriendsFragmentAdapter(Context context,PageAndRefreshRequestService requestService,boolean isType) {
        super(requestService);
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.isType = isType;
    }
    
    /**
     * Changes the mode for all rows and redraws the list; it also sets the application-wide
     * isMyGroups flag to true, which getView reads alongside isType.
     */
    public void setIsType(boolean isType,int drawable){
    	MemoriesCityApplication.isMyGroups = true;
    	this.isType = isType;
    	this.drawable = drawable;
    	notifyDataSetChanged();
    }
    
    @Override
    public View getView(int position, View v, ViewGroup container) {
        
        MyHolder mMyHolder = null;
        
        if(v == null){
            mMyHolder = new MyHolder();
            v = mInflater.inflate(R.layout.adapter_friends, null);
            mMyHolder.tv_name = (TextView) v.findViewById(R.id.txt_name);
            mMyHolder.tv_sign = (TextView) v.findViewById(R.id.txt_sig);
            mMyHolder.image_photo = (ImageView) v.findViewById(R.id.image_photo);
            mMyHolder.image_state = (ImageView) v.findViewById(R.id.image_checked);
            mMyHolder.image_job = (ImageView) v.findViewById(R.id.image_job);
            mMyHolder.mImageSex = (ImageView) v.findViewById(R.id.image_sex);
            mMyHolder.mLinearSex = (LinearLayout) v.findViewById(R.id.linear_sex);
            mMyHolder.text_age = (TextView) v.findViewById(R.id.txt_age);
            mMyHolder.mTextTime = (TextView) v.findViewById(R.id.txt_times);
            mMyHolder.mTextDis = (TextView) v.findViewById(R.id.txt_dis);
            mMyHolder.mLinearTimes = (LinearLayout) v.findViewById(R.id.linear_times);
            mMyHolder.mImageLevel = (ImageView) v.findViewById(R.id.image_level);
            v.setTag(mMyHolder);
        }else{
            mMyHolder = (MyHolder) v.getTag();
        }
        User user = (User) getItem(position);
        mMyHolder.tv_name.setText(user.getNickName());
        // String concatenation renders a null signature as "null" after the prefix.
        mMyHolder.tv_sign.setText("[签名]"+user.getSign());
        ImageLoadreHelper.getInstance().displayImage(user.getLogo(), mMyHolder.image_photo);
        // Sex "2" gets the nearby_nan color and icon, and any other non-null value gets the
        // nearby_nv ones; a null sex leaves a recycled row's previous colors in place.
        if(user.getSex() != null){
            if(user.getSex().equals("2")){
                mMyHolder.mLinearSex.setBackgroundColor(mContext.getResources().getColor(R.color.nearby_nan));
                mMyHolder.mImageSex.setBackgroundResource(R.drawable.nearby_sex_nan);
            }else{
                mMyHolder.mLinearSex.setBackgroundColor(mContext.getResources().getColor(R.color.nearby_nv));
                mMyHolder.mImageSex.setBackgroundResource(R.drawable.nearby_sex_nv);
            }
        }
        mMyHolder.mTextTime.setText(user.getLoginTimeMsg());
        // Distance is shown as the raw value with "km" appended.
        mMyHolder.mTextDis.setText(user.getDistance() + "km");
        mMyHolder.text_age.setText(user.getAge());
        ImageLoadreHelper.getInstance().displayNotImage(user.getJobMsg(), mMyHolder.image_job);
        // The level icon shows only for "1"; an empty value hides it too.
        if(!TextUtils.isEmpty(user.getIsMembers())){
        	if(user.getIsMembers().equals("1")){
        		mMyHolder.mImageLevel.setVisibility(View.VISIBLE);
        	}else{
        		mMyHolder.mImageLevel.setVisibility(View.GONE);
        	}
        }else{
        	mMyHolder.mImageLevel.setVisibility(View.GONE);
        }
        
        // When isType is true or isMyGroups is false, the row shows the time block and hides the
        // state image; only isType false with isMyGroups true shows the state image instead.
        if(isType || !MemoriesCityApplication.isMyGroups){
        	mMyHolder.image_state.setVisibility(View.GONE);
        	mMyHolder.mLinearTimes.setVisibility(View.VISIBLE);
        }else{
	        mMyHolder.image_state.setVisibility(View.VISIBLE);
	        mMyHolder.mLinearTimes.setVisibility(View.GONE);
	        // A custom drawable from setIsType replaces the check icon on every row except the
	        // signed-in user's own row, where the image is hidden.
	        if(drawable > 0){
	        	mMyHolder.image_state.setImageResource(drawable);
	        	if(SharedManager.getInstance(mContext).getUserName().equals(user.getUserName())){
	        		mMyHolder.image_state.setVisibility(View.GONE);
		        }
	        }else{
	        	 // Without a custom drawable, the icon mirrors the user's isChoise flag.
	        	 if(user.isChoise()){
	 	            mMyHolder.image_state.setImageResource(R.drawable.checked_information);
			        }else{
			            mMyHolder.image_state.setImageResource(R.drawable.unchecked_information);
			        }
	        }
        }
        return v;
    }
    
    /**
     * Child views of one row, cached in the row's tag.
     */
    class MyHolder{
        TextView tv_name;
        TextView tv_sign;// 签名
        ImageView image_photo;
        ImageView image_state;
        ImageView image_job;
        TextView mTextTime;// 时间
        TextView mTextDis;// 距离
        TextView text_age;
        LinearLayout mLinearSex;
        LinearLayout mLinearTimes;
        ImageView mImageLevel;
        ImageView mImageSex;
    }

}
