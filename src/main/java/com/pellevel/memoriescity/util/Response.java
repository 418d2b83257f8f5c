/*
 * Turns the JSON text of server replies into app beans, stored session values or simple success
 * flags, through a singleton that keeps one Android Context for toasts and SharedManager access.
 * Every public parser follows the same path: it logs the raw text through ILog and parses it. A
 * "ret" of 0 counts as success and builds the result; otherwise the server's "retInfo" is shown in
 * a toast, except that getMemberTimesJson shows none and getVersionJson shows one only for ret 1.
 * A JSONException is caught and printed, so callers get the initial null or false, or a partly
 * filled object when the exception comes after that object was created. Optional fields go through
 * getString, which turns a missing key into an empty string, while structural keys are read
 * directly and throw when absent.
 */
package com.pellevel.memoriescity.util;

import android.content.Context;
import android.widget.Toast;

import com.pellevel.memoriescity.bean.AgesType;
import com.pellevel.memoriescity.bean.Album;
import com.pellevel.memoriescity.bean.DataNumber;
import com.pellevel.memoriescity.bean.GroupDetial;
import com.pellevel.memoriescity.bean.JobType;
import com.pellevel.memoriescity.bean.MemberRecharge;
import com.pellevel.memoriescity.bean.MessageBean;
import com.pellevel.memoriescity.bean.ShellBis;
import com.pellevel.memoriescity.bean.Type;
import com.pellevel.memoriescity.bean.User;
import com.pellevel.memoriescity.bean.UserDetials;
import com.pellevel.memoriescity.bean.UserExtra;
import com.pellevel.memoriescity.bean.Version;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Response {
	/**
	 * Context captured by the first getInstance call and used for every toast and SharedManager
	 * lookup in the parsers; the static singleton keeps a reference to it.
	 */
	private Context mContext=null;
	/**
	 * Lazily creates the shared instance; the context argument is used only on the first call, so
	 * later calls passing another context still get the instance holding the first one.
	 */
	public static Response getInstance(Context context) {
		if (mResponse == null) {
			mResponse = new Response(context);
		}
		return mResponse;
	}
	private Response(Context context) {
		mContext=context;
	}
	/**
	 * Backing field for getInstance; because it is public and static, setting it to null makes the
	 * next getInstance call build a new instance bound to that call's context.
	 */
	public static Response mResponse=null;

	/**
	 * 检验是否登陆Json
	 */
	public String verificationLoginJson(String data) {
		ILog.e("verificationLoginJson","===result====="+data);
		// Stays null on a nonzero ret, on a missing "loginSalt" key or on unparsable text, so null
		// is the caller's only signal that no salt was obtained.
		String loginSalt=null;
		try {
			JSONObject Obj=new JSONObject(data);
			if (Obj.getInt("ret") == 0) {
				loginSalt=Obj.getString("loginSalt");
			}else {
				// retInfo is read directly here and in the other error branches, so a failure
				// reply without "retInfo" throws, is caught, and shows no toast at all.
				Toast.makeText(mContext,Obj.getString("retInfo"),Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return loginSalt;
	}
	/**
	 * 获取登陆Json
	 */
	public boolean getLoginJson(String data, String pwd) {
		ILog.e("getLoginJson","===result====="+data);
		boolean isLogin=false;
		try {
			JSONObject tempObj=new JSONObject(data);
			if (tempObj.getInt("ret") == 0) {
				// Session values are written one by one as they are read; if the "user" object
				// below is missing, sid, shellCount and sellerId are already stored when the
				// exception skips the rest, and false is returned.
				SharedManager.getInstance(mContext).setSid(getString(tempObj,"sid"));
				SharedManager.getInstance(mContext).setShellCount(getString(tempObj,"shellCount"));
				SharedManager.getInstance(mContext).setSellerId(getString(tempObj,"sellerId"));
				JSONObject dataObj=tempObj.getJSONObject("user");
				SharedManager.getInstance(mContext).setUserName(getString(dataObj,"userName"));
				// 只保存聊天登录用的密码串，不保存明文密码
				SharedManager.getInstance(mContext).setUserPwd(MD5.Md5(MD5.Md5(pwd)+"HYCCYH"));
				SharedManager.getInstance(mContext).setNick(getString(dataObj,"nickName"));
				SharedManager.getInstance(mContext).setImageUrl(getString(dataObj,"logo"));
				SharedManager.getInstance(mContext).setLatitude(getString(dataObj,"latitude"));
				SharedManager.getInstance(mContext).setLongitude(getString(dataObj,"longitude"));
				SharedManager.getInstance(mContext).setSign(getString(dataObj,"sign"));
				SharedManager.getInstance(mContext).setIsMembers(getString(dataObj,"isMembers"));
				SharedManager.getInstance(mContext).setUserCode(getString(dataObj,"userCode"));
				SharedManager.getInstance(mContext).setLoginTime(getString(dataObj,"loginTime"));
				// userName and logo are each stored twice, under the user keys and the login-name
				// and login-url keys, so both sets hold the same values after a successful login.
				SharedManager.getInstance(mContext).setLoginName(getString(dataObj,"userName"));
				SharedManager.getInstance(mContext).setLoginUrl(getString(dataObj,"logo"));
				// Set only after every store above has run, so true means the whole user block was
				// read and saved.
				isLogin=true;				
			}else {
				Toast.makeText(mContext,tempObj.getString("retInfo"),Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isLogin;

	}
	/**
	 * 获取验证码Json
	 */
	public boolean verificationCodeJson(String data) {
		ILog.e("getLoginJson","===result====="+data);
		boolean isCode=false;
		try {
			JSONObject tempObj=new JSONObject(data);
			if (tempObj.getInt("ret") == 0) {
				// Only ret is inspected; no field of a successful reply is read.
				isCode=true;				
			}else {
				Toast.makeText(mContext,tempObj.getString("retInfo"),Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isCode;
	}
	/**
	 * 获取用户相册Json
	 */
	public List<Album> getUserAlbumJson(String data) {
		ILog.e("getUserAlbumJson","===result====="+data);
		List<Album> list=null;
		try {
			JSONObject tempObj=new JSONObject(data);
			if (tempObj.getInt("ret") == 0) {
				// The list is created before "posters" is read, so a success reply without that
				// array returns an empty list, and a non-object element returns the list as filled
				// so far, rather than null.
				list=new ArrayList<Album>();
				JSONArray jsonArray=tempObj.getJSONArray("posters");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object=jsonArray.getJSONObject(i);
					Album mPosters = new Album();
					// Each field goes through getString, so a poster lacking, for example,
					// "thumbnail" gets "" instead of failing the whole list.
					mPosters.setPath(getString(object, "path"));
					mPosters.setId(getString(object, "id"));
					mPosters.setPicType(getString(object, "picType"));
					mPosters.setHeight(getString(object, "height")); 
					mPosters.setSrot(getString(object, "srot"));
					mPosters.setWidth(getString(object, "width"));
					mPosters.setThumbnail(getString(object, "thumbnail"));
					list.add(mPosters);	
				}
			}else {
				Toast.makeText(mContext,tempObj.getString("retInfo"),Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 获取黑名单Json
	 */
	public boolean setBlackJson(String data,String tips) {
		ILog.e("all","===result====="+data);
		boolean isSet=false;
		try {
			JSONObject tempObj=new JSONObject(data);
			if (tempObj.getInt("ret") == 0) {
				// The flag is raised before retInfo is read; if a ret 0 reply has no "retInfo",
				// the catch shows the parse-error toast but true is still returned.
				isSet=true;	
				// An empty retInfo falls back to the caller's tips text, so a success reply
				// carrying retInfo always produces some message.
				if (tempObj.getString("retInfo").equals("")) {
					Toast.makeText(mContext,tips,Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(mContext,tempObj.getString("retInfo"),Toast.LENGTH_SHORT).show();
				}				
			}else {
				Toast.makeText(mContext,tempObj.getString("retInfo"),Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Unlike most parsers here, a parse failure is reported to the user with a fixed
			// toast.
			Toast.makeText(mContext,"解析异常",Toast.LENGTH_SHORT).show();
		}
		return isSet;
	}
	/**
	 * 获取点赞Json
	 */
	public String getZanJson(String data,String tips) {
		ILog.e("getZanJson","===result====="+data);
		String zanCount=null;
		try {
			JSONObject tempObj=new JSONObject(data);
			if (tempObj.getInt("ret") == 0) {
				if (tempObj.getString("retInfo").equals("")) {
					Toast.makeText(mContext,tips,Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(mContext,tempObj.getString("retInfo"),Toast.LENGTH_SHORT).show();
				}
				// count is read after the toast, so a ret 0 reply without "count" shows the
				// success message, then the parse-error toast, and returns null.
				zanCount=tempObj.getString("count");
			}else {
				Toast.makeText(mContext,tempObj.getString("retInfo"),Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(mContext,"解析异常",Toast.LENGTH_SHORT).show();
		}
		return zanCount;
	}
	/**
	 * 提示设置结果json，返回值始终为null
	 */
	public String setImageJson(String data,String tips) {
		ILog.e("setImageJson","===result====="+data);
		String isPush=null;
		try {
			JSONObject tempObj=new JSONObject(data);
			if (tempObj.getInt("ret") == 0) {
				// Same message choice as setBlackJson: an empty retInfo shows tips, anything else
				// shows the server text.
				if (tempObj.getString("retInfo").equals("")) {
					Toast.makeText(mContext,tips,Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(mContext,tempObj.getString("retInfo"),Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(mContext,tempObj.getString("retInfo"),Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(mContext,"解析异常",Toast.LENGTH_SHORT).show();
		}
		return isPush;
	}
	/**
	 * 查询群列表json
	 */
	public List<Object> getGroupJson(String data,String memberGroup) {
		ILog.e("getGroupJson","===result====="+data);
		List<Object> list=null;
		try {
			JSONObject tempObj=new JSONObject(data);
			if (tempObj.getInt("ret") == 0) {
				// memberGroup names the array key to read. The array is fetched before the list is
				// created, so a missing key returns null rather than an empty list.
				JSONArray groupArray=tempObj.getJSONArray(memberGroup);
				list=new ArrayList<Object>();
				for (int i = 0; i < groupArray.length(); i++) {
					JSONObject groupObj=groupArray.getJSONObject(i);
					GroupDetial groupDetial=new GroupDetial();
					groupDetial.setAffiliationsCount(getString(groupObj, "affiliationsCount"));
					groupDetial.setAllowinvites(getString(groupObj, "allowinvites"));
					groupDetial.setApproval(getString(groupObj, "approval"));
					groupDetial.setCreateTime(getString(groupObj, "createTime"));
					groupDetial.setDescscription(getString(groupObj, "descscription"));
					groupDetial.setGroupName(getString(groupObj, "groupName"));
					groupDetial.setId(getString(groupObj, "id"));
					groupDetial.setIsPublic(getString(groupObj, "isPublic"));
					groupDetial.setLatitude(getString(groupObj, "latitude"));
					groupDetial.setLogo(getString(groupObj, "logo"));
					groupDetial.setLongitude(getString(groupObj, "longitude"));
					groupDetial.setMaxusers(getString(groupObj, "maxusers"));
					groupDetial.setMembersonly(getString(groupObj, "membersonly"));
					groupDetial.setOwner(getString(groupObj, "owner"));
					groupDetial.setPlaceName(getString(groupObj, "placeName"));
					groupDetial.setDistance(getString(groupObj, "distance"));
					groupDetial.setHxGroupId(getString(groupObj, "hxGroupId"));
					groupDetial.setIsMember(getString(groupObj, "isMember"));
					groupDetial.setGroupCode(getString(groupObj, "groupCode"));
					groupDetial.setNotice(getString(groupObj, "notice"));
					groupDetial.setGroupRelation(getString(groupObj, "groupRelation"));
					// Elements are GroupDetial but the list is typed Object, so they must be cast
					// back when read.
					list.add(groupDetial);
				}
			}else {
				Toast.makeText(mContext,tempObj.getString("retInfo"),Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 获取群聊详情json
	 */
	public GroupDetial getGroupDetialJson(String data) {
		ILog.e("getGroupDetialJson","===result====="+data);
		GroupDetial groupDetial=null;
		try {
			JSONObject tempObj=new JSONObject(data);
			if (tempObj.getInt("ret") == 0) {
				// chatGroup is read before the bean is created, so a success reply without it
				// returns null rather than an empty bean.
				JSONObject groupObj=tempObj.getJSONObject("chatGroup");
				groupDetial=new GroupDetial();
				groupDetial.setAffiliationsCount(getString(groupObj, "affiliationsCount"));
				groupDetial.setAllowinvites(getString(groupObj, "allowinvites"));
				groupDetial.setApproval(getString(groupObj, "approval"));
				groupDetial.setCreateTime(getString(groupObj, "createTime"));
				groupDetial.setDescscription(getString(groupObj, "descscription"));
				groupDetial.setGroupName(getString(groupObj, "groupName"));
				groupDetial.setId(getString(groupObj, "id"));
				groupDetial.setIsPublic(getString(groupObj, "isPublic"));
				groupDetial.setLatitude(getString(groupObj, "latitude"));
				groupDetial.setLogo(getString(groupObj, "logo"));
				groupDetial.setLongitude(getString(groupObj, "longitude"));
				groupDetial.setMaxusers(getString(groupObj, "maxusers"));
				groupDetial.setMembersonly(getString(groupObj, "membersonly"));
				groupDetial.setOwner(getString(groupObj, "owner"));
				groupDetial.setPlaceName(getString(groupObj, "placeName"));
				groupDetial.setDistance(getString(groupObj, "distance"));
				groupDetial.setHxGroupId(getString(groupObj, "hxGroupId"));
				groupDetial.setOwner(getString(groupObj, "owner"));
				groupDetial.setIsMember(getString(groupObj, "isMember"));
				groupDetial.setGroupCode(getString(groupObj, "groupCode"));
				groupDetial.setNotice(getString(groupObj, "notice"));
				groupDetial.setGroupRelation(getString(groupObj, "groupRelation"));

			}else {
				Toast.makeText(mContext,tempObj.getString("retInfo"),Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return groupDetial;
	}
	/**
	 * 附近的用户列表json
	 */
	public List<Object> getNearbyItemJson(String data,String object) {
		ILog.e("getNearbyItemJson","===result====="+data);
		List<Object> list=null;
		try {
			JSONObject tempObj=new JSONObject(data);
			if (tempObj.getInt("ret") == 0) {
				// object names the array key; as in getGroupJson, a missing array yields null
				// because the list is created afterwards.
				JSONArray array=tempObj.getJSONArray(object);
				list=new ArrayList<Object>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject objects=array.getJSONObject(i);
					User mUser = new User();
					mUser.setUserName(getString(objects, "userName"));
					mUser.setUserCode(getString(objects, "userCode"));
					mUser.setSign(getString(objects, "sign"));
					mUser.setId(getString(objects, "id"));
					mUser.setNickName(getString(objects, "nickName"));
					mUser.setSex(getString(objects, "sex"));
					mUser.setSexMsg(getString(objects, "sexMsg"));
					mUser.setDistance(getString(objects, "distance"));
					mUser.setAge(getString(objects, "age"));
					mUser.setConstellatory(getString(objects,"constellatory"));
					mUser.setJob(getString(objects,"job"));
					mUser.setLogo(getString(objects, "logo"));
					mUser.setLoginTime(getString(objects, "loginTime"));
					mUser.setLoginTimeMsg(getString(objects, "loginTimeMsg"));
					mUser.setIsMembers(getString(objects, "isMembers"));
					// optJSONObject returns null when "extra" is absent or not an object, so such
					// users keep the top-level age and get no job image.
					if (objects.optJSONObject("extra") != null) {
						JSONObject extraObject=objects.getJSONObject("extra");
						// When extra is present, its age replaces the one read above, and its
						// "jobImg" value is stored through setJobMsg.
						mUser.setAge(getString(extraObject, "age"));
						mUser.setJobMsg(getString(extraObject, "jobImg"));
					}					
					list.add(mUser);
				}
			}else {
				Toast.makeText(mContext,tempObj.getString("retInfo"),Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 获取用户详情json
	 */
	public UserDetials getUserDetialsJson(String data) {
		ILog.e("getUserDetialsJson","===result====="+data);
		UserDetials userDetials=null;
		try {
			JSONObject obj=new JSONObject(data);
			if (obj.getInt("ret") == 0) {
				// From here obj is the nested "user" object; the else branch below still reads the
				// outer reply because it runs only when this line did not.
				obj=obj.getJSONObject("user");
				// The bean exists before "extra" is read, so a user object without "extra" returns
				// a bean with the basic fields set and no extra attached, not null.
				userDetials = new UserDetials();
				userDetials.setUserName(getString(obj, "userName"));
				userDetials.setUserCode(getString(obj, "userCode"));
				userDetials.setCreateTime(getString(obj, "createTime"));
				userDetials.setEmail(getString(obj, "email"));
				userDetials.setPhone(getString(obj, "phone"));
				userDetials.setRemark(getString(obj, "remark"));
				userDetials.setLatitude(getString(obj, "latitude"));
				userDetials.setLongitude(getString(obj, "longitude"));
				userDetials.setIsMembers(getString(obj, "isMembers"));
				userDetials.setIsSeller(getString(obj, "isSeller"));
				userDetials.setSign(getString(obj, "sign"));
				userDetials.setNickName(getString(obj, "nickName"));
				userDetials.setSex(getString(obj, "sex"));
				userDetials.setLogo(getString(obj, "logo"));
				userDetials.setDistance(getString(obj, "distance"));
				userDetials.setLoginTime(getString(obj, "loginTime"));
				userDetials.setBoardCount(getString(obj, "boardCount"));
				userDetials.setBoardContent(getString(obj, "boardContent"));
				userDetials.setRelationalType(getString(obj, "relationalType"));
				userDetials.setIsBlack(getString(obj, "isBlack"));
				// Unlike getNearbyItemJson, extra is fetched with getJSONObject, so its absence
				// throws instead of being skipped.
				JSONObject tempObj=obj.getJSONObject("extra");
				UserExtra mUserExtra=new UserExtra();
				mUserExtra.setBirthday(getString(tempObj, "birthday"));
				mUserExtra.setAge(getString(tempObj, "age"));
				mUserExtra.setBook(getString(tempObj, "book"));
				mUserExtra.setCompany(getString(tempObj, "company"));
				mUserExtra.setConstellatory(getString(tempObj, "constellatory"));
				mUserExtra.setEmotionaState(getString(tempObj, "emotionaState"));
				mUserExtra.setEmotionaStateMsg(getString(tempObj, "emotionaStateMsg"));
				mUserExtra.setHome(getString(tempObj, "home"));
				mUserExtra.setId(getString(tempObj, "id"));
				mUserExtra.setJob(getString(tempObj, "job"));
				mUserExtra.setJobMsg(getString(tempObj, "jobMsg"));
				mUserExtra.setMovie(getString(tempObj, "movie"));
				mUserExtra.setMusic(getString(tempObj, "music"));
				mUserExtra.setHaunt(getString(tempObj, "haunt"));
				mUserExtra.setHobby(getString(tempObj, "hobby"));
				userDetials.setExtra(mUserExtra);
			}else {
				Toast.makeText(mContext,obj.getString("retInfo"),Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userDetials;
	}
	/**
	 * 获取浏览、聊天、好友数字json
	 */
	public DataNumber getDataNumberJson(String data) {
		ILog.e("getDataNumberJson","===result====="+data);
		DataNumber dataNumber=null;
		try {
			JSONObject obj=new JSONObject(data);
			if (obj.getInt("ret") == 0) {
				// Created before "data" is read, so a success reply without that object returns an
				// empty DataNumber rather than null.
				dataNumber=new DataNumber();
				JSONObject tempObj=obj.getJSONObject("data");
				dataNumber.setBrowseCount(getString(tempObj, "browseCount"));
				dataNumber.setChatCount(getString(tempObj, "chatCount"));
				dataNumber.setFriCount(getString(tempObj, "friCount"));

			}else {
				Toast.makeText(mContext,obj.getString("retInfo"),Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataNumber;
	}
	/**
	 * 获取会员到期时间
	 */
	public String getMemberTimesJson(String data) {
		ILog.e("getMemberTimesJson","===result====="+data);
		String memberTime=null;
		try {
			JSONObject obj=new JSONObject(data);
			// A nonzero ret returns null silently, with no toast, unlike the other parsers.
			if (obj.getInt("ret") == 0) {
				// outOfDate is read directly, so a ret 0 reply without it also ends in null.
				memberTime=obj.getString("outOfDate");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return memberTime;
	}
	/**
	 * 获取货币充值信息json
	 */
	public List<ShellBis> getShellBisJson(String data) {
		ILog.e("getShellBisJson","===result====="+data);
		List<ShellBis> list=null;
		try {
			JSONObject obj=new JSONObject(data);
			if (obj.getInt("ret") == 0) {
				// The array is read before the list exists, so a missing "shellBis" key gives
				// null, while a bad element met after the list is created gives a partial list.
				JSONArray array=obj.getJSONArray("shellBis");
				list=new ArrayList<ShellBis>();
				for (int i = 0; i < array.length(); i++) {
					ShellBis mShellBis=new ShellBis();
					JSONObject object=array.getJSONObject(i);
					mShellBis.setId(getString(object, "id"));
					mShellBis.setCreateTime(getString(object, "createTime"));
					mShellBis.setDescription(getString(object, "description"));
					mShellBis.setName(getString(object, "name"));
					mShellBis.setPrice(getString(object, "price"));
					mShellBis.setShellCount(getString(object, "shellCount"));
					list.add(mShellBis);
				}
			}else {
				Toast.makeText(mContext,obj.getString("retInfo"),Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 获取私聊、群聊json
	 */
	public List<MessageBean> getMessageJson(String data) {
		ILog.e("getMessageJson","===result====="+data);
		List<MessageBean> list=null;
		try {
			JSONObject tempObj=new JSONObject(data);
			if (tempObj.getInt("ret") == 0) {
				// The list is created before "list" is read: a missing array returns an empty
				// list, a bad element a partial one.
				list=new ArrayList<MessageBean>();
				JSONArray jsonArray=tempObj.getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object=jsonArray.getJSONObject(i);
					MessageBean mMessageBean=new MessageBean();
					mMessageBean.setId(getString(object, "id"));
					mMessageBean.setName(getString(object, "name"));
					mMessageBean.setType(getString(object, "type"));
					mMessageBean.setLogo(getString(object, "logo"));
					mMessageBean.setSign(getString(object, "sign"));
					mMessageBean.setSex(getString(object, "sex"));
					mMessageBean.setAge(getString(object, "age"));
					mMessageBean.setJobImg(getString(object, "jobImg"));
					// The JSON key "groupId" is stored through setGroup_id; renaming either side
					// requires changing this mapping.
					mMessageBean.setGroup_id(getString(object, "groupId"));
					mMessageBean.setOwerId(getString(object, "owerId"));
					mMessageBean.setDistance(getString(object, "distance"));
					mMessageBean.setLoginTime(getString(object, "loginTime"));
					list.add(mMessageBean);
				}
			}else {
				Toast.makeText(mContext,tempObj.getString("retInfo"),Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 获取会员充值信息json
	 */
	public List<MemberRecharge> getMemberRechargeJson(String data) {
		ILog.e("getMemberRechargeJson","===result====="+data);
		List<MemberRecharge> list=null;
		try {
			JSONObject tempObj=new JSONObject(data);
			if (tempObj.getInt("ret") == 0) {
				// Same order as getMessageJson, so a missing "packages" array yields an empty list
				// rather than null.
				list=new ArrayList<MemberRecharge>();
				JSONArray jsonArray=tempObj.getJSONArray("packages");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object=jsonArray.getJSONObject(i);
					MemberRecharge mMemberRecharge=new MemberRecharge();
					mMemberRecharge.setId(getString(object, "id"));
					mMemberRecharge.setMonthCount(getString(object, "monthCount"));
					mMemberRecharge.setPackageName(getString(object, "packageName"));
					mMemberRecharge.setPrice(getString(object, "price"));
					mMemberRecharge.setCreateTime(getString(object, "createTime"));
					list.add(mMemberRecharge);
				}
			}else {
				Toast.makeText(mContext,tempObj.getString("retInfo"),Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 上传用户头像结果json
	 */
	public boolean getLoadPhotoJson(String data) {
		ILog.e("getLoadPhotoJson", "===result====="+data);
		boolean isCode = false;
		try {
			JSONObject tempObj=new JSONObject(data);
			if (tempObj.getInt("ret") == 0) {
				JSONObject jsonObject=tempObj.getJSONObject("res_data");
				// The head image URL from res_data replaces the stored image URL before success is
				// reported; if res_data is missing, nothing is stored, no toast appears and false
				// is returned.
				SharedManager.getInstance(mContext).setImageUrl(getString(jsonObject,"head_img_url"));
				isCode = true;
				Toast.makeText(mContext, "图片上传成功!",Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext,tempObj.getString("retInfo"),Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isCode;
	}
	/**
	 * 获取反馈json
	 */
	public boolean getFeedBackJson(String data) {
		ILog.e("getFeedBackJson", "===result=====" + data);
		boolean isChange=false;
		try {
			JSONObject tempObj = new JSONObject(data);
			if (tempObj.getInt("ret") == 0) {
				isChange=true;
				// Success shows a fixed message; the server's retInfo is used only on failure.
				Toast.makeText(mContext, "您的建议已提交完毕,我们将竭诚为您服务", Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(mContext,tempObj.getString("retInfo"),Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isChange;
	}

	/**
	 * 获取职位列表json
	 */
	public Type getJobTypeJson(String data) {
		Type type = null;
		try {
			ILog.e("getJobTypeJson", "===result=====" + data);
			JSONObject Obj=new JSONObject(data);
			if (Obj.getInt("ret") == 0) {
				// type is created before the arrays are read; if "jobs" or "ages" is missing or
				// malformed, the returned Type has neither list set, because both setters run only
				// after both loops finish.
				type=new Type();
				List<JobType> mJobType=new ArrayList<JobType>();
				JSONArray jobArray=Obj.getJSONArray("jobs");
				for (int i = 0; i < jobArray.length(); i++) {
					JSONObject jobObj=jobArray.getJSONObject(i);
					JobType jobType=new JobType();
					jobType.setId(getString(jobObj, "id"));
					jobType.setLogo(getString(jobObj, "logo"));
					jobType.setName(getString(jobObj, "name"));
					mJobType.add(jobType);
				}
				List<AgesType> mAgesType=new ArrayList<AgesType>();
				JSONArray agesArray=Obj.getJSONArray("ages");
				for (int i = 0; i < agesArray.length(); i++) {
					JSONObject jobObj=agesArray.getJSONObject(i);
					AgesType agesType=new AgesType();
					agesType.setId(getString(jobObj, "id"));
					agesType.setName(getString(jobObj, "name"));
					mAgesType.add(agesType);
				}
				type.setMaAgesType(mAgesType);
				type.setmJobType(mJobType);
			}else {
				Toast.makeText(mContext,Obj.getString("retInfo"),Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return type;
	}
	/**
	 * 设置建群json
	 */
	public boolean setAddMemberGroupJson(String data) {
		ILog.e("setAddMemberGroupJson", "===result=====" + data);
		boolean isDeleteMember=false;
		try {
			JSONObject tempObj = new JSONObject(data);
			if (tempObj.getInt("ret") == 0) {
				// Only ret decides the result; the rest of the reply is ignored.
				isDeleteMember=true;
			}else {
				Toast.makeText(mContext,tempObj.getString("retInfo"),Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isDeleteMember;
	}
	/**
	 * 获取版本更新json
	 */
	public Version getVersionJson(String data,Context context) {
		ILog.e("getLoginJson", "===result=====" + data);
		Version mVersion=null;
		try {
			JSONObject Obj = new JSONObject(data);
			if (Obj.getInt("ret") == 0) {
				// Created before "versionInfo" is read, so a success reply without it returns an
				// empty Version instead of null.
				mVersion=new Version();
				JSONObject object=Obj.getJSONObject("versionInfo");
				mVersion.setAppCode(getString(object, "appCode"));
				mVersion.setAppName(getString(object, "appName"));
				mVersion.setAppVesion(getString(object, "appVesion"));
				mVersion.setCreateTime(getString(object, "createTime"));
				mVersion.setDescribes(getString(object, "describes"));
				mVersion.setDownUrl(getString(object, "downUrl"));
				mVersion.setId(getString(object, "id"));
				mVersion.setIsforce(getString(object, "isforce"));
				mVersion.setTerminalType(getString(object, "terminalType"));			
			}else if (Obj.getInt("ret") ==1){
				ToastUtils.getInstance().makeText(context, Obj.getString("retInfo"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mVersion;
	}
	/**
	 * 判断是否有此key，存在返回对应的值，否返回空串
	 * @param obj
	 * @param key
	 * @return
	 */
	private  String getString(JSONObject obj,String key){
		// Default when the key is absent or the read fails; for example, with {"id":"7"}, key
		// "logo" gives "" and key "id" gives "7".
		String value="";
		// Checking has first keeps absent optional fields from throwing, which is why a record
		// lacking some fields still becomes a bean in the loops above.
		if(obj.has(key)){
			try {
				value=obj.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

}
