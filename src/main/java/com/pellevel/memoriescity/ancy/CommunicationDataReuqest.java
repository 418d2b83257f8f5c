/*
 * Builds the chat list from the local conversations held by EMChatManager and the names and logos
 * that getNickLogo returns for their group and user ids. sendRequest loads and sorts the
 * conversations first, and getIDS turns them into the id parameters. When the reply arrives,
 * getGroupCht pairs each conversation with its server entry. The callback captures that same
 * conversation list, so the merged rows match the ids that were sent. getGroupCht also sets the
 * unread badge on MainActivity, and all rows come back in one call with arg1 set to the requested
 * page.
 */
package com.pellevel.memoriescity.ancy;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.king.refresh.PageAndRefreshRequestCallBack;
import com.king.refresh.PageAndRefreshRequestService;
import com.pellevel.memoriescity.MainActivity;
import com.pellevel.memoriescity.bean.GroupChat;
import com.pellevel.memoriescity.bean.MessageBean;
import com.pellevel.memoriescity.db.MessageDao;
import com.pellevel.memoriescity.inter.GetResultInterface;
import com.pellevel.memoriescity.util.Connector;
import com.pellevel.memoriescity.util.Response;
import com.pellevel.memoriescity.util.SharedManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class CommunicationDataReuqest implements PageAndRefreshRequestService {
	private Context mContext;
	private PageAndRefreshRequestCallBack mCallBack;
	private int page=1;
	private Map<String, String> map=new HashMap<String, String>();
	private int index=-1;
	private MessageDao dao=null;
	/**
	 * Bound to the Looper of the thread that constructs this object, so onRequestComplete runs
	 * there.
	 */
	private Handler handler=new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mCallBack.onRequestComplete((List<Object>) msg.obj, msg.arg1);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	public CommunicationDataReuqest(Context context) {
		mContext=context;
		dao=new MessageDao(mContext);
	}

	@Override
	public void sendRequest(int page, PageAndRefreshRequestCallBack listener) {
		if (mCallBack == null) {
			mCallBack = listener;
		}
		this.page=page;
		final List<EMConversation> emList = loadConversationsWithRecentChat();
		List<String> ids = getIDS(emList);
		String url="https://www.memories-server.example/hyc/getNickLogo?userName={userName}&sid={sid}&gids={gids}&uids={uids}";
		url = url.replace("{userName}", SharedManager.getInstance(mContext).getUserName());
		// getIDS always returns two entries, group ids at index 0 and user ids at index 1, so
		// these gets stay in range; either entry may be an empty string.
		url = url.replace("{gids}",  ids.get(0));
		url = url.replace("{uids}",  ids.get(1));
		url = url.replace("{sid}",  SharedManager.getInstance(mContext).getSid());
		RequestAncy mRequestAncy = new RequestAncy(url, null, false, Connector.HttpMethod.GET, mContext, false, new GetResultInterface() {
			
			@Override
			public void getResult(String result) {
				List<MessageBean> messageList =Response.getInstance(mContext).getMessageJson(result);
				// If the reply doesn't parse into a list, the callback gets no rows and no page.
				if (messageList!=null) {
					List<GroupChat> groupList=getGroupCht(emList,messageList);
					Message msg=new Message();
					msg.what=1;
					msg.obj=groupList;
					msg.arg1=page;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(1);
				}
			}

			@Override
			public void getError() {
				handler.sendEmptyMessage(1);
			}
		});
		mRequestAncy.execute("");
	}


	/**
	 * Conversations without messages are dropped, and the rest are ordered newest first.
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		// 获取所有会话，包括陌生人
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		// 过滤掉messages size为0的conversation
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (EMConversation conversation : conversations.values()) {
			if (conversation.getAllMessages().size() != 0) {
				list.add(conversation);
			}
		}
		// 排序
		sortConversationByLastChatTime(list);
		return list;
	}

	private void sortConversationByLastChatTime(List<EMConversation> conversationList) {
		// Sorts by last message time in descending order, because returning 1 when con2's message
		// is newer puts con2 first. For last times 500 and 900, the 900 conversation comes first.
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(final EMConversation con1, final EMConversation con2) {
				EMMessage con2LastMessage = con2.getLastMessage();
				EMMessage con1LastMessage = con1.getLastMessage();
				if (con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()) {
					return 0;
				} else if (con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime()) {
					return 1;
				} else {
					return -1;
				}
			}

		});
	}
	/**
	 * Joins ids with commas and trims the trailing one, so groups g1 and g2 give "g1,g2". The
	 * "admin" conversation is cleared from the chat manager on each call and left out of both
	 * strings.
	 */
	private List<String> getIDS(List<EMConversation> emList) {
		List<String> ids=new ArrayList<String>();
		String uidsStr="";
		String gidsStr="";
		for(int i=0;i<emList.size();i++){
			EMConversation conversation=emList.get(i);
			if (conversation.getUserName().equals("admin")) {
				EMChatManager.getInstance().clearConversation(conversation.getUserName());
			} else {
				if(conversation.getIsGroup()){ 
					gidsStr+=conversation.getUserName() + ",";
				}else{
					uidsStr+=conversation.getUserName() + ",";
				}
			}
		}
		if (gidsStr.length()>0) {
			gidsStr=gidsStr.substring(0, gidsStr.length()-1);
		}
		if (uidsStr.length()>0) {
			uidsStr=uidsStr.substring(0, uidsStr.length()-1);
		}
		ids.add(gidsStr);
		ids.add(uidsStr);
		return ids;
	}
	private List<GroupChat> getGroupCht(List<EMConversation> emList,List<MessageBean> messageList) {
		List<GroupChat> list = new ArrayList<GroupChat>();	
		//加入一条系统通知的数据
		if (dao.isHaveData("sys_message")) {
			// This null entry at the head stands for the system notice row and is added only when
			// the DAO holds sys_message data.
			list.add(null);			
		}
		
		int newMessage=0;
		for (int i = 0; i < emList.size(); i++) {
			GroupChat mGroupChat=new GroupChat();
			EMConversation conversation=emList.get(i);
			mGroupChat.setId(conversation.getUserName());
			for (int j = 0; j < messageList.size(); j++) {
				// The first server entry with a matching id wins. A conversation with no match (a
				// dissolved group) is still added with only its id set, and its unread count is not added.
				if (messageList.get(j).getId().equals(conversation.getUserName())) {
					if (messageList.get(j).getType().equals("2")) {
						mGroupChat.setType(messageList.get(j).getType());
						mGroupChat.setGroup_id(messageList.get(j).getGroup_id());
						mGroupChat.setId(conversation.getUserName());
						mGroupChat.setImg_url(messageList.get(j).getLogo());
					} else {
						mGroupChat.setType(messageList.get(j).getType());
						mGroupChat.setId(conversation.getUserName());
						mGroupChat.setImg_url(messageList.get(j).getLogo());
						mGroupChat.setDistance(messageList.get(j).getDistance());
							
					}
					// Only conversations matched to a server entry add to the unread total.
					newMessage+=conversation.getUnreadMsgCount();
					mGroupChat.setConversation(conversation);
					mGroupChat.setNick(messageList.get(j).getName());
					break;
				}
			}
	
			// Admin and empty-named conversations get no row even though a GroupChat was built for
			// them above.
			if (!conversation.getUserName().equals("admin") && !TextUtils.isEmpty(conversation.getUserName())) {
				list.add(mGroupChat);
			}
		}
		// The badge adds the DAO's system count. Matched conversations with 2 and 3 unread plus 1
		// system message show "6", and a total of 0 hides the view.
		newMessage+=dao.getSysNumber();
		if (newMessage > 0) {
			MainActivity.mTextNewMessage.setVisibility(View.VISIBLE);
			MainActivity.mTextNewMessage.setText("" + newMessage);
		} else {
			MainActivity.mTextNewMessage.setVisibility(View.GONE);
		}
		return list;
	}

	

}
