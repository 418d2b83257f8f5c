/*
 * Shows one entry passed in as the serialized "data" extra: its picture, number, nickname, vote
 * count and declaration. initView reads the extras, sizes the picture from the screen width
 * measured in onCreate, and wires the buttons and title bar. It then fills the widgets through
 * updateView. The vote button opens a share panel that asks others for votes, while the picture
 * and the user-detail button open UserDetialsActivity for the entry's user name. actionVote posts
 * a vote and, on success, shows the entry's count plus one.
 */
package com.pellevel.memoriescity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellevel.memoriescity.bean.AttendInfo;
import com.pellevel.memoriescity.shop.action.MyResultCallback;
import com.pellevel.memoriescity.shop.action.RequestAction;
import com.pellevel.memoriescity.shop.model.BaseModel;
import com.pellevel.memoriescity.util.ImageLoadreHelper;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.ToastUtils;
import com.pellevel.memoriescity.widget.TitleLayout;
import com.pellevel.memoriescity.wxapi.ShareHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class VoteDetailActivity extends BaseActivity{

	private ImageView iv_logo;
	
	private TextView tv_no;
	private TextView tv_nickname;
	private TextView tv_content;
	private TextView txt_vote_count;
	private Button btn_vote;
	private Button btn_user_detail;
	/**
	 * Set once from the intent in initView and read by every later method, so the "data" extra has
	 * to be present when this screen starts.
	 */
	private AttendInfo mInfo = null;
	private int mScreenWidth = 0;
	private String status = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_activity_vote_detail);
		// Screen width in pixels, read before initView because the picture size is derived from
		// it.
		mScreenWidth = ((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth();
		initView();
	}
	
	private void initView(){
		mInfo = (AttendInfo) getIntent().getSerializableExtra("data");
		status = getIntent().getStringExtra("status");
		
		iv_logo = (ImageView)findViewById(R.id.iv_logo);
		// The picture box is the screen width minus 20 wide and minus 30 tall; on a 1080-pixel
		// screen that is 1060 by 1050, and FIT_XY stretches the image to fill it exactly.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mScreenWidth - 20, mScreenWidth - 30);
		iv_logo.setScaleType(ImageView.ScaleType.FIT_XY);
		iv_logo.setLayoutParams(params);
		
		iv_logo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,UserDetialsActivity.class);
				intent.putExtra("userName", mInfo.getUserName());
				mContext.startActivity(intent);
			}
		});
		
		tv_no = (TextView)findViewById(R.id.tv_no);
		tv_nickname = (TextView)findViewById(R.id.tv_nickname);
		tv_content = (TextView)findViewById(R.id.tv_content);
		txt_vote_count = (TextView)findViewById(R.id.txt_vote_count);
		btn_vote = (Button)findViewById(R.id.btn_vote);
		btn_user_detail = (Button)findViewById(R.id.btn_user_detail);
		btn_user_detail.setOnClickListener(this);
		mTitleLayout = (TitleLayout) findViewById(R.id.layout_title);
		mTitleLayout.setCenter("投票详情",  0,0, true, R.drawable.btn_back_selector1, null);
		mTitleLayout.setRightHide();
		
		btn_vote.setOnClickListener(this);
		
		updateView();
	}
	
	/**
	 * Fills every widget from mInfo and sets the vote button clickable with a red background; the
	 * count text is the raw count string followed by the vote unit.
	 */
	protected void updateView() {
		ImageLoadreHelper.getInstance().displayImage(mInfo.getPic(), iv_logo);
		tv_no.setText("编号："+mInfo.getAcode());
		tv_nickname.setText("昵称："+mInfo.getNickName());
		txt_vote_count.setText(mInfo.getVoteCount()+"票");
		tv_content.setText(mInfo.getDeclaration());
		
		btn_vote.setClickable(true);
		btn_vote.setOnClickListener(this);
		btn_vote.setBackgroundColor(Color.parseColor("#D21019"));
		
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_vote){
			// 投票按钮用于分享拉票
			ShareHelper.getInstance(this).setShareContent("为我拉票",
					"", "人人最给力~投票走起来！【我来可耻的拉票了，求扩散！】",
					mInfo.getPic());
			// Limits the share panel to four targets: WeChat chat, WeChat moments, QQ and Sina
			// Weibo.
			ShareHelper.getInstance(this).getmController().getConfig().setPlatforms(
					SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
					SHARE_MEDIA.QQ, SHARE_MEDIA.SINA);
			ShareHelper.getInstance(this).getmController().openShare(
					(Activity) mContext, false);
		}else if(v.getId() == R.id.btn_user_detail){
			Intent intent = new Intent(mContext,UserDetialsActivity.class);
			intent.putExtra("userName", mInfo.getUserName());
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * Sends the session id, entry number and user name; unlike the list screens, no device key is
	 * included.
	 */
	protected void actionVote(AttendInfo info){
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", SharedManager.getInstance(mContext).getSid());
		params.put("ano", info.getAcode());
		params.put("userName", SharedManager.getInstance(mContext).getUserName());
		
		RequestAction<BaseModel> action = new RequestAction<BaseModel>(getApplicationContext());
		action.requestGet(
				"https://server.example/hyc/vote?", params,
				BaseModel.class, new MyResultCallback() {

					@Override
					public void exec(Object result) {
						BaseModel res = (BaseModel) result;
						if (res.getRet().equals("0")){
							ToastUtils.getInstance().makeText(mContext,"投票成功！");
							// Integer addition happens before the string join, so a stored count
							// of "12" shows as "13票". mInfo itself is not changed, so the shown
							// text is always the stored count plus one.
							txt_vote_count.setText(new Integer(mInfo.getVoteCount())+1+"票");
						}else{
							ToastUtils.getInstance().makeText(mContext,res.getRetInfo());
						}
					}

					@Override
					public void error(String result) {
						ToastUtils.getInstance().makeText(mContext,"投票失败！");
					}
				});
	}
}
