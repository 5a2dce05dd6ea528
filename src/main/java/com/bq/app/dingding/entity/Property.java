/*
 * Serializable bean pairing a list of PropertyID entries with one String id.
 */
package com.bq.app.dingding.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 属性bean
 * 
 */
@SuppressWarnings("serial")
public class Property implements Serializable {

	/**
	 * Differs from property_id only in case; this one is the List, the other a single String.
	 */
	private List<PropertyID> property_ID;
	private String property_id;

	public String getProperty_id() {
		return property_id;
	}

	public void setProperty_id(String property_id) {
		this.property_id = property_id;
	}

	public List<PropertyID> getProperty_ID() {
		return property_ID;
	}

	public void setProperty_ID(List<PropertyID> property_ID) {
		this.property_ID = property_ID;
	}

}
