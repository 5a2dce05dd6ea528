/*
 * Serializable bean describing one app entry: eight String fields, each with a plain getter and
 * setter and no validation. Every value, including the gold count, ordering and pay flag, is
 * stored as text, so callers parse or compare it themselves.
 */
package com.bq.app.dingding.entity;

import java.io.Serializable;

/**
 * 发现页面的app
 * 
 */
@SuppressWarnings("serial")
public class GetApp implements Serializable {

	private String app_id; // app的id
	private String app_name; // --应用名称
	private String app_img; // --应用图片
	private String app_downurl; // --应用地址
	/**
	 * Kept as a String, so arithmetic on it needs parsing first, and a null or non-numeric value
	 * fails at that step.
	 */
	private String app_goldcount; // --应用打赏金币
	private String app_intro; // --应用介绍
	/**
	 * As a String, comparing it directly is lexical, so "10" sorts before "9".
	 */
	private String app_paixu; // --应用排序
	private String app_pay; // 是否付费参数

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public String getApp_img() {
		return app_img;
	}

	public void setApp_img(String app_img) {
		this.app_img = app_img;
	}

	public String getApp_downurl() {
		return app_downurl;
	}

	public void setApp_downurl(String app_downurl) {
		this.app_downurl = app_downurl;
	}

	public String getApp_goldcount() {
		return app_goldcount;
	}

	public void setApp_goldcount(String app_goldcount) {
		this.app_goldcount = app_goldcount;
	}

	public String getApp_intro() {
		return app_intro;
	}

	public void setApp_intro(String app_intro) {
		this.app_intro = app_intro;
	}

	public String getApp_paixu() {
		return app_paixu;
	}

	public void setApp_paixu(String app_paixu) {
		this.app_paixu = app_paixu;
	}

	public String getApp_pay() {
		return app_pay;
	}

	public void setApp_pay(String app_pay) {
		this.app_pay = app_pay;
	}

}
