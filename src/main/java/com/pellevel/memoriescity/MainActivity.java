/*
 * Hosts the main screen: five bottom tabs, each backed by a fragment, plus a sliding side menu and
 * a title bar whose right-hand actions follow the selected tab. onCreate sets up the menu and then
 * calls initView, which builds the tab fragments and starts the membership check, the chat-message
 * receiver and the periodic location client. After that, onCreate checks for an app update, logs
 * into chat if disconnected and registers the push-message receiver. The index and currentTabIndex
 * fields track the shown tab, and the chat receiver reads index to choose between refreshing the
 * message fragment and updating only the unread badge. backID makes back press twice to leave.
 */
package com.pellevel.memoriescity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.TextMessageBody;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.pellevel.memoriescity.ancy.RequestAncy;
import com.pellevel.memoriescity.app.MemoriesCityApplication;
import com.pellevel.memoriescity.bean.EMMessageAttribute;
import com.pellevel.memoriescity.bean.Version;
import com.pellevel.memoriescity.db.MessageDao;
import com.pellevel.memoriescity.fragment.ActivityFragment;
import com.pellevel.memoriescity.fragment.FoundFragment;
import com.pellevel.memoriescity.fragment.MenuFragment;
import com.pellevel.memoriescity.fragment.MessageFragment;
import com.pellevel.memoriescity.fragment.NearbyFragmentItem;
import com.pellevel.memoriescity.fragment.StoresFragment;
import com.pellevel.memoriescity.inter.GetResultInterface;
import com.pellevel.memoriescity.shop.activity.AddShopActivity;
import com.pellevel.memoriescity.shop.activity.ManagerShopActivity;
import com.pellevel.memoriescity.util.Connector;
import com.pellevel.memoriescity.util.ILog;
import com.pellevel.memoriescity.util.MessageUtil;
import com.pellevel.memoriescity.util.Response;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.ToastUtils;
import com.pellevel.memoriescity.util.UpdateManager;
import com.pellevel.memoriescity.util.Util;
import com.pellevel.memoriescity.widget.TitleLayout;
import com.pellevel.memoriescity.wxapi.ShareHelper;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends SlidingFragmentActivity implements OnClickListener  {

	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	
	/**
	 * Intent action matched by MessageReceiver; it is registered with the JPUSH_MESSAGE
	 * permission, so only senders holding that permission reach the receiver.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	
	/**
	 * True between onResume and onPause; public and static so other classes can read it.
	 */
	public static boolean isForeground = false;
	
    Context mContext;
    private Fragment mFrag;
	/**
	 * Both start at 0, the nearby tab; index is the tab just chosen and currentTabIndex the one
	 * shown before, and onTabClicked aligns them on its last line.
	 */
	private int index=0,currentTabIndex = 0;
	/**
	 * Back-press counter: at 0 the next back press only shows the exit toast, at 1 it leaves;
	 * resume, menu toggles, tab switches and title actions reset it.
	 */
	private int backID = 0;
	private Button[] mTabs = null;
	private Fragment[] fragments = null;
	private NearbyFragmentItem mNearbyFragment = null;//附近
	private Fragment mFoundFragment = null;//发现
	private Fragment mMessageFragment = null;//消息
	private Fragment mStoresFragment = null;//店铺
	private Fragment mActivityFragment = null;//活动
	
	private ImageView imageSelect;
	private ImageView home_right=null;
	private TitleLayout mTitleLayout = null;
	private MessageDao dao = null;
	private MessageUtil mMessageUtil = null;
	
	/**
	 * Width of one tab in pixels, a fifth of the screen; used both as the cursor width and as the
	 * cursor's step per tab.
	 */
	private int offset = 0;
	private boolean isInsert = false;
	private LocationClient mLocClient = null;
	
	private MessageReceiver mMessageReceiver;
	private NewMessageBroadcastReceiver msgReceiver = null;
	
	/**
	 * Unread-message badge, set by setMessageVisibile and by the chat receiver.
	 */
	public static TextView mTextNewMessage = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		mContext = this;
		
		dao = new MessageDao(mContext);
		ShareHelper.getInstance(this);
		
		setBehindContentView(R.layout.menu_frame);
		// On a fresh start the menu fragment is added; after recreation the fragment manager has
		// restored it, so it is looked up instead of adding a second copy.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
			mFrag = new MenuFragment();
			t.replace(R.id.menu_frame, mFrag);
			t.commit();
		} else {
			mFrag = (MenuFragment)this.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		}

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow_1);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.5f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// initView runs first because it creates mMessageUtil, the badge and mNearbyFragment,
		// which the later calls and both receivers use.
		initView();
		getVersionUpdate();
		loginChat();
		registerMessageReceiver();
	}
	
	@Override
	protected  void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Refreshes the unread badge when the running activity is brought back with a new intent.
		setMessageVisibile();
	}
	
	private void initView(){
		// Array order fixes the tab index 0 to 4 shared by index, fragments[] and the fragment
		// tags.
		mTabs = new Button[5];
		mTabs[0] = (Button) findViewById(R.id.btn_nearby);
		mTabs[1] = (Button) findViewById(R.id.btn_found);
		mTabs[2] = (Button) findViewById(R.id.btn_message);
		mTabs[3] = (Button) findViewById(R.id.btn_stores);
		mTabs[4] = (Button) findViewById(R.id.btn_activity);
		
		mTitleLayout = (TitleLayout)findViewById(R.id.layout_title);
		
		mTitleLayout.setCenter(getString(R.string.nearby), 0, 0, true, 
				R.drawable.menu_icon,MenuClick);
		mTitleLayout.setTextRight("筛选", shaiXuan);
		
		mTextNewMessage = (TextView)findViewById(R.id.txt_home);
		home_right = (ImageView)findViewById(R.id.home_right_bg);
		home_right.setAlpha(0.8f);
		mMessageUtil = new MessageUtil();
		// Returning true consumes every touch on this overlay image, so views beneath it get none.
		home_right.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		mTabs[index].setSelected(true);
		
		imageSelect = (ImageView)findViewById(R.id.iv_cursor);
		// A recreated activity gets its tab fragments back, found by their index tags; only the
		// missing ones are made anew.
		FragmentManager fm = getSupportFragmentManager();
        mNearbyFragment = fm.findFragmentByTag("0") != null ? (NearbyFragmentItem) fm.findFragmentByTag("0") : new NearbyFragmentItem();

		mFoundFragment = fm.findFragmentByTag("1") != null ? fm.findFragmentByTag("1") : new FoundFragment();
		mMessageFragment = fm.findFragmentByTag("2") != null ? fm.findFragmentByTag("2") : new MessageFragment();
		mStoresFragment = fm.findFragmentByTag("3") != null ? fm.findFragmentByTag("3") : new StoresFragment();
		mActivityFragment = fm.findFragmentByTag("4") != null ? fm.findFragmentByTag("4") : new ActivityFragment();
		
		InitImage();
		
		// Same order as mTabs, so fragments[index] is the fragment of the button at index.
		fragments = new Fragment[] {mNearbyFragment,mFoundFragment,mMessageFragment,mStoresFragment,mActivityFragment};
		// Only the nearby and found fragments are attached up front. The others are added on their
		// first tab switch through the isAdded check in onTabClicked. Restored ones come back
		// shown, so each is hidden before the nearby tab shows.
		FragmentTransaction trx = fm.beginTransaction();
		for (Fragment f : fragments) {
			if (f.isAdded()) {
				trx.hide(f);
			}
		}
		if (!mNearbyFragment.isAdded()) {
			trx.add(R.id.fragment_container, mNearbyFragment, "0");
		}
		if (!mFoundFragment.isAdded()) {
			trx.add(R.id.fragment_container, mFoundFragment, "1");
		}
		// Ends with found hidden and nearby shown, whether the fragments were new or restored.
		trx.hide(mFoundFragment).show(mNearbyFragment).commit();
		
		setMessageVisibile();
		getMemberTimes();//查询会员是否过期
		registBroadcast();//注册聊天接受消息广播 
		
		initBaiduLocation();//百度定位信息
	}

	/**
	 * @Description: 设置新消息提示显示
	 */
	private void setMessageVisibile() {
		// The count is 0 while chat is disconnected, which hides the badge.
		int newMessage = getNumber();	
		if (newMessage > 0) {
			mTextNewMessage.setVisibility(View.VISIBLE);
			mTextNewMessage.setText(newMessage+"");
		} else {
			mTextNewMessage.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		backID = 0;
		isForeground = true;
		String sellerId = SharedManager.getInstance(mContext).getSellerId();
		
		// The seller id is read again on every resume, so the stores tab's first button switches
		// between shop management and opening a shop once an id is stored or cleared; only tabs 0
		// and 3 get right-hand actions.
		if (index == 0 ) {
			mTitleLayout.setTextRight("筛选", shaiXuan);
		} else if (index == 3) {
			if (!TextUtils.isEmpty(sellerId)) {
				mTitleLayout.setTextRight("店铺管理", "搜索", new shopClickListener(), new searchClickListener());
			} else {
				mTitleLayout.setTextRight("我要开店", "搜索", new openshopClickListener(),new searchClickListener());
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
	}
	/**
	 * 获取新消息数量
	 */
	private int getNumber() {
		// Counts unread messages through the DAO only while the chat connection is up.
		return EMChatManager.getInstance().isConnected() ? mMessageUtil.getNumber(dao)
				: 0;
	}
	
	/**
	 * 注册聊天接受消息广播 
	 * 
	 */
	private void registBroadcast() {
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// Ranks this receiver among receivers of an ordered broadcast; higher values run earlier.
		intentFilter.setPriority(3);
		registerReceiver(msgReceiver, intentFilter);
	}
	
	public void InitImage() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Example: a 1080-pixel-wide screen gives offset 216, so the cursor becomes 216 by 5
		// pixels.
		offset = (screenW / 5);

		LinearLayout.LayoutParams layoutParams = 
				new LinearLayout.LayoutParams(offset,5);
		imageSelect.setLayoutParams(layoutParams);

	}

	OnClickListener MenuClick = new OnClickListener() {
		public void onClick(View arg0) {
			backID=0;
			getSlidingMenu().toggle();
			// Opening or closing the menu also calls Hide on the nearby fragment.
			mNearbyFragment.Hide();
		}
	};
	
	public void onTabClicked(View view){
		// Right actions are cleared first; only the nearby and stores cases put them back.
		mTitleLayout.setRightHide();
		mNearbyFragment.Hide();
		switch (view.getId()) {
		case R.id.btn_nearby:
			index = 0;
			mTitleLayout.setCenter(getString(R.string.nearby));
			mTitleLayout.setTextRight("筛选", shaiXuan);
			break;
		case R.id.btn_found:
			index = 1;
			mTitleLayout.setCenter(getString(R.string.found));
			break;
		case R.id.btn_message:
			index = 2;
			isInsert = false;
			mTitleLayout.setCenter(getString(R.string.message));
			break;
		case R.id.btn_stores:
			index = 3;
			mTitleLayout.setCenter(getString(R.string.stores));
			String sellerId = SharedManager.getInstance(mContext).getSellerId();
			if (!TextUtils.isEmpty(sellerId)) {
				mTitleLayout.setTextRight("店铺管理", "搜索", new shopClickListener(), new searchClickListener());
			} else {
				mTitleLayout.setTextRight("我要开店", "搜索", new openshopClickListener(),new searchClickListener());
			}
			break;
		case R.id.btn_activity:
			index = 4;
			mTitleLayout.setCenter(getString(R.string.activity));
			break;
		}
		// Tapping the tab already shown only resets its title; no transaction or animation runs.
		if (currentTabIndex != index) {	
			backID=0;
			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			// Added lazily, tagged with its index so initView can find it after recreation.
			if (!fragments[index].isAdded()) {
				trx.add(R.id.fragment_container, fragments[index], "" + index);
			}
			trx.show(fragments[index]).commit();
			
			// Example with offset 216: moving from tab 1 to tab 3 slides the cursor from x 216 to
			// x 648.
			startAnim(currentTabIndex, index);

			switch (index) {
			case 2:
				((MessageFragment)mMessageFragment).loading();
				break;
			}
		}
		// When the same tab is tapped again, both calls hit one button and it ends up selected.
		mTabs[currentTabIndex].setSelected(false);
		mTabs[index].setSelected(true);
		currentTabIndex = index;		
	}

	/**
	 * 版本更新
	 */
	private void getVersionUpdate() {
		PackageManager packageManager = mContext.getPackageManager();
		PackageInfo packageInfo;
		try {
			// The installed versionName goes into the query through Util.assembleUrl; the catch
			// only runs if the app's own package can't be found.
			packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
			String url = "https://www.server.example/hyc/getVersion?";
			Map<String,String> map = new HashMap<String, String>();
			map.put("version", packageInfo.versionName);
			map.put("appCode", "95hyc");
			map.put("terminalType", "1");
			url += Util.assembleUrl(map); 
			
			RequestAncy mRAncy = new RequestAncy(url, null, false,
					Connector.HttpMethod.GET, mContext, false,
					new GetResultInterface() {

						@Override
						public void getResult(String result) {
							Version mVersion = Response.getInstance(mContext).getVersionJson(result, mContext);
							// A null Version from the parser means no update prompt.
							if (mVersion != null) {
								updateAPK(mVersion);
							}
						}
					});
			mRAncy.execute("0");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
	}

	private void startAnim(int start,int end){
		
		// Both ends are measured from the cursor's laid-out spot at tab 0; fillAfter keeps only
		// the drawn position, so the next animation can start at offset*start.
		Animation animation = new TranslateAnimation(offset*start,offset*end,
				0, 0);
		animation.setFillAfter(true);// True:图片停在动画结束位置   
		animation.setDuration(200);
		imageSelect.startAnimation(animation);
	}
	
	private void updateAPK(Version mVersion){
		UpdateManager mUpdateManager =new UpdateManager(this);
		// Passes the force flag, description and download URL to UpdateManager.
		mUpdateManager.updateNotify(mVersion.getIsforce(),
				mVersion.getDescribes(), mVersion.getDownUrl());
	}


    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the location updates started in initBaiduLocation and unregisters the receivers
		// registered in onCreate.
		if (null != mLocClient && mLocClient.isStarted()) {
            mLocClient.stop();
        }
		if (msgReceiver != null) {
			unregisterReceiver(msgReceiver);
		}
		unregisterReceiver(mMessageReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// When the nearby fragment's isShow flag is false, any key only calls its Hide and is
		// consumed; otherwise an open menu is closed, and only after that do keys reach the exit
		// logic.
		if(!mNearbyFragment.isShow){
			mNearbyFragment.Hide();
		}else if (getSlidingMenu().isMenuShowing()) {
			backID=0;
			getSlidingMenu().toggle();
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				// First back press sets backID to 1 and shows the toast; a second one sends the
				// broadcast and lets default handling finish the activity. Repeated back events
				// fall through to return true and are consumed.
				if (backID == 0) {
					backID++;
					Toast.makeText(this, "在按一次退出程序.", Toast.LENGTH_SHORT).show();
				} else {
					sendBroadcast(new Intent("com.pellevel.memoriescity.compment"));
					return super.onKeyDown(keyCode, event);
				}
			} else if (keyCode != KeyEvent.KEYCODE_BACK) {
				// Keys other than back also send the broadcast before default handling, without
				// touching backID.
				sendBroadcast(new Intent("com.pellevel.memoriescity.compment"));
				return super.onKeyDown(keyCode, event);
			}
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	OnClickListener shaiXuan = new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			backID=0;
			mNearbyFragment.ShuaiXuan();
		}
	};
	
	private boolean isTopActivity() {
		boolean isTop = false;
		// Looks at the top activity of the current task; it counts as top only when its class name
		// contains "ChatActivity".
		ComponentName cn = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity;
		if (cn.getClassName().contains("ChatActivity")) {
			isTop = true;
		}
		return isTop;
	}
	
	 @Override
	    public void onClick(View v) {
	        switch (v.getId()) {
	        default:break;
	        }
	    }

	/**
	 * @Description: 登陆聊天账号
	 */
	private void loginChat() {
		// Logs in only when the chat connection is down.
		if(!EMChatManager.getInstance().isConnected())
			MemoriesCityApplication.login(mContext, null);
	}
	
	/**
	 * @Description: 注册极光
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Highest allowed priority among receivers of this action.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter, Manifest.permission.JPUSH_MESSAGE, null);
	}
	
    public class MessageReceiver extends BroadcastReceiver {

        @Override
		public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                if (!TextUtils.isEmpty(extras)) {
                    showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                }
                // Message and extras go to both the nearby and the activity fragment; the activity
                // fragment object exists from initView even before its tab is first added.
                mNearbyFragment.setHorn(messge,extras);
                ((ActivityFragment)mActivityFragment).setHorn(messge,extras);
            }
        }
    }
	
	/**
	 * @Description: 查询会员是否过期
	 */
	private void getMemberTimes() {
		// The placeholders are filled with the stored user name and sid.
		String path = "https://www.server.example/hyc/getOutOfSerTime?userName={userName}&sid={sid}"
				.replace("{userName}", SharedManager.getInstance(mContext).getUserName())
				.replace("{sid}", SharedManager.getInstance(mContext).getSid());
		RequestAncy mRequestAncy = new RequestAncy(path, null, false,
				Connector.HttpMethod.GET, mContext, false,
				new GetResultInterface() {
					public void getResult(String result) {
						String memberTimes = Response.getInstance(mContext).getMemberTimesJson(result);
						if (!TextUtils.isEmpty(memberTimes)) {
							// A getDate result below 1 counts as expired: the stored member flag
							// becomes "0" and a recharge toast shows. An empty result changes
							// nothing.
							boolean isOutDate = Util.getInstance(mContext).getDate(memberTimes) < 1;
							if (isOutDate) {
								SharedManager.getInstance(mContext).setIsMembers("0");
								ToastUtils.getInstance().makeText(mContext, "您的会员已到期,请及时充值.");
							}
						}
					}
				});
		mRequestAncy.execute("");
	}
	
	/**
	 * @Description: 百度定位信息
	 */
	private void initBaiduLocation() {
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(new MyLocationListenner());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(false);// 关闭gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setAddrType("all");
        // A 60000 ms span asks for a fix every 60 seconds for as long as the client runs.
        option.setScanSpan(60000);
        option.disableCache(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
	}
	
	/**
	 * 定位SDK监听函数
	 */
	private class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				ILog.d("MainActivity","lat = "+location.getLatitude()+"//lon = "+location.getLongitude()+"//"+ location.getCity());
				// Stored as strings in static application fields, for other screens to read.
				MemoriesCityApplication.lng = location.getLongitude()+"";
				MemoriesCityApplication.lat = location.getLatitude()+"";
				MemoriesCityApplication.address = location.getAddrStr();
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {}
	}

    /**
     * 环信监听
     */
    private  class NewMessageBroadcastReceiver extends BroadcastReceiver {
    	@Override
        public void onReceive(final Context context, Intent intent) {
			// The broadcast carries only the message id; the full message is fetched from the chat
			// manager.
			String msgId = intent.getStringExtra("msgid");
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			String type = message.getStringAttribute("type", null);
			ChatType groupType = message.getChatType();
			TextMessageBody txtBody = null;
			String conteString = message.getStringAttribute("content",null);
			EMMessageAttribute object = JSONObject.parseObject(conteString,EMMessageAttribute.class);
			switch (message.getType()) {
			case TXT: //文本消息
				txtBody = (TextMessageBody) message.getBody();
				break;
			default:
				break;
			}
			ILog.e("Main","========1111===type==="+type);
			ILog.e("Main","========1111===conteString==="+conteString);
			ILog.e("Main","========1111===message.getTo==="+message.getTo());
			// While a chat screen is on top, the message is only logged.
			if (!isTopActivity()) {
				ILog.e("Main","========1111======");
				// On the message tab, typed messages "5" or "3" go to ShowHead and other typed
				// ones trigger a reload. An untyped group text containing "@" plus the user's nick
				// records a call-me entry first, then reloads.
				if (index == 2) {
					if (!TextUtils.isEmpty(type)) {    //系统消息
						if (type.equals("5") || type.equals("3")) {
							((MessageFragment)mMessageFragment).ShowHead(message, object);
						} else {
							((MessageFragment)mMessageFragment).loading();
						}
					} else {
						if (groupType.equals(ChatType.GroupChat) && txtBody != null) {
							if (txtBody.getMessage().contains("@"+SharedManager.getInstance(mContext).getNick())) {
								dao.insertCallMeIndex(message.getTo(), SharedManager.getInstance(mContext).getUserName());
							}
						}
						((MessageFragment)mMessageFragment).loading();
					}
				} else {
					// On other tabs, types "5" and "3" are stored as system messages. Their text,
					// with user name replaced by nick name, is saved as the last message, and the
					// "admin" conversation is cleared.
					if (!TextUtils.isEmpty(type)) {
						if (type.equals("5") || type.equals("3")) {
							dao.insertSysMessage(message, object);
							String content = (((TextMessageBody)message.getBody()).getMessage()).replace(object.getUserName(), object.getNickName());
							SharedManager.getInstance(mContext).setLastMessage(content);
							EMChatManager.getInstance().clearConversation("admin");
						}
					} else {     //普通聊天消息
						if (groupType.equals(ChatType.GroupChat) && txtBody != null) {
							if (txtBody.getMessage().contains("@"+SharedManager.getInstance(mContext).getNick())) {
								dao.insertCallMeIndex(message.getTo(), SharedManager.getInstance(mContext).getUserName());
							}
						}
					}
					int number = getNumber();
					// Unlike setMessageVisibile, this shows the badge even when the count is 0.
					mTextNewMessage.setVisibility(View.VISIBLE);
					mTextNewMessage.setText(number+"");
				}
			} else {
				ILog.e("Main","========2222======");
			}
        }
    }
    
    /**
     * Opens shop management and resets the back counter.
     */
    class shopClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			backID = 0;
			Intent intent = new Intent(mContext, ManagerShopActivity.class);
			mContext.startActivity(intent);
		}
	}
    
    /**
     * Opens search with the name extra and resets the back counter.
     */
    class searchClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			backID = 0;
			Intent intent = new Intent(mContext, SearchActivity.class);
			intent.putExtra("name", "查找店铺");
			mContext.startActivity(intent);
		}
	}
    
    /**
     * Opens the add-shop screen and resets the back counter.
     */
    class openshopClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			backID = 0;
			Intent intent = new Intent(mContext, AddShopActivity.class);
			mContext.startActivity(intent);
		}
	}
 }
