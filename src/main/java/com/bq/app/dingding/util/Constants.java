/*
 * Collects the app's server addresses, endpoint URLs, local storage paths, preference and database
 * names, message type tags and the string status codes the server returns. The host and both ports
 * come from system properties with fallbacks, and each endpoint URL is built once at class load by
 * appending a path to URl_ALl. Because these fields are computed rather than literal, they are
 * initialized in textual order, so a field must be declared after everything it is built from. SD
 * is fixed from SDCARDPATH at load, so reassigning the non-final SDCARDPATH later does not change
 * SD. Two methods build per-user unread-message URLs at call time instead.
 */
package com.bq.app.dingding.util;

import android.os.Environment;

/**
 * SERVER_IP and SERVER_PORT read the dingding.server and dingding.socket.port system properties
 * once at class load; Integer.getInteger falls back to 9999 when the port property is missing or
 * not an integer.
 */
public class Constants {

	// 后台服务访问的ip（系统属性 dingding.server 可改指本机）
	public static final String SERVER_IP = System.getProperty("dingding.server", "203.0.113.10");
	// 后台服务端口
	public static final int SERVER_PORT = Integer.getInteger("dingding.socket.port", 9999);

	public static final String URl_ALl = "http://" + SERVER_IP + ":"
			+ Integer.getInteger("dingding.http.port", 8080) + "/";
	public static final String LOGIN = URl_ALl
			+ "wmxh_mgr/phoneController/userController/login.do";
	public static final String REGESTER = URl_ALl
			+ "wmxh_mgr/phoneController/userController/register.do";
	public static final String REGCOUNT = URl_ALl
			+ "wmxh_mgr/phoneController/userController/regcount.do";
	// 剪切图片的名字
	public static final String IMG_PHOTO_PNG = "photo.png";
	public static final String SEND_URL = URl_ALl
			+ "wmxh_mgr/phoneController/chatRequest/sendMessage.do";
	public static final String CLOSE_URL = URl_ALl
			+ "wmxh_mgr/phoneController/chatRequest/sendCmd.do";
	
	// 测试邮件邮箱是否可用
	public static final String TESTMAIL = URl_ALl
			+ "wmxh_mgr/phoneController/userController/testMail.do";
	// 忘记密码
	public static final String GETPWD = URl_ALl
			+ "wmxh_mgr/phoneController/userController/getpwd.do";
	// 图片的存储设置
	public static final String IMAGE = "image";
	// 数据库的名字
	public static final String DBNAME = "dingding.db";
	// 配置信息的名字
	public static final String USER = "user";
	// 未读的总数
	public static final String UNREADSYS = "unreadSys";

	public static final String MSGKEY = "message";
	// 广播的广播标记
	public static final String ACTION = "com.way.message";// 广播一
	/**
	 * These three are the digit strings 0 to 2; the same digits are reused by RESEND,
	 * FOCUS_ON_EACH_OTHER, SEND_A_SUCCESS, AGREED and others, so a value means something only
	 * where it is compared.
	 */
	public static final String MY_NEWS = "0";
	public static final String MY_REQUEST = "1";
	public static final String FRIEND_REQUEST = "2";
	// preference配置文件的名字，所有的数据都在这里保存
	public static final String SAVE_USER = "saveUser";
	public static final String USERREQUEST = "userRequest";
	// 用户信息
	public static final String GETUSER = URl_ALl
			+ "wmxh_mgr/phoneController/userController/getUser.do";
	// 用户信息兑换金币
	public static final String CHOOSEGOLD = URl_ALl
			+ "wmxh_mgr/phoneController/userController/chooseGold.do";
	// 用户修改信息
	public static final String EDITUSER = URl_ALl
			+ "wmxh_mgr/phoneController/userController/editUser.do";
	// 金币情况
	public static final String MYGOLDS = URl_ALl
			+ "wmxh_mgr/phoneController/userController/mygolds.do";
	// 排名情况
	public static final String PAIMING = URl_ALl
			+ "wmxh_mgr/phoneController/gameController/paihang.do";
	// 更新头像
	public static final String SETFACE = URl_ALl
			+ "wmxh_mgr/phoneController/userController/setface.do";

	// 判断是否认证
	public static final String ASSESS = URl_ALl
			+ "wmxh_mgr/phoneController/userController/assess.do";

	// 获取用户上传的图片列表
	public static final String GETPICTURES = URl_ALl
			+ "wmxh_mgr/phoneController/userController/getPictures.do";

	// 删除图片
	public static final String DELPICTURE = URl_ALl
			+ "wmxh_mgr/phoneController/userController/delPicture.do";
	// 上传图片
	public static final String UPPICTURE = URl_ALl
			+ "wmxh_mgr/phoneController/userController/upPicture.do";

	// 广场列表
	public static final String SQUARElIST = URl_ALl+"/wmxh_mgr/phoneController/squareController/squareList.do";
	
	// 消息类型
	public final static String TEXT = "text";
	/**
	 * PICTURE and VOICE hold bracketed Chinese text, unlike the plain tags TEXT, RADIO and GIF.
	 */
	public final static String PICTURE = "[图片]";
	public final static String VOICE = "[语音]";
	public final static String RADIO = "radio";
	public final static String GIF = "gif";

	// sd卡根目录
	public static String SDCARDPATH = Environment.getExternalStorageDirectory()
			+ "/";
	// 声音内存存放地址
	public static String MP3_INTERNAL = "/data/data/com.bq.app.dingding/voice/";
	// 声音sd卡存放地址
	public static String MP3_SD = "/dingding/Voice/";
	// 图片sd卡存放地址
	public static String IMG_SD = "/dingding/images/";
	// 图片内存存放地址
	public static String IMG_INTERNAL = "/data/data/com.bq.app.dingding/images/";

	// 指定的文件夹
	public static final String APP_WENJIANJIA = "dingding" + "/";

	// 图片、语音的绝对路径
	public static final String SD = SDCARDPATH + APP_WENJIANJIA;

	public static final String STARTDISTURB = URl_ALl
			+ "/wmxh_mgr/phoneController/messageController/startdisturb.do";

	public static final String USERIDEA = URl_ALl
			+ "/wmxh_mgr/phoneController/messageController/useridea.do";

	public static final String ENTRYCODE = URl_ALl
			+ "wmxh_mgr/phoneController/userController/entryCode.do";

	public static final String SENDCARD = URl_ALl
			+ "/wmxh_mgr/phoneController/messageController/sendCard.do";

	// 交友标签
	public static final String INTOLABEL = URl_ALl
			+ "/wmxh_mgr/phoneController/squareController/intolabel.do";

	// 恶心
	public static final String ADDDISGUSTING = URl_ALl
	+ "/wmxh_mgr/phoneController/messageController/addDisgusting.do";
	// 取消恶心
	public static final String DELDISGUSTING = URl_ALl
			+ "/wmxh_mgr/phoneController/messageController/delDisgusting.do";
	// 获取恶心列表
	public static final String GETDISGUSTING = URl_ALl
			+ "/wmxh_mgr/phoneController/messageController/getDisgusting.do";
	// 交友列表的搜索
	public static final String SEARCH = URl_ALl
			+ "/wmxh_mgr/phoneController/squareController/search.do";

	// 公共二级页面好友菜单，工具列表
	public static final String GAMECONTROLLER = URl_ALl
			+ "wmxh_mgr/phoneController/gameController/players.do";
	// 查看自己好友的列表
	public static final String MYFRIENDS = URl_ALl
			+ "wmxh_mgr/phoneController/messageController/myfriends.do";
	// 加为好友处理信息
	public static final String MESSAGECONTROLLER = URl_ALl
			+ "wmxh_mgr/phoneController/messageController/pleseFriend.do";
	public static final String BUYPROPERTY = URl_ALl
			+ "wmxh_mgr/phoneController/propertyController/buyproperty.do";
	// 删除好友
	public static final String DELFRIEND = URl_ALl
			+ "wmxh_mgr/phoneController/messageController/delFriend.do";
	// 举报
	public static final String REPORT = URl_ALl
			+ "/wmxh_mgr/phoneController/messageController/report.do";
	// 屏蔽信息
	public static final String CLOSEDISTURB = URl_ALl
			+ "/wmxh_mgr/phoneController/messageController/closedisturb.do";

	// 获取学校
	public static final String GETSCHOOL = URl_ALl
			+ "wmxh_mgr/phoneController/messageController/getSchool.do";
	// 获取城市
	public static final String GETCITY = URl_ALl
			+ "wmxh_mgr/phoneController/messageController/getCity.do";
	/**
	 * RESEND shares the value 2 with FRIEND_REQUEST and FOCUS_ON_EACH_OTHER.
	 */
	public static final String RESEND = "2";

	// 好友游戏
	public static final String TOPFRIEND = URl_ALl
			+ "wmxh_mgr/phoneController/gameController/topFriend.do";
	// 学校排行榜
	public static final String TOPSCHOOL = URl_ALl
			+ "wmxh_mgr/phoneController/gameController/topschool.do";
	// 好友获取单个红包
	public static final String GAMERESULT = URl_ALl
			+ "wmxh_mgr/phoneController/gameController/gameresult.do";
	// 金币了风格榜
	public static final String TOPSTYLEU = URl_ALl
			+ "wmxh_mgr/phoneController/gameController/topStyle.do";

	// 登陆的返回参数
	public static final String RECEIVE_THE_SUCCESS = "20000";// 登陆返回参数,操作成功
	// 操作失败
	public static final String FAILURE = "21000";
	/**
	 * Server status codes are kept as strings and are compared with equals against the response
	 * body, as SdkMsgReceiver does with RECEIVE_THE_SUCCESS.
	 */
	public static final String CITY_IS_NONE = "20038";
	public static final String SCHOOL_IS_NONE = "20039";
	public static final String USEING = "20037";
	public static final String PROPERTY_IS_NONE = "20028";
	//黑名单
	public static final String BlackList = "20027";
	// 房屋出售中。。。
	public static final String HAS_APP_LIED_FOR_A = "20024";// 返回的状态
	// 你们已经是好友了。。
	public static final String HE_IS_YOUR_FRIEND = "20022";
	// 不要自己购买自己的房源
	public static final String APPOINT_OWNE = "20021";
	// 获取房源的接口
	public static final String GETPROPERTY = URl_ALl
			+ "wmxh_mgr/phoneController/propertyController/getProperty.do";
	// 获取自己的房源列表
	public static final String USERPROPERTY = URl_ALl
			+ "wmxh_mgr/phoneController/propertyController/useProperty.do";
	// 分享
	public static final String SHAREMEIL  = URl_ALl	+ "/wmxh_mgr/phoneController/propertyController/sharemeil.do";
	// 预约
	public static final String APPOINT = URl_ALl
			+ "/wmxh_mgr/phoneController/propertyController/appoint.do";

	// 房屋已经有房姐接收了，不能购买
	public static final String HAVEPROPERTY = URl_ALl
			+ "wmxh_mgr/phoneController/propertyController/haveProperty.do";
	// 房姐查询可以让表哥认领的房屋
	public static final String GETAPP = URl_ALl
			+ "/wmxh_mgr/phoneController/propertyController/getApps.do";
	// 查看该房屋找个表哥的状态，决定是否预约
	public static final String USERpROPERTY = URl_ALl
			+ "wmxh_mgr/phoneController/propertyController/useproperty.do";
	// 好友验证
	public static final String FOCUS_ON_EACH_OTHER = "2";
	public static final String SEND_A_SUCCESS = "1";
	public static final String NO_DATA = "20010";
	public static final String MAIL_IS_USERED = "20001";
	public static final String MAIL_IS_SHORTER = "20002";
	public static final String IS_ASSESSED = "20015";
	public static final String IS_SHARED = "20017";
	public static final String USER_NOT_ENOUGH = "20016";
	public static final String GOLDCOUNT_NOT_ENOUGH = "20018";
	/**
	 * WITHIN_FIVE_MINUTES and AFTER_5_MINUTES are -5 and 5, so a status check must match the sign
	 * as well as the digit.
	 */
	public static final String WITHIN_FIVE_MINUTES = "-5";
	public static final String AFTER_5_MINUTES = "5";
	public static final String MAIL_NO_HAVE = "20014";
	public static final String MAIL_WRONG = "20013";
	public static final String PIC_IS_NONE = "20006";
	/**
	 * SEND_IN_THE, SEND_A_SUCCESS, HAS_BEEN_SENT and SEND_FAILURE are 0, 1, 3 and 4; 2 belongs to
	 * RESEND above.
	 */
	public static final String SEND_IN_THE = "0";
	public static final String SEND_FAILURE = "4";
	public static final String HAS_BEEN_SENT = "3";
	public static final String USER_IS_NONE = "20007";
	/**
	 * AGREED and WAITING reuse the digits 1 and 0 from the send states.
	 */
	public static final String AGREED = "1";
	public static final String WAITING = "0";
	public static final String PASSWORD_IS_WRONG = "20008";
	public static final String USER_IS_FORBIDDEN = "20009";
	public static final String EMAIL_IS_USERED ="20040";
	public static final String YQM = "20011";
	public static final String YQM_IS_NOT_FIND  = "20012";// 邀请码无效
	public static final String YQM_IS_OWN = "20019"; // 邀请码自己
	public static final String PICTURE_IS_OVERSTEP = "20029";

	// 上传行踪
	public static final String UPTRAPERE = URl_ALl
			+ "/wmxh_mgr/phoneController/userController/upTrapere.do";

	// 发送cid到后台服务器绑定
	public static final String UPTOKEN = URl_ALl
			+ "/wmxh_mgr/phoneController/userController/upToken.do";
	// 确认加为好友
	public static final String SUREADDF = URl_ALl
			+ "wmxh_mgr/phoneController/messageController/sureAddF.do";

	// 添加联系人
	public static final String SUREFRIEND = URl_ALl
			+ "wmxh_mgr/phoneController/messageController/sureFriend.do";

	// 豆瓣的搜索
	public static final String DAOBAN = System.getProperty("dingding.server") == null
			? "https://api.douban.com/v2/" : URl_ALl + "v2/";
	public static final String BOOK_SEARCH = DAOBAN + "book/search?q=";
	public static final String MUSIC_SEARCH = DAOBAN + "music/search?q=";
	public static final String FILM_SEARCH = DAOBAN + "movie/search?q=";

	// 获取未读消息
	public static String getUnreadMsg(String userId) {
		return URl_ALl + "wmxh_mgr/phoneController/chatRequest/getUnreadMsg/"
				+ userId + ".do";
	}

	// 确认未读消息
	public static String confirmUnreadMsg(String userId) {
		// Same shape as getUnreadMsg under confirmUnreadMsg/; the id is inserted as given, with no
		// escaping.
		return URl_ALl
				+ "wmxh_mgr/phoneController/chatRequest/confirmUnreadMsg/"
				+ userId + ".do";
	}

}
