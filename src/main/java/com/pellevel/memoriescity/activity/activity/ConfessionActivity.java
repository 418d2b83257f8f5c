/*
 * Shows the confession wall: a LoveLayout with Next and New buttons, plus a line announcing
 * confessions sent to the current user. On create it requests the user's received confessions, and
 * when ret is "0" the first sender's nickname fills that line. Tapping the line opens
 * ConfessionDetailsActivity for the confession at index with request code 1. When that screen
 * returns, index advances and the line shows the next sender or is cleared. New opens
 * SendConfessionActivity with request code 0, and any RESULT_OK return reloads the LoveLayout. The
 * button row is made visible when LoveLayout calls back updateUI through the Complete interface.
 */
package com.pellevel.memoriescity.activity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellevel.memoriescity.BaseActivity;
import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.activity.model.ConfessionModel;
import com.pellevel.memoriescity.shop.action.RequestAction;
import com.pellevel.memoriescity.shop.action.ResultCallback;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.ToastUtils;
import com.pellevel.memoriescity.util.Util;
import com.pellevel.memoriescity.widget.LoveLayout;
import com.pellevel.memoriescity.widget.TitleLayout;

import java.util.HashMap;
import java.util.Map;

/**告白墙**/
public class ConfessionActivity extends BaseActivity implements LoveLayout.Complete{

	private Button mImageNext = null;
	private Button mImageNew = null;
	
	private LoveLayout mLoveLayout = null;
	private LinearLayout mLinearBtn = null;
	
	private TextView callMe = null;
	
	private ConfessionModel mConfessionModel = null;
	/**
	 * Position in mConfessionModel's confession list of the sender currently announced in callMe;
	 * it starts at 0 to match what call() shows.
	 */
	private int index = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confession_detail);
		initView();
	}

	private void initView(){
		mTitleLayout = (TitleLayout) findViewById(R.id.layout_title);
		mTitleLayout.setCenter("告白墙", 0, 0,true, R.drawable.btn_back_selector1, null);
		
		mTitleLayout.setTextRight("告白记录", ocl);
		mLoveLayout = (LoveLayout) findViewById(R.id.loveLayout);
		
		mImageNext = (Button) findViewById(R.id.image_next);
		mImageNew = (Button) findViewById(R.id.image_new);
		mLinearBtn = (LinearLayout) findViewById(R.id.linear_btn);
		callMe = (TextView) findViewById(R.id.tv_call_me);
		
		// The activity is the listener for the buttons and callMe, and onClick tells them apart by
		// view id.
		mImageNext.setOnClickListener(this);
		mImageNew.setOnClickListener(this);
		mLoveLayout.setComplete(this);
		
		callMe.setOnClickListener(this);
		
		loadData();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_next:
			mLoveLayout.loadData();
			break;
		case R.id.image_new:
			Intent intent = new Intent(mContext, SendConfessionActivity.class);
    		startActivityForResult(intent, 0);
			break;
		case R.id.tv_call_me:
			// Opens details only once the model is loaded, its list is non-null and index is in
			// range; with 2 confessions and index 2, a tap does nothing.
			if (null != mConfessionModel && null != mConfessionModel.getConfess() && mConfessionModel.getConfess().size() > index) {
				Intent intent1 = new Intent(mContext, ConfessionDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("model", mConfessionModel.getConfess().get(index));
				intent1.putExtras(bundle);
				// A type of true tells the details screen it was opened from the wall, so it picks
				// the received-confession avatars and sends browse type 2.
				intent1.putExtra("type", true);
				startActivityForResult(intent1, 1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 告白记录
	 */
	View.OnClickListener ocl = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, ConfessionRecordActivity.class);
			startActivity(intent);
		}
	};
	
	@SuppressWarnings("unchecked")
	public void loadData(){
		// With no network only a toast is shown, and callMe keeps its layout text.
		if (!Util.getInstance(mContext).GetIsNetworkAvailable()) {
			ToastUtils.getInstance().makeText(mContext, "网络异常");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
    	params.put("userName", SharedManager.getInstance(mContext).getUserName());
    	params.put("sid", SharedManager.getInstance(mContext).getSid());
    	
    	RequestAction request = new RequestAction<ConfessionModel>(mContext);
    	request.requestGet("https://www.server.example/hyc/sendToMeConfess?", params, ConfessionModel.class, new ResultCallback() {

			@Override
			public void onStart() {
			}

			@Override
			public void exec(Object t) {
				// The model is kept even when ret is not "0"; in that case callMe is simply not
				// updated.
				mConfessionModel = (ConfessionModel) t;
				if (mConfessionModel.getRet().equals("0")) {
					call();
				}
			}

			@Override
			public void onFinal() {
			}

			@Override
			public void error(String t) {
				ToastUtils.getInstance().makeText(mContext, t);
			}
		});
	}
	
	private void call(){
		// A null or empty list leaves callMe with its layout text.
		if (null != mConfessionModel.getConfess() && mConfessionModel.getConfess().size() != 0) {
			callMe.setText("【" + mConfessionModel.getConfess().get(0).getNickName() + "】 给你发了一条告白");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child that returns RESULT_OK reloads the wall, whichever request code it was started
		// with.
		if (resultCode == RESULT_OK) {
			mLoveLayout.loadData();
		}
		
		// Request code 1 advances index whatever the result code is. With one confession, index
		// goes from 0 to 1, the size check fails and the line is cleared.
		if (requestCode == 1) {
			index++;
			if (mConfessionModel.getConfess().size() > index) {
				callMe.setText("【" + mConfessionModel.getConfess().get(index).getNickName() + "】 给你发了一条告白");
			}else{
				callMe.setText("");
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void updateUI() {
		mLinearBtn.setVisibility(View.VISIBLE);
	}
}
