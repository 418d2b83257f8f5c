package com.pellevel.memoriescity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellevel.memoriescity.EventsActivity;
import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.activity.activity.ConfessionActivity;
import com.pellevel.memoriescity.bean.MsgData;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Shows queued horn messages one at a time in the layout_laba banner, and opens the events or
 * confession screen from its two images.
 */
public class ActivityFragment extends Fragment implements View.OnClickListener {
	private Context mContext;
	private ImageView iv_activity;
	private ImageView iv_confession;
	private LinearLayout layout_laba;
	private Timer mTimer; 
	private Queue<MsgData> mQueue = new LinkedList<MsgData>();
	private TextView txt_name;
	private TextView txt_content;
	
	private static final int FINISH=1;
	/**
	 * Timer tasks run off the main thread, so hiding the banner goes through this handler; once it
	 * is hidden and its message dropped, the next queued message, if any, is shown.
	 */
	Handler mhander = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			layout_laba.setVisibility(View.GONE);
			// Removes the exact object that was shown, not whatever is at the head now.
			mQueue.remove(msg.obj);
			if(mQueue.size()>0){
				LoopData();
			}
		}		
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_activity, container,
				false);
		initView(view);
		mContext = getActivity();
		return view;
	}

	private void initView(View view) {

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_activity:
			intent = new Intent(mContext,EventsActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_confession:
			// 跳转至表白墙
			intent = new Intent(mContext, ConfessionActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Views and the timer are only set here, so setHorn must not be called before this has
		// run.
		iv_confession = (ImageView) getView().findViewById(R.id.iv_confession);
		iv_confession.setOnClickListener(this);
		iv_activity = (ImageView) getView().findViewById(R.id.iv_activity);
		iv_activity.setOnClickListener(this);
		layout_laba = (LinearLayout) getView().findViewById(R.id.layout_laba);
		txt_name = (TextView) getView().findViewById(R.id.txt_name);
		txt_content = (TextView) getView().findViewById(R.id.txt_content);
		mTimer = new Timer();
		
	}
	
	public void setHorn(String content,String msg){
		MsgData msgdata = new MsgData();
		msgdata.setContent(content);
		msgdata.setMsg(msg);
		mQueue.add(msgdata);
		// A message already up shows the next one when its timer ends.
		if(mQueue.size()==1){
			LoopData();
		}
	}
	
	/**
	 * Shows the head of the queue without removing it. msg must be JSON carrying "nickName"; on
	 * any failure the head is dropped and the next message shown.
	 */
	private void LoopData(){
		final MsgData msgd = mQueue.peek();
		try {
			JSONObject json = new JSONObject(msgd.getMsg());
			String name = json.getString("nickName");
			layout_laba.setVisibility(View.VISIBLE);
			txt_content.setText(msgd.getContent());
			txt_name.setText(name);
			
			// The first run comes after 1 s, then one every 1 s. i reaches 9 on the tenth run, so
			// each message stays up for about 10 s.
			mTimer.schedule(new TimerTask() {
				int i=0;
				@Override
				public void run() {
					if(i>8){
						this.cancel();
						mhander.sendMessage(mhander.obtainMessage(FINISH, msgd));
					}
						i++;
				}
			}, 1000,1000);
		} catch (Exception e) {
			mQueue.remove(msgd);
			if(mQueue.size()>0){
				LoopData();
			}
		}
	}
}
