/*
 * Builds the side menu for the signed-in user: photo, nickname, signature, membership badge, three
 * counters, and rows that open other screens. Profile values come from SharedManager, while the
 * counters and the version check come from GET requests run through RequestAncy, whose callbacks
 * fill the views. onActivityCreated must run before anything else, because it binds every view
 * field that the later methods use. Screens started with request codes 0–3 and 74 trigger a
 * refresh in onActivityResult. Code 100 is the logout prompt: its OK result clears the stored
 * session, logs out of the chat service and opens LoginActivity.
 */
package com.pellevel.memoriescity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.pellevel.memoriescity.AddFriendsActivity;
import com.pellevel.memoriescity.FeedBackActivity;
import com.pellevel.memoriescity.LoginActivity;
import com.pellevel.memoriescity.LookMeActivity;
import com.pellevel.memoriescity.MemberRechargeActivity;
import com.pellevel.memoriescity.MyFriendsActivity;
import com.pellevel.memoriescity.MyGroupsActivity;
import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.UserDetialsActivity;
import com.pellevel.memoriescity.ancy.RequestAncy;
import com.pellevel.memoriescity.bean.DataNumber;
import com.pellevel.memoriescity.bean.Version;
import com.pellevel.memoriescity.chat.AlertDialog;
import com.pellevel.memoriescity.inter.GetResultInterface;
import com.pellevel.memoriescity.shop.activity.AddShopActivity;
import com.pellevel.memoriescity.shop.activity.ManagerShopActivity;
import com.pellevel.memoriescity.util.Connector;
import com.pellevel.memoriescity.util.ImageLoadreHelper;
import com.pellevel.memoriescity.util.Response;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.UpdateManager;
import com.pellevel.memoriescity.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("CutPasteId")
public class MenuFragment extends Fragment implements View.OnClickListener {
	/**
	 * Ten clickable rows in the fixed order set in onActivityCreated. Each one gets this fragment
	 * as its click listener, so a missing view id there would throw when the listener is set.
	 */
	private RelativeLayout[] relativeList = null;
	private TextView mTextEditor = null;
	private Context mContext = null;
	private ImageView mImagePhoto = null;
	private ImageView mImageLevel = null;
	private TextView mTextName = null;
	private TextView mTextSig = null;
	private LinearLayout[] linearList = null;
	/**
	 * Counters for friends, groups and viewers at indexes 0, 1 and 2, the same order updateNumber
	 * writes them in.
	 */
	private TextView[] numberList = null;
	private RelativeLayout relativePhoto = null;
	private TextView txt_user_shop_manager;//我要开店  店铺管理
	/**
	 * The activity the shop row opens. Both onResume and the click handler set it from the stored
	 * seller id.
	 */
	private Class<?> cls;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.activity_main_left, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		relativeList = new RelativeLayout[10];
		relativeList[0] = (RelativeLayout) getView().findViewById(
				R.id.relative_member_center);
		relativeList[1] = (RelativeLayout) getView().findViewById(
				R.id.relative_add_friends);
		relativeList[2] = (RelativeLayout) getView().findViewById(
				R.id.relative_settings);
		relativeList[3] = (RelativeLayout) getView().findViewById(
				R.id.relative_update);
		relativeList[4] = (RelativeLayout) getView().findViewById(
				R.id.relative_about);
		relativeList[5] = (RelativeLayout) getView().findViewById(
				R.id.layout_logout);
		relativeList[6] = (RelativeLayout) getView().findViewById(
				R.id.layout_feedback);
		relativeList[7] = (RelativeLayout) getView().findViewById(
				R.id.relative_shop_manager);
		relativeList[8] = (RelativeLayout) getView().findViewById(R.id.relative_photo);
		relativeList[9] = (RelativeLayout) getView().findViewById(
				R.id.relative_exit);
		// Row order has no effect on behaviour, since onClick dispatches on the view id and not on
		// the index.
		for (int i = 0; i < relativeList.length; i++) {
			relativeList[i].setOnClickListener(this);
		}
		linearList = new LinearLayout[3];
		linearList[0] = (LinearLayout) getView().findViewById(
				R.id.linear_myfriends);
		linearList[1] = (LinearLayout) getView().findViewById(
				R.id.linear_mygroups);
		linearList[2] = (LinearLayout) getView().findViewById(
				R.id.linear_lookme);

		for (int i = 0; i < linearList.length; i++) {
			linearList[i].setOnClickListener(this);
		}
		mTextEditor = (TextView) getView().findViewById(R.id.txt_user_editor);
		mTextEditor.setOnClickListener(this);
		mImagePhoto = (ImageView) getView().findViewById(R.id.image_photo);
		mImageLevel = (ImageView) getView().findViewById(R.id.image_level);
		// setPhoto only touches mImagePhoto, so it can run before the name and signature views are
		// bound.
		setPhoto();
		mTextName = (TextView) getView().findViewById(R.id.txt_user_name);
		mTextSig = (TextView) getView().findViewById(R.id.txt_user_sigin);
		txt_user_shop_manager = (TextView) getView().findViewById(R.id.txt_user_shop_manager);
		mTextName.setText(SharedManager.getInstance(mContext).getNick());
		mTextSig.setText(SharedManager.getInstance(mContext).getSign());
		numberList = new TextView[3];
		numberList[0] = (TextView) getView().findViewById(
				R.id.txt_friends_number);
		numberList[1] = (TextView) getView()
				.findViewById(R.id.txt_groups_number);
		numberList[2] = (TextView) getView().findViewById(R.id.txt_looks_number);
		// getData returns at once; the counters fill in later, when the request's callback runs.
		getData();
		updateUser();
		
		// Only the exact string "0" hides the badge. Any other stored value shows it, including
		// the empty string that logout writes.
		if(SharedManager.getInstance(mContext).getIsMembers().equals("0")){//0表示非会员
			mImageLevel.setVisibility(View.GONE);
		}else{
			mImageLevel.setVisibility(View.VISIBLE);
		}
	}
    
	@Override
	public void onResume() {
		super.onResume();
		
		// Read again on every resume, so the shop label and target follow the stored seller id
		// each time the fragment comes back to the front.
		String sellerId = SharedManager.getInstance(getActivity()).getSellerId();
		
		if (TextUtils.isEmpty(sellerId)) {//我要开店
			
			txt_user_shop_manager.setText("我要开店");
			cls = AddShopActivity.class;
			
		} else {//店铺管理
			
			txt_user_shop_manager.setText("店铺管理");
			cls = ManagerShopActivity.class;
		}
	}
	

	/**
	 * 获取数量
	 */
	private void getData() {
		// The {userName} placeholder is filled by plain string replacement with the stored user
		// name.
		String path = "https://api.example/hyc/myfriChatCountU?userName={userName}";
		path = path.replace("{userName}", SharedManager.getInstance(
				getActivity()).getUserName());
		RequestAncy mRequestAncy = new RequestAncy(path, null, false,
				Connector.HttpMethod.GET, mContext, false, new GetResultInterface() {

					@Override
					public void getResult(String RequstResult) {
						// The parsed result goes to updateNumber, which leaves the old counts in
						// place when parsing yields null.
						DataNumber mDataNumber = Response.getInstance(
								getActivity()).getDataNumberJson(RequstResult);
						updateNumber(mDataNumber);
					}
				});
		// This request executes with "", while the version check passes "0".
		mRequestAncy.execute("");
	}

	/**
	 * 刷新
	 */
	private void updateUser() {
		setPhoto();
		mTextName.setText(SharedManager.getInstance(mContext).getNick());
		mTextSig.setText(SharedManager.getInstance(mContext).getSign());
	}

	private void setPhoto() {
		// TextUtils.isEmpty is true for both null and "". In that case a fixed drawable URI is
		// shown through ImageLoader; otherwise the stored URL is loaded through ImageLoadreHelper.
		if (TextUtils.isEmpty(SharedManager.getInstance(mContext).getImageUrl())) {
			ImageLoader.getInstance().displayImage(
					"drawable://2130837738",
					mImagePhoto);
		} else {
			ImageLoadreHelper.getInstance().displayImage(
					SharedManager.getInstance(mContext).getImageUrl(),
					mImagePhoto);
		}
	}

	/**
	 * 刷新数量
	 * 
	 * @param mDataNumber
	 */
	private void updateNumber(DataNumber mDataNumber) {
		// A null result changes nothing, so the counters keep their previous text.
		if (mDataNumber != null) {
			numberList[0].setText(mDataNumber.getFriCount());
			numberList[1].setText(mDataNumber.getChatCount());
			numberList[2].setText(mDataNumber.getBrowseCount());
		}
	}

	
	private void exit(){
		String msg = "是否退出登录.";
		// Request code 100 sends the dialog's answer to the logout branch of onActivityResult. The
		// extras configure the AlertDialog's title and cancel button.
		startActivityForResult(new Intent(getActivity(), AlertDialog.class)
		.putExtra("titleIsCancel", true).putExtra("msg", msg)
		.putExtra("cancel", true), 100);
		
	}
	
	@Override
	public void onClick(View v) {
		// Dispatch is by view id. Rows registered in onActivityCreated but not matched here do
		// nothing.
		switch (v.getId()) {
		case R.id.relative_update:
			getVersionUpdate();
			break;
		case R.id.layout_feedback:
			Intent feedbackIntent = new Intent(getActivity(),
					FeedBackActivity.class);
			startActivity(feedbackIntent);
			break;
		case R.id.linear_myfriends:
			Intent intentFriends = new Intent(getActivity(),
					MyFriendsActivity.class);
			// Request codes 0, 1, 2, 3 and 74 all reach the refresh branch of onActivityResult,
			// whatever the result code.
			startActivityForResult(intentFriends, 0);
			break;
		case R.id.linear_mygroups:
			Intent intentGroups = new Intent(getActivity(),
					MyGroupsActivity.class);
			startActivityForResult(intentGroups, 1);
			break;
		case R.id.linear_lookme:
			Intent intentLookMe = new Intent(getActivity(), LookMeActivity.class);
			startActivity(intentLookMe);
			break;
		case R.id.txt_user_editor:
			Intent editorIntent = new Intent(getActivity(),
					UserDetialsActivity.class);
			editorIntent.putExtra("userName", SharedManager.getInstance(
					getActivity()).getUserName());
			editorIntent.putExtra("nickName", SharedManager.getInstance(
					getActivity()).getNick());

			// The editor label and the photo row open the same screen with the same extras and
			// request code 2.
			startActivityForResult(editorIntent, 2);
			break;
		case R.id.relative_photo:
			Intent photoIntent = new Intent(getActivity(), UserDetialsActivity.class);
			photoIntent.putExtra("userName", SharedManager.getInstance(
					getActivity()).getUserName());
			photoIntent.putExtra("nickName", SharedManager.getInstance(
					getActivity()).getNick());

			startActivityForResult(photoIntent, 2);
			break;
		case R.id.relative_add_friends:
			Intent addFriendsIntent = new Intent(mContext, AddFriendsActivity.class);
			startActivityForResult(addFriendsIntent, 3);
			break;
		case R.id.relative_shop_manager://我要开店  店铺管理
			
			// The target is recomputed at click time from the stored seller id rather than taken
			// from the value onResume set. An empty id opens AddShopActivity; any other id opens
			// ManagerShopActivity.
			String sellerId = SharedManager.getInstance(getActivity()).getSellerId();
			if (TextUtils.isEmpty(sellerId)) {//我要开店
				txt_user_shop_manager.setText("我要开店");
				cls = AddShopActivity.class;
			} else {//店铺管理
				txt_user_shop_manager.setText("店铺管理");
				cls = ManagerShopActivity.class;
			}
			
			Intent shopIntent = new Intent(getActivity(), cls);
			startActivityForResult(shopIntent, 74);
			break;
		case R.id.relative_member_center:
			Intent memberIntent = new Intent(getActivity(), MemberRechargeActivity.class);
			startActivity(memberIntent);
			break;
		case R.id.relative_exit:
			exit();
			break;
		}
	}

	/**
	 * Order matters: stored data is cleared first, then LoginActivity starts, then the host
	 * activity finishes so Back does not return to this menu.
	 */
	public void loginOut(){
		logout();
		Intent intent = new Intent(mContext, LoginActivity.class);
		startActivity(intent);
		getActivity().finish();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For code 100, only RESULT_OK logs out and a cancel does nothing. Every other code
		// refreshes counters and profile regardless of the result.
		if(requestCode==100){
			if(Activity.RESULT_OK==resultCode){
				loginOut();
			}
		}else {
			getData();
			updateUser();
			if (requestCode == 74) {//我要开店  店铺管理
				// After the shop screen returns, the label switches to the manage text whatever
				// the result. cls is left unchanged here; onResume recomputes both label and
				// target from the seller id.
				txt_user_shop_manager.setText("店铺管理");
			}
		}
	}

	// 销毁记录
	private void logout() {
		// Every session field is overwritten with an empty string, which is why the membership
		// check later sees "" rather than "0".
		SharedManager.getInstance(mContext).setSid("");
		SharedManager.getInstance(mContext).setShellCount("");
		SharedManager.getInstance(mContext).setUserName("");
		SharedManager.getInstance(mContext).setUserPwd("");
		SharedManager.getInstance(mContext).setNick("");
		SharedManager.getInstance(mContext).setImageUrl("");
		SharedManager.getInstance(mContext).setLatitude("");
		SharedManager.getInstance(mContext).setLongitude("");
		SharedManager.getInstance(mContext).setIsMembers("");
		SharedManager.getInstance(mContext).setSign("");
		SharedManager.getInstance(mContext).setAge("");
		SharedManager.getInstance(mContext).setDis("");
		SharedManager.getInstance(mContext).setUserCode("");
		// The chat session is closed after the local fields are cleared.
		EMChatManager.getInstance().logout();
		
	}
	
	private void getVersionUpdate() {
		PackageManager manager = mContext.getPackageManager();
		PackageInfo info;
		try {
			// Looking up this app's own package. If it throws NameNotFoundException, the trace is
			// printed and no request is sent.
			info = manager.getPackageInfo(mContext.getPackageName(), 0);
			String urlPath = "https://api.example/hyc/getVersion?";
			Map<String, String> map = new HashMap<String, String>();
			map.put("version", info.versionName);// 版本号
			map.put("appCode", "95hyc");// APP类型
			map.put("terminalType", "1");// 手机类型(1、Andriod;2、IOS)
			// Util.assembleUrl turns the map into the query string. HashMap gives no fixed order,
			// so the parameter order is not guaranteed.
			urlPath = urlPath + Util.assembleUrl(map);
			RequestAncy mRAncy = new RequestAncy(urlPath, null, false,
					Connector.HttpMethod.GET, mContext, false,
					new GetResultInterface() {

						@Override
						public void getResult(String RequstResult) {
							Version mVersion = Response.getInstance(mContext)
									.getVersionJson(RequstResult,mContext);
							// A null Version, for example from a response that failed to parse,
							// leads to no update prompt.
							if (mVersion != null) {
								updateAPK(mVersion);
							}

						}
					});
			mRAncy.execute("0");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	private void updateAPK(Version mVersion) {
		UpdateManager mUpdateManager = new UpdateManager(getActivity());
		// UpdateManager receives "0" plus the server's description text and download URL.
		mUpdateManager.updateNotify("0", mVersion.getDescribes(),
				mVersion.getDownUrl());
	}
}
