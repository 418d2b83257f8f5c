/*
 * Shows one confession, passed as the Serializable extra "model", with two avatars and its text,
 * and reports the view to the server through browseConfess. The boolean extra "type" selects the
 * viewpoint. True means it was opened from the wall: the left avatar shows the confession's logo,
 * the right shows the current user's own image, and browse type 2 is sent. False means it was
 * opened from the sent-confession record: the avatars show flogo and logo, and type 1 is sent.
 * Tapping either avatar opens UserDetialsActivity for the matching user name.
 */
package com.pellevel.memoriescity.activity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellevel.memoriescity.BaseActivity;
import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.UserDetialsActivity;
import com.pellevel.memoriescity.activity.model.ConfessionModel;
import com.pellevel.memoriescity.shop.action.RequestAction;
import com.pellevel.memoriescity.shop.action.ResultCallback;
import com.pellevel.memoriescity.shop.model.BaseModel;
import com.pellevel.memoriescity.util.ImageLoadreHelper;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.widget.TitleLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 告白详情
 */
public class ConfessionDetailsActivity extends BaseActivity {

	private ImageView mImagefUserPhoto = null;
	private ImageView mImageUserPhoto = null;
	private TextView mTextContent = null;
	private ConfessionModel.Confession mConfession = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confession_details);
		initView();
	}


	private void initView() {
		mTitleLayout = (TitleLayout) findViewById(R.id.layout_title);
		mTitleLayout.setCenter("告白详情", 0, 0, true, R.drawable.btn_back_selector1, null);
		mImagefUserPhoto = (ImageView) findViewById(R.id.image_fuserName);
		mImageUserPhoto = (ImageView) findViewById(R.id.image_userName);
		mTextContent = (TextView) findViewById(R.id.edit_content);
		mImagefUserPhoto.setOnClickListener(this);
		mImageUserPhoto.setOnClickListener(this);
		
		mConfession = (ConfessionModel.Confession) getIntent().getSerializableExtra("model");
		
		if (getIntent().getBooleanExtra("type", false)) {// 告白墙
			ImageLoadreHelper.getInstance().displayImage(mConfession.getLogo(), mImagefUserPhoto);
			ImageLoadreHelper.getInstance().displayImage(SharedManager.getInstance(mContext).getImageUrl(), mImageUserPhoto);
			loadData(2);
		}else{// 我的告白记录
			ImageLoadreHelper.getInstance().displayImage(mConfession.getFlogo(), mImagefUserPhoto);
			ImageLoadreHelper.getInstance().displayImage(mConfession.getLogo(), mImageUserPhoto);
			loadData(1);
		}
		
		mTextContent.setText(mConfession.getContent());
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored when no confession was passed in.
		if (null != mConfession) {// mConfession 不为空
			switch (v.getId()) {
			case R.id.image_fuserName:
				Intent intent1 = new Intent(mContext, UserDetialsActivity.class);
				// The left avatar always opens the profile of the confession's userName, whichever
				// way the screen was opened.
				intent1.putExtra("userName", mConfession.getUserName());
				startActivity(intent1);
				break;
			case R.id.image_userName:
				Intent intent = new Intent(mContext, UserDetialsActivity.class);
				// The right avatar opens the current user's profile when opened from the wall, and
				// loveUserName when opened from the record.
				if (getIntent().getBooleanExtra("type", false)) {
					intent.putExtra("userName", SharedManager.getInstance(mContext).getUserName());
				}else{
					intent.putExtra("userName", mConfession.getLoveUserName());
				}
				startActivity(intent);
				break;
			default:
				break;
			}
			
		}
	}
	
	@SuppressWarnings("unchecked")
	public void loadData(int type){
		if (null != mConfession) {
			Map<String, String> params = new HashMap<String, String>();
			// userName is the confession's userName for the wall view and the logged-in user for
			// the record view, so it follows the same "type" extra as the avatars.
			if (getIntent().getBooleanExtra("type", false)) {
				params.put("userName", mConfession.getUserName());
			}else{
				params.put("userName", SharedManager.getInstance(mContext).getUserName());
			}
	    	params.put("id", mConfession.getId());
	    	params.put("sid", SharedManager.getInstance(mContext).getSid());
	    	// type is the 2 or 1 chosen in initView; e.g. from the wall the request carries type=2
	    	// along with the confession id and session id.
	    	params.put("type", type + "");
	    	RequestAction request = new RequestAction<BaseModel>(mContext);
	    	request.requestGet("https://www.server.example/hyc/browseConfess?", params, BaseModel.class, new ResultCallback() {
	    		
				@Override
				public void onStart() {
				}

				@Override
				public void exec(Object t) {
					BaseModel model = (BaseModel) t;
					if (model.getRet().equals("0")) {
						
					}
				}

				@Override
				public void onFinal() {
				}

				@Override
				public void error(String t) {

				}
			});
		}
	}
}
