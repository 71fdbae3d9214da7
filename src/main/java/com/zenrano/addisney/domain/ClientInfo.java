/*
 * Plain serializable holder of five string fields, each with a getter and a setter. The setters
 * store what they are given without any check, so null, empty and repeated values all pass through
 * unchanged.
 */
package com.zenrano.addisney.domain;

import java.io.Serializable;

/**
 * One user event for SdkUtils.eventAction; fields left null are not posted.
 */
public class ClientInfo implements Serializable {

	/**
	 * Fixed version of the serialized form, which Java serialization compares when it reads a
	 * saved copy back.
	 */
	private static final long serialVersionUID = 1L;
	private String ad_id;
	private String child_id;
	private String label;
	private String skip_id;
	private String type;

	public String getAd_id() {
		return ad_id;
	}

	public void setAd_id(String ad_id) {
		this.ad_id = ad_id;
	}

	public String getChild_id() {
		return child_id;
	}

	public void setChild_id(String child_id) {
		this.child_id = child_id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getSkip_id() {
		return skip_id;
	}

	public void setSkip_id(String skip_id) {
		this.skip_id = skip_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
