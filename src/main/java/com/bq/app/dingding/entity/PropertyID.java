/*
 * Serializable bean for one list item: image address, intro, name, ordering, price, type, reward
 * state and reward count, all kept as Strings. It has only the eight-argument constructor, so
 * every instance is built with all values at once and adjusted later through setters.
 */
package com.bq.app.dingding.entity;

import java.io.Serializable;

/**
 * 属性bean
 * 
 */
@SuppressWarnings("serial")
public class PropertyID implements Serializable {

	private String property_imageUrl; // 列表item图片
	private String property_intro; // 简介
	private String property_name; // 列表item名字
	private String property_paixu; // 排序
	/**
	 * Price is a String, so sums or comparisons need parsing first.
	 */
	private String property_pirce; // 列表item价钱
	private String property_ptype; // 列表item类型
	private String property_state; // 打赏状态
	private String property_counts; // 打赏的数量

	/**
	 * Parameter order differs from field order: counts comes seventh and state eighth, so a call
	 * ending in (..., "3", "1") sets property_counts to "3" and property_state to "1".
	 */
	public PropertyID(String property_imageUrl, String property_intro,
			String property_name, String property_paixu,
			String property_pirce, String property_ptype,
			String property_counts, String property_state) {
		super();
		this.property_imageUrl = property_imageUrl;
		this.property_intro = property_intro;
		this.property_name = property_name;
		this.property_paixu = property_paixu;
		this.property_pirce = property_pirce;
		this.property_ptype = property_ptype;
		// Assignments go by name, not position, which is why state is set before counts here
		// despite the parameter order.
		this.property_state = property_state;
		this.property_counts = property_counts;
	}

	public String getProperty_state() {
		return property_state;
	}

	public void setProperty_state(String property_state) {
		this.property_state = property_state;
	}

	public String getProperty_counts() {
		return property_counts;
	}

	public void setProperty_counts(String property_counts) {
		this.property_counts = property_counts;
	}

	public String getProperty_imageUrl() {
		return property_imageUrl;
	}

	public void setProperty_imageUrl(String property_imageUrl) {
		this.property_imageUrl = property_imageUrl;
	}

	public String getProperty_intro() {
		return property_intro;
	}

	public void setProperty_intro(String property_intro) {
		this.property_intro = property_intro;
	}

	public String getProperty_name() {
		return property_name;
	}

	public void setProperty_name(String property_name) {
		this.property_name = property_name;
	}

	public String getProperty_paixu() {
		return property_paixu;
	}

	public void setProperty_paixu(String property_paixu) {
		this.property_paixu = property_paixu;
	}

	public String getProperty_pirce() {
		return property_pirce;
	}

	public void setProperty_pirce(String property_pirce) {
		this.property_pirce = property_pirce;
	}

	public String getProperty_ptype() {
		return property_ptype;
	}

	public void setProperty_ptype(String property_ptype) {
		this.property_ptype = property_ptype;
	}

}
