/*
 * Holds one user's profile, friend-request state, medals, scores, location and photo list as a
 * plain serializable bean. It is filled either all at once through the long constructor or field
 * by field through setters. No method checks, converts or derives anything: each getter returns
 * its field and each setter overwrites it, so related fields stay in step only if callers keep
 * them so. Most numeric-looking values such as age, points, coins and medals are kept as text,
 * while the coordinates and outtime are boxed and the VIP flag is a primitive boolean.
 */
package com.bq.app.dingding.entity;

import com.bq.app.dingding.view.SlideView;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable without declaring serialVersionUID, so the JVM derives one from the
 * class shape; adding, removing or retyping any field makes copies written before the change fail
 * to deserialize.
 */
public class User implements Serializable {
	private String user_id;//用户id
	/**
	 * Primitive, so it reads false until set; the long constructor does not take it, so users
	 * built that way stay non-VIP until setUser_vip is called.
	 */
	private boolean user_vip;//是否为VIP用户
	private String user_nickName;//昵称
	private String user_gender;//性别
	private String user_usingPicUrl;//正在使用的头像url
	private String user_introduction;//个人简要介绍
	/**
	 * Age is kept as text, so callers that need a number must parse it, and Integer.parseInt
	 * throws NumberFormatException on null or non-numeric input.
	 */
	private String user_age;//年龄
	private String user_school;//学校信息 
	private EducateType user_EducateType;//学历信息
	private String user_city;//城市
	private String user_area;//区县
	private String user_email;//邮箱
	private String user_telephone;//手机号
	private String user_code;//密码
	private String user_addfriend;//添加好友信息
	private String user_voiceUrl;//语音介绍URL
	private String user_music;//音乐
	
	/**
	 * The four fields opj, tpj, thpj and fpj are set together by the long constructor and have no
	 * logic of their own; UserImage carries fields with the same four names.
	 */
	private String opj;
	private String tpj;
	private String thpj;
	private String fpj;
	private String user_goldmadels;//金牌勋章
	private String user_silvermadels;//银牌勋章
	private String user_bronzemadels;//铜牌勋章
	
	private String user_hot;//人气
	private String user_rank;//排名
	private String user_charm;//魅力
	private String user_points;//积分
	/**
	 * Filled as the last argument of the long constructor, right after user_points.
	 */
	private String pj;
	
	private String user_gamecount;//游戏积分
	private String user_goldcount;//金币
	/**
	 * The getter and setter hand over this same List reference, so edits made through a returned
	 * list change this user's photo wall directly; it stays null until set.
	 */
	private List<UserImage> user_totleimages;//照片墙
 	private String login;
 	/**
 	 * Boxed Long that is null until set, so unboxing it into a long while null throws
 	 * NullPointerException. expireTime below is a String, so the two cannot be swapped without
 	 * conversion.
 	 */
 	private Long outtime;
 	private String weidu;
 	private String sortLetters;//获取显示首字符
 	/**
 	 * Held as a String, so checks must compare text such as "1".equals(status) rather than
 	 * numbers; null means it was never set, which is a different case from "0".
 	 */
 	private String requestStatus;//是否为好友请求：1；好友请求有发起的：2；好友请求有被动要求的：3；正常为0；
 	private String requestTime;
 	private String friendRequestId;
 	private String expireTime;
 	/**
 	 * Public with no accessors, so other code reads and writes it directly. It is not transient,
 	 * so default serialization tries to write it along with the data fields.
 	 */
 	public SlideView slideView;
 	
 	/**
 	 * The boxed Double coordinates are null until set, so arithmetic on them needs a null check
 	 * before unboxing.
 	 */
 	private Double user_index_x;//纬度
	private Double user_index_y;//经度
	private String user_addresss;
	private String user_books;//书籍
	private String user_movies;//电影
	private String user_interests;//兴趣
	private String user_qgzk;//情感状况
	private String user_stars;//明星
 	
 	
	public String getUser_music() {
		return user_music;
	}

	public void setUser_music(String user_music) {
		this.user_music = user_music;
	}

	public User() {
		super();
	}

	/**
	 * Sets only the listed profile, score and medal fields. Vip, area, email, telephone, code,
	 * coordinates, image list, request fields and the rest keep null or false. Almost every
	 * parameter is a String, so two swapped arguments still compile and silently land in the wrong
	 * fields; keep call sites in exactly this order.
	 */
	public User(String userId, String user_nickName, String user_gender,
			String user_usingPicUrl, String user_introduction, String user_age,
			String user_school, EducateType user_EducateType, String user_city,
			String user_qgzk, String opj, String tpj, String thpj,
			String fpj, String user_goldmadels, String user_silvermadels,
			String user_bronzemadels, String user_points,String pj) {
		super();
		this.user_id = userId;
		this.user_nickName = user_nickName;
		this.user_gender = user_gender;
		this.user_usingPicUrl = user_usingPicUrl;
		this.user_introduction = user_introduction;
		this.user_age = user_age;
		this.user_school = user_school;
		this.user_EducateType = user_EducateType;
		this.user_city = user_city;
		this.user_qgzk = user_qgzk;
		this.opj = opj;
		this.tpj = tpj;
		this.thpj = thpj;
		this.fpj = fpj;
		this.user_goldmadels = user_goldmadels;
		this.user_silvermadels = user_silvermadels;
		this.user_bronzemadels = user_bronzemadels;
		this.user_points = user_points;
		this.pj=pj;
	}

	public String getUser_code() {
		return user_code;
	}

	public void setUser_code(String user_code) {
		this.user_code = user_code;
	}

	public String getUser_goldcount() {
		return user_goldcount;
	}


	public void setUser_goldcount(String user_goldcount) {
		this.user_goldcount = user_goldcount;
	}


	public String getUser_addfriend() {
		return user_addfriend;
	}

	public void setUser_addfriend(String user_addfriend) {
		this.user_addfriend = user_addfriend;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String userId) {
		this.user_id = userId;
	}

	/**
	 * Uses the is- prefix because the field is a primitive boolean, so bean-style tools that map
	 * properties by accessor name still find user_vip.
	 */
	public boolean isUser_vip() {
		return user_vip;
	}

	public void setUser_vip(boolean user_vip) {
		this.user_vip = user_vip;
	}

	public String getUser_nickName() {
		return user_nickName;
	}

	public void setUser_nickName(String user_nickName) {
		this.user_nickName = user_nickName;
	}

	public String getUser_gender() {
		return user_gender;
	}

	public void setUser_gender(String user_gender) {
		this.user_gender = user_gender;
	}

	public String getUser_usingPicUrl() {
		return user_usingPicUrl;
	}

	public void setUser_usingPicUrl(String user_usingPicUrl) {
		this.user_usingPicUrl = user_usingPicUrl;
	}

	public String getUser_introduction() {
		return user_introduction;
	}

	public void setUser_introduction(String user_introduction) {
		this.user_introduction = user_introduction;
	}

	public String getUser_age() {
		return user_age;
	}

	public void setUser_age(String age) {
		this.user_age = age;
	}

	public String getUser_voiceUrl() {
		return user_voiceUrl;
	}

	public void setUser_voiceUrl(String user_voiceUrl) {
		this.user_voiceUrl = user_voiceUrl;
	}

	public String getUser_school() {
		return user_school;
	}

	public void setUser_school(String user_school) {
		this.user_school = user_school;
	}

	public EducateType getUser_EducateType() {
		return user_EducateType;
	}

	public void setUser_EducateType(EducateType user_EducateType) {
		this.user_EducateType = user_EducateType;
	}

	public String getUser_city() {
		return user_city;
	}

	public void setUser_city(String user_city) {
		this.user_city = user_city;
	}

	public String getUser_area() {
		return user_area;
	}

	public void setUser_area(String user_area) {
		this.user_area = user_area;
	}

	public String getUser_email() {
		return user_email;
	}

	public void setUser_email(String user_email) {
		this.user_email = user_email;
	}

	public String getUser_telephone() {
		return user_telephone;
	}

	public void setUser_telephone(String user_telephone) {
		this.user_telephone = user_telephone;
	}

	public String getOpj() {
		return opj;
	}

	public void setOpj(String opj) {
		this.opj = opj;
	}

	public String getTpj() {
		return tpj;
	}

	public void setTpj(String tpj) {
		this.tpj = tpj;
	}

	public String getThpj() {
		return thpj;
	}

	public void setThpj(String thpj) {
		this.thpj = thpj;
	}

	public String getFpj() {
		return fpj;
	}

	public void setFpj(String fpj) {
		this.fpj = fpj;
	}

	public String getUser_goldmadels() {
		return user_goldmadels;
	}

	public void setUser_goldmadels(String user_goldmadels) {
		this.user_goldmadels = user_goldmadels;
	}

	public String getUser_silvermadels() {
		return user_silvermadels;
	}

	public void setUser_silvermadels(String user_silvermadels) {
		this.user_silvermadels = user_silvermadels;
	}

	public String getUser_bronzemadels() {
		return user_bronzemadels;
	}

	public void setUser_bronzemadels(String user_bronzemadels) {
		this.user_bronzemadels = user_bronzemadels;
	}

	public String getUser_hot() {
		return user_hot;
	}

	public void setUser_hot(String user_hot) {
		this.user_hot = user_hot;
	}

	public String getUser_rank() {
		return user_rank;
	}

	public void setUser_rank(String user_rank) {
		this.user_rank = user_rank;
	}

	public String getUser_charm() {
		return user_charm;
	}

	public void setUser_charm(String user_charm) {
		this.user_charm = user_charm;
	}

	public String getUser_points() {
		return user_points;
	}

	public void setUser_points(String user_points) {
		this.user_points = user_points;
	}

	public List<UserImage> getUser_totleimages() {
		return user_totleimages;
	}

	public void setUser_totleimages(List<UserImage> user_totleimages) {
		this.user_totleimages = user_totleimages;
	}

	public String getLogin() {
		return login;
	}



	public void setLogin(String login) {
		this.login = login;
	}

	public Long getOuttime() {
		return outtime;
	}



	public void setOuttime(Long outtime) {
		this.outtime = outtime;
	}

	public String getWeidu() {
		return weidu;
	}



	public void setWeidu(String weidu) {
		this.weidu = weidu;
	}
	


	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	

	public String getRequestStatus() {
		return requestStatus;
	}

	public void setRequestStatus(String requestStatus) {
		this.requestStatus = requestStatus;
	}

	public String getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}

	public String getFriendRequestId() {
		return friendRequestId;
	}

	public void setFriendRequestId(String friendRequestId) {
		this.friendRequestId = friendRequestId;
	}

	public String getUser_gamecount() {
		return user_gamecount;
	}

	public void setUser_gamecount(String user_gamecount) {
		this.user_gamecount = user_gamecount;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public Double getUser_index_x() {
		return user_index_x;
	}

	public void setUser_index_x(Double user_index_x) {
		this.user_index_x = user_index_x;
	}

	public Double getUser_index_y() {
		return user_index_y;
	}

	public void setUser_index_y(Double user_index_y) {
		this.user_index_y = user_index_y;
	}

	public String getUser_addresss() {
		return user_addresss;
	}

	public void setUser_addresss(String user_addresss) {
		this.user_addresss = user_addresss;
	}

	public String getUser_books() {
		return user_books;
	}

	public void setUser_books(String user_books) {
		this.user_books = user_books;
	}

	public String getUser_interests() {
		return user_interests;
	}

	public void setUser_interests(String user_interests) {
		this.user_interests = user_interests;
	}

	

	public String getUser_movies() {
		return user_movies;
	}

	public void setUser_movies(String user_movies) {
		this.user_movies = user_movies;
	}

	/**
	 * Also filled by the long constructor, unlike user_books, user_movies, user_interests and
	 * user_stars, which are filled only through their setters.
	 */
	public String getUser_qgzk() {
		return user_qgzk;
	}

	public void setUser_qgzk(String user_qgzk) {
		this.user_qgzk = user_qgzk;
	}

	public String getUser_stars() {
		return user_stars;
	}

	public void setUser_stars(String user_stars) {
		this.user_stars = user_stars;
	}

	public String getPj() {
		return pj;
	}

	public void setPj(String pj) {
		this.pj = pj;
	}

}
