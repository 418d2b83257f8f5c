/*
 * Shows a paged list of entries for one vote event, taken from the "actId" extra, and lets the
 * user re-sort it, vote for an entry or open an entry's detail screen. initView wires the widgets
 * and calls initListData. initListData builds a fresh VotesListAdapter around a VotesReuqest for
 * the chosen sort order, and runs again each time the rank radio group changes. The adapter's vote
 * callback routes into actionVote, which, on a success reply, raises the row's count in the
 * adapter's own data list. A keyboard search replaces the list with the single entry the server
 * returns, while the search button opens VoteSearchActivity instead.
 */
package com.pellevel.memoriescity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.king.refresh.widget.PageAndRefreshListView;
import com.pellevel.memoriescity.adapter.VotesListAdapter;
import com.pellevel.memoriescity.ancy.VotesReuqest;
import com.pellevel.memoriescity.bean.AttendInfo;
import com.pellevel.memoriescity.bean.AttendInfoBean;
import com.pellevel.memoriescity.shop.action.MyResultCallback;
import com.pellevel.memoriescity.shop.action.RequestAction;
import com.pellevel.memoriescity.shop.model.BaseModel;
import com.pellevel.memoriescity.util.MD5;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.ToastUtils;
import com.pellevel.memoriescity.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoteActivity extends BaseActivity{

	private EditText edt_search;
	private ImageButton btn_search;
	
	private PageAndRefreshListView mListView;
	private Button iv_back;
	
	/**
	 * Replaced rather than reused on every initListData call, so callbacks that run later read
	 * whichever adapter is current at that moment.
	 */
	private VotesListAdapter mAdapter = null;
	
	private RadioGroup mRadioGroup;
	
	/**
	 * Copied from the launching intent's "status" extra in initView and passed unchanged to the
	 * adapter and to every screen opened from here; null when the extra is absent.
	 */
	private String status = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_activity_vote);
		
		initView();
	}

	private void initView(){
		status = getIntent().getStringExtra("status");
		
		mListView = (PageAndRefreshListView)findViewById(R.id.lv_votes);
		
		edt_search = (EditText)findViewById(R.id.edt_search);
		btn_search = (ImageButton)findViewById(R.id.btn_search);
		
		iv_back = (Button)findViewById(R.id.iv_back);
		mRadioGroup = (RadioGroup)findViewById(R.id.rg_rank);
		
		iv_back.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		
		edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView viv, int actionID, KeyEvent event) {
				 //当actionId == IME_ACTION_SEARCH 或者 event.getKeyCode == ENTER 时触发
			        //注意，这是一定要判断event != null。因为在某些输入法上会返回null。
			        if (actionID == EditorInfo.IME_ACTION_SEARCH
			                || (event != null && KeyEvent.KEYCODE_ENTER == event
			                .getKeyCode())) {
			        	search();
			            return true;
			        }
			        return false;
			}
		});
		
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The default button sends order "0" and any other checked button sends "1", so
				// another button added to the group would also sort as "1".
				if(checkedId == R.id.rb_moren){
					initListData("0");
				}else{
					initListData("1");
				}
			}
		});
		
		// Loads the list once with the default order before any radio change; later changes reload
		// it fully through the listener above.
		initListData("0");
	}
	
	/**
	 * 请求列表
	 */
	private void initListData(String orderby){
		// Each call discards the previous adapter and its loaded pages, so switching sort order
		// starts paging again from the beginning for the same actId.
		mAdapter = new VotesListAdapter(mContext, new VotesListAdapter.MyCallBack() {
			
			@Override
			public void vote(AttendInfo info,int position) {
				actionVote(info,position);
			}
		}, new VotesReuqest(mContext,getIntent().getStringExtra("actId"),orderby));
		
		mAdapter.setStatus(status);
		
		mListView.setAdapter(mAdapter);
		
		// The listener is set again with each new adapter, and it reads mAdapter only when a row
		// is tapped, so it indexes whichever adapter is current.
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
		
	}
	
	/**
	 * 搜索
	 */
	protected void search(){
		// Only a non-empty entry number is sent; the typed text becomes the "ano" parameter,
		// alongside the stored session id.
		if(edt_search.getText() != null && !TextUtils.isEmpty(edt_search.getText().toString())){
			Map<String, String> params = new HashMap<String, String>();
			params.put("ano", edt_search.getText().toString());
			params.put("sid", SharedManager.getInstance(mContext).getSid());
			
			RequestAction<AttendInfoBean> action = new RequestAction<AttendInfoBean>(getApplicationContext());
			action.requestGet(
					"https://server.example/hyc/searchAttendInfo?", params,
					AttendInfoBean.class, new MyResultCallback() {

						@Override
						public void exec(Object result) {
							AttendInfoBean res = (AttendInfoBean) result;
							// Ret "0" is the only success code here; any other value shows the
							// server's retInfo text and leaves the list as it was.
							if (res.getRet().equals("0")){
								// The search result replaces the whole list: old rows are cleared,
								// the adapter is switched to search mode, and a one-item list
								// holding the returned entry becomes its data.
								mAdapter.clearData();
								mAdapter.setSearch(true);
								List<AttendInfo> list = new ArrayList<AttendInfo>();
								list.add(res.getAttendInfo());
								mAdapter.setDataList(list);
							}else{
								ToastUtils.getInstance().makeText(mContext,res.getRetInfo());
							}
						}

						@Override
						public void error(String result) {
							ToastUtils.getInstance().makeText(
									mContext,"没有找到结果！");
						}
					});
		}else{
			ToastUtils.getInstance().makeText(mContext,"编号不能为空！");
		}
	}
	
	/**
	 * Sends a vote for an entry, identified by its acode, with the session id, user name and a
	 * device key. Position is the adapter index handed over by the adapter callback, not the
	 * ListView index.
	 */
	protected void actionVote(AttendInfo info, final int position){
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", SharedManager.getInstance(mContext).getSid());
		params.put("ano", info.getAcode());
		// The device key is MD5.Md5 applied to the IMEI with a fixed suffix appended, so one
		// device always sends the same key.
		params.put("devKey", MD5.Md5(Util.getInstance(mContext).getImei()+ "DEVKEY_SALT"));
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
							// Edits the adapter's own list in place instead of refetching; the
							// cast expects getAllData to return an ArrayList.
							datas = (ArrayList<AttendInfo>) mAdapter.getAllData();
							AttendInfo dat = datas.get(position);
							// Vote counts are held as strings, so the value is parsed, incremented
							// and turned back into text: "12" becomes "13".
							dat.setVoteCount(""+(Integer.parseInt(dat.getVoteCount())+1));
							datas.set(position, dat);
							mAdapter.setDataList(datas);
							// Keeps the voted row in view after setDataList refreshes the list.
							// 列表带有头部，位置需加一
							mListView.setSelection(position + 1);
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
			// The search button opens the dedicated search screen; the inline search above runs
			// only from the keyboard's search or Enter action.
			Intent intent = new Intent(mContext,VoteSearchActivity.class);
			intent.putExtra("status", status);
			mContext.startActivity(intent);
		}
	}
}
