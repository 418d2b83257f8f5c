/*
 * Shows a paged list of nearby users with an ad flipper as its list header, a filter panel for
 * sex, time, job, age and constellation, and a banner that shows queued messages one at a time.
 * onActivityCreated finds views in both this fragment's layout and the host activity's layout,
 * loads the job and age lists from MessageDao and requests ads. Filter taps only record indexes
 * and IDs; SureClick builds a new adapter and request from them. setHorn feeds mQueue, LoopData
 * shows its head, and a Timer task later posts to mhander, which hides the banner and moves on to
 * the next message. isShow is true while the filter panel is hidden.
 */
package com.pellevel.memoriescity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.king.refresh.widget.PageAndRefreshListView;
import com.pellevel.memoriescity.AdWebViewActivity;
import com.pellevel.memoriescity.MemberRechargeActivity;
import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.UserDetialsActivity;
import com.pellevel.memoriescity.adapter.NearbyItemFragmentAdapter;
import com.pellevel.memoriescity.adapter.PopArrayAdapter;
import com.pellevel.memoriescity.adapter.PopListAdapter;
import com.pellevel.memoriescity.ancy.NearbyItemDataReuqest;
import com.pellevel.memoriescity.app.MemoriesCityApplication;
import com.pellevel.memoriescity.bean.AdsImageModel;
import com.pellevel.memoriescity.bean.AdsModel;
import com.pellevel.memoriescity.bean.AgesType;
import com.pellevel.memoriescity.bean.JobType;
import com.pellevel.memoriescity.bean.MsgData;
import com.pellevel.memoriescity.bean.User;
import com.pellevel.memoriescity.db.MessageDao;
import com.pellevel.memoriescity.shop.action.MyResultCallback;
import com.pellevel.memoriescity.shop.action.RequestAction;
import com.pellevel.memoriescity.shop.activity.ShopDetailActivity;
import com.pellevel.memoriescity.util.ILog;
import com.pellevel.memoriescity.util.ImageLoadreHelper;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.ToastUtils;
import com.pellevel.memoriescity.util.URL;
import com.pellevel.memoriescity.widget.WidownsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 附近Fragment子View
 */
@SuppressWarnings("deprecation")
public class NearbyFragmentItem extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PageAndRefreshListView.HideChanged {

	private PageAndRefreshListView mListView = null;
	private NearbyItemFragmentAdapter mAdapter = null;

	private TextView[] textList = null;
	private LinearLayout mLinear = null;
	private LinearLayout[] linearList = null;
	private Animation slide = null;
	public boolean isShow = true;

	/**
	 * Index into timeList; the starting value 4 picks the empty entry, which is also the option
	 * tv_nearby8 selects.
	 */
	private int timeIndex = 4;
	/**
	 * Index into sexList and also into textList[0..2]; SureClick sends an empty string for 0
	 * instead of sexList[0].
	 */
	private int sexIndex = 0;

	/**
	 * sexList[1] and sexList[2] are sent for tv_nearby2 and tv_nearby3.
	 */
	private String[] sexList = { "0", "2", "1" };
	/**
	 * Entries 0 to 3 match tv_nearby4 to tv_nearby7, and entry 4 (empty) matches tv_nearby8.
	 */
	private String[] timeList = { "15", "60", "1440", "4320", "" };

	private View view = null;
	private ListView mListType = null;
	private Button mBtnSure = null;
	private Button mBtnCanncel = null;
	private PopArrayAdapter mPopArrayAdapter = null;
	/**
	 * The values picked in the popup list are kept here until SureClick sends them; an empty value
	 * means no filter on that field.
	 */
	private String ageID = "";
	private String positionID = "";
	private String constellationName = "";
	private int typeIndex = 0;// 0 表示职位 1 表示年龄 2.表示星座

	private ViewFlipper mPager;
	private List<AdsModel.AdBean> carAds = new ArrayList<AdsModel.AdBean>();
	private LinearLayout layout_laba;
	/**
	 * The head is the message on screen and stays queued until mhander removes it, so a size of 1
	 * right after an add means nothing was showing.
	 */
	private Queue<MsgData> mQueue = new LinkedList<MsgData>();
	/**
	 * All banner tasks share this one timer, which is created in onActivityCreated.
	 */
	private Timer mTimer;
	private MessageDao dao = null;

	private TextView txt_name;
	private TextView txt_content;

	private PopListAdapter mPopListAdapter = null;
	private List<Object> jobList = null;
	private List<Object> ageList = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_nearby_item, container, false);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// These views come from the fragment's own layout; the filter controls further down are
		// looked up in the host activity.
		mListView = (PageAndRefreshListView) getView().findViewById(
				R.id.lv_nearby_item);
		layout_laba = (LinearLayout) getView().findViewById(R.id.layout_laba);
		txt_name = (TextView) getView().findViewById(R.id.txt_name);
		txt_content = (TextView) getView().findViewById(R.id.txt_content);

		// Registers this fragment as the list's HideChanged listener, which calls updateDialog.
		mListView.setScrollChange(this);

		mListView.setOnItemClickListener(oicl);

		// All five filter arguments are empty, so the first load is unfiltered.
		mAdapter = new NearbyItemFragmentAdapter(getActivity(),
				new NearbyItemDataReuqest(getActivity(), "", "", "", "", ""));

		mListView.setAdapter(mAdapter);
		slide = AnimationUtils.loadAnimation(getActivity(),
				R.anim.topfrombottom);

		// The filter panel and its controls belong to the activity's layout, so that layout must
		// contain every ID looked up below.
		mLinear = (LinearLayout) getActivity().findViewById(
				R.id.linear_nearby_shaixuan);
		mLinear.setOnClickListener(this);

		View HeaderView = LayoutInflater.from(getActivity()).inflate(
				R.layout.home_ad_include_layout, null);

		mPager = (ViewFlipper) HeaderView.findViewById(R.id.gl_vp);
		// The item listener treats position 1 as this header and maps positions from 2 onward to
		// adapter data.
		mListView.addHeaderView(HeaderView);

		// Slots 0-2 hold the sex options, 3-7 the time options, 8-10 the job, age and
		// constellation labels, and 11-12 the member views.
		textList = new TextView[13];
		textList[0] = (TextView) getActivity().findViewById(R.id.tv_nearby1);
		textList[1] = (TextView) getActivity().findViewById(R.id.tv_nearby2);
		textList[2] = (TextView) getActivity().findViewById(R.id.tv_nearby3);
		textList[3] = (TextView) getActivity().findViewById(R.id.tv_nearby4);
		textList[4] = (TextView) getActivity().findViewById(R.id.tv_nearby5);
		textList[5] = (TextView) getActivity().findViewById(R.id.tv_nearby6);
		textList[6] = (TextView) getActivity().findViewById(R.id.tv_nearby7);
		textList[7] = (TextView) getActivity().findViewById(R.id.tv_nearby8);
		textList[8] = (TextView) getActivity().findViewById(R.id.tv_position);
		textList[9] = (TextView) getActivity().findViewById(R.id.tv_age);
		textList[10] = (TextView) getActivity().findViewById(R.id.tv_xingzuo);
		textList[11] = (TextView) getActivity().findViewById(
				R.id.text_member_open1);
		textList[12] = (TextView) getActivity()
				.findViewById(R.id.text_member_open);
		// Only the eight sex and time options get this listener; the labels in slots 8-10 are set
		// from onItemClick.
		for (int i = 0; i < 8; i++) {
			textList[i].setOnClickListener(this);
		}
		// Members see "续费" with textList[11] hidden; everyone else sees "绑定" with it shown.
		if (SharedManager.getInstance(getActivity()).getIsMembers()
				.equals("1")) {
			textList[12].setText("续费");
			textList[11].setVisibility(View.GONE);
		} else {
			textList[12].setText("绑定");
			textList[11].setVisibility(View.VISIBLE);
		}

		linearList = new LinearLayout[4];
		linearList[0] = (LinearLayout) getActivity().findViewById(
				R.id.linear_position);
		linearList[1] = (LinearLayout) getActivity().findViewById(
				R.id.linear_member);
		linearList[2] = (LinearLayout) getActivity().findViewById(
				R.id.linear_age);
		linearList[3] = (LinearLayout) getActivity().findViewById(
				R.id.linear_xingzuo);
		for (int i = 0; i < linearList.length; i++) {
			linearList[i].setOnClickListener(this);
		}

		mBtnSure = (Button) getActivity().findViewById(R.id.btn_sure);
		mBtnCanncel = (Button) getActivity().findViewById(R.id.btn_cannel);

		mBtnSure.setOnClickListener(this);
		mBtnCanncel.setOnClickListener(this);
		// One popup view is reused for all three pick lists, and its list reports picks to this
		// fragment's onItemClick.
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.widowns_dialog_list, null);

		mListType = (ListView) view.findViewById(R.id.list_Type_show);
		mListType.setOnItemClickListener(this);

		dao = new MessageDao(getActivity());
		// Both lists are loaded once, and onItemClick indexes them by popup position, so the
		// adapters must show them in the same order.
		ageList = dao.SelectAge();
		jobList = dao.SelectJob();

		mPopListAdapter = new PopListAdapter(getActivity(), jobList, true);
		mPopArrayAdapter = new PopArrayAdapter(getActivity(),
				URL.constellation);

		mTimer = new Timer();

		loadAds();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		WidownsDialog.getInstance(getActivity()).setDialog();
	}

	AdapterView.OnItemClickListener oicl = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// A tap while the filter panel is open only closes the panel.
			if (!isShow) {
				Hide();
			} else {

				// The ad header only gets the fragment as its click listener and opens nothing.
				// Users begin at position 2, so position 2 reads adapter index 0.
				if (arg2 == 1) {// 广告点击
					mPager.setOnClickListener(NearbyFragmentItem.this);
					return;
				}
				Intent intent = new Intent(getActivity(),
						UserDetialsActivity.class);
				intent.putExtra("userName", ((User) mAdapter.getAllData().get(arg2 - 2))
						.getUserName());
				intent.putExtra("nickName", ((User) mAdapter.getAllData().get(arg2 - 2))
						.getNickName());
				intent.putExtra("logo",
						((User) mAdapter.getAllData().get(arg2 - 2)).getLogo());
				intent.putExtra("UserCode",
						((User) mAdapter.getAllData().get(arg2 - 2)).getUserCode());
				startActivity(intent);
			}
		}
	};

	/**
	 * 请求广告
	 */
	private void loadAds() {
		// Asks for the ads with code "NearUser", sending the saved sid.
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", SharedManager.getInstance(getActivity()).getSid());
		params.put("code", "NearUser");
		new RequestAction<AdsModel>(MemoriesCityApplication.mContext)
				.requestGet("https://ads-host.example/hyc/getAds?", params, AdsModel.class,
						new MyResultCallback() {
							@SuppressWarnings("unchecked")
							@Override
							public void exec(Object result) {
								AdsModel data = (AdsModel) result;
								// When ret is "0" and at least one ad came back, the flipper is
								// filled; any other ret shows the server's retInfo. A failed
								// request is ignored.
								if (data.getRet().equals("0")) {
									carAds = data.getAds();
									if (carAds.size() > 0)
										updateView();

								} else {
									ToastUtils.getInstance().makeText(
											NearbyFragmentItem.this
													.getActivity(),
											data.getRetInfo());
								}
							}

							@Override
							public void error(String result) {
							}
						});

	}

	/**
	 * 更新广告UI
	 */
	private void updateView() {
		// Adds one full-size ImageView per ad showing only its first image, and gives the click
		// handler that image and the ad's type parsed as an int.
		for (int i = 0; i < carAds.size(); i++) {
			List<AdsImageModel> imgs = new ArrayList<AdsImageModel>();
			AdsModel.AdBean data = carAds.get(i);
			imgs = data.getImgs();
			ImageView img = new ImageView(getActivity());

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			img.setLayoutParams(params);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoadreHelper.getInstance().displayImage(imgs.get(0).getPath(),
					img, true);
			int type = Integer.parseInt(data.getType());
			img.setOnClickListener(new MyOnClickLinerer(imgs.get(0), type));
			mPager.addView(img);

		}
		// Flipping starts only after every ad view has been added.
		mPager.startFlipping();
	}

	/**
	 * Opens the filter panel when it is hidden and closes it when it is open.
	 */
	public void ShuaiXuan() {
		if (isShow) {
			Show();
		} else {
			Hide();
		}

	}

	/**
	 * isShow turns false while the panel is visible; the slide animation runs only when the panel
	 * opens.
	 */
	public void Show() {
		isShow = false;
		mLinear.setVisibility(View.VISIBLE);
		mLinear.startAnimation(slide);
	}

	public void Hide() {
		isShow = true;
		mLinear.setVisibility(View.GONE);
	}

	/**
	 * Queues the message, and shows it at once when no other message is up.
	 */
	public void setHorn(String content, String msg) {

		MsgData msgdata = new MsgData();
		msgdata.setContent(content);
		msgdata.setMsg(msg);
		mQueue.add(msgdata);
		// A size of 1 means this message is the only one queued, so nothing was showing; otherwise
		// mhander reaches it after the messages ahead of it.
		if (mQueue.size() == 1) {
			LoopData();
		}
	}

	/**
	 * Shows the head of the queue without removing it. If the message is not JSON with a
	 * "nickName", the head is dropped and the next message shown.
	 */
	private void LoopData() {
		// peek rather than poll keeps the message queued while it is shown, which stops setHorn
		// from starting a second display.
		final MsgData msgd = mQueue.peek();
		try {
			JSONObject json = new JSONObject(msgd.getMsg());
			final String otherName = json.getString("nickName");

			layout_laba.setVisibility(View.VISIBLE);
			txt_content.setText(msgd.getContent());
			txt_name.setText(otherName);

			// 约10秒后隐藏并移出队列
			mTimer.schedule(new TimerTask() {
				// The task first runs after 1000 ms and then every 1000 ms. Runs 1 to 9 see i = 0
				// to 8; run 10 sees i = 9 > 8, cancels itself and posts.
				int i = 0;

				@Override
				public void run() {
					if (i > 8) {
						this.cancel();
						// The TimerTask runs on the Timer's own thread, so the views are hidden
						// and the message leaves the queue through mhander.
						mhander.sendMessage(mhander.obtainMessage(1, msgd));
					}
					i++;
				}
			}, 1000, 1000);
		} catch (Exception e) {
			// A message that fails to parse is dropped and the next one is tried straight away, so
			// one bad message cannot block the queue.
			mQueue.remove(msgd);
			if (mQueue.size() > 0) {
				LoopData();
			}
		}
	}

	/**
	 * Hides the banner and drops its message, then shows the next queued message, if any.
	 */
	Handler mhander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			layout_laba.setVisibility(View.GONE);
			// msg.obj is the MsgData that was shown, so it is removed by identity.
			mQueue.remove(msg.obj);

			if (mQueue.size() > 0) {
				LoopData();
			}
		}
	};

	/**
	 * Rebuilds an unfiltered adapter; the filter fields keep their values for the next SureClick.
	 */
	public void load() {
		mAdapter = new NearbyItemFragmentAdapter(getActivity(),
				new NearbyItemDataReuqest(getActivity(), "", "", "", "", ""));

		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {

		case R.id.linear_position:
			// typeIndex tells onItemClick which list the shared popup is showing. Non-members are
			// sent to MemberRechargeActivity instead.
			typeIndex = 0;
			if (SharedManager.getInstance(getActivity()).getIsMembers()
					.equals("1")) {
				// The job and age lists share mPopListAdapter, so the list is swapped each time;
				// the last argument differs between the two calls.
				mListType.setAdapter(mPopListAdapter);
				mPopListAdapter.setList(jobList, true);
				WidownsDialog.getInstance(getActivity()).initDialog(view);

			} else {
				Intent intent = new Intent(getActivity(),
						MemberRechargeActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.btn_sure:
			SureClick();
			break;
		// Reached only after an ad header tap has made this fragment the flipper's listener; it
		// just logs.
		case R.id.gl_vp:
			ILog.d("gl_vp", "Viewflipper onClick");
			break;
		case R.id.tv_nearby1:
			sexIndex = 0;
			updateSexUI();
			break;
		case R.id.tv_nearby2:
			sexIndex = 1;
			updateSexUI();
			break;
		case R.id.tv_nearby3:
			sexIndex = 2;
			updateSexUI();
			break;
		case R.id.tv_nearby8:
			timeIndex = 4;
			updateTimeUI();
			break;
		case R.id.tv_nearby4:
			timeIndex = 0;
			updateTimeUI();
			break;
		case R.id.tv_nearby5:
			timeIndex = 1;
			updateTimeUI();
			break;
		case R.id.tv_nearby6:
			timeIndex = 2;
			updateTimeUI();
			break;
		case R.id.tv_nearby7:
			timeIndex = 3;
			updateTimeUI();
			break;
		case R.id.linear_member:// 绑定会员
			Intent intent = new Intent(getActivity(),
					MemberRechargeActivity.class);
			startActivity(intent);
			break;
		case R.id.linear_age:
			typeIndex = 1;
			if (SharedManager.getInstance(getActivity()).getIsMembers()
					.equals("1")) {
				mListType.setAdapter(mPopListAdapter);
				mPopListAdapter.setList(ageList, false);
				WidownsDialog.getInstance(getActivity()).initDialog(view);
			} else {
				Intent in = new Intent(getActivity(),
						MemberRechargeActivity.class);
				startActivity(in);
			}

			break;
		case R.id.linear_xingzuo:
			typeIndex = 2;
			if (SharedManager.getInstance(getActivity()).getIsMembers()
					.equals("1")) {
				mListType.setAdapter(mPopArrayAdapter);
				WidownsDialog.getInstance(getActivity()).initDialog(view);
			} else {
				Intent in = new Intent(getActivity(),
						MemberRechargeActivity.class);
				startActivity(in);
			}

			break;
		case R.id.btn_cannel:
			ShuaiXuan();
			break;
		default:
			break;
		}
	}

	private void SureClick() {
		// For example, sexIndex 2 with timeIndex 4 sends sex "1" and time "". The panel closes and
		// a new adapter runs the filtered request.
		String sex = "";

		if (sexIndex == 0) {
			sex = "";
		} else {
			sex = sexList[sexIndex];
		}

		Hide();
		mAdapter = new NearbyItemFragmentAdapter(getActivity(),
				new NearbyItemDataReuqest(getActivity(), sex, timeList[timeIndex], ageID,
						constellationName, positionID));
		mListView.setAdapter(mAdapter);
	}

	private void updateSexUI() {
		textList[0].setBackgroundResource(android.R.color.white);
		textList[1].setBackgroundResource(android.R.color.white);
		textList[2].setBackgroundResource(android.R.color.white);
		textList[sexIndex].setBackgroundResource(R.color.item_bg_press);
	}

	private void updateTimeUI() {
		textList[3].setBackgroundResource(android.R.color.white);
		textList[4].setBackgroundResource(android.R.color.white);
		textList[5].setBackgroundResource(android.R.color.white);
		textList[6].setBackgroundResource(android.R.color.white);
		textList[7].setBackgroundResource(android.R.color.white);
		// The time options sit at textList[3..7], so timeIndex 4 highlights textList[7], which is
		// tv_nearby8.
		textList[timeIndex + 3].setBackgroundResource(R.color.item_bg_press);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		// The popup closes first. arg2 indexes the list that typeIndex picked, since the popup
		// list has no header.
		WidownsDialog.getInstance(getActivity()).Hide();

		switch (typeIndex) {
		case 0:
			textList[8].setText(((JobType) jobList.get(arg2)).getName());
			positionID = ((JobType) jobList.get(arg2)).getId();
			break;
		case 1:
			textList[9].setText(((AgesType) ageList.get(arg2)).getName());
			ageID = ((AgesType) ageList.get(arg2)).getId();
			break;
		case 2:
			textList[10].setText(URL.constellation[arg2]);
			// Position 0 clears the constellation filter, though the label still shows entry 0.
			if (arg2 == 0) {
				constellationName = "";
			} else {
				constellationName = URL.constellation[arg2];
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void updateDialog() {
		// The list calls this through HideChanged; it closes the filter panel only if it is open.
		if (!isShow) {
			Hide();
		}
	}

	/**
	 * 监听器
	 */
	class MyOnClickLinerer implements View.OnClickListener {
		AdsImageModel data;
		int type;

		MyOnClickLinerer(AdsImageModel adsImg, int type) {
			data = adsImg;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			if (type == 2) {// 外链接(商家)
				Intent intentShop = new Intent().setClass(getActivity(),
						ShopDetailActivity.class);
				intentShop.putExtra("id", data.getAction());
				getActivity().startActivity(intentShop);
			} else if (type == 1) {// 外链接(web)
				Intent intentWeb = new Intent().setClass(getActivity(),
						AdWebViewActivity.class);
				intentWeb.putExtra("Url", data.getAction());
				getActivity().startActivity(intentWeb);
			}
			ILog.d("gl_vp", data.getAction());
		}
	}

}
