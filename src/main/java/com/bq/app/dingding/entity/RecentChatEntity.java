/*
 * Holds one recent-conversation row: the other user's profile, the last message and its time, an
 * unread count, and a type that separates chats from sent and received friend requests. sex, age
 * and friendRequestId have no setters, so only the constructor can set them.
 */
package com.bq.app.dingding.entity;

/**
 * 最近会话（recentChat 表中的一行）
 * messageType: "0"聊天, "1"我发出的请求, "2"收到的好友请求; number: 未读数
 */
public class RecentChatEntity {

	private String id;
	private String faceImg;
	private String name;
	private String time;// yyyy-MM-dd HH:mm:ss
	private String message;
	private String sex;
	private String age;
	private String region;// 城市
	private String school;
	private String introduction;
	private String state;
	private String friendRequestId;
	private int number;
	private String messageType;

	/**
	 * Leaves all strings null and number at 0.
	 */
	public RecentChatEntity() {
	}

	/**
	 * Parameters follow field order but skip region, so school comes right after age.
	 */
	public RecentChatEntity(String id, String faceImg, String name,
			String time, String message, String sex, String age,
			String school, String introduction, String state,
			String friendRequestId, int number, String messageType) {
		this.id = id;
		this.faceImg = faceImg;
		this.name = name;
		this.time = time;
		this.message = message;
		this.sex = sex;
		this.age = age;
		this.school = school;
		this.introduction = introduction;
		this.state = state;
		this.friendRequestId = friendRequestId;
		this.number = number;
		this.messageType = messageType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFaceImg() {
		return faceImg;
	}

	public void setFaceImg(String faceImg) {
		this.faceImg = faceImg;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getRegion() {
		return region;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getFriendRequestId() {
		return friendRequestId;
	}

	public int getNumber() {
		return number;
	}

	/**
	 * Replaces the unread count rather than adding to it.
	 */
	public void setNumber(int number) {
		this.number = number;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}
}
