/*
 * Binds paged vote-contest entries to list rows, with the loaded data held by the
 * PageAndRefreshBaseAdapter superclass built from the given request service. Each row shows an
 * entrant's picture, code, nickname, declaration and vote count, plus a rank badge and a vote
 * button. The status and isSearch fields decide whether the badge and button appear, and getView
 * reads them on every bind. Tapping vote passes the entry and its position to the MyCallBack given
 * at construction. The adapter does not count the vote itself, so new totals appear only once
 * refreshed data reaches it.
 */
package com.pellevel.memoriescity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.refresh.PageAndRefreshBaseAdapter;
import com.king.refresh.PageAndRefreshRequestService;
import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.bean.AttendInfo;
import com.pellevel.memoriescity.util.ImageLoadreHelper;

import java.util.List;

public class VotesListAdapter extends PageAndRefreshBaseAdapter {
	private Context context;
	/**
	 * Defaults to "4". Only the value "2" shows vote buttons, so under the default no row can be
	 * voted on.
	 */
	private String status = "4";
	/**
	 * When true, the rank badge is hidden on every row.
	 */
	private boolean isSearch = false;

	private MyCallBack callback;

	/**
	 * Receives the tapped entry and its row position.
	 */
	public interface MyCallBack {
		public void vote(AttendInfo data, int postion);// 投票
	}

	public VotesListAdapter(Context context, MyCallBack callback, PageAndRefreshRequestService requestService) {
		super(requestService);
		this.context = context;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	public String getStatus() {
		return status;
	}

	public boolean isSearch() {
		return isSearch;
	}

	public void setSearch(boolean isSearch) {
		this.isSearch = isSearch;
	}

	/**
	 * Changing status or search mode does not redraw by itself; rows pick up the new value the
	 * next time getView runs.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Delegates to the inherited clear to drop the loaded rows.
	 */
	public void clearData() {
		clear();
	}

	@Override
	public List<? extends Object> getAllData() {
		return super.getAllData();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.act_layout_vote_item, null);

			holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.btn_rank = (Button) convertView.findViewById(R.id.btn_rank);
			holder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
			holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.txt_vote_count = (TextView) convertView.findViewById(R.id.txt_vote_count);
			holder.btn_vote = (Button) convertView.findViewById(R.id.btn_vote);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The item comes from the superclass's loaded data, and the cast requires every element to
		// be an AttendInfo.
		AttendInfo data = (AttendInfo) getItem(position);
		ImageLoadreHelper.getInstance().displayImage(data.getPic(), holder.iv_logo);
		holder.tv_no.setText("编号：" + data.getAcode());
		holder.tv_nickname.setText("昵称：" + data.getNickName());
		holder.tv_content.setText("宣言：" + data.getDeclaration());
		holder.txt_vote_count.setText(data.getVoteCount());
		// The vote button appears only when status equals "2". Otherwise it is hidden and its
		// listener cleared, so a row recycled from a voting state cannot fire an old vote.
		if (!TextUtils.isEmpty(status) && status.equals("2")) {
			holder.btn_vote.setVisibility(View.VISIBLE);
			holder.btn_vote.setClickable(true);
			holder.btn_vote.setOnClickListener(new MyOnclickListener(data, position));
		} else {
			holder.btn_vote.setVisibility(View.GONE);
			holder.btn_vote.setOnClickListener(null);
		}

		// Position 0 gets the top drawable and every other position gets the list drawable.
		// Setting it on every bind keeps a recycled row from keeping the wrong background.
		if (position == 0) {
			holder.btn_rank.setBackgroundResource(R.drawable.vote_rank_top);
		} else {
			holder.btn_rank.setBackgroundResource(R.drawable.vote_rank_list);
		}
		if (isSearch) {
			holder.btn_rank.setVisibility(View.GONE);
		} else {
			holder.btn_rank.setVisibility(View.VISIBLE);
			// Rank text is 1-based: position 0 shows "1" and position 9 shows "10".
			holder.btn_rank.setText(position + 1 + "");
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView iv_logo;
		public Button btn_rank;
		public TextView tv_no;
		public TextView tv_nickname;
		public TextView tv_content;
		public TextView txt_vote_count;
		public Button btn_vote;
	}

	/**
	 * Captures the entry and position at bind time. A new instance on each bind makes a recycled
	 * row's button vote for the entry it currently shows.
	 */
	class MyOnclickListener implements View.OnClickListener {
		AttendInfo data;
		int positon;

		public MyOnclickListener(AttendInfo data, int position) {
			this.data = data;
			this.positon = position;
		}

		@Override
		public void onClick(View v) {
			callback.vote(data, positon);
		}

	}

}
