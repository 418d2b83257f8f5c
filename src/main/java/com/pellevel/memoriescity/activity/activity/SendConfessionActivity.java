/*
 * Lets the user pick a recipient and send a confession text. The Call button and the recipient
 * label both open ForwardMessageActivity with "send" set to true. A RESULT_OK reply from it
 * supplies userName, which is sent to the server, and userNice, which is displayed and proves a
 * recipient was chosen. Send checks recipient, content and network, then disables itself, shows a
 * loading dialog and issues a GET to confess. The GET carries the URL-encoded content, the
 * location and the session id. On success the screen returns RESULT_OK and closes, which makes
 * ConfessionActivity reload its wall.
 */
package com.pellevel.memoriescity.activity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pellevel.memoriescity.BaseActivity;
import com.pellevel.memoriescity.ForwardMessageActivity;
import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.app.MemoriesCityApplication;
import com.pellevel.memoriescity.shop.action.RequestAction;
import com.pellevel.memoriescity.shop.action.ResultCallback;
import com.pellevel.memoriescity.shop.model.BaseModel;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.ToastUtils;
import com.pellevel.memoriescity.util.Util;
import com.pellevel.memoriescity.widget.LoadingDialog;
import com.pellevel.memoriescity.widget.TitleLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 我要告白
 */
public class SendConfessionActivity extends BaseActivity {

	private LoadingDialog dialog = null;
	private Button mBtnCall = null;
	private Button mBtnSend = null;
	private TextView mTextToUserName = null;
	private EditText mEditContent = null;
	
	/**
	 * Recipient's user name from the picker, sent as toUserName.
	 */
	private String userName;
	/**
	 * Recipient's nickname from the picker, shown in tv_toUserName and used to check that a
	 * recipient was chosen.
	 */
	private String userNice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_confession);
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked; both picker launches use request code 0, and a
		// RESULT_OK reply is expected to carry both extras.
		if (resultCode == RESULT_OK) {
			userName = data.getStringExtra("userName");
			userNice = data.getStringExtra("userNice");
			
			mTextToUserName.setText(userNice);
		}
	}
	private void initView(){
		mTitleLayout = (TitleLayout) findViewById(R.id.layout_title);
		mTitleLayout.setCenter("我要告白", 0, 0, true, R.drawable.btn_back_selector1, null);
		dialog = new LoadingDialog(mContext);
		mBtnCall = (Button) findViewById(R.id.btn_call);
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mTextToUserName = (TextView) findViewById(R.id.tv_toUserName);
		mEditContent = (EditText) findViewById(R.id.edit_content);
		
		mBtnCall.setOnClickListener(this);
		mBtnSend.setOnClickListener(this);
		mTextToUserName.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			loadData();
			break;
		case R.id.btn_call:
			Intent intent = new Intent(mContext, ForwardMessageActivity.class);
			intent.putExtra("send", true);
			startActivityForResult(intent, 0);
			break;
		case R.id.tv_toUserName:
			Intent intent1 = new Intent(mContext, ForwardMessageActivity.class);
			intent1.putExtra("send", true);
			startActivityForResult(intent1, 0);
			break;
		default:
			break;
		}
	}
	
	@SuppressWarnings("unchecked")
	public void loadData(){
		// Content is read at tap time, so edits made after a failed send are picked up on the next
		// try.
		String content = mEditContent.getText().toString();
		// The recipient check tests userNice rather than userName.
		if (TextUtils.isEmpty(userNice)) {
			ToastUtils.getInstance().makeText(mContext, "请选择表白对象");
			return;
		}
		
		// TextUtils.isEmpty only rejects null or zero length, so content made only of spaces
		// passes.
		if (TextUtils.isEmpty(content)) {
			ToastUtils.getInstance().makeText(mContext, "请输入内容");
			return;
		}
		
		if (!Util.getInstance(mContext).GetIsNetworkAvailable()) {
			ToastUtils.getInstance().makeText(mContext, "网络异常");
			return;
		}
		
		// Send stays disabled while the request is in flight, which blocks repeat taps; both exec
		// and error enable it again.
		mBtnSend.setEnabled(false);
		dialog.show();
		Map<String, String> params = new HashMap<String, String>();
    	params.put("userName", SharedManager.getInstance(mContext).getUserName());
    	params.put("toUserName", userName);
    	
    	try {
			// Content is URL-encoded as UTF-8, e.g. "a b" becomes "a+b" and each Chinese character
			// becomes three %XX bytes.
			params.put("content", URLEncoder.encode(content, "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
    	// Latitude and longitude are read from static fields on the application class at send
    	// time.
    	params.put("latitude", MemoriesCityApplication.lat);
    	params.put("longitude", MemoriesCityApplication.lng);
    	params.put("sid", SharedManager.getInstance(mContext).getSid());
    	
    	RequestAction request = new RequestAction<BaseModel>(mContext);
    	request.requestGet("https://www.server.example/hyc/confess?", params, BaseModel.class, new ResultCallback() {

			@Override
			public void onStart() {
			}

			@Override
			public void exec(Object t) {
				// The dialog closes and Send re-enables before the result is checked; a non-zero
				// ret leaves the screen open and shows the server's message.
				dialog.dismiss();
				mBtnSend.setEnabled(true);
				BaseModel model = (BaseModel) t;
				if (model.getRet().equals("0")) {
					// The result is set before finish so the calling wall sees RESULT_OK in
					// onActivityResult and reloads.
					setResult(RESULT_OK);
					finish();
				} else {
					ToastUtils.getInstance().makeText(mContext, model.getRetInfo());
				}
			}

			@Override
			public void onFinal() {
			}

			@Override
			public void error(String t) {
				// The failure path restores the dialog and button just as exec does, then shows
				// the error text.
				dialog.dismiss();
				mBtnSend.setEnabled(true);
				ToastUtils.getInstance().makeText(mContext, t);
			}
		});
	}
	
}
