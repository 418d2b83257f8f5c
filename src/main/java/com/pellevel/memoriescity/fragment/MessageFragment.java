/*
 * Shows the conversation list in a paging list view, with an adapter that loads a possible
 * system-message entry plus single and group chats through CommunicationDataReuqest. Tapping a row
 * opens NewMessageActivity for the system entry or ChatActivity for a chat. Deleting a row goes
 * through a confirmation dialog with request code 1; onActivityResult then clears that
 * conversation and updates the unread badge in MainActivity. Group removal and dissolution events
 * are matched against the current rows, then passed through hanlder to show a toast and rebuild
 * the adapter. The position field carries the row chosen in setDeleteClick over to
 * onActivityResult.
 */
package com.pellevel.memoriescity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.GroupReomveListener;
import com.easemob.chat.TextMessageBody;
import com.king.refresh.widget.PageAndRefreshListView;
import com.pellevel.memoriescity.MainActivity;
import com.pellevel.memoriescity.NewMessageActivity;
import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.adapter.CommunicationFragmentAdapter;
import com.pellevel.memoriescity.ancy.CommunicationDataReuqest;
import com.pellevel.memoriescity.bean.EMMessageAttribute;
import com.pellevel.memoriescity.bean.GroupChat;
import com.pellevel.memoriescity.chat.AlertDialog;
import com.pellevel.memoriescity.chat.ChatActivity;
import com.pellevel.memoriescity.db.MessageDao;
import com.pellevel.memoriescity.inter.AdapterClick;
import com.pellevel.memoriescity.util.ILog;
import com.pellevel.memoriescity.util.MessageUtil;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.ToastUtils;
import com.pellevel.memoriescity.util.URL;

public class MessageFragment extends Fragment implements AdapterClick {
	private PageAndRefreshListView mListView = null;
	private CommunicationFragmentAdapter mAdapter = null;
	/**
	 * Becomes false at the end of onActivityCreated. loading does nothing while it is true,
	 * because mListView is not yet bound.
	 */
	private boolean isFrist=true;
	/**
	 * Index of the row whose delete was requested. It is read back when the dialog returns with
	 * request code 1.
	 */
	private int position = 0;
	private GroupListener groupListener = null;
	private MessageUtil mMessageUtil=null;
	private MessageDao dao=null;
	/**
	 * Request code for NewMessageActivity; onActivityResult treats it the same as 0 and reloads
	 * the list.
	 */
	private static final int SYS_MESSAGE_ID = 10;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.fragment_message, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mMessageUtil=new MessageUtil();
		mListView = (PageAndRefreshListView) getView().findViewById(R.id.lv_message);
		mListView.setOnItemClickListener(oicl);/** Item按钮的点击事件 */
		dao=new MessageDao(getActivity());
		groupListener = new GroupListener();
		// Group removal and dissolution events arrive through GroupListener and are forwarded to
		// hanlder, until onDestroy.
		EMGroupManager.getInstance().addGroupChangeListener(groupListener);
		mAdapter = new CommunicationFragmentAdapter(
				getActivity(),
				new CommunicationDataReuqest(getActivity()),this);
		mListView.setAdapter(mAdapter);	
		isFrist=false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the addGroupChangeListener call in onActivityCreated, so no group events reach
		// this fragment after it is destroyed.
		EMGroupManager.getInstance().removeGroupChangeListener(groupListener);
	}

	/**
	 * 判断是否存在数据
	 * @param group_id
	 * @return
	 */
	private String isExists(String group_id){
		// Returns the nick of the first GroupChat whose getId equals group_id, or "" when none
		// matches. Null rows, such as the system entry, are skipped. A group not in the list gives
		// "", so the handler shows no toast and does not reload.
		String isExists = "";
		if (mAdapter.getAllData() != null) {
			for (int i = 0; i < mAdapter.getAllData().size(); i++) {
				if (mAdapter.getAllData().get(i) != null && group_id.equals(((GroupChat) mAdapter.getAllData().get(i)).getId())) {
					isExists = ((GroupChat) mAdapter.getAllData().get(i)).getNick();
					break;
				}
			}
		}
		return isExists;
	}

	/**
	 * 重新载入数据
	 */
	public void loading() {
		// Builds a fresh adapter instead of refreshing the old one, so the whole list is loaded
		// again through CommunicationDataReuqest.
		if (!isFrist) {
			mAdapter = null;
			mAdapter = new CommunicationFragmentAdapter(
					getActivity(),
					new CommunicationDataReuqest(getActivity()),this);
			mListView.setAdapter(mAdapter);
		}
	}


	/**
	 * Saves the system message to the database, then stores its text with the user name replaced
	 * by the nickname as the last message. Example: text "u7 joined" with user name "u7" and
	 * nickname "Sam" becomes "Sam joined". The "admin" conversation is then cleared and the list
	 * rebuilt.
	 */
	public void ShowHead(EMMessage message, EMMessageAttribute object) {
		dao.insertSysMessage(message,object);
		String content=((TextMessageBody)message.getBody()).getMessage().replace(object.getUserName(),
				object.getNickName());
		SharedManager.getInstance(getActivity()).setLastMessage(content);
		EMChatManager.getInstance().clearConversation("admin");
		mAdapter = new CommunicationFragmentAdapter(getActivity(),
				new CommunicationDataReuqest(getActivity()), MessageFragment.this);
		mListView.setAdapter(mAdapter);
	}


	/**
	 * msg.obj holds the group nick found by isExists. arg1 is 0 when this user was removed and 1
	 * when the group was dissolved; an empty nick skips both the toast and the reload.
	 */
	Handler hanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String isExsits=(String) msg.obj;
			if(!TextUtils.isEmpty(isExsits)){
				switch (msg.arg1) {
				case 0:
					 ToastUtils.getInstance().makeText(getActivity(), "您已经被移除了"+isExsits+"群");
					break;
				case 1:
					 ToastUtils.getInstance().makeText(getActivity(), "您的群"+isExsits+"已解散");
					break;
				default:
					break;
				}
				loading();
			}
		}
	};


	/**
	 * ListView的点击事件
	 */
	AdapterView.OnItemClickListener oicl = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Shifts the list position down by one to get the data index, so list position 1 maps
			// to data entry 0.
			int index=arg2-1;
			// The system-message entry is a null element, and only at index 0.
			if(index==0&&mAdapter.getAllData().get(index)==null){//系统消息
			     Intent intent = new Intent(getActivity(),
           				NewMessageActivity.class);
           		startActivityForResult(intent, SYS_MESSAGE_ID);
			}else{
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				// Type "1" opens a single chat and also passes distance. Any other type opens a
				// group chat with group_id and owner id.
				if (((GroupChat) mAdapter.getAllData().get(index)).getType().equals("1")) {
					intent.putExtra("chatType", URL.CHATTYPE_SINGLE);
					intent.putExtra("distance",((GroupChat) mAdapter.getAllData().get(index)).getDistance());
				} else {
					intent.putExtra("chatType", URL.CHATTYPE_GROUP);
					intent.putExtra("group_id", ((GroupChat) mAdapter.getAllData().get(index)).getGroup_id());
					intent.putExtra("owerId", ((GroupChat) mAdapter.getAllData().get(index)).getOwerId());
				}
				intent.putExtra("nickName", ((GroupChat) mAdapter.getAllData().get(index)).getNick());
				intent.putExtra("userName", ((GroupChat) mAdapter.getAllData().get(index)).getId());
				intent.putExtra("ImgUrl", ((GroupChat) mAdapter.getAllData().get(index)).getImg_url());
				// Request code 0 makes onActivityResult reload the list when the chat closes.
				startActivityForResult(intent,0);
			}
		}
	};
	
	class GroupListener extends GroupReomveListener {

		@Override
		public void onUserRemoved(String groupId, String groupName) {
			ILog.d("MessageFragment", "==onUserRemoved=您已经被移除了==");
			Message msg=new Message();
			msg.obj = isExists(groupId);
			msg.arg1=0;
			hanlder.sendMessage(msg);
		}

		@Override
		public void onGroupDestroy(String groupId, String groupName) {
			ILog.d("MessageFragment", "==onGroupDestroy==群组被解散=");
			Message msg=new Message();
			msg.obj = isExists(groupId);
			msg.arg1=1;
			hanlder.sendMessage(msg);
		}
	}
		

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==SYS_MESSAGE_ID||requestCode==0){
		     loading();	
		}else if (requestCode == 1) {
			if (Activity.RESULT_OK == resultCode) {
				// Applies the same rule as the click handler: a null row at index 0 is the system
				// entry, whose delete empties the sys_message table.
				if(position==0&&mAdapter.getAllData().get(position)==null){
					dao.deleteTable("sys_message");
					mAdapter.getAllData().remove(position);
					mAdapter.notifyDataSetChanged();
				}else{
					EMChatManager.getInstance().clearConversation(
							((GroupChat) mAdapter.getAllData().get(position)).getId());// id如果为群组，请用群组Id
					// Rows for this id and the current user are removed from the message table
					// only for type "2". Every deleted row is cleared from the chat service and
					// removed from the adapter.
					if ("2".equals(((GroupChat) mAdapter.getAllData().get(position)).getType()))
						dao.deleteTableToLine("message", ((GroupChat) mAdapter
								.getAllData().get(position)).getId(),
								SharedManager.getInstance(getActivity())
										.getUserName());
					mAdapter.getAllData().remove(position);
					mAdapter.notifyDataSetChanged();
				}
				// The badge is recounted after a deletion so that it matches the remaining unread
				// messages.
				setNumber();
			}
		}
	}
	
	private void setNumber(){
		int number = getNumber();
		if (number > 0) {
			MainActivity.mTextNewMessage.setVisibility(View.VISIBLE);
			MainActivity.mTextNewMessage.setText(number + "");
		} else {
			MainActivity.mTextNewMessage.setVisibility(View.GONE);
		}
	}
	
	private int getNumber() {
		int number = 0;
		// Counts as zero when mMessageUtil is null or the chat service is not connected, which
		// hides the badge.
		if (mMessageUtil != null && EMChatManager.getInstance().isConnected()) {
			number =mMessageUtil.getNumber(dao);//获取新消息数量
		}
		return number;
	}
	
	@Override
	public void setItemClick(int position) {
	}

	@Override
	public void setDeleteClick(int position,String type) {
		// The position is stored before the dialog opens, because the answer only arrives later in
		// onActivityResult.
		this.position = position;
		emptyHistory();
	}

	/**
	 * 清空所有会话
	 */
	public void emptyHistory() {
		String msg = getResources().getString(
				R.string.Whether_to_empty_all_chats);
		startActivityForResult(new Intent(getActivity(), AlertDialog.class)
				.putExtra("titleIsCancel", true).putExtra("msg", msg)
				.putExtra("cancel", true), 1);
	}

}
