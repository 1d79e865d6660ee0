/*
 * Holds a record of String values with plain accessors and defines identity by UserID alone, so
 * hash-based collections treat records with the same UserID as one entry.
 */
package com.prinotix.model;

import java.io.Serializable;

public class MyAgent implements Serializable
{
	private String UserID;
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getCompanyID() {
		return CompanyID;
	}
	public void setCompanyID(String companyID) {
		CompanyID = companyID;
	}
	private String CompanyID;
	private String WeixinId;
	public String getWeixinId() {
		return WeixinId;
	}
	public void setWeixinId(String weixinId) {
		WeixinId = weixinId;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getHandtel() {
		return Handtel;
	}
	public void setHandtel(String handtel) {
		Handtel = handtel;
	}
	public String getAppSource() {
		return AppSource;
	}
	public void setAppSource(String appSource) {
		AppSource = appSource;
	}
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	public String getCardId() {
		return CardId;
	}
	public void setCardId(String cardId) {
		CardId = cardId;
	}
	public String getRole() {
		return Role;
	}
	public void setRole(String role) {
		Role = role;
	}
	private String Name;
	private String Handtel;
	private String AppSource;
	private String CreateDate;
	private String CardId;
	private String Role;
	public String getBank() {
		return Bank;
	}
	public void setBank(String bank) {
		Bank = bank;
	}
	public String getBankAccount() {
		return BankAccount;
	}
	public void setBankAccount(String bankAccount) {
		BankAccount = bankAccount;
	}
	public String getBankAccountName() {
		return BankAccountName;
	}
	public void setBankAccountName(String bankAccountName) {
		BankAccountName = bankAccountName;
	}
	private String Bank;
	private String BankAccount;
	private String BankAccountName;
	
	/**
	 * Only UserID is compared: two records with UserID "a1" but different Name or bank fields are
	 * equal, and two records with null UserID are equal too. A null or non-MyAgent argument falls
	 * through to Object.equals, which returns false because it is not this object.
	 */
	public boolean equals(Object obj) 
	{
		boolean equal = false;
		if(obj instanceof MyAgent)
		{
			MyAgent other = (MyAgent)obj;
			equal = this.UserID == null ? other.UserID == null : this.UserID.equals(other.UserID);
		}else
		{
			equal = super.equals(obj);
		}
		return equal;
	}
	/**
	 * Matches equals by hashing UserID alone, with 0 for null. Changing UserID while the object is
	 * a HashMap key or a HashSet member leaves it in the wrong bucket, so lookups no longer find
	 * it.
	 */
	public int hashCode()
	{
		return this.UserID == null ? 0 : this.UserID.hashCode();
	}
}
