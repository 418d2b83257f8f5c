/*
 * Lists recent chats. It takes the local conversations that hold messages, newest last message
 * first, and sends the one-to-one partners' user names as a comma-joined uids parameter to a
 * profile lookup. The returned profiles are merged back in conversation order. The conversation
 * list built before the request is the same one used for the merge, so row order follows chat
 * recency, not server order. The page number is stored and echoed back but does not change the
 * query.
 */
package com.pellevel.memoriescity.ancy;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.king.refresh.PageAndRefreshRequestCallBack;
import com.king.refresh.PageAndRefreshRequestService;
import com.pellevel.memoriescity.bean.MessageBean;
import com.pellevel.memoriescity.bean.User;
import com.pellevel.memoriescity.inter.GetResultInterface;
import com.pellevel.memoriescity.util.Connector;
import com.pellevel.memoriescity.util.ILog;
import com.pellevel.memoriescity.util.Response;
import com.pellevel.memoriescity.util.SharedManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 类的描述:最近模块首页异步请求 
 */

public class RecentContactFriendsDataReuqest implements PageAndRefreshRequestService{
 private Context mContext;
 private PageAndRefreshRequestCallBack mCallBack;
 private int page=1;
 private Map<String,String>map=new HashMap<String,String>();
	public RecentContactFriendsDataReuqest(Context context)
	{
		mContext=context;
	 
	}
    @Override
	public void sendRequest(int page, PageAndRefreshRequestCallBack listener) {
		// Only the first non-null listener is kept.
		if (mCallBack==null) {
			mCallBack=listener;
		}
		this.page=page;
		List<EMConversation> emList=loadConversationsWithRecentChat();
		// getIDS returns gids at index 0 and uids at index 1; the replacements below depend on
		// that order.
		List<String> ids=getIDS(emList);
		//请求
		String url="https://app.example/hyc/getNickLogo?userName={userName}&sid={sid}&gids={gids}&uids={uids}"
				.replace("{userName}", SharedManager.getInstance(mContext).getUserName())
				.replace("{gids}", ids.get(0))
				.replace("{uids}", ids.get(1))
				.replace("{sid}", SharedManager.getInstance(mContext).getSid());
        // The regex replaces everything after sid= up to the next &, so the session id is not
        // written to the log.
        ILog.e("RecentContactFriendsDataReuqest", "url == "+url.replaceAll("sid=[^&]*", "sid=***"));
		 
		
		RequestAncy mRequestAncy=new RequestAncy(url, null, false ,Connector.HttpMethod.GET,mContext, false, new GetResultInterface() {
			
			@Override
			public void getResult(String result) {
				List<MessageBean>messageList=Response.getInstance(mContext).getMessageJson(result);
				Message msg = new Message();
				msg.what = 1;
				// If parsing yields null, obj stays null and the callback receives a null list
				// with the current page.
				if (messageList!=null) {
				// emList is the list captured before the request, so the merged rows match the
				// conversations that were asked for.
				List<User> list=getNearFriends(emList, messageList);
				msg.obj=list;
				
				}
				   // arg1 is always the requested page, whatever the row count.
				   msg.arg1 = page;
					handler.sendMessage(msg);
			}

			@Override
			public void getError() {
				handler.sendEmptyMessage(1);
			}
		});
		mRequestAncy.execute("");
		 
		
	}
   
    
    
    
    
    
    
    
    
    
    /**
	 * 获取会话列表
	 * 
	 * @return 按最后消息时间排序的会话
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		// 获取所有会话，包括陌生人

		Hashtable<String, EMConversation> conversations = EMChatManager
				.getInstance().getAllConversations();
		List<EMConversation> list=new ArrayList<EMConversation>();
		// 过滤掉消息数为0的conversation
		for (EMConversation e:conversations.values()) {
			// Dropping conversations with no messages also means every conversation in the sort
			// has messages for getLastMessage.
			if (e.getAllMessages().size()==0) {
				   continue;
			}
			list.add(e);
		}
		sortConversationByLastChatTime(list);
		
		return list;
	}
	/**
	 * 根据最后一条消息的时间排序
	 * 
	 */
	private void sortConversationByLastChatTime(List<EMConversation> conversationList) {
		// Sorts by last message time, newest first. For times 500 and 900, compare(500, 900)
		// returns 1, so the 900 conversation comes first.
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation con1, EMConversation con2) {

				EMMessage con2LastMessage =con2.getLastMessage();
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

    
    
    
    
    
    
    
    
    
    
    
    
	private List<String> getIDS(List<EMConversation>emList)
	{
		// Builds [gids, uids]. Only non-group conversations add their user name, to uids, and
		// nothing writes to gids.
		List<String> list=new ArrayList<String>();
		String uids="";
		String gids="";
		for (int i = 0; i < emList.size(); i++) {
			EMConversation conversation=emList.get(i);
			if (!conversation.getIsGroup()) {
				uids+=conversation.getUserName()+",";
			}
			   
			
		}
		
		
		// Strips the trailing comma, so "a,b," becomes "a,b"; an empty string is left as is.
		if (gids.length()>0) {
			gids=gids.substring(0,gids.length()-1);
		}
		if (uids.length()>0) {
			uids=uids.substring(0,uids.length()-1);
		}
		list.add(gids);
		list.add(uids);
		return list;
	}
	
	/**
	 * Returns one User per conversation, in conversation order. Conversations with no matching
	 * profile, and group conversations, yield a User with no fields set. Example: conversations
	 * [a, b] with a profile only for b give [empty User, User b].
	 */
	private List<User> getNearFriends(List<EMConversation>emList,List<MessageBean>messageList)
	{
		List<User> list=new ArrayList<User>();
		
		for (int i = 0; i < emList.size(); i++) {
			User mUser=new User();
			EMConversation conversation=emList.get(i);
			
			for (int j = 0; j < messageList.size(); j++) {
				// The first profile whose id equals the conversation's user name is used, and the
				// break stops the scan there.
				if (messageList.get(j).getId().equals(conversation.getUserName())) {
					
					if (!conversation.getIsGroup()) {
						mUser.setAge(messageList.get(j).getAge());//年龄
						mUser.setUserName(messageList.get(j).getId());//用户名
						mUser.setNickName(messageList.get(j).getName());//用户昵称
						mUser.setSex(messageList.get(j).getSex());//性别
						mUser.setSign(messageList.get(j).getSign());//个性签名
						mUser.setLogo(messageList.get(j).getLogo());//用户头像
						mUser.setJobMsg(messageList.get(j).getJobImg());//工作信息	
					}
					
					break;
				}
			}
			list.add(mUser);
		}
		
		
		return list;
	}
	 
	/**
	 * The success and error paths both end here with what 1; the error path's empty message
	 * carries a null list and page 0.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				 
				mCallBack.onRequestComplete((List<Object>)msg.obj, msg.arg1);
				break;

			}

			super.handleMessage(msg);
		}

	};

	  
}
