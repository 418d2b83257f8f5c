/*
 * Shows system messages about group membership in a list and lets the user approve pending join
 * requests from a row. setList supplies the rows, and getView picks the text and button visibility
 * from each message's type and state. The row button's Verification listener calls
 * getAddGroupVerification, which posts the approval. On a response the parser accepts, it marks
 * the message state "1", saves it through MessageDao and redraws, so the row switches to its
 * approved text. Binding and the request callback share the list, so the position captured at bind
 * time must still index the same message when the response arrives.
 */
package com.pellevel.memoriescity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.ancy.RequestAncy;
import com.pellevel.memoriescity.bean.SystemMessage;
import com.pellevel.memoriescity.db.MessageDao;
import com.pellevel.memoriescity.inter.GetResultInterface;
import com.pellevel.memoriescity.util.Connector;
import com.pellevel.memoriescity.util.Response;
import com.pellevel.memoriescity.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemMessageAdapter extends BaseAdapter {
	/**
	 * Held by reference and null until setList, in which case getCount reports 0.
	 */
	private List<SystemMessage> list = null;
	private Context mContext = null;
	/**
	 * Created once per adapter and used only to persist the state change after a successful
	 * approval.
	 */
	private MessageDao dao = null;

	public SystemMessageAdapter(Context context) {
		this.mContext = context;
		dao = new MessageDao(context);
	}

	public void setList(List<SystemMessage> list) {
		this.list = list;
		// Makes the list view call getCount and getView again for the new rows.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyHolder mMyHolder = null;
		// Only a fresh row inflates the layout and looks up its children; a recycled row reuses
		// the holder stored in its tag.
		if (convertView == null) {
			mMyHolder = new MyHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_system_message, null);
			mMyHolder.mTextName = (TextView) convertView.findViewById(R.id.txt_content);
			mMyHolder.mBtnClick = (Button) convertView.findViewById(R.id.btn_click);
			convertView.setTag(mMyHolder);
		} else {
			mMyHolder = (MyHolder) convertView.getTag();
		}
		SystemMessage data = (SystemMessage) getItem(position);
		// For type "5", state "0" shows the requester and group with an approve button. Any other
		// state reports the request as accepted and hides the button.
		if (!TextUtils.isEmpty(data.getType()) && data.getType().equals("5")) {// 是否是加群请求
			if (data.getState().equals("0")) {// 是否未通过
				mMyHolder.mTextName.setText(data.getNick() + "申请加入群" + data.getGroup_name() + ".");
				mMyHolder.mBtnClick.setVisibility(View.VISIBLE);
				// A new listener on each bind carries the current position, so a recycled row's
				// button acts on the message it now shows.
				mMyHolder.mBtnClick.setOnClickListener(new Verification(position));
			} else {
				mMyHolder.mTextName.setText("您已同意" + data.getNick() + "加入群" + data.getGroup_name() + ".");
				mMyHolder.mBtnClick.setVisibility(View.GONE);
			}
		} else if (!TextUtils.isEmpty(data.getType()) && data.getType().equals("3")) {
			mMyHolder.mTextName.setText(data.getNick() + "已同意您加入群" + data.getGroup_name() + ".");
			mMyHolder.mBtnClick.setVisibility(View.GONE);
		} else if (!TextUtils.isEmpty(data.getType()) && data.getType().equals("8")) {// 是否是申请入群审核通过
			mMyHolder.mTextName.setText(data.getNick() + "已同意您加入群" + data.getGroup_name() + ".");
			mMyHolder.mBtnClick.setVisibility(View.GONE);
		}
		return convertView;
	}

	class MyHolder {
		TextView mTextName;
		Button mBtnClick;
	}

	/**
	 * Sends the message id at this position with status "2" as query parameters assembled by
	 * Util.assembleUrl, using a POST through RequestAncy; the outcome arrives in getResult.
	 */
	private void getAddGroupVerification(final int position) {
		String url = "https://www.app.example/hyc/confirmChat?";
		Map<String, String> map = new HashMap<String, String>();
		map.put("messageId", list.get(position).getMessage_id());
		map.put("status", "2");
		url += Util.assembleUrl(map);
		RequestAncy mRequestAncy = new RequestAncy(url, null, false, Connector.HttpMethod.POST, mContext, true, new GetResultInterface() {

			@Override
			public void getResult(String result) {
				// The row changes only if setAddMemberGroupJson accepts the response. Otherwise
				// the message keeps state "0" and the button stays, so the user can tap again.
				if (Response.getInstance(mContext).setAddMemberGroupJson(result)) {
					// Setting state "1" sends the next getView down the approved branch. For
					// example, approving the message at position 2 sets its state to "1", and
					// after the redraw that row shows the accepted text with the button gone.
					list.get(position).setState("1");
					dao.updateSysMessage(list.get(position));
					notifyDataSetChanged();

				}
			}
		});
		mRequestAncy.execute("");
	}

	/**
	 * Bound to one row's position at bind time; it only forwards to getAddGroupVerification.
	 */
	class Verification implements View.OnClickListener {
		private int position = -1;

		public Verification(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			getAddGroupVerification(position);
		}

	}
}
