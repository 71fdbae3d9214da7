/*
 * Serializable bean that holds results and userauth as nested ResultsInfo and UserAuthInfo
 * objects, beside the string fields count, act and haveAchievement. It is the most structured of
 * the three ApiKey beans: ApiKeyNotArrayInfo keeps userauth as a string, and ApiKeyAllStringInfo
 * keeps both results and userauth as strings.
 */
package com.zenrano.addisney.domain;

import java.io.Serializable;

public class ApiKeyInfo implements Serializable{

	private static final long serialVersionUID = 2929618452991335725L;
	private String count;
	private ResultsInfo results;
	private String act;
	private String userau;
	private UserAuthInfo userauth;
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
	public UserAuthInfo getUserauth() {
		return userauth;
	}
	public void setUserauth(UserAuthInfo userauth) {
		this.userauth = userauth;
	}
	
	public String getHaveAchievement() {
		return haveAchievement;
	}
	public void setHaveAchievement(String haveAchievement) {
		this.haveAchievement = haveAchievement;
	}
	
	@Override
	public String toString() {
		return "ApiKeyInfo [count=" + count + ", results=" + results + ", act="
				+ act + ", userauth=" + userauth + ", haveAchievement="
				+ haveAchievement + "]";
	}	
	
}
