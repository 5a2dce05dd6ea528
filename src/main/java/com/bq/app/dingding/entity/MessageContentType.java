/*
 * Eleven message kinds, from text and media to request and system-notice types; TranObject carries
 * one of them.
 */
package com.bq.app.dingding.entity;

/**
 * 消息类型
 * 
 */
public enum MessageContentType {
	text(), gif(), image(), radio(), MessageVideo(), MessageFile(), MessageGame(), MessageMap(), userRequest(), giftRequest(), unreadSys(); // 消息发送请求，礼物请求，未读的系统消息
}
