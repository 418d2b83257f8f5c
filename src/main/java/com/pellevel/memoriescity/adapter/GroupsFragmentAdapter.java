/*
 * Binds GroupDetial rows in a paged groups list: name, place, distance in km, notice, logo, and a
 * manager icon. The manager icon shows only on groups whose owner equals the signed-in user name.
 */
package com.pellevel.memoriescity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.refresh.PageAndRefreshBaseAdapter;
import com.king.refresh.PageAndRefreshRequestService;
import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.bean.GroupDetial;
import com.pellevel.memoriescity.util.ImageLoadreHelper;
import com.pellevel.memoriescity.util.SharedManager;

/**
 * 群
 * 项目名称：MemoriesCity    
 */
public class GroupsFragmentAdapter extends PageAndRefreshBaseAdapter{

     private Context mContext;
     
     private LayoutInflater mInflater;
    
    public GroupsFragmentAdapter(Context context,PageAndRefreshRequestService requestService) {
        super(requestService);
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder mMyHolder = null;
        // Child views are looked up once per inflated row and kept in its tag, so recycled rows
        // skip findViewById.
        if(convertView == null){
            mMyHolder = new MyHolder();
            convertView = mInflater.inflate(R.layout.adapter_groups, null);
            mMyHolder.mImagePhoto = (ImageView) convertView.findViewById(R.id.image_photo);
            mMyHolder.mTextGroupName = (TextView) convertView.findViewById(R.id.txt_group_name);
            mMyHolder.mTextAddress = (TextView) convertView.findViewById(R.id.txt_address);
            mMyHolder.mTextDis = (TextView) convertView.findViewById(R.id.txt_dis);
            mMyHolder.mTextSign = (TextView) convertView.findViewById(R.id.txt_sig);
            mMyHolder.mImageManager = (ImageView) convertView.findViewById(R.id.image_manager);
            convertView.setTag(mMyHolder);
        }else{
            mMyHolder = (MyHolder) convertView.getTag();
        }
        GroupDetial group = (GroupDetial) getItem(position);
        mMyHolder.mTextGroupName.setText(group.getGroupName());
        mMyHolder.mTextAddress.setText(group.getPlaceName());
        mMyHolder.mTextDis.setText(group.getDistance()+"km");
        // The notice gets a fixed prefix and a space; a null notice renders as "null".
        mMyHolder.mTextSign.setText("[公告] "+group.getNotice());
        ImageLoadreHelper.getInstance().displayImage(group.getLogo(), mMyHolder.mImagePhoto);
        // getOwner is called on every row, so each group needs a non-null owner; the icon is set
        // both ways so a recycled row does not keep it.
        if(group.getOwner().equals(SharedManager.getInstance(mContext).getUserName())){
        	mMyHolder.mImageManager.setVisibility(View.VISIBLE);
        }else{
        	mMyHolder.mImageManager.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Child views of one row, cached in the row's tag.
     */
    class MyHolder{
        ImageView mImagePhoto;
        TextView mTextGroupName;
        TextView mTextGroupPosition;
        ImageView mImagePosition;
        TextView mTextAddress;
        TextView mTextDis;
        TextView mTextSign;
        ImageView mImageManager;// 群
    }
}
