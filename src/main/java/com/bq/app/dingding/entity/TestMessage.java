/*
 * Serializable local message used for testing: sender and login ids, a message id, content, audio
 * length, source image address, image ratio, send time, a MessageContentType and an optional User.
 * Six constructors each fill a different subset, matching the kind of message: text with or
 * without a time, audio with radiotime, image with sourceImg and ratio, or a message carrying a
 * User. Fields a constructor skips stay null, or 0.0 for ratio, until a setter fills them.
 */
package com.bq.app.dingding.entity;

import java.io.Serializable;

/**
 * 本地消息封装类（测试）
 * 
 */
@SuppressWarnings("serial")
public class TestMessage implements Serializable {

	/**
	 * No constructor sets this; only setLoginId does.
	 */
	private String loginId;// 当前登录用户的id
	private String senderId; // 发送此消息的用户id
	private Integer messageId;
	private String content; // 消息内容
	/**
	 * Boxed Integer, so it is null unless an audio constructor or the setter fills it; unboxing a
	 * null into int throws NullPointerException.
	 */
	private Integer radiotime; // 音频的时间
	private String sourceImg; // 原图大小地址
	/**
	 * Primitive double, so it reads 0.0 when no image constructor or setter has set it.
	 */
	private double ratio; // 图片比例
	private String sendtime; // 发送时间
	private MessageContentType messageContentType; // 消息类型
	private User user;

	public TestMessage() {
		super();
	}

	/**
	 * The only constructor with messageId second and the type last; the others take senderId,
	 * type, messageId and content first.
	 */
	public TestMessage(String senderId, Integer messageId, String content,
			Integer radiotime, String sourceImg, double ratio, String sendtime,
			MessageContentType messageContentType) {
		super();
		this.senderId = senderId;
		this.messageId = messageId;
		this.content = content;
		this.radiotime = radiotime;
		this.sourceImg = sourceImg;
		this.ratio = ratio;
		this.sendtime = sendtime;
		this.messageContentType = messageContentType;
	}

	public TestMessage(String senderId,
			MessageContentType messageContentType, Integer messageId,
			String content) {
		super();
		this.senderId = senderId;
		this.messageContentType = messageContentType;
		this.messageId = messageId;
		this.content = content;
	}

	/**
	 * The five-argument form takes a String time; six-argument forms are told apart by their fifth
	 * and sixth types, Integer then String for audio and String then User for a user message,
	 * while the image form needs seven.
	 */
	public TestMessage(String senderId,
			MessageContentType messageContentType, Integer messageId,
			String content, String sendtime) {
		super();
		this.senderId = senderId;
		this.messageContentType = messageContentType;
		this.messageId = messageId;
		this.content = content;
		this.sendtime = sendtime;
	}

	public TestMessage(String senderId,
			MessageContentType messageContentType, Integer messageId,
			String content, Integer radiotime, String sendtime) {
		super();
		this.senderId = senderId;
		this.messageContentType = messageContentType;
		this.messageId = messageId;
		this.content = content;
		this.radiotime = radiotime;
		this.sendtime = sendtime;
	}

	public TestMessage(String senderId,
			MessageContentType messageContentType, Integer messageId,
			String content, String sourceImg, double ratio, String sendtime) {
		super();
		this.senderId = senderId;
		this.messageContentType = messageContentType;
		this.messageId = messageId;
		this.content = content;
		this.sourceImg = sourceImg;
		this.ratio = ratio;
		this.sendtime = sendtime;
	}

	/**
	 * The only constructor that sets user; none fills both user and the media fields.
	 */
	public TestMessage(String senderId,
			MessageContentType messageContentType, Integer messageId,
			String content, String sendtime, User user) {
		super();
		this.senderId = senderId;
		this.messageContentType = messageContentType;
		this.messageId = messageId;
		this.content = content;
		this.sendtime = sendtime;
		this.user = user;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public Integer getMessageId() {
		return messageId;
	}

	public void setMessageId(Integer messageId) {
		this.messageId = messageId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getRadiotime() {
		return radiotime;
	}

	public void setRadiotime(Integer radiotime) {
		this.radiotime = radiotime;
	}

	public String getSourceImg() {
		return sourceImg;
	}

	public void setSourceImg(String sourceImg) {
		this.sourceImg = sourceImg;
	}

	public double getRatio() {
		return ratio;
	}

	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	public MessageContentType getMessageContentType() {
		return messageContentType;
	}

	public void setMessageContentType(MessageContentType messageContentType) {
		this.messageContentType = messageContentType;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

}
