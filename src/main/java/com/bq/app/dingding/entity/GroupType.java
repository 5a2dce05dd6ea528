/*
 * Two group categories, groupStyle and workStyle, held by Group's TypegroupStyle field.
 */
package com.bq.app.dingding.entity;

/**
 * 群聊分类
 * 
 */
public enum GroupType {
	groupStyle(),workStyle();

}
