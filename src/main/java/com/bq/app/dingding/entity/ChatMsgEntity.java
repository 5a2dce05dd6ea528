/*
 * Holds one chat message for display and storage, including image, voice and send-state details.
 * The long constructor delegates to the short one, then sets sourceImg, ratio, radiotime,
 * timeIntervalState and sendState, which the short one leaves at null or 0.
 */
package com.bq.app.dingding.entity;

/**
 * 一条聊天消息（MessageDB 的 _<uid> 表中的一行）
 */
public class ChatMsgEntity {

	private int sequence;// 本地行号 _id，用于排序
	private String id;// 对方用户id
	private int messageId;// 服务器消息id
	private String name;
	private String date;// yyyy-MM-dd HH:mm:ss
	private String pic;// 头像
	private String content;
	private String sourceImg;// 原图
	private double ratio;// 图片比例
	private int radiotime;// 语音时长
	private boolean isComMsg;// 是否是收到的消息
	private String timeStamp;// 唯一标识
	private String type;// text / image / radio
	private String timeIntervalState;// "5"显示时间, "-5"不显示
	private String sendState;// "0"发送中, "1"已发送, "2"发送失败

	/**
	 * Leaves every field at its default; callers fill it through the setters.
	 */
	public ChatMsgEntity() {
	}

	public ChatMsgEntity(int _id, String userId, int messageId, String name,
			String date, String pic, String message, String sourceImg,
			double ratio, int radiotime, boolean isComMsg, String timeStamp,
			String type, String timeIntervalState, String sendState) {
		this(_id, userId, messageId, name, date, pic, message, isComMsg,
				timeStamp, type);
		this.sourceImg = sourceImg;
		this.ratio = ratio;
		this.radiotime = radiotime;
		this.timeIntervalState = timeIntervalState;
		this.sendState = sendState;
	}

	public ChatMsgEntity(int _id, String userId, int messageId, String name,
			String date, String pic, String message, boolean isComMsg,
			String timeStamp, String type) {
		// The row id goes to sequence, while id holds the other user's id.
		this.sequence = _id;
		this.id = userId;
		this.messageId = messageId;
		this.name = name;
		this.date = date;
		this.pic = pic;
		this.content = message;
		this.isComMsg = isComMsg;
		this.timeStamp = timeStamp;
		this.type = type;
	}

	/**
	 * No setter: sequence is fixed by the constructors.
	 */
	public int getSequence() {
		return sequence;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getMessageId() {
		return messageId;
	}

	// 调用方会传入 TestMessage 的 Integer，null 按 0 处理
	public void setMessageId(Integer messageId) {
		// Unboxing null would throw, so null becomes 0; setRadiotime follows the same rule.
		this.messageId = messageId == null ? 0 : messageId;
	}

	public String getName() {
		return name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	/**
	 * For offline image messages this is the "small||large" form that MainActivity splits.
	 */
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public int getRadiotime() {
		return radiotime;
	}

	public void setRadiotime(Integer radiotime) {
		this.radiotime = radiotime == null ? 0 : radiotime;
	}

	public boolean isComMsg() {
		return isComMsg;
	}

	/**
	 * Named setComMeg, not setComMsg, so it does not pair with isComMsg by name.
	 */
	public void setComMeg(boolean isComMsg) {
		this.isComMsg = isComMsg;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTimeIntervalState() {
		return timeIntervalState;
	}

	public void setTimeIntervalState(String timeIntervalState) {
		this.timeIntervalState = timeIntervalState;
	}

	public String getSendState() {
		return sendState;
	}

	public void setSendState(String sendState) {
		this.sendState = sendState;
	}
}
