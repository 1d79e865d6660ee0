/*
 * Holds one client record as a flat set of string properties, each with a plain getter and setter
 * and no checks, so whatever is set, null included, comes back unchanged. Dates, price, payment
 * state and yes/no flags are all kept as text, so any parsing, comparison or formatting is left to
 * the code that reads them. Implementing Serializable lets a whole instance be written out and
 * read back with its fields intact.
 */
package com.prinotix.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the shape of the class; adding,
 * removing or retyping a field changes it, and instances serialized before such a change then fail
 * to deserialize.
 */
public class MyClents implements Serializable {
    /**
     * Fields whose names start with a capital letter are assigned in their setters without this.,
     * because a parameter such as cstId is a different identifier from CstId; fields starting in
     * lower case, like qdSalesId, need this. to get past the parameter that shadows them.
     */
    private String CstId;
    private String CstName;
    private String HandTel;
    private String CardId;
    private String AreaName;//区域
    private String CompanyAccount;//公司账号
    private String CompanyName;
    private String qdSalesId;
    private String qdSales;
    private String qdSalesTel;
    private String CreatedDate;
    private String areaGUID;
    private String jsdate;
    private String rgdate;
    private String qydate;
    private String jsstate;
    /**
     * The setter takes this as iD so the parameter does not shadow the field, which is why setID
     * can assign it without this.
     */
    private String ID;
    private String AppSource;
    private String OrderID;
    private String roomid;
    private String FxUserHandtel;
    /**
     * Kept as text with no numeric format enforced, so "12.50", "" and null are all accepted and
     * returned as set.
     */
    private String Price;
    private String PayState;
    private String PayDate;
    private String transaction_id;
    /**
     * This flag and IsRenGou below are strings rather than booleans, so null, empty and any text
     * are possible values, and readers must compare the exact text they expect.
     */
    private String IsSuccess;
    private String IsRenGou;
    private String QueueNo;
    private String address;
    /**
     * Distinct from AreaName above: the two fields differ only in letter case and have separate
     * accessors, getAreaName/setAreaName and getAreaname/setAreaname, so setting one leaves the
     * other untouched and a reader must pick the one that was filled.
     */
    private String areaname;
    private String skdate;

    public String getCstId() {
        return CstId;
    }

    public void setCstId(String cstId) {
        CstId = cstId;
    }

    public String getCstName() {
        return CstName;
    }

    public void setCstName(String cstName) {
        CstName = cstName;
    }

    public String getHandTel() {
        return HandTel;
    }

    public void setHandTel(String handTel) {
        HandTel = handTel;
    }

    public String getCardId() {
        return CardId;
    }

    public void setCardId(String cardId) {
        CardId = cardId;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getCompanyAccount() {
        return CompanyAccount;
    }

    public void setCompanyAccount(String companyAccount) {
        CompanyAccount = companyAccount;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getQdSalesId() {
        return qdSalesId;
    }

    public void setQdSalesId(String qdSalesId) {
        this.qdSalesId = qdSalesId;
    }

    public String getQdSales() {
        return qdSales;
    }

    public void setQdSales(String qdSales) {
        this.qdSales = qdSales;
    }

    public String getQdSalesTel() {
        return qdSalesTel;
    }

    public void setQdSalesTel(String qdSalesTel) {
        this.qdSalesTel = qdSalesTel;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getAreaGUID() {
        return areaGUID;
    }

    public void setAreaGUID(String areaGUID) {
        this.areaGUID = areaGUID;
    }

    public String getJsdate() {
        return jsdate;
    }

    public void setJsdate(String jsdate) {
        this.jsdate = jsdate;
    }

    public String getRgdate() {
        return rgdate;
    }

    public void setRgdate(String rgdate) {
        this.rgdate = rgdate;
    }

    public String getQydate() {
        return qydate;
    }

    public void setQydate(String qydate) {
        this.qydate = qydate;
    }

    public String getJsstate() {
        return jsstate;
    }

    public void setJsstate(String jsstate) {
        this.jsstate = jsstate;
    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getAppSource() {
        return AppSource;
    }

    public void setAppSource(String appSource) {
        AppSource = appSource;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getFxUserHandtel() {
        return FxUserHandtel;
    }

    public void setFxUserHandtel(String fxUserHandtel) {
        FxUserHandtel = fxUserHandtel;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getPayState() {
        return PayState;
    }

    public void setPayState(String payState) {
        PayState = payState;
    }

    public String getPayDate() {
        return PayDate;
    }

    public void setPayDate(String payDate) {
        PayDate = payDate;
    }

    /**
     * The accessor names keep the field's underscore, so the property is reached as
     * getTransaction_id and setTransaction_id, not a camel-case form.
     */
    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public String getIsSuccess() {
        return IsSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        IsSuccess = isSuccess;
    }

    public String getIsRenGou() {
        return IsRenGou;
    }

    public void setIsRenGou(String isRenGou) {
        IsRenGou = isRenGou;
    }

    public String getQueueNo() {
        return QueueNo;
    }

    public void setQueueNo(String queueNo) {
        QueueNo = queueNo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public String getSkdate() {
        return skdate;
    }

    public void setSkdate(String skdate) {
        this.skdate = skdate;
    }
}
