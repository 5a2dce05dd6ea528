/*
 * Plain bean for one chat message: the logged-in user, the other party, sender, receiver and group
 * ids, a MessageContentType, time text, a read flag, a MessageSendSate and the content. It can be
 * built empty and filled through setters, or filled at once by the ten-argument constructor, whose
 * parameters follow field order. No field is checked or derived from another.
 */
package com.bq.app.dingding.entity;

/**
 * 接收的消息样式
 * 
 */
public class Message {
	private Integer curUserId;// 当前登陆用户的id
	private Integer oppositeId;// 当前聊天的另一方的Id
	private Integer senderId;// 消息发送者id
	private Integer recieverId;// 消息接收者id
	private Integer groupId;// 群id
	private MessageContentType message_contentStyle; // 消息文本的样式（文本、图片、语音、视频等等）
	/**
	 * Time is kept as free text; no format is parsed or enforced here.
	 */
	private String message_time; // 消息发送日期
	/**
	 * Primitive, so it is false after the no-arg constructor, while the Integer ids and enum
	 * fields start as null.
	 */
	private boolean message_readSate; // 消息已读或者未读
	private MessageSendSate message_sendSate; // 消息发送状态
	private String message_content; // 消息内容

	public Message() {
		super();
	}

	/**
	 * Ids are boxed Integers and may be passed as null; only message_readSate must be given a real
	 * value.
	 */
	public Message(Integer curUserId, Integer oppositeId, Integer senderId,
			Integer recieverId, Integer groupId,
			MessageContentType message_contentStyle, String message_time,
			boolean message_readSate, MessageSendSate message_sendSate,
			String message_content) {
		super();
		this.curUserId = curUserId;
		this.oppositeId = oppositeId;
		this.senderId = senderId;
		this.recieverId = recieverId;
		this.groupId = groupId;
		this.message_contentStyle = message_contentStyle;
		this.message_time = message_time;
		this.message_readSate = message_readSate;
		this.message_sendSate = message_sendSate;
		this.message_content = message_content;
	}

	public Integer getCurUserId() {
		return curUserId;
	}

	public void setCurUserId(Integer curUserId) {
		this.curUserId = curUserId;
	}

	public Integer getOppositeId() {
		return oppositeId;
	}

	public void setOppositeId(Integer oppositeId) {
		this.oppositeId = oppositeId;
	}

	public Integer getSenderId() {
		return senderId;
	}

	public void setSenderId(Integer senderId) {
		this.senderId = senderId;
	}

	public Integer getRecieverId() {
		return recieverId;
	}

	public void setRecieverId(Integer recieverId) {
		this.recieverId = recieverId;
	}

	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public MessageContentType getMessage_contentStyle() {
		return message_contentStyle;
	}

	public void setMessage_contentStyle(
			MessageContentType message_contentStyle) {
		this.message_contentStyle = message_contentStyle;
	}

	public String getMessage_time() {
		return message_time;
	}

	public void setMessage_time(String message_time) {
		this.message_time = message_time;
	}

	/**
	 * Uses the is prefix that JavaBeans applies to boolean properties, so bean tools see the
	 * property as message_readSate.
	 */
	public boolean isMessage_readSate() {
		return message_readSate;
	}

	public void setMessage_readSate(boolean message_readSate) {
		this.message_readSate = message_readSate;
	}

	public MessageSendSate getMessage_sendSate() {
		return message_sendSate;
	}

	public void setMessage_sendSate(MessageSendSate message_sendSate) {
		this.message_sendSate = message_sendSate;
	}

	public String getMessage_content() {
		return message_content;
	}

	public void setMessage_content(String message_content) {
		this.message_content = message_content;
	}

}
