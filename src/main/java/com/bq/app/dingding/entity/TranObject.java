/*
 * Generic Serializable packet for socket transfer: a MessageContentType fixed at construction,
 * since it has no setter, plus a payload of type T set afterwards. The setRadio, setImage and
 * setText helpers change no state; they return a "||"-joined string of their arguments.
 */
package com.bq.app.dingding.entity;

import java.io.Serializable;

/**
 * Socket数据包格式
 * 
 */
@SuppressWarnings("serial")
public class TranObject<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	private T object;
	private MessageContentType type;

	public TranObject(MessageContentType type) {
		super();
		this.type = type;
	}

	public T getObject() {
		return object;
	}

	public void setObject(T object) {
		this.object = object;
	}

	public MessageContentType getType() {
		return type;
	}

	@Override
	public String toString() {
		return "TranObject [type=" + type + ", object=" + object + "]";
	}

	/**
	 * Example: setRadio(5, "radio", "x", "12") returns "5||radio||x||12".
	 */
	public String setRadio(int senderId, String ctype, String content,
			String radiotime) {
		return senderId + "||" + ctype + "||" + content + "||" + radiotime;
	}

	public String setImage(int senderId, String ctype, String content,
			String sourceImg, String ratio) {
		return senderId + "||" + ctype + "||" + content + "||" + sourceImg
				+ "||" + ratio;
	}

	/**
	 * setText(7, "text", "hi") gives "7||text||hi"; content holding "||" adds extra separators to
	 * the result.
	 */
	public String setText(int senderId, String ctype, String content) {
		return senderId + "||" + ctype + "||" + content;
	}

}
