/*
 * Chat screen for one peer or group. The Easemob conversation, looked up by the target username,
 * is the only message store: the adapter reads its live message list on every call, and refresh
 * re-fetches it, marks it read and redraws. Text is sent through sendText, which queues the
 * message and refreshes at once; failures only log and toast. While the screen exists, a receiver
 * registered at priority 5 catches the new-message broadcast, refreshes and aborts it when the
 * message belongs to this chat. Opening with forward_msg_id sends that text message right away. A
 * RESULT_OK coming back from the group info screen closes this screen with RESULT_OK too.
 */
package com.pellevel.memoriescity.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.pellevel.memoriescity.BaseActivity;
import com.pellevel.memoriescity.ForwardMessageActivity;
import com.pellevel.memoriescity.GroupDetialsActivity;
import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.util.ILog;
import com.pellevel.memoriescity.util.ToastUtils;
import com.pellevel.memoriescity.util.URL;
import com.pellevel.memoriescity.widget.TitleLayout;

import java.util.Date;
import java.util.List;

/**
 * 聊天界面
 * chatType 0 单聊、1 群聊；userName 为对方用户名或群组环信id，nickName 为标题
 */
public class ChatActivity extends BaseActivity {

	private static final String TAG = "ChatActivity";

	private ListView mListView;
	private EditText mEditContent;
	private Button mBtnSend;
	private MessageAdapter mAdapter;

	/**
	 * Defaults to single chat. The value is replaced in onCreate from the chatType extra.
	 */
	private int chatType = 0;
	// 对方用户名或群组id
	private String toChatUsername;
	/**
	 * Shared with the adapter, which reads messages from it. refresh swaps in a fresh lookup, so
	 * the adapter always reads the latest instance.
	 */
	private EMConversation conversation;

	/**
	 * Stays null until registBroadcast runs. onDestroy unregisters only when it is set.
	 */
	private NewMessageBroadcastReceiver msgReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// A missing extra falls back to URL.CHATTYPE_SINGLE, so a group chat opened without
		// chatType is treated as single chat.
		chatType = getIntent().getIntExtra("chatType", URL.CHATTYPE_SINGLE);
		toChatUsername = getIntent().getStringExtra("userName");

		mTitleLayout = (TitleLayout) findViewById(R.id.layout_title);
		mTitleLayout.setCenter(getIntent().getStringExtra("nickName"), 0, 0, true, R.drawable.btn_back_selector1, null);
		// 群聊可查看群资料
		if (chatType == URL.CHATTYPE_GROUP && !TextUtils.isEmpty(getIntent().getStringExtra("group_id"))) {
			// The group info button is added only for group chats that carry a non-empty group_id.
			// Single chats get no right-hand action.
			mTitleLayout.setTextRight("群资料", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, GroupDetialsActivity.class);
					intent.putExtra("nickName", getIntent().getStringExtra("nickName"));
					intent.putExtra("userName", toChatUsername);
					intent.putExtra("group_id", getIntent().getStringExtra("group_id"));
					// Request code 0. onActivityResult ignores the code and reacts only to
					// RESULT_OK.
					startActivityForResult(intent, 0);
				}
			});
		}
		mListView = (ListView) findViewById(R.id.list_chat);
		mEditContent = (EditText) findViewById(R.id.et_sendmessage);
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mBtnSend.setOnClickListener(this);

		// The conversation must exist before the adapter is set, because getCount reads it
		// straight away.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		conversation.markAllMessagesAsRead();
		mAdapter = new MessageAdapter();
		mListView.setAdapter(mAdapter);
		// 长按转发文字消息
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				EMMessage message = (EMMessage) mAdapter.getItem(position);
				// Returning false for non-text items leaves the long press unconsumed, so only
				// text messages can be forwarded.
				if (message.getType() != EMMessage.Type.TXT) {
					return false;
				}
				Intent intent = new Intent(mContext, ForwardMessageActivity.class);
				intent.putExtra("forward_msg_id", message.getMsgId());
				startActivity(intent);
				return true;
			}
		});

		// Registered before the forwarded send below, so replies that arrive from then on reach
		// this screen.
		registBroadcast();

		// 转发的消息进入界面后直接发送
		String forwardId = getIntent().getStringExtra("forward_msg_id");
		if (!TextUtils.isEmpty(forwardId)) {
			// getMessage may return null when the id is unknown. Only a text message is re-sent;
			// other types are dropped silently.
			EMMessage forward = EMChatManager.getInstance().getMessage(forwardId);
			if (forward != null && forward.getType() == EMMessage.Type.TXT) {
				sendText(((TextMessageBody) forward.getBody()).getMessage());
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so messages that arrived while the screen was paused show up and
		// are marked read.
		refresh();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 已退出或解散该群
		if (resultCode == RESULT_OK) {
			// The group info screen reports that the user left or dissolved the group. This screen
			// passes that on and closes, because the chat no longer applies.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (msgReceiver != null) {
			// Unregistering matches the registration in onCreate, so the receiver does not outlive
			// the Activity.
			unregisterReceiver(msgReceiver);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			String content = mEditContent.getText().toString();
			// Whitespace-only input is rejected, but the untrimmed text is what gets sent, so
			// leading and trailing spaces are kept.
			if (TextUtils.isEmpty(content.trim())) {
				ToastUtils.getInstance().makeText(mContext, "消息内容不能为空");
			} else {
				sendText(content);
				// The input is cleared only after a send, so rejected text stays for editing.
				mEditContent.setText("");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 发送文字消息
	 */
	private void sendText(String content) {
		// A new message is single chat by default; only group chats switch it to GroupChat.
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		if (chatType == URL.CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.addBody(new TextMessageBody(content));
		// For group chats the receipt is the group's chat id; for single chats it is the peer's
		// username.
		message.setReceipt(toChatUsername);
		// The send runs asynchronously. Success does nothing, and a failure only logs and shows a
		// toast, so the message stays in the list either way.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String error) {
				ILog.e(TAG, "send failed: " + error);
				ToastUtils.getInstance().makeText(mContext, "发送失败");
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		// Refreshes right after queueing, so the outgoing message shows before the send result
		// arrives.
		refresh();
	}

	private void refresh() {
		// Fetched again instead of reusing the field, so the adapter sees the store's current
		// conversation object.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		conversation.markAllMessagesAsRead();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 注册新消息广播，优先于MainActivity接收
	 */
	private void registBroadcast() {
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// The priority places this receiver ahead of lower-priority receivers of the same ordered
		// broadcast, such as the one in MainActivity.
		intentFilter.setPriority(5);
		registerReceiver(msgReceiver, intentFilter);
	}

	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Looks up the full message by the msgid extra. An unknown id returns early, so the
			// broadcast passes on untouched.
			EMMessage message = EMChatManager.getInstance().getMessage(intent.getStringExtra("msgid"));
			if (message == null) {
				return;
			}
			// 群聊按群组id，单聊按发送人
			String peer = message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : message.getFrom();
			// In group chats the peer is the group, held in getTo; in single chats it is the
			// sender. Messages for other chats are left for later receivers.
			if (toChatUsername != null && toChatUsername.equals(peer)) {
				// Stops lower-priority receivers from also handling a message this open chat has
				// already shown and marked read.
				abortBroadcast();
				refresh();
			}
		}
	}

	class MessageAdapter extends BaseAdapter {

		/**
		 * Reads the live list on each call instead of caching it, so count and items always match
		 * the conversation refresh last installed.
		 */
		private List<EMMessage> messages() {
			return conversation.getAllMessages();
		}

		@Override
		public int getCount() {
			return messages().size();
		}

		@Override
		public Object getItem(int position) {
			return messages().get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, so ids are not stable when messages are added.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Inflated with a null parent, so the row's root layout params from XML are not
				// applied.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_chat_item, null);
				holder = new ViewHolder();
				holder.layout = (LinearLayout) convertView.findViewById(R.id.layout_chat_item);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_chat_time);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_chat_name);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_chat_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			EMMessage message = (EMMessage) getItem(position);
			// The send direction decides alignment, name visibility and bubble colour below.
			boolean send = message.direct == EMMessage.Direct.SEND;
			holder.layout.setGravity(send ? Gravity.RIGHT : Gravity.LEFT);
			// Formats the message's millisecond time through the SDK's timestamp helper.
			holder.tv_time.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
			// 群聊显示发送人
			if (!send && message.getChatType() == EMMessage.ChatType.GroupChat) {
				holder.tv_name.setVisibility(View.VISIBLE);
				// Shows the sender's raw username, not a nickname.
				holder.tv_name.setText(message.getFrom());
			} else {
				// Set explicitly on every bind, because a recycled row may still show a name from
				// an earlier group message.
				holder.tv_name.setVisibility(View.GONE);
			}
			if (message.getType() == EMMessage.Type.TXT) {
				// Text bodies go through SmileUtils and are set as SPANNABLE, so emoji spans
				// render in the bubble.
				holder.tv_content.setText(SmileUtils.getSmiledText(mContext,
						((TextMessageBody) message.getBody()).getMessage()), TextView.BufferType.SPANNABLE);
			} else {
				// Images show a fixed placeholder and every other non-text type shows a generic
				// one. No media is loaded in this list.
				holder.tv_content.setText(message.getType() == EMMessage.Type.IMAGE ? "[图片]" : "[消息]");
			}
			// Reset on every bind, because recycled rows can switch between sent and received.
			holder.tv_content.setBackgroundResource(send ? R.color.chat_send_bg : R.color.chat_receive_bg);
			return convertView;
		}
	}

	class ViewHolder {
		LinearLayout layout;
		TextView tv_time;
		TextView tv_name;
		TextView tv_content;
	}
}
