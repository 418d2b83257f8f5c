/*
 * Fetches one page of confession entries from the server and shows them as thumbnails spread
 * across eleven rows of an inflated layout. The view starts the request from its constructor. A
 * loading dialog covers the request, and an optional Complete listener is notified once the
 * request succeeds or fails. When the server's ret is "0", UpdateChildUI clears every row and lays
 * out 27 image slots in a fixed pattern. Slot n shows entry n's logo, or a placeholder when there
 * is no such entry or its logo is empty. Clicking a slot that has a logo opens a details screen
 * for that entry.
 */
package com.pellevel.memoriescity.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.activity.activity.ConfessionDetailsActivity;
import com.pellevel.memoriescity.activity.model.ConfessionModel;
import com.pellevel.memoriescity.app.MemoriesCityApplication;
import com.pellevel.memoriescity.shop.action.RequestAction;
import com.pellevel.memoriescity.shop.action.ResultCallback;
import com.pellevel.memoriescity.util.ImageLoadreHelper;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.ToastUtils;
import com.pellevel.memoriescity.util.Util;

import java.util.HashMap;
import java.util.Map;

public class LoveLayout extends LinearLayout implements View.OnClickListener {
    private Context mContext = null;
    /**
     * Rows 0 to 10, taken from linear1 to linear11 in that order. UpdateChildUI fills each one
     * with a fixed number of slots.
     */
    private LinearLayout[] mLinearList = null;
    private View child = null;
	/**
	 * Incremented once in each success callback.
	 */
	private int curPage = 1;
	/**
	 * Optional listener that both the success and the error callback notify.
	 */
	private Complete mComplete = null;
	private LoadingDialog dialog = null;

	public LoveLayout(Context context) {
		super(context);
		mContext = context;
		init();
	}
	public LoveLayout(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    mContext = context;
	    init();
	}

	private void init(){
		// Created before loadData, which shows it.
		dialog = new LoadingDialog(mContext);
		child = LayoutInflater.from(mContext).inflate(R.layout.activity_confession_item, null);
	    mLinearList = new LinearLayout[11];
	    mLinearList[0] = (LinearLayout) child.findViewById(R.id.linear1);
		mLinearList[1] = (LinearLayout) child.findViewById(R.id.linear2);
		mLinearList[2] = (LinearLayout) child.findViewById(R.id.linear3);
		mLinearList[3] = (LinearLayout) child.findViewById(R.id.linear4);
		mLinearList[4] = (LinearLayout) child.findViewById(R.id.linear5);
		mLinearList[5] = (LinearLayout) child.findViewById(R.id.linear6);
		mLinearList[6] = (LinearLayout) child.findViewById(R.id.linear7);
		mLinearList[7] = (LinearLayout) child.findViewById(R.id.linear8);
		mLinearList[8] = (LinearLayout) child.findViewById(R.id.linear9);
		mLinearList[9] = (LinearLayout) child.findViewById(R.id.linear10);
		mLinearList[10] = (LinearLayout) child.findViewById(R.id.linear11);
		addView(child);
		// Starts the request as soon as the view is built, before any caller has had a chance to
		// call setComplete.
		loadData();
	}
	
	/**
	 * 加载数据
	 */
	public void loadData() {
		// When offline, shows a toast and returns without showing the dialog or notifying
		// mComplete.
		if (!Util.getInstance(mContext).GetIsNetworkAvailable()) {
			ToastUtils.getInstance().makeText(mContext, "网络异常");
			return;
		}
		dialog.show();;
		String url = "https://api.example/hyc/getConfess?";
		// Sends the stored user name and session id plus the location fields held on the
		// application class. The page is fixed at 1 with size 27, the number of slots
		// UpdateChildUI fills.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userName", SharedManager.getInstance(mContext).getUserName());
		params.put("latitude", MemoriesCityApplication.lat);
		params.put("longitude", MemoriesCityApplication.lng);
		params.put("sid", SharedManager.getInstance(mContext).getSid());
		params.put("curPage", "1");
		params.put("pageSize", "27");
		new RequestAction<ConfessionModel>(mContext).requestGet(url, params, ConfessionModel.class,
				new ResultCallback() {

					@Override
					public void exec(Object result) {
						// Complete is notified before ret is checked, so it fires even when the
						// server reports a failure code.
						if(mComplete != null){
							mComplete.updateUI();
						}
						dialog.dismiss();
						curPage++;
						ConfessionModel mConfessionModel = (ConfessionModel) result;
						// Only ret "0" redraws the rows. Any other code leaves the current
						// thumbnails in place.
						if (mConfessionModel.getRet().equals("0")) {
							UpdateChildUI(mConfessionModel);
						}
					}

					@Override
					public void onFinal() {
					}

					@Override
					public void onStart() {
					}

					@Override
					public void error(String result) {
						// Dismisses the dialog, notifies the listener and shows the error text
						// passed to the callback.
						dialog.dismiss();
						if(mComplete != null){
							mComplete.updateUI();
						}
						ToastUtils.getInstance().makeText(mContext, result);
					}
				});
	}
	
	/**
	 * Rebuilds all eleven rows from one response. index counts slots 0 to 26 across the rows in
	 * fill order, and slot n always shows and opens entry n.
	 */
	private void UpdateChildUI(ConfessionModel mConfessionModel) {
						// Gap between images in pixels, with the fraction truncated.
						int pading = (int) (getResources().getDimension(R.dimen.margin_chat_activity));
		                int index = 0;
		                // Small image width fits nine images and ten gaps across the screen.
		                // Example: a 1080-pixel screen with 10-pixel gaps gives (1080 - 100) / 9 =
		                // 108.
		                Point point = Util.getInstance(mContext).getWindowPixels();
		                //小图宽度
		                int width = (point.x - pading * 10) / 9;
		                // Clears every row first, so that loading again replaces the thumbnails
		                // instead of adding more.
		                for (int i = 0; i < mLinearList.length; i++) {
							mLinearList[i].removeAllViews();
		                }
		                 
		                for (int i = 0; i < 4; i++) {
		                	ImageView mImageView = new ImageView(mContext);
		                	LayoutParams lp = new LayoutParams(width, width);
		                	// Row 0 holds 4 images. The first is pushed right by one slot (width +
		                	// gap), and the second gets a right margin of three slots plus a gap,
		                	// leaving a hole in the middle. With width 108 and gap 10, those
		                	// margins are 118 and 364.
		                	if(i == 0){
		                		lp.setMargins(width + pading, 0, pading, 0);
		                	}else if(i == 1){
		                		lp.setMargins(0, 0, (width + pading) * 3 + pading, 0);
		                	}else{
		                	lp.setMargins(0, 0, pading, 0);
		                	}
		                	mImageView.setLayoutParams(lp);
		                	if(TextUtils.isEmpty(getPath(index, mConfessionModel))){
		                		mImageView.setBackgroundResource(R.drawable.about);
		                	}else{
		                		ImageLoadreHelper.getInstance().displayImage(getPath(index, mConfessionModel), mImageView);
		                	}
		                	//设定位置
		                	mImageView.setOnClickListener(new MyClickListener(mConfessionModel, index));
							mLinearList[0].addView(mImageView, i);
		        			index++;
		                }
		         
		                for (int i = 0; i < 8; i++) {    
		                	ImageView mImageView = new ImageView(mContext);
		                	LayoutParams lp = new LayoutParams(width, width);
		                	// Row 1 holds 8 images. The fourth gets an extra right margin of one
		                	// slot plus two gaps, which splits the row into two groups of four.
		                	if(i == 3){
		                		lp.setMargins(0, 0, width + pading + pading, 0);
		                	}else{
		                		lp.setMargins(0, 0, pading, 0);
		                	}
		                	mImageView.setLayoutParams(lp);
		                	if(TextUtils.isEmpty(getPath(index, mConfessionModel))){
		                		mImageView.setBackgroundResource(R.drawable.about);
		                	}else{
		                		ImageLoadreHelper.getInstance().displayImage(getPath(index, mConfessionModel), mImageView);
		                	}
		                	//设定位置
		                	mImageView.setOnClickListener(new MyClickListener(mConfessionModel, index));
							mLinearList[1].addView(mImageView, i);
		        			index++;
		                }
		                for (int i = 0; i < 2; i++) {
		                	ImageView mImageView = new ImageView(mContext);
		                	LayoutParams lp = new LayoutParams(width, width);
		                	// Row 2 holds 2 images with only a bottom gap.
		                	lp.setMargins(0, 0, 0,pading);
		                	mImageView.setLayoutParams(lp);
		                	if(TextUtils.isEmpty(getPath(index, mConfessionModel))){
		                		mImageView.setBackgroundResource(R.drawable.about);
		                	}else{
		                	ImageLoadreHelper.getInstance().displayImage(getPath(index, mConfessionModel), mImageView);
		                	}
		                	//设定位置
		                	mImageView.setOnClickListener(new MyClickListener(mConfessionModel, index));
							mLinearList[2].addView(mImageView, i);
		        			index++;
		                }
		                //大图宽度
		                int bigWidth = (point.x - width * 2 - pading * 6) / 3;
		                // Row 3 holds 3 large images of bigWidth, set from the screen width minus
		                // two small widths and six gaps, split three ways. With 1080, 108 and 10
		                // that is (1080 - 216 - 60) / 3 = 268.
		                for (int i = 0; i < 3; i++) {
		                	ImageView mImageView = new ImageView(mContext);
		                	LayoutParams lp = new LayoutParams(bigWidth, bigWidth);
		                    lp.setMargins(pading, 0, 0, 0);
		                	mImageView.setLayoutParams(lp);
		                	if(TextUtils.isEmpty(getPath(index, mConfessionModel))){
		                		mImageView.setBackgroundResource(R.drawable.about);
		                	}else{
		                	ImageLoadreHelper.getInstance().displayImage(getPath(index, mConfessionModel), mImageView);
		                	}
		                	//设定位置
		                	mImageView.setOnClickListener(new MyClickListener(mConfessionModel, index));
							mLinearList[3].addView(mImageView, i);
		        			index++;
		                }
		                for (int i = 0; i < 2; i++) {
		                	ImageView mImageView = new ImageView(mContext);
		                	LayoutParams lp = new LayoutParams(width, width);
		                	// Row 4 holds 2 small images with a left and a bottom gap.
		                	lp.setMargins(pading, 0, 0,pading);
		                	mImageView.setLayoutParams(lp);
		                	if(TextUtils.isEmpty(getPath(index, mConfessionModel))){
		                		mImageView.setBackgroundResource(R.drawable.about);
		                	}else{
		                	ImageLoadreHelper.getInstance().displayImage(getPath(index, mConfessionModel), mImageView);
		                	}
		                	//设定位置
		                	mImageView.setOnClickListener(new MyClickListener(mConfessionModel, index));
							mLinearList[4].addView(mImageView, i);
		        			index++;
		                }
		                // bigLeft is the left edge of a horizontally centred large image, minus
		                // two small widths and two gaps. With the numbers above it is (1080 - 268)
		                // / 2 - 216 - 20 = 170. It becomes the left margin of row 5's single
		                // image.
		                int bigLeft = (point.x - bigWidth) / 2 - width * 2 - pading * 2;
		                System.out.println("=====bigLeft=====" + bigLeft);
		                for (int i = 0; i < 1; i++) {
		                	ImageView mImageView = new ImageView(mContext);
		                	LayoutParams lp = new LayoutParams(width, width);
		                	lp.setMargins(bigLeft, 0, pading,pading);
		                	mImageView.setLayoutParams(lp);
		                	if(TextUtils.isEmpty(getPath(index, mConfessionModel))){
		                		mImageView.setBackgroundResource(R.drawable.about);
		                	}else{
		                	ImageLoadreHelper.getInstance().displayImage(getPath(index, mConfessionModel), mImageView);
		                	}
		                	mImageView.setOnClickListener(new MyClickListener(mConfessionModel, index));
							mLinearList[5].addView(mImageView, i);
		        			index++;
		                }
		                for (int i = 0; i < 2; i++) {
		                	// Rows 6, 8 and 9 hold 2, 2 and 1 small images. Each has a right and a
		                	// bottom gap.
		                	ImageView mImageView = new ImageView(mContext);
		                	LayoutParams lp = new LayoutParams(width, width);
		                	lp.setMargins(0, 0, pading,pading);
		                	mImageView.setLayoutParams(lp);
		                	if(TextUtils.isEmpty(getPath(index, mConfessionModel))){
		                		mImageView.setBackgroundResource(R.drawable.about);
		                	}else{
		                	ImageLoadreHelper.getInstance().displayImage(getPath(index, mConfessionModel), mImageView);
		                	}
		                	//设定位置
		                	mImageView.setOnClickListener(new MyClickListener(mConfessionModel, index));
							mLinearList[6].addView(mImageView, i);
		        			index++;
		                }
		                for (int i = 0; i < 1; i++) {
		                	ImageView mImageView = new ImageView(mContext);
		                	// Row 7 holds one large image.
		                	LayoutParams lp = new LayoutParams(bigWidth, bigWidth);
		                	lp.setMargins(0, 0, pading,pading);
		                	mImageView.setLayoutParams(lp);
		                	if(TextUtils.isEmpty(getPath(index, mConfessionModel))){
		                		mImageView.setBackgroundResource(R.drawable.about);
		                	}else{
		                	ImageLoadreHelper.getInstance().displayImage(getPath(index, mConfessionModel), mImageView);
		                	}
		                	mImageView.setOnClickListener(new MyClickListener(mConfessionModel, index));
							mLinearList[7].addView(mImageView, i);
		        			index++;
		                }
		                for (int i = 0; i < 2; i++) {
		                	ImageView mImageView = new ImageView(mContext);
		                	LayoutParams lp = new LayoutParams(width, width);
		                	lp.setMargins(0, 0, pading,pading);
		                	mImageView.setLayoutParams(lp);
		                	if(TextUtils.isEmpty(getPath(index, mConfessionModel))){
		                		mImageView.setBackgroundResource(R.drawable.about);
		                	}else{
		                	ImageLoadreHelper.getInstance().displayImage(getPath(index, mConfessionModel), mImageView);
		                	}
		                	//设定位置
		                	mImageView.setOnClickListener(new MyClickListener(mConfessionModel, index));
							mLinearList[8].addView(mImageView, i);
		        			index++;
		                }
		                for (int i = 0; i < 1; i++) {
		                	ImageView mImageView = new ImageView(mContext);
		                	LayoutParams lp = new LayoutParams(width, width);
		                	lp.setMargins(0, 0, pading,pading);
		                	mImageView.setLayoutParams(lp);
		                	if(TextUtils.isEmpty(getPath(index, mConfessionModel))){
		                		mImageView.setBackgroundResource(R.drawable.about);
		                	}else{
		                	ImageLoadreHelper.getInstance().displayImage(getPath(index, mConfessionModel), mImageView);
		                	}
		                	//设定位置
		                	mImageView.setOnClickListener(new MyClickListener(mConfessionModel, index));
							mLinearList[9].addView(mImageView, i);
		        			index++;
		                }
		                // Centres row 10's single small image. With 1080 and 108 the left margin
		                // is (1080 - 108) / 2 = 486.
		                int smallLeft = (point.x - width) / 2;
		                for (int i = 0; i < 1; i++) {
		                	ImageView mImageView = new ImageView(mContext);
		                	LayoutParams lp = new LayoutParams(width, width);
		                	lp.setMargins(smallLeft, 0, 0,0);
		                	mImageView.setLayoutParams(lp);
		                	if(TextUtils.isEmpty(getPath(index, mConfessionModel))){
		                		mImageView.setBackgroundResource(R.drawable.about);
		                	}else{
		                	ImageLoadreHelper.getInstance().displayImage(getPath(index, mConfessionModel), mImageView);
		                	}
		                	//设定位置
		                	mImageView.setOnClickListener(new MyClickListener(mConfessionModel, index));
							mLinearList[10].addView(mImageView, i);
		        			index++;
		                }
	}
	/**
	 * 获取Path
	 * @param index
	 * @return
	 */
	private String getPath(int index, ConfessionModel mConfessionModel) {
		// Returns "" when the response holds fewer entries than index + 1. Callers treat that as
		// empty, show the placeholder and ignore clicks. Example: with 10 entries, slots 10 to 26
		// get the placeholder.
		String path = "";
		if(mConfessionModel.getConfess().size() > index){
			path = mConfessionModel.getConfess().get(index).getFlogo();
		}
		return path;
	}
	
	
	 /**
	  * Holds the response and a slot index (stored as column), so each image opens the entry at
	  * its own position.
	  */
	 class MyClickListener implements OnClickListener { 
		private int column = 0;
		private ConfessionModel mConfessionModel = null;
		public MyClickListener(ConfessionModel mConfessionModel, int index) { 
            super(); 
            this.mConfessionModel = mConfessionModel;
            this.column = index;
         } 

         public void onClick(View v) {
        	// An empty path, whether because the slot is past the list end or because the entry's
        	// logo is empty, leaves the click without effect.
        	if(!TextUtils.isEmpty(getPath(column, mConfessionModel))){
        		// 打开表白详情
				Intent intent = new Intent(mContext, ConfessionDetailsActivity.class);
				Bundle bundle = new Bundle();
				// Passes the entry under the key "model" as a Serializable.
				bundle.putSerializable("model", mConfessionModel.getConfess().get(column));
				intent.putExtras(bundle);
				mContext.startActivity(intent);
        	}
       
         } 
	 } 
	 
	 /**
	  * loadData already runs in the constructor, so a listener set here only hears about that
	  * first request if its response has not yet arrived.
	  */
	 public void setComplete(Complete mComplete){
		 this.mComplete = mComplete;
	 }

	public interface Complete{
		public void updateUI();
			
	}

	/**
	 * Not used for the thumbnails: each image has its own MyClickListener.
	 */
	@Override
	public void onClick(View v) {
		
		
	}
}
