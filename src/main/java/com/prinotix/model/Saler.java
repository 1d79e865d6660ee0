/*
 * Serializable pair of a user id and a name with plain accessors; both stay null until set.
 */
package com.prinotix.model;

import java.io.Serializable;

/**
 * 拓展人(注册时选择)
 */
public class Saler implements Serializable
{
	private String userid;
	// UIUtil.showFilterChoiceDialog reflects on this field name
	private String username;

	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
}
