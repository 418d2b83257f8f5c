/*
 * Binds message-board posts to rows of a paged, refreshable list and handles taps on each row.
 * Tapping the avatar opens the user's details, a photo opens an image viewer at that photo, the
 * comment area or any other part of the row opens the comment screen, and the like area adds or
 * removes a like over the network. Each listener keeps only the row position and reads the item
 * again through getItem when clicked. setZan and canncelZan build a GET query from the stored user
 * name and sid plus the post id, send it with RequestAncy, and on a non-null parsed reply update
 * the post's count and like flag, then call notifyDataSetChanged so getView redraws it.
 */
package com.pellevel.memoriescity.found.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.king.refresh.PageAndRefreshBaseAdapter;
import com.king.refresh.PageAndRefreshRequestService;
import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.UserDetialsActivity;
import com.pellevel.memoriescity.ancy.RequestAncy;
import com.pellevel.memoriescity.found.activity.MessageBoardPinglunActivity;
import com.pellevel.memoriescity.found.activity.ShowImageToMoreActivity;
import com.pellevel.memoriescity.found.model.Image;
import com.pellevel.memoriescity.found.model.MessageBoard;
import com.pellevel.memoriescity.inter.GetResultInterface;
import com.pellevel.memoriescity.util.Connector;
import com.pellevel.memoriescity.util.ImageLoadreHelper;
import com.pellevel.memoriescity.util.Response;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.Util;
import com.pellevel.memoriescity.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MessageListAdapter extends PageAndRefreshBaseAdapter
{
	private Context mContext = null;
	
	public MessageListAdapter(Context context, PageAndRefreshRequestService requestService)
	{
		super(requestService);
		this.mContext = context;
	}

	/**
	 * Recycled rows keep their ViewHolder, so every field, icon and listener below is set again on
	 * each bind; otherwise a reused row would keep the previous post's state.
	 */
	public View getView(int i, View view, ViewGroup viewGroup)
	{
		ViewHolder viewHolder = null;
		if(view == null)
		{
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.found_layout_message_board_adapter, null);
			viewHolder.iv_logo = (ImageView)view.findViewById(R.id.iv_logo);
			viewHolder.iv_sex = (ImageView)view.findViewById(R.id.image_sex);
			viewHolder.iv_job = (ImageView)view.findViewById(R.id.image_job);
			viewHolder.iv_zan = (ImageView)view.findViewById(R.id.image_zan);
			viewHolder.iv_member = (ImageView)view.findViewById(R.id.image_member);
			viewHolder.tv_name = (TextView)view.findViewById(R.id.tv_name);
			viewHolder.tv_age = (TextView)view.findViewById(R.id.txt_age);
			viewHolder.tv_distance = (TextView)view.findViewById(R.id.tv_dis);
			viewHolder.tv_times = (TextView)view.findViewById(R.id.tv_times);
			viewHolder.tv_pinglun = (TextView)view.findViewById(R.id.tv_pinglun);
			viewHolder.tv_dianzan = (TextView)view.findViewById(R.id.tv_dianzan);
			viewHolder.tv_content = (TextView)view.findViewById(R.id.tv_content);
			viewHolder.linear_sex = (LinearLayout)view.findViewById(R.id.linear_sex);
			viewHolder.linear_pinglun = (LinearLayout)view.findViewById(R.id.linear_pinglun);
			viewHolder.linear_dianzan = (LinearLayout)view.findViewById(R.id.linear_dianzan);
			viewHolder.mGallery = (NoScrollGridView)view.findViewById(R.id.grid_member_ring);
			view.setTag(viewHolder);
		}else
		{
			viewHolder =(ViewHolder)view.getTag();
		}
		
		final MessageBoard mData = (MessageBoard) getItem(i);
		ImageLoadreHelper.getInstance().displayImage(mData.getLogo(), viewHolder.iv_logo);
		// Sex "2" selects one colour and icon pair; any other value gets the other pair.
		if(mData.getSex().equals("2")){
			viewHolder.linear_sex.setBackgroundColor(mContext.getResources().getColor(R.color.nearby_nan));
			viewHolder.iv_sex.setBackgroundResource(R.drawable.nearby_sex_nan);
		}else{
			viewHolder.linear_sex.setBackgroundColor(mContext.getResources().getColor(R.color.nearby_nv));
			viewHolder.iv_sex.setBackgroundResource(R.drawable.nearby_sex_nv);
		}
		viewHolder.tv_age.setText(mData.getAge());
		viewHolder.tv_name.setText(mData.getNickName());
		viewHolder.tv_content.setText(mData.getContent());
		// The raw distance value is wrapped in a prefix label and a "km" suffix.
		viewHolder.tv_distance.setText("[距离]"+mData.getDistance()+"km");
		viewHolder.tv_times.setText(mData.getCreateTime());
		viewHolder.tv_pinglun.setText(mData.getCommentNumber());
		viewHolder.tv_dianzan.setText(mData.getPraiseCount());
		viewHolder.iv_logo.setOnClickListener(new MyPhotoClick(i));
	
		// A new photo adapter is made on every bind with isNumber true, so the grid shows at most
		// three thumbnails.
		MessagePhotoAdapter mPhotoAdapter = new MessagePhotoAdapter(mContext, mData.getImgs(),true);
		viewHolder.mGallery.setAdapter(mPhotoAdapter);
		
		// The listener receives the full image list rather than the three shown, so the viewer can
		// page through every image from the tapped index.
		viewHolder.mGallery.setOnItemClickListener(new MyOnItemClickListener(mData.getImgs()));
		
		// "0" shows the unliked icon and any other value the pressed one, matching the flags that
		// setZan ("1") and canncelZan ("0") write.
		if(mData.getIsPraise().equals("0")){
			viewHolder.iv_zan.setBackgroundResource(R.drawable.dianzan);
		}else{
			viewHolder.iv_zan.setBackgroundResource(R.drawable.dianzan_press);
		}
		// The member badge is hidden only when isMember is "0".
		if(mData.getIsMember().equals("0")){
			viewHolder.iv_member.setVisibility(View.GONE);
		}else{
			viewHolder.iv_member.setVisibility(View.VISIBLE);
		}
		ImageLoadreHelper.getInstance().displayNotImage(mData.getJobImg(), viewHolder.iv_job);
		// Type 0 makes the like area toggle the like; type 1 makes the comment area and the whole
		// row open the comment screen.
		viewHolder.linear_dianzan.setOnClickListener(new MessageMore(i, 0));
		viewHolder.linear_pinglun.setOnClickListener(new MessageMore(i, 1));
		view.setOnClickListener(new MessageMore(i, 1));
		return view;
	}
	
	
	/**
	 * Opens the image viewer with the list put in the bundle as a Serializable under "images" and
	 * the tapped grid index under "index".
	 */
	class MyOnItemClickListener implements AdapterView.OnItemClickListener
	{
		private ArrayList<Image> list = null;
		public MyOnItemClickListener(ArrayList<Image> list){
			this.list = list;
		}
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int index,
				long id) {
			Intent mIntent = new Intent(mContext, ShowImageToMoreActivity.class);
			Bundle mBundle = new Bundle();
			
			mBundle.putSerializable("images", list);
			mIntent.putExtras(mBundle);
			mIntent.putExtra("index", index);
			mContext.startActivity(mIntent);
		}
		
	}
	
	/**
	 * 个人头像点击
	 *
	 */
	class MyPhotoClick implements View.OnClickListener
	{
		private int position = 0;
		public MyPhotoClick(int i)
		{
			// Only the position is captured; the post is read at click time, so its user name
			// reflects the adapter's data at that moment.
			position = i;
		}
		
		@Override
		public void onClick(View v)
		{
			MessageBoard mData = (MessageBoard) getItem(position);
			Intent mIntent = new Intent(mContext, UserDetialsActivity.class);
			mIntent.putExtra("userName", mData.getUserName());
			mContext.startActivity(mIntent);
		}
	}
	
		
	class MessageMore implements View.OnClickListener
	{
		 private int type;//0是点赞，1是评论
		 private int position = 0;
		
		public MessageMore(int i,int type)
		{
			position = i;
			this.type = type;
		}

		@Override
		public void onClick(View v)
		{		
			final MessageBoard mData = (MessageBoard) getItem(position);
			switch (type) {
			// The current like flag picks the request: "0" sends a like, anything else cancels it.
			case 0:
				if(mData.getIsPraise().equals("0")){
					setZan(position);
				}else{
					canncelZan(position);
				}
				break;
			case 1:
				Intent mIntent = new Intent(mContext, MessageBoardPinglunActivity.class);
				Bundle mBundle= new Bundle();
				// The comment screen receives the whole post as a Serializable and its list
				// position.
				mBundle.putSerializable("data", mData);
				mIntent.putExtras(mBundle);
				mIntent.putExtra("position", position);
				mContext.startActivity(mIntent);
				break;

			default:
				break;
			}
		
		}

		
	}
	/**
	 * Sends a like for the post at position and, on success, marks it liked with the count from
	 * the reply.
	 */
	private void setZan(final int position){
		final MessageBoard mData = (MessageBoard) getItem(position);
		String url = "https://www.app.example/hyc/praise?";

		Map<String, String> mMap = new HashMap<String, String>();
		// The stored user name and sid are sent with the post id to identify the caller and the
		// post.
		mMap.put("userName", SharedManager.getInstance(mContext).getUserName());
		mMap.put("sid", SharedManager.getInstance(mContext).getSid());
		mMap.put("boardId", mData.getId());
		
		// The base URL ends with "?", so the assembled key/value query is appended directly.
		url += Util.assembleUrl(mMap);
		RequestAncy mRequestAncy = new RequestAncy(url, null, false, Connector.HttpMethod.GET, mContext, true, new GetResultInterface() {
			
			@Override
			public void getResult(String result) {
				// getZanJson receives the reply and a success message text; a null return leaves
				// the post unchanged, so the icon and count stay as they were.
				String json = Response.getInstance(mContext).getZanJson(result, "点赞成功");
				if(json != null){
					mData.setPraiseCount(json);
					mData.setIsPraise("1");
					// Writing the post back and calling notifyDataSetChanged makes getView redraw
					// the row with the new icon and count.
					getAllData().set(position, mData);
					notifyDataSetChanged();
					
				}
				
			}
		});
		mRequestAncy.execute("");
		
		
	}
	
/**
 * Same flow as setZan against the cancel endpoint; a non-null reply sets the flag back to "0" and
 * stores the returned count.
 */
private void canncelZan(final int position){
	final MessageBoard mData = (MessageBoard) getItem(position);
		String url = "https://www.app.example/hyc/cancelPraise?";

		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("userName", SharedManager.getInstance(mContext).getUserName());
		mMap.put("sid", SharedManager.getInstance(mContext).getSid());
		mMap.put("boardId", mData.getId());
		
		url += Util.assembleUrl(mMap);
		RequestAncy mRequestAncy = new RequestAncy(url, null, false, Connector.HttpMethod.GET, mContext, true, new GetResultInterface() {
			
			@Override
			public void getResult(String result) {
				String json = Response.getInstance(mContext).getZanJson(result, "取消点赞成功");
				if(json != null){
					mData.setPraiseCount(json);
					mData.setIsPraise("0");
					getAllData().set(position, mData);
					notifyDataSetChanged();
				}
				
			}
		});
		mRequestAncy.execute("");
		
		
	}
	/**
	 * Holds the row's views, looked up once when the row layout is inflated.
	 */
	class ViewHolder
	{
		ImageView iv_logo,iv_sex, iv_job, iv_zan,iv_member;
		TextView tv_name, tv_age, tv_distance, tv_times, tv_pinglun, tv_dianzan, tv_content;
		LinearLayout linear_sex, linear_job, linear_pinglun, linear_dianzan;
		 NoScrollGridView mGallery;
	}
	
	
}
