/*
 * Serializable pair of a province name and its cities; both fields stay null until set.
 */
package com.prinotix.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 省份及其城市
 */
public class Province implements Serializable
{
	private String name;
	private ArrayList<City> cityList;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public ArrayList<City> getCityList() {
		return cityList;
	}
	public void setCityList(ArrayList<City> cityList) {
		this.cityList = cityList;
	}
}
