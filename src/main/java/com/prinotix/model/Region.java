/*
 * Serializable region that carries only its name.
 */
package com.prinotix.model;

import java.io.Serializable;

/**
 * 区域(城市下的区)
 */
public class Region implements Serializable
{
	private String name;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
