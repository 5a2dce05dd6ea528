/*
 * Plain bean for a group: an Integer id, a GroupType category, a member list as a String array,
 * and strings for count, title, introduction, creation time and logo. Either build it empty and
 * fill it with setters, or pass every value to the full constructor; neither path checks its
 * input.
 */
package com.bq.app.dingding.entity;

public class Group {

	private Integer group_id;
	/**
	 * The field name is capitalised and differs from the parameter by case, so the constructor and
	 * setter assign it without this.
	 */
	private GroupType TypegroupStyle;
	/**
	 * Stored separately from group_members; nothing here keeps this count equal to the array
	 * length.
	 */
	private String group_members_total;
	private String group_title;
	private String group_introduction;
	private String group_createTime;
	private String group_logoUrl;
	private String[] group_members;

	public Group() {
		super();
	}

	public Group(Integer group_id, GroupType typegroupStyle,
			String group_members_total, String group_title,
			String group_introduction, String group_createTime,
			String group_logoUrl, String[] group_members) {
		super();
		this.group_id = group_id;
		TypegroupStyle = typegroupStyle;
		this.group_members_total = group_members_total;
		this.group_title = group_title;
		this.group_introduction = group_introduction;
		this.group_createTime = group_createTime;
		this.group_logoUrl = group_logoUrl;
		// Stores the caller's array reference, not a copy, so later changes to that array show
		// through this Group.
		this.group_members = group_members;
	}

	public Integer getGroup_id() {
		return group_id;
	}

	public void setGroup_id(Integer group_id) {
		this.group_id = group_id;
	}

	public GroupType getTypegroupStyle() {
		return TypegroupStyle;
	}

	public void setTypegroupStyle(GroupType typegroupStyle) {
		TypegroupStyle = typegroupStyle;
	}

	public String getGroup_members_total() {
		return group_members_total;
	}

	public void setGroup_members_total(String group_members_total) {
		this.group_members_total = group_members_total;
	}

	public String getGroup_title() {
		return group_title;
	}

	public void setGroup_title(String group_title) {
		this.group_title = group_title;
	}

	public String getGroup_introduction() {
		return group_introduction;
	}

	public void setGroup_introduction(String group_introduction) {
		this.group_introduction = group_introduction;
	}

	public String getGroup_createTime() {
		return group_createTime;
	}

	public void setGroup_createTime(String group_createTime) {
		this.group_createTime = group_createTime;
	}

	public String getGroup_logoUrl() {
		return group_logoUrl;
	}

	public void setGroup_logoUrl(String group_logoUrl) {
		this.group_logoUrl = group_logoUrl;
	}

	public String[] getGroup_members() {
		return group_members;
	}

	public void setGroup_members(String[] group_members) {
		this.group_members = group_members;
	}

}
