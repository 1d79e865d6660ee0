/*
 * Serializable city with its region list. toString returns the name, so list widgets that show an
 * item's text display the city name.
 */
package com.prinotix.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 城市及其区域
 */
public class City implements Serializable
{
	private String name;
	private ArrayList<Region> regionList;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public ArrayList<Region> getRegionList() {
		return regionList;
	}
	public void setRegionList(ArrayList<Region> regionList) {
		this.regionList = regionList;
	}
	// PopupAdapter(ctx, cityList, "") shows the item itself (FangYuan)
	@Override
	public String toString() {
		return name;
	}
}
