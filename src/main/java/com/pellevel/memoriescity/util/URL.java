/*
 * Holds app-wide constants: chat type and activity-result codes, the page size, the image folder,
 * the server endpoint strings built by prefixing HOST, and the label arrays for profile pickers.
 * Every member is static final and read directly, so there is no state and no call order.
 * Endpoints come in three forms. Those ending in '?' expect the caller to append a query string.
 * Those with {name} markers expect the caller to replace the markers. Bare paths carry no query in
 * the string.
 */
package com.pellevel.memoriescity.util;

/**
 * 常量类
 */
public class URL {
	
	/**
	 * Chat kinds are 0 for one-to-one and 1 for group, so stored chat types must use these exact
	 * values.
	 */
	public static final int CHATTYPE_SINGLE = 0;
	public static final int CHATTYPE_GROUP = 1;
	
	//图库选择用
	public static final int OPEN_PICK_RESULT = 0x98;
	public static final int OPEN_CAMERA_RESULT = 0x99;
	
	
	public static final int pageSize = 20; // 分页条数
	
	/**
	 * The path is relative and ends with '/', so a file name can be appended directly, but it must
	 * first be joined to a storage root.
	 */
	public static final String ImageDirName = "memories/img/";// sd卡目录名

	/**
	 * Every endpoint below is concatenated from this base when the class loads, so changing it
	 * moves all requests. The trailing '/' lets each path follow without a separator.
	 */
	public static final String HOST = "https://www.app-server.example/hyc/";// 主机
	public static final String REGIST = HOST + "registerU";// 注册
	public static final String LOGIN = HOST + "loginU?";// 登录
	public static final String RESET_PWD = HOST + "resetPwdU?";// 重置密码
	public static final String UPDATE_INFORMATION = HOST + "updateU";// 修改个人资料
	public static final String USER_DETIALS = HOST + "getInfoU?";// 获取用户信息
	/**
	 * The {userName} and {sid} markers are literal text in the string and must be replaced before
	 * sending, not appended to.
	 */
	public static final String MEMBER_TIME = HOST + "getOutOfSerTime?userName={userName}&sid={sid}";//用户会员到期时间
	
	public static final String LOGIN_VERIFICATION = HOST + "getLoginServerTimeU?userName={userName}";//登陆验证时间戳
	public static final String VERSION_UPDATE = HOST + "getVersion?";
	public static final String FIND_GETSHELLCOUNT = HOST + "getShellCount?";//显示贝壳数量
	public static final String FIND_SENDHORN = HOST + "sendHorn";//发送喇叭
	public static final String FIND_BUYSHELL = HOST + "buyShell?";//购买贝壳 
	
	public static final String SET_LOCATION = HOST + "setPositionU?";// 设置用户位置
	/**
	 * This is the same string as SET_LOCATION, but the two are separate constants, so editing one
	 * leaves the other unchanged.
	 */
	public static final String SHOP_SETPOSITIONU = HOST + "setPositionU?";//商家设置用户位置
	
	public static final String SEARCH = HOST + "search?";// 查找
	public static final String NEARBY_ITEM = HOST + "findNearU?";// 附近的人
	public static final String NEARBY_GROUPS = HOST + "getNearGroups?";// 附近的群

	public static final String LOOK_LOVE_RECORD = HOST + "mySendConfess?";// 我的爱情记录
	public static final String LOOK_LOVE = HOST + "browseConfess?";// 表白墙
	public static final String SEND_CONFESS = HOST + "confess?";//发表表白
	public static final String GET_CONFESS = HOST + "getConfess?";// 评论
	public static final String COMMENT = HOST + "comment?";// 发表评论
	public static final String CALL_ME = HOST + "sendToMeConfess?";// 告诉我
	public static final String EXIT_GROUP = HOST + "quitGroup?";// 退出部落
	public static final String ADD_MEMBER = HOST + "addMember?";// 添加成员
	public static final String REMOVE_MEMBER = HOST + "removeMember?";// 移除成员

	public static final String SELECT_MESSAGE = HOST + "queryMsg?";// 查询消息
	public static final String SEND_MESSAGE = HOST + "publish";// 发表心情
	
	public static final String DELETE_IMAGE = HOST + "deleteById?uploadType={uploadType}&curId={curId}"; // 删除照片
	public static final String ADD_IMAGE = HOST + "upload";// 上传图片
	public static final String GET_USER_PHOTO = HOST + "getImg?uploadType={uploadType}&owerId={owerId}";// 获取用户相册
	/**
	 * This is identical to GET_USER_PHOTO. The owerId marker spelling is kept as written because
	 * it becomes the query parameter name.
	 */
	public static final String USER_ALBUM = HOST + "getImg?uploadType={uploadType}&owerId={owerId}";// 获取用户相册
	public static final String GET_NUMBER = HOST + "myfriChatCountU?userName={userName}"; // 获取各种和数字
	public static final String FEED_BACK = HOST + "feedback"; // 意见反馈
	public static final String JOB_TYPE = HOST + "getJobs"; // 职业
	
	public static final String GET_LOOK_ME =  HOST + "querybrowseMeU?";// 查看谁看过自己
	public static final String GET_CONSUMPTION_RECORDS = HOST + "queryConsume?";// 消费记录
	public static final String GET_COMMENTS = HOST + "getComments?";// 留言板评论
	public static final String MESSAGE_BOARD_ZAN = HOST + "praise?";// 点赞
	public static final String MESSAGE_BOARD_CANNCEL_ZAN = HOST + "cancelPraise?";// 取消赞
	
	public static final String USER_BUYPACKAGE = HOST + "buyPackage?";// 购买会员
	public static final String GET_MEMBER_PACKAGE = HOST + "getMemPackages";// 获取会员套餐
	
	public static final String GROUP_DETIAL = HOST + "getChatGroupInfo?id={id}&userName={userName}";
	public static final String UPDATE_GROUP_INFORMATION = HOST + "changeChatGroup";
	public static final String DISSOLUTION_GROUP = HOST + "dispersedGroup?";
	public static final String GET_GROUP_MEMBER = HOST + "getchatMemeber?"; 
	public static final String ADD_GROUP = HOST + "applyJoinGroup?";
	public static final String ADD_GROUP_VERIFICATION = HOST + "confirmChat?";
	public static final String CREAT_GROUP = HOST + "createChatGroup";
	public static final String GROUPS = HOST + "getChatGroupsByMeb?userName={userName}"; // 用户所有部落
	
	public static final String CODE = HOST + "sendValidCodeU?userName={userName}&codeType={codeType}";

	public static final String ACT_GETACT = HOST + "getAct?";// 获取活动

	public static final String ACT_SEARCHATTENDINFO = HOST + "searchAttendInfo?";// 获取所搜活动
	public static final String ACT_GETATTENDINFO = HOST + "getAttendInfo?";// 获取活动信息
	public static final String ACT_ATTEND = HOST + "attend";// 参加活动
	public static final String ACT_VOTE = HOST + "vote?";// 投票
	public static final String ACT_GETADS = HOST + "getAds?";// 活动广告
	public static final String ACT_GETHISTORYACT = HOST + "getHistoryAct?";// 获取历史活动
	public static final String ACT_GETSELLERBYID = HOST + "getSellerById?";// 获取以往活动商家

	public static final String GET_FRIENDS = HOST + "getFriends?";
	public static final String GET_IDS =  HOST + "getNickLogo?userName={userName}&sid={sid}&gids={gids}&uids={uids}";// 获取id详细信息
	
	
	//商家
	public static final String SHOP_QUERYALLPRODUCT = HOST + "queryAllProduct?";
	public static final String SHOP_DELSELLER = HOST + "delSeller?";
	public static final String SHOP_UPDATESELLER = HOST + "updateSeller?";
	public static final String SHOP_ADDSELLER = HOST + "addSeller";
	public static final String SHOP_ADDPRODUCT = HOST + "addProduct";
	public static final String SHOP_UPDATEPRODUCT = HOST + "updateProduct";
	public static final String SHOP_DELETEPRODUCT = HOST + "deleteProduct?";
	public static final String SHOP_FINDNEARSELLER = HOST + "findNearSeller?";
	public static final String SHOP_GETSELLER = HOST + "getSeller?";
	public static final String SHOP_RECOMMENDSELLER = HOST + "recommendSeller?";

	//加黑
	public static final String ADD_BLACK =  HOST + "addBlack?formUserName={formUserName}&sid={sid}&toUserName={toUserName}";// 加入黑名单
	public static final String REMOVE_BLACK =  HOST + "delBlack?formUserName={formUserName}&sid={sid}&toUserName={toUserName}";// 移出黑名单
	
	public static final String ADD_ATTENTION = HOST + "addFollowFriend?formUserName={formUserName}&sid={sid}&toUserName={toUserName}";// 添加关注
	public static final String CANNCEL_ATTENTION = HOST + "cancelFollow?formUserName={formUserName}&sid={sid}&toUserName={toUserName}";// 取消关注
	public static final String GET_SHELLBIS = HOST + "getShellBis";// 获取贝壳Bi
	
	public static final String PASSWORD = "YOUR_PASSWORD";
	
	/**
	 * There are thirteen labels: index 0 means no restriction, and indices 1 to 12 are the signs
	 * in order from Aries, so a position maps straight to a label.
	 */
	public static final String[] constellation = new String[] { "不限", "白羊座", "金牛座", "双子座", "巨蟹座",
			"狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座" };
	/**
	 * There are five relationship labels, and index 0 means the status is kept private. Callers
	 * that keep a position rather than the text depend on this order.
	 */
	public static final String[] state = new String[] { "保密", "单身", "恋爱中", "已婚", "同性" };

}
