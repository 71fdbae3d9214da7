/*
 * Serializable bean that sits between the other two ApiKey variants: results is a nested
 * ResultsInfo object while userauth stays a plain string, with count, act and haveAchievement also
 * kept as strings. Each field has a plain getter and setter, and toString prints all five.
 */
package com.zenrano.addisney.domain;

import java.io.Serializable;

public class ApiKeyNotArrayInfo implements Serializable{

	private static final long serialVersionUID = -2105550539956868650L;
	private String count;
	private ResultsInfo results;
	private String act;
	/**
	 * Held as raw text here, while ApiKeyInfo types the same field as UserAuthInfo.
	 */
	private String userauth;
	private String haveAchievement;
	
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public ResultsInfo getResults() {
		return results;
	}
	public void setResults(ResultsInfo results) {
		this.results = results;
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
	
	@Override
	public String toString() {
		return "ApiKeyNotArrayInfo [count=" + count + ", results=" + results
				+ ", act=" + act + ", userauth=" + userauth
				+ ", haveAchievement=" + haveAchievement + "]";
	}
	
	
}
