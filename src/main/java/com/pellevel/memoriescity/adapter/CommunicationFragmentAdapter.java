/*
 * Binds the rows of a paged conversation list, where each row is a swipe layout with a delete
 * menu. A null item at position 0 becomes a system-message row, filled from MessageDao and
 * SharedManager. Every other row is a GroupChat drawn from its chat conversation: unread badge,
 * last-message preview, time, send-failure icon and a call-me label. Swipe listeners share
 * mSwipeLayoutTemp, so opening one row closes the row opened before it. Delete clicks go to the
 * AdapterClick given at construction, with the row's position and type.
 */
package com.pellevel.memoriescity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.easemob.util.EasyUtils;
import com.king.refresh.PageAndRefreshBaseAdapter;
import com.king.refresh.PageAndRefreshRequestService;
import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.bean.GroupChat;
import com.pellevel.memoriescity.chat.SmileUtils;
import com.pellevel.memoriescity.db.MessageDao;
import com.pellevel.memoriescity.inter.AdapterClick;
import com.pellevel.memoriescity.inter.SimpleSwipeListener;
import com.pellevel.memoriescity.util.ImageLoadreHelper;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.widget.SwipeLayout;

import java.util.Date;

/**
 * 交流
 * 项目名称：MemoriesCity    
 */
public class CommunicationFragmentAdapter extends PageAndRefreshBaseAdapter{

    private Context mContext;
    
    private LayoutInflater inflater;
    
    /**
     * The row most recently opened by a swipe, shared by every MySimpleSwipeListener; outside code
     * reads and clears it through the two methods below.
     */
    private SwipeLayout mSwipeLayoutTemp = null;
    
    private AdapterClick mAdapterClick = null;
    
    /**
     * Source of the system-message unread count and of the per-group call-me records.
     */
    private MessageDao dao = null; 
    
    public CommunicationFragmentAdapter(Context context,PageAndRefreshRequestService requestService,AdapterClick mAdapterClick) {
        super(requestService);
        inflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mAdapterClick = mAdapterClick;
        dao = new MessageDao(mContext);
    }

    public SwipeLayout getTempSwipe(){
    	return mSwipeLayoutTemp;
    }
    
    /**
     * After clearing, the next row to open has no earlier row to close.
     */
    public void setTempSwipeToNull(){
    	mSwipeLayoutTemp = null;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder mMyHolder = null;
        // Child views are looked up once per inflated row and kept in its tag, so recycled rows
        // skip findViewById.
        if(convertView == null){
            mMyHolder = new MyHolder();
            convertView = inflater.inflate(R.layout.fragment_communication_adapter, null);
            mMyHolder.mSwipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe);
            mMyHolder.mLinearCilck = (LinearLayout) convertView.findViewById(R.id.ll_menu);
            mMyHolder.mTextName = (TextView) convertView.findViewById(R.id.tv_communication_name);
            mMyHolder.mTextDate = (TextView) convertView.findViewById(R.id.tv_communication_data);
            mMyHolder.mTextDes = (TextView) convertView.findViewById(R.id.tv_communication_content);
            mMyHolder.mTextCallMe = (TextView) convertView.findViewById(R.id.tv_communication_photo_long);
            mMyHolder.mImagePhoto = (ImageView) convertView.findViewById(R.id.image_user_photo);
            mMyHolder.unreadLabel = (TextView) convertView.findViewById(R.id.unread_address_number);
            mMyHolder.msgState = (ImageView) convertView.findViewById(R.id.msg_state);
            mMyHolder.mTextEditor = (TextView) convertView.findViewById(R.id.delete);
            convertView.setTag(mMyHolder);
        }else{
            mMyHolder = (MyHolder) convertView.getTag();
        }
        // The position tag is set on each bind, and a recycled row drops its old swipe listener;
        // MySimpleSwipeListener.onOpen reads the tag back as an Integer.
        mMyHolder.mSwipeLayout.setTag(position);
        mMyHolder.mSwipeLayout.removeAllSwipeListener();
        GroupChat model = (GroupChat) getItem(position);
        // A null item at position 0 stands for the system-message row, which is filled from local
        // storage rather than from a GroupChat.
        if(model == null && position == 0){
        	mMyHolder.mTextName.setText("系统消息");
			if(dao.getSysNumber() > 0){
				mMyHolder.unreadLabel.setVisibility(View.VISIBLE);
				mMyHolder.unreadLabel.setText(dao.getSysNumber()+"");
			}else{
				// INVISIBLE rather than GONE, so the badge keeps its space in the row.
				mMyHolder.unreadLabel.setVisibility(View.INVISIBLE);
			}
        	String message = SharedManager.getInstance(mContext).getLastMessage();
        	// An empty or null saved message falls back to the fixed placeholder text.
        	if(!TextUtils.isEmpty(message)){
        		mMyHolder.mTextDes.setText(message);
        	}else{
        		mMyHolder.mTextDes.setText("暂无系统消息.");
        	}
        	mMyHolder.mImagePhoto.setImageResource(R.drawable.system_message);
        	mMyHolder.mTextDate.setVisibility(View.GONE);
        	mMyHolder.mTextCallMe.setVisibility(View.GONE);
        	mMyHolder.msgState.setVisibility(View.GONE);
        	// 系统消息
        	mMyHolder.mSwipeLayout.setDragHelperListener();
	        mMyHolder.mSwipeLayout.addSwipeListener(new MySimpleSwipeListener(position));
	        // The type passed is the literal string "null", not a null reference.
	        mMyHolder.mLinearCilck.setOnClickListener(new MyDeleteListener(mMyHolder.mSwipeLayout,position,"null"));
        }else{
        	// Both branches load img_url into the photo; a null type leaves the photo view as it
        	// was.
        	if(model.getType() != null){
        		if(model.getType().equals("1")){// 群聊
        			ImageLoadreHelper.getInstance().displayImage(model.getImg_url(), mMyHolder.mImagePhoto);
        		}else{
        			mMyHolder.mTextDate.setVisibility(View.GONE);
        			ImageLoadreHelper.getInstance().displayImage(model.getImg_url(), mMyHolder.mImagePhoto);
        		}
        	}
			
	        mMyHolder.mSwipeLayout.setDragHelperListener();
	        mMyHolder.mSwipeLayout.addSwipeListener(new MySimpleSwipeListener(position));
	        mMyHolder.mLinearCilck.setOnClickListener(new MyDeleteListener(mMyHolder.mSwipeLayout,position,model.getType()));
	        mMyHolder.mTextName.setText(model.getNick());
	        // Cleared first, so that a recycled row keeps nothing of the conversation it showed before.
	        mMyHolder.mTextDes.setText("");
	        // Date, call-me label and failure icon start hidden; only the branch for a
	        // conversation with messages shows them again.
	        mMyHolder.mTextDate.setVisibility(View.GONE);
	        mMyHolder.mTextCallMe.setVisibility(View.GONE);
	        mMyHolder.msgState.setVisibility(View.GONE);
	       
	        if(model.getConversation() != null){
        		int number = model.getConversation().getUnreadMsgCount();
        		// The badge shows the conversation's unread count only when it is above zero.
        		if(number > 0){
        			mMyHolder.unreadLabel.setText(String.valueOf(number));
        			mMyHolder.unreadLabel.setVisibility(View.VISIBLE);
        		}else{
        			mMyHolder.unreadLabel.setVisibility(View.INVISIBLE);
        		}
        		
        		// A conversation with zero messages keeps the empty description and the hidden
        		// date, label and icon set above.
        		if (model.getConversation().getMsgCount() != 0) {
        			// 获取最后一条消息
        			EMMessage lastMessage = model.getConversation().getLastMessage();
        			// 获取数据
        			String content = getMessageDigest(lastMessage, mContext);
        			
        			// The label shows when MessageDao holds a call-me record for this group id and
        			// the signed-in user name.
        			if(dao.selectCallMeExitst(model.getId(), SharedManager.getInstance(mContext).getUserName())){
        				mMyHolder.mTextCallMe.setVisibility(View.VISIBLE);
        			}else{
        				mMyHolder.mTextCallMe.setVisibility(View.GONE);
        			}
        			
        			// The digest is turned into spannable text; BufferType.SPANNABLE keeps its
        			// spans on the TextView.
        			mMyHolder.mTextDes.setText(SmileUtils.getSmiledText(mContext, content),TextView.BufferType.SPANNABLE);
        			mMyHolder.mTextDate.setVisibility(View.VISIBLE);
        			// getMsgTime is read as epoch milliseconds to build the Date that is formatted
        			// for display.
        			mMyHolder.mTextDate.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
        			// Only a message this user sent, with status FAIL, shows the failure icon;
        			// received messages never show it.
        			if (lastMessage.direct == EMMessage.Direct.SEND && lastMessage.status == EMMessage.Status.FAIL) {
        				mMyHolder.msgState.setVisibility(View.VISIBLE);
        			} else {
        				mMyHolder.msgState.setVisibility(View.GONE);
        			}
        			
        		}
	        }else{
	        	// With no conversation, the unread badge is hidden as well.
	        	mMyHolder.unreadLabel.setVisibility(View.INVISIBLE);
	        }
        }
        
        return convertView;
    }
    
    /**
     * Resolves a string resource through the given context.
     */
    String getStrng(Context context, int resId) {
		return context.getResources().getString(resId);
	}
    
    /**
     * Builds the one-line preview from the message type: fixed resource strings for image, voice,
     * video and file; the body text for plain text; and the voice-call string plus the body for
     * text flagged is_voice_call. Unknown types print to stderr and yield an empty string.
     */
    private String getMessageDigest(EMMessage message, Context context) {
		String digest = "";
		switch (message.getType()) {
		case LOCATION: // 位置消息
			// A received location uses the resource string as a format pattern filled with the
			// sender's id and returns at once; a sent location uses the plain prefix string.
			if (message.direct == EMMessage.Direct.RECEIVE) {
				EasyUtils.getAppResourceString(context, "location_recv");
				digest = getStrng(context, R.string.location_recv);
				digest = String.format(digest, message.getFrom());
				return digest;
			} else {
				EasyUtils.getAppResourceString(context, "location_prefix");
				digest = getStrng(context, R.string.location_prefix);
			}
			break;
		case IMAGE: // 图片消息
			ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
			digest = getStrng(context, R.string.picture);
			break;
		case VOICE:// 语音消息
			digest = getStrng(context, R.string.voice);
			break;
		case VIDEO: // 视频消息
			digest = getStrng(context, R.string.video);
			break;
		case TXT: // 文本消息
			// The attribute defaults to false when absent, so ordinary text shows its body
			// unchanged.
			if (!message.getBooleanAttribute("is_voice_call", false)) {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = txtBody.getMessage();
			} else {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = getStrng(context, R.string.voice_call) + txtBody.getMessage();
			}
			break;
		case FILE: // 普通文件消息
			digest = getStrng(context, R.string.file);
			break;
		default:
			System.err.println("error, unknow type");
			return "";
		}

		return digest;
	}
    
    /**
     * Child views of one row, cached in the row's tag.
     */
    class MyHolder{
        SwipeLayout mSwipeLayout;
        LinearLayout mLinearCilck;
        TextView mTextName;
        TextView mTextDate;
        TextView mTextDes;
        TextView mTextCallMe;
        ImageView mImagePhoto;
        TextView mTextEditor;// 置顶删除编辑
        // unread message count
		TextView unreadLabel;
        // message status
		ImageView msgState;
    }
    
    
    /**
     * When a row opens, it closes the previously opened row unless that row's tag shows the same
     * position, then records the opened layout as mSwipeLayoutTemp. Example: with row 2 open,
     * opening row 5 closes row 2 and stores row 5; opening row 5 again leaves it open.
     */
    class MySimpleSwipeListener extends SimpleSwipeListener{
        
        private int position = 0;
        
        public MySimpleSwipeListener(int position){
            this.position = position;
        }
        
        @Override
        public void onOpen(SwipeLayout layout) {
            if(mSwipeLayoutTemp != null){
                // Relies on the tag being the Integer position set in getView.
                int p = (Integer)mSwipeLayoutTemp.getTag();
                if(p != position){
                	mSwipeLayoutTemp.close();
                }
            }
            mSwipeLayoutTemp = layout;
        }
    }
    
    /**
     * Reports the delete-menu click to AdapterClick with the bound position and type, then closes
     * the row's swipe layout.
     */
    class MyDeleteListener implements View.OnClickListener{
        
        private SwipeLayout swipeLayout = null;
        
        private int position = 0;
        
        private String type;//1群聊 0个人
        
        public MyDeleteListener(SwipeLayout swipeLayout,int position,String type){
            this.swipeLayout = swipeLayout;
            this.position = position;
            this.type = type;
        }
        
        @Override
        public void onClick(View v) {
            mAdapterClick.setDeleteClick(position, type);
            swipeLayout.close();
        }
    }
}
