/*
 * Serializable bean holding the fields of a single ad as strings: its id, the period_from and
 * period_to bounds, a video and a url, skip settings, more_x and more_m, and two coordinates.
 * Nothing here parses or checks the values, so period bounds, flags and coordinates stay as
 * whatever text was set.
 */
package com.zenrano.addisney.domain;

import java.io.Serializable;

public class DisneyADSInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ad_id;
	private String period_from;
	private String period_to;
	private String video;
	private String url;
	private String skip_id;
	private String skip;
	private String more_x;
	private String more_m;// 是否显示More
	private String lCoordinate;
	private String hCoordinate;

	/**
	 * Accessors keep the fields' underscores, as in getAd_id, so under JavaBeans naming the
	 * properties come out spelled exactly like the fields: ad_id, period_from and so on.
	 */
	public String getAd_id() {
		return ad_id;
	}

	public void setAd_id(String ad_id) {
		this.ad_id = ad_id;
	}

	public String getPeriod_from() {
		return period_from;
	}

	public void setPeriod_from(String period_from) {
		this.period_from = period_from;
	}

	public String getPeriod_to() {
		return period_to;
	}

	public void setPeriod_to(String period_to) {
		this.period_to = period_to;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSkip_id() {
		return skip_id;
	}

	public void setSkip_id(String skip_id) {
		this.skip_id = skip_id;
	}

	public String getSkip() {
		return skip;
	}

	public void setSkip(String skip) {
		this.skip = skip;
	}

	/**
	 * The lowercase l after get matches the field lCoordinate; JavaBeans rules derive the property
	 * lCoordinate from this name, while getLCoordinate would yield LCoordinate instead.
	 */
	public String getlCoordinate() {
		return lCoordinate;
	}

	public void setlCoordinate(String lCoordinate) {
		this.lCoordinate = lCoordinate;
	}

	public String gethCoordinate() {
		return hCoordinate;
	}

	public void sethCoordinate(String hCoordinate) {
		this.hCoordinate = hCoordinate;
	}

	public String getMore_x() {
		return more_x;
	}

	public void setMore_x(String more_x) {
		this.more_x = more_x;
	}

	public String getMore_m() {
		return more_m;
	}

	public void setMore_m(String more_m) {
		this.more_m = more_m;
	}

	@Override
	public String toString() {
		return "DisneyADSInfo [ad_id=" + ad_id + ", period_from="
				+ period_from + ", period_to=" + period_to + ", video=" + video
				+ ", url=" + url + ", skip_id=" + skip_id + ", skip=" + skip
				+ ", more_x=" + more_x + ", more_m=" + more_m + ", lCoordinate="
				+ lCoordinate + ", hCoordinate=" + hCoordinate + "]";
	}

}
