/*
 * Shows one message-board entry passed in the launching Intent, loads its replies into a list
 * below it, and lets the user post a reply. initView binds the views and reads the extras, then
 * calls updateView, which fills the header and requests page 1 of replies through getPinglunData.
 * setPinglun sends the reply as a GET query string. When that yields a non-null count, it
 * broadcasts the count with the entry's list position, clears the input and reloads page 1.
 */
package com.pellevel.memoriescity.found.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pellevel.memoriescity.BaseFragmentActivity;
import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.ancy.RequestAncy;
import com.pellevel.memoriescity.found.action.MessagePinglunAction;
import com.pellevel.memoriescity.found.adapter.MessagePhotoAdapter;
import com.pellevel.memoriescity.found.adapter.MessagePinglunListAdapter;
import com.pellevel.memoriescity.found.model.MessageBoard;
import com.pellevel.memoriescity.found.model.Pinglun;
import com.pellevel.memoriescity.inter.GetResultInterface;
import com.pellevel.memoriescity.shop.action.MyResultCallback;
import com.pellevel.memoriescity.util.Connector;
import com.pellevel.memoriescity.util.ImageLoadreHelper;
import com.pellevel.memoriescity.util.Response;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.ToastUtils;
import com.pellevel.memoriescity.util.Util;
import com.pellevel.memoriescity.widget.NoScrollGridView;
import com.pellevel.memoriescity.widget.TitleLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 留言评论页面
 */
public class MessageBoardPinglunActivity extends BaseFragmentActivity{

	private ListView mListView = null;
	private MessagePinglunListAdapter mAdapter = null;
	private MessageBoard mMessageBoard = null;
	private ImageView iv_logo, iv_sex,iv_member,iv_job;
	private TextView tv_name, tv_age, tv_distance, tv_times,tv_content;
	private LinearLayout linear_sex;
	/**
	 * Index of this entry in the caller's list, taken from the "position" extra with default 0,
	 * and sent back unchanged in the broadcast so a receiver can tell which row changed.
	 */
	private int position;
	private NoScrollGridView mGallery;
	private Button bt_comment;
	private EditText et_comment;
	/**
	 * Starts as "-1" and is overwritten by each post's getZanJson result, which may be null when
	 * the post is not accepted.
	 */
	private String number="-1";//新加评论后的回复条数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.found_activity_message_board_pinglun);
		initView();
	}
	
	private void initView() {
		mTitleLayout = (TitleLayout) findViewById(R.id.layout_title);
	    mTitleLayout.setCenter("留言内容", 0, 0, true, R.drawable.btn_back_selector1, null);
	    
	    mListView = (ListView) findViewById(R.id.lv_message_board_pinglun);
	    mAdapter = new MessagePinglunListAdapter(mContext);
	    mListView.setAdapter(mAdapter);
	    
	    iv_logo= (ImageView) findViewById(R.id.iv_logo);
	    iv_sex = (ImageView) findViewById(R.id.image_sex);
	    iv_member = (ImageView) findViewById(R.id.image_member);
	    iv_job = (ImageView) findViewById(R.id.image_job);
	    tv_name = (TextView) findViewById(R.id.tv_name);
	    tv_age = (TextView) findViewById(R.id.txt_age);
	    tv_distance = (TextView) findViewById(R.id.tv_dis);
	    tv_times = (TextView) findViewById(R.id.tv_times);
	    tv_content= (TextView) findViewById(R.id.tv_content);
	    linear_sex = (LinearLayout) findViewById(R.id.linear_sex);
	    mGallery = (NoScrollGridView) findViewById(R.id.grid_member_ring);
	    // The launching Intent must carry extras with a serializable MessageBoard under "data"; if
	    // that key is absent, mMessageBoard stays null and updateView leaves the header empty.
	    mMessageBoard = (MessageBoard) getIntent().getExtras().getSerializable("data");
	    position=getIntent().getIntExtra("position",0);
	    bt_comment=(Button) findViewById(R.id.bt_comment);	    
	    et_comment=(EditText) findViewById(R.id.et_comment);
	    bt_comment.setOnClickListener(this);
	    // Runs last because it reads mMessageBoard and writes into the views bound just above.
	    updateView();
	}
	
	private void updateView() {
		// The reply request is issued before the header is filled; its callback later replaces the
		// list contents.
		if (mMessageBoard != null) {
			getPinglunData(1);
			ImageLoadreHelper.getInstance().displayImage(mMessageBoard.getLogo(), iv_logo);
			// Sex "2" selects the nan colour and icon; every other value, including "1", falls to
			// the nv branch.
			if (mMessageBoard.getSex().equals("2")) {
				linear_sex.setBackgroundColor(mContext.getResources().getColor(R.color.nearby_nan));
				iv_sex.setBackgroundResource(R.drawable.nearby_sex_nan);
			} else {
				linear_sex.setBackgroundColor(mContext.getResources().getColor(R.color.nearby_nv));
				iv_sex.setBackgroundResource(R.drawable.nearby_sex_nv);
			}
			// IsMember "0" hides the member badge; any other value shows it.
			if (mMessageBoard.getIsMember().equals("0")) {
				iv_member.setVisibility(View.GONE);
			} else {
				iv_member.setVisibility(View.VISIBLE);
			}
			tv_age.setText(mMessageBoard.getAge());
			ImageLoadreHelper.getInstance().displayNotImage(mMessageBoard.getJobImg(), iv_job);
			tv_name.setText(mMessageBoard.getNickName());
			tv_content.setText(mMessageBoard.getContent());
			// A distance of "3.5" is shown as "[距离]3.5km".
			tv_distance.setText("[距离]"+mMessageBoard.getDistance()+"km");
			tv_times.setText(mMessageBoard.getCreateTime());
			MessagePhotoAdapter adapter=new MessagePhotoAdapter(mContext, mMessageBoard.getImgs());
			mGallery.setAdapter(adapter);
		}
	}
	
	/**
	 * Only page 1 is requested in this class. Each success replaces the adapter's whole list
	 * instead of appending, then has Util recompute the ListView height from its children, so that
	 * call must come after setList.
	 */
	private void getPinglunData(int page) {
		MessagePinglunAction.getInstance(mContext).findMessageBoardPinglun(mMessageBoard.getId(), page, new MyResultCallback() {
			
			@Override
			public void exec(Object result) {
				List<Pinglun> data = (List<Pinglun>) result;
				mAdapter.setList(data);
				Util.getInstance(mContext).setListViewHeightBasedOnChildren(mListView);	
			}
			
			@Override
			public void error(String result) {
				
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_comment:
			setPinglun();
			break;	
		default:
			break;
		}
	}

	/**
	 * Checks run in order: empty input gives one toast, then a missing entry gives another, and
	 * only then is the request built.
	 */
	private void setPinglun() {
		if(TextUtils.isEmpty(et_comment.getText().toString())){
			ToastUtils.getInstance().makeText(mContext, "请输入您要评论的内容");
		}
		else{
			if(mMessageBoard==null){
				ToastUtils.getInstance().makeText(mContext, "获取留言信息失败");
			}
			else{
				// Disabled until getResult runs, so repeated taps cannot send the same reply twice
				// while a request is pending.
				bt_comment.setEnabled(false);
				String path="https://www.app.example/hyc/comment?";
				Map<String, String> map = new HashMap<String, String>();
		        map.put("msgBoardId", mMessageBoard.getId());
		        map.put("sid", SharedManager.getInstance(mContext).getSid());
		        map.put("userName", SharedManager.getInstance(mContext).getUserName());
				try {
					// Only the content is URL-encoded with UTF-8; for example "你好" becomes
					// "%E4%BD%A0%E5%A5%BD". The other values go into the map unencoded before
					// Util.assembleUrl appends them after the "?".
					map.put("content",URLEncoder.encode(et_comment.getText().toString(), "utf-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				// The reply is addressed to the author of the entry being viewed.
				map.put("toUserName", mMessageBoard.getUserName());
				path+=Util.assembleUrl(map);
				RequestAncy mRequestAncy=new RequestAncy(path, null, false,Connector.HttpMethod.GET,mContext, true, new GetResultInterface(){
					@Override
					public void getResult(String result) {
						// getZanJson is given the success text "评论成功"; a null result only
						// re-enables the button and skips everything below.
						number=Response.getInstance(mContext).getZanJson(result, "评论成功");
						bt_comment.setEnabled(true);
						if(number!=null){
							// The action string is the MessageBoardActivity class name. The
							// broadcast reaches any receiver registered for it, carrying the row
							// position and the new count as a string.
							Intent mIntent=new Intent("com.pellevel.memoriescity.found.activity.MessageBoardActivity");
							mIntent.putExtra("position", position);
							mIntent.putExtra("number",number);
							sendBroadcast(mIntent);
							et_comment.setText("");
							// Reloading page 1 brings in the new reply, and the callback resizes
							// the list again once the rows arrive.
							getPinglunData(1);
							Util.getInstance(mContext).setListViewHeightBasedOnChildren(mListView);	
						}
					}									
				});
				// Starts the request; the empty string is the only argument passed to execute.
				mRequestAncy.execute("");
			}
		}

	}
	
}
