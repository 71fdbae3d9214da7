/*
 * Serializable bean with five string fields (count, results, act, userauth and haveAchievement)
 * and a getter and setter for each, so a bean-based mapper such as fastjson can fill it. Unlike
 * ApiKeyNotArrayInfo and ApiKeyInfo, results is kept here as a plain string instead of a
 * ResultsInfo object.
 */
package com.zenrano.addisney.domain;

import java.io.Serializable;

public class ApiKeyAllStringInfo implements Serializable {
	private static final long serialVersionUID = -2105550539956868650L;
	private String count;
	private String results;
	private String act;
	private String userauth;
	private String haveAchievement;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public String getHaveAchievement() {
		return haveAchievement;
	}

	public void setHaveAchievement(String haveAchievement) {
		this.haveAchievement = haveAchievement;
	}

	public String getUserauth() {
		return userauth;
	}

	public void setUserauth(String userauth) {
		this.userauth = userauth;
	}

	public String getResults() {
		return results;
	}

	public void setResults(String results) {
		this.results = results;
	}

	@Override
	public String toString() {
		return "ApiKeyAllStringInfo [count=" + count + ", results=" + results
				+ ", act=" + act + ", userauth=" + userauth
				+ ", haveAchievement=" + haveAchievement + "]";
	}

}
