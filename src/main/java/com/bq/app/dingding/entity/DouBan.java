/*
 * Serializable bean holding a single string, douban_title, read and written through a plain getter
 * and setter.
 */
package com.bq.app.dingding.entity;

import java.io.Serializable;

/**
 * 豆瓣用户
 * 
 */
@SuppressWarnings("serial")
public class DouBan implements Serializable {

	private String douban_title;

	public String getDouban_title() {
		return douban_title;
	}

	public void setDouban_title(String douban_title) {
		this.douban_title = douban_title;
	}

}
