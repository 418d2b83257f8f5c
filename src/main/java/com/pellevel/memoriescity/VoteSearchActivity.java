/*
 * Searches entries by the typed text and lists the matches in the same VotesListAdapter used by
 * VoteActivity. The screen opens with the search field focused and the soft keyboard raised, and
 * no list is built until the search button is pressed. Each search builds a new adapter around a
 * VoteSearchReuqest for the current text and turns pull-to-refresh off. It also routes the
 * adapter's vote callback into actionVote, which raises the voted row's count locally after a
 * success reply.
 */
package com.pellevel.memoriescity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.king.refresh.widget.PageAndRefreshListView;
import com.pellevel.memoriescity.adapter.VotesListAdapter;
import com.pellevel.memoriescity.ancy.VoteSearchReuqest;
import com.pellevel.memoriescity.bean.AttendInfo;
import com.pellevel.memoriescity.shop.action.MyResultCallback;
import com.pellevel.memoriescity.shop.action.RequestAction;
import com.pellevel.memoriescity.shop.model.BaseModel;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoteSearchActivity extends BaseActivity{

	private EditText edt_search;
	private TextView mTextView;
	private ImageButton btn_search;
	
	private PageAndRefreshListView mListView;
	private Button iv_back;

	/**
	 * Stays null until the first search, so item taps and votes are only possible after search has
	 * built it.
	 */
	private VotesListAdapter mAdapter = null;
	private String status = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_activity_vote_search);
		
		initView();
	}

	private void initView(){
		status = getIntent().getStringExtra("status");
		mListView = (PageAndRefreshListView)findViewById(R.id.lv_votes);
		
		edt_search = (EditText)findViewById(R.id.edt_search);
		mTextView = (TextView)findViewById(R.id.txt_key);
		btn_search = (ImageButton)findViewById(R.id.btn_search);
		
		iv_back = (Button)findViewById(R.id.iv_back);

		iv_back.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		
		edt_search.requestFocus();
		
		// 自动弹出软键盘
		InputMethodManager imm =(InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With the field already focused, toggling the soft keyboard shows it so typing can start
        // at once.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
	}
	
	private void initListData(String key){
		// The query text is read from the field at the moment the adapter is built; search always
		// passes "0" as key, which goes to the request as its second argument.
		mAdapter = new VotesListAdapter(mContext, new VotesListAdapter.MyCallBack() {
			
			@Override
			public void vote(AttendInfo info,int position) {
				actionVote(info,position);
			}
		}, new VoteSearchReuqest(mContext,edt_search.getText().toString(),key));
		
		mAdapter.setStatus(status);
		
		mListView.setAdapter(mAdapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表带有头部，位置需减一
				AttendInfo info = (AttendInfo) mAdapter.getItem(position - 1);
				Intent intent = new Intent(mContext,VoteDetailActivity.class);
				intent.putExtra("data", info);
				intent.putExtra("status", status);
				mContext.startActivity(intent);
			}
		});
		
		// Refreshing is turned off for each new adapter, so the results change only when another
		// search runs.
		mListView.setRefreshable(false);
	}
	
	protected void search(){
		// Empty text shows a prompt and leaves any earlier results in place.
		if(edt_search.getText() != null && !TextUtils.isEmpty(edt_search.getText().toString())){
			initListData("0");
		}else{
			ToastUtils.getInstance().makeText(mContext,"编号不能为空！");
		}
	}
	
	/**
	 * Same vote request as the main list but without a device key; position is the adapter index
	 * from the adapter callback.
	 */
	protected void actionVote(AttendInfo info, final int position){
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
							ArrayList<AttendInfo> datas = new ArrayList<AttendInfo>();
							datas = (ArrayList<AttendInfo>) mAdapter.getAllData();
							AttendInfo dat = datas.get(position);
							// The count string is parsed and incremented in place, so "7" becomes
							// "8"; the whole list is then set on the adapter again.
							dat.setVoteCount(""+(Integer.parseInt(dat.getVoteCount())+1));
							datas.set(position, dat);
							mAdapter.setDataList(datas);
							mListView.setSelection(position);
							ToastUtils.getInstance().makeText(mContext,"投票成功！");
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
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.iv_back){
			finish();
		}else if(v.getId() == R.id.btn_search){
			// Search runs only from this button, because no keyboard action listener is set on
			// this screen.
			search();
		}
	}
}
