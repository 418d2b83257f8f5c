/*
 * Process-wide wrapper over one private SharedPreferences file that stores login, profile,
 * location and app state as string keys. Each setter writes through a single shared Editor and
 * commits at once, so the value is on disk when the call returns. Each string getter returns ""
 * for a missing key, and getSave returns false.
 */
package com.pellevel.memoriescity.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedManager {
	private SharedPreferences mSharedPreferences = null;
	private SharedPreferences.Editor edit = null;
	private Context mContext;
	/**
	 * A lazily created singleton. Every caller shares this instance and its editor.
	 */
	private static SharedManager share = null;
	private static final String SHARE_KEY_APP_VERSION = "app_version";
	private static String SHARE_KEY_GUIDE_TAG = "isGuide";

	private SharedManager(Context context) {
		this.mContext = context;
		// Every key in this class lives in the one private preferences file named "type".
		mSharedPreferences = context.getSharedPreferences("type",
				Context.MODE_PRIVATE);
		// One Editor is reused for every write. Each setter commits it, so no change is left
		// pending between calls.
		edit = mSharedPreferences.edit();
	}

	public static SharedManager getInstance(Context context) {
		// Only the first call's context is used. Later calls return the existing instance and
		// ignore their argument.
		if (share == null) {
			// Storing the application context keeps the singleton from holding on to the caller's
			// Activity.
			share = new SharedManager(context.getApplicationContext());
		}
		return share;
	}

	public void setSid(String sid) {
		edit.putString("sid", sid);
		// commit() writes synchronously and returns only after the disk write, so each setter
		// blocks its caller for that time.
		edit.commit();
	}

	public void setShellCount(String shellCount) {
		edit.putString("shellCount", shellCount);
		edit.commit();
	}

	public void setUserName(String userName) {
		edit.putString("userName", userName);
		edit.commit();
	}

	public void setSave(boolean isSave) {
		edit.putBoolean("isSave", isSave);
		edit.commit();
	}

	public void setUserPwd(String pwd) {
		edit.putString("UserPwd", pwd);
		edit.commit();
	}

	public void setImageUrl(String url) {
		edit.putString("url", url);
		edit.commit();
	}

	public void setLatitude(String latitude) {
		edit.putString("latitude", latitude);
		edit.commit();
	}

	public void setLongitude(String longitude) {
		edit.putString("longitude", longitude);
		edit.commit();
	}

	public void setNick(String nick) {
		edit.putString("nick", nick);
		edit.commit();
	}

	public void setSign(String sign) {
		edit.putString("sign", sign);
		edit.commit();
	}

	public void setIsMembers(String isMembers) {
		edit.putString("isMembers", isMembers);
		edit.commit();
	}

	public void setDis(String dis) {
		edit.putString("dis", dis);
		edit.commit();
	}

	public void setUserCode(String UserCode) {
		edit.putString("UserCode", UserCode);
		edit.commit();
	}

	public void setAge(String age) {
		edit.putString("age", age);
		edit.commit();
	}

	public void setLoginTime(String time) {
		edit.putString("time", time);
		edit.commit();
	}

	public void setLoginName(String userName) {
		edit.putString("login_name", userName);
		edit.commit();
	}

	public void setLoginUrl(String login_url) {
		edit.putString("login_url", login_url);
		edit.commit();
	}

	public void setLastMessage(String message) {
		edit.putString("message", message);
		edit.commit();
	}

	public String getLastMessage() {
		return mSharedPreferences.getString("message", "");
	}

	public String getLoginUrl() {
		return mSharedPreferences.getString("login_url", "");
	}

	public String getLoginName() {
		return mSharedPreferences.getString("login_name", "");
	}

	public String getShellCount() {
		return mSharedPreferences.getString("shellCount", "");
	}

	public String getLoginTime() {
		return mSharedPreferences.getString("time", "");
	}

	public String getAge() {
		return mSharedPreferences.getString("age", "");
	}

	public String getUserCode() {
		return mSharedPreferences.getString("UserCode", "");
	}

	public String getDis() {
		return mSharedPreferences.getString("dis", "");
	}

	public String getIsMembers() {
		return mSharedPreferences.getString("isMembers", "");
	}

	public String getSign() {
		return mSharedPreferences.getString("sign", "");
	}

	public String getSid() {
		return mSharedPreferences.getString("sid", "");
	}

	/**
	 * This class never writes member_type_name. The getter returns "" unless the key is already in
	 * the file.
	 */
	public String getMemberTypeName() {
		return mSharedPreferences.getString("member_type_name", "");
	}

	public String getNick() {
		return mSharedPreferences.getString("nick", "");
	}

	public String getImageUrl() {
		return mSharedPreferences.getString("url", "");
	}

	/**
	 * focus_trade_ids is not written anywhere in this class. Absent the key, the result is "".
	 */
	public String getFocus_trade_ids() {
		return mSharedPreferences.getString("focus_trade_ids", "");
	}

	public String getUserName() {
		return mSharedPreferences.getString("userName", "");
	}

	public String getUserPwd() {
		return mSharedPreferences.getString("UserPwd", "");
	}

	public boolean getSave() {
		// Defaults to false when isSave has never been stored.
		return mSharedPreferences.getBoolean("isSave", false);
	}

	public String getMemberId() {
		// member_id has no setter here, so this reads "" unless the file already holds it.
		return mSharedPreferences.getString("member_id", "");
	}

	public void setSellerId(String sellerId) {
		edit.putString("sellerId", sellerId);
		edit.commit();
	}

	public String getSellerId() {
		return mSharedPreferences.getString("sellerId", "");
	}

	public void setAtendId(String atendId) {
		edit.putString("atendId", atendId);
		edit.commit();
	}

	public String getAtendId() {
		return mSharedPreferences.getString("atendId", "");
	}

	public void setPerConsumer(String perConsumer) {
		edit.putString("perConsumer", perConsumer);
		edit.commit();
	}

	public String getPerConsumer() {
		return mSharedPreferences.getString("perConsumer", "");
	}

	public void saveGuideTag() {
		// Marks the guide as shown by storing "display_already" under the guide key.
		edit.putString(SHARE_KEY_GUIDE_TAG, "display_already").commit();
		edit.commit();
	}

	public void setGuideTag() {
		// Resets the guide key to "", so the stored value no longer equals "display_already".
		edit.putString(SHARE_KEY_GUIDE_TAG, "").commit();
		edit.commit();
	}

	public void saveAppVersion(String appVersion) {
		edit.putString(SHARE_KEY_APP_VERSION, appVersion).commit();
	}

	public String getAppVersion() {
		return mSharedPreferences.getString(SHARE_KEY_APP_VERSION,
				"");
	}

}
