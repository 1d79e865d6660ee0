/*
 * Holds a group of String settings, each behind a getter and setter that store and return the
 * value as given, with no parsing or checks; every field stays null until it is set.
 */
package com.prinotix.model;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the JVM derives one from the class shape.
 * Adding, removing or retyping a field makes instances serialized earlier fail to deserialize.
 * equals is not overridden, so two instances with the same values compare unequal.
 */
public class GlobalVar implements Serializable
{
	private String TeMaiAdSlideURL;
	public String getTeMaiAdSlideURL() {
		return TeMaiAdSlideURL;
	}
	public void setTeMaiAdSlideURL(String teMaiAdSlideURL) {
		TeMaiAdSlideURL = teMaiAdSlideURL;
	}
	private String SecondKillAboutURL;
	private String SecondKillStartTime;
	/**
	 * Times and amounts are kept as text. Comparing CurTime with SecondKillStartTime, or doing
	 * arithmetic on the amounts, needs the caller to parse them first.
	 */
	private String CurTime;
	private String SecondKillAmount;
	private String SalesID;
	private String SalesName;
	private String SalesTel;
	private String SaleFaAmount;
	private String SaleFaQueueCount;
	private String SaleFaStartDate;
	private String SaleFaAboutURL;
	public String getSecondKillAboutURL() {
		return SecondKillAboutURL;
	}
	public void setSecondKillAboutURL(String secondKillAboutURL) {
		SecondKillAboutURL = secondKillAboutURL;
	}
	public String getSecondKillStartTime() {
		return SecondKillStartTime;
	}
	public void setSecondKillStartTime(String secondKillStartTime) {
		SecondKillStartTime = secondKillStartTime;
	}
	public String getCurTime() {
		return CurTime;
	}
	public void setCurTime(String curTime) {
		CurTime = curTime;
	}
	public String getSecondKillAmount() {
		return SecondKillAmount;
	}
	public void setSecondKillAmount(String secondKillAmount) {
		SecondKillAmount = secondKillAmount;
	}
	public String getSaleFaQueueCount() {
		return SaleFaQueueCount;
	}
	public void setSaleFaQueueCount(String saleFaQueueCount) {
		SaleFaQueueCount = saleFaQueueCount;
	}
	public String getSaleFaStartDate() {
		return SaleFaStartDate;
	}
	public void setSaleFaStartDate(String saleFaStartDate) {
		SaleFaStartDate = saleFaStartDate;
	}
	public String getSaleFaAboutURL() {
		return SaleFaAboutURL;
	}
	public void setSaleFaAboutURL(String saleFaAboutURL) {
		SaleFaAboutURL = saleFaAboutURL;
	}
	public String getSaleFaAmount() {
		return SaleFaAmount;
	}
	public void setSaleFaAmount(String saleFaAmount) {
		SaleFaAmount = saleFaAmount;
	}
	public String getSecondKillQueueCount() {
		return SecondKillQueueCount;
	}
	public void setSecondKillQueueCount(String secondKillQueueCount) {
		SecondKillQueueCount = secondKillQueueCount;
	}
	/**
	 * This field is declared after the accessors that use it; methods may refer to fields declared
	 * later in the class, so moving it changes nothing.
	 */
	private String SecondKillQueueCount;
	private String ComplaintHotline;
	public String getComplaintHotline() {
		return ComplaintHotline;
	}
	public void setComplaintHotline(String complaintHotline) {
		ComplaintHotline = complaintHotline;
	}
	public String getSalesID() {
		return SalesID;
	}
	public void setSalesID(String salesID) {
		SalesID = salesID;
	}
	public String getSalesName() {
		return SalesName;
	}
	public void setSalesName(String salesName) {
		SalesName = salesName;
	}
	public String getSalesTel() {
		return SalesTel;
	}
	public void setSalesTel(String salesTel) {
		SalesTel = salesTel;
	}
	
}
