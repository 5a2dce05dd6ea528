/*
 * Three send states for a message: SendFail, SendSuccess and Sending.
 */
package com.bq.app.dingding.entity;

/**
 * 消息发送状态
 * 
 */
public enum MessageSendSate {
	SendFail(), SendSuccess(), Sending();
}
