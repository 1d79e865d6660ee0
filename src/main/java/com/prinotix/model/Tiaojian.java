/*
 * Gathers the values of a request into one mutable object of 32 string properties covering login,
 * paging, area, sales, bank, order and room fields. Each property has a plain getter and setter
 * that store and return the string unchanged, with no validation or conversion. Every field starts
 * as null except the operating-side number, which starts as "1". Unlike the client record class,
 * this type does not implement Serializable.
 */
package com.prinotix.model;

public class Tiaojian {
    /**
     * The only field with an initial value: a new instance reports "1" from getAppSource until
     * setAppSource replaces it, and setting null clears it rather than restoring the default.
     */
    private String AppSource = "1";// 操作端编号
    private String HandTel;//手机
    private String CardId;//身份证
    private String CstName;//客户姓名
    /**
     * Held as plain text exactly as set; getPassword returns the same string, and this field is
     * independent of OldPassword, so setting one never changes the other.
     */
    private String password;//密码
    private String companyAccount;//公司账号
    private String tjType;//推荐类型
    /**
     * Both paging values are strings, so "20" and "1" must be parsed by whoever uses them; nothing
     * here checks that they are numeric, positive or present.
     */
    private String PageSize;//页面大小
    private String PageIndex;//页码
    private String roomsort;//楼盘
    private String areaGUID;//区域id
    private String qdSalesId;//渠道经理id
    /**
     * The fields from here on carry no inline notes; those with capitalised names are assigned in
     * their setters without this., because the lower-case parameter is a different identifier,
     * while lower-case ones such as roomid, city and region use this.
     */
    private String CstId;
    private String UserID;
    private String Name;
    /**
     * Stored separately from password so a single instance can carry two password values at once.
     */
    private String OldPassword;
    private String RegCode;
    private String Bank;
    private String BankAccount;
    private String BankAccountName;
    private String CompanyID;
    private String BrokerID;
    private String FaID;
    private String SalesID;
    private String FxUserHandtel;
    private String Price;
    private String ID;
    private String OrderID;
    private String roomid;
    private String city;
    private String UserType;
    private String region;

    /**
     * The accessors are not in field order, since paging, roomsort and city come first, so a field
     * is found by name rather than by position.
     */
    public String getPageSize() {
        return PageSize;
    }

    public void setPageSize(String pageSize) {
        PageSize = pageSize;
    }

    public String getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(String pageIndex) {
        PageIndex = pageIndex;
    }

    public String getRoomsort() {
        return roomsort;
    }

    public void setRoomsort(String roomsort) {
        this.roomsort = roomsort;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAppSource() {
        return AppSource;
    }

    public void setAppSource(String appSource) {
        AppSource = appSource;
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

    public String getCstName() {
        return CstName;
    }

    public void setCstName(String cstName) {
        CstName = cstName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCompanyAccount() {
        return companyAccount;
    }

    public void setCompanyAccount(String companyAccount) {
        this.companyAccount = companyAccount;
    }

    public String getTjType() {
        return tjType;
    }

    public void setTjType(String tjType) {
        this.tjType = tjType;
    }

    public String getAreaGUID() {
        return areaGUID;
    }

    public void setAreaGUID(String areaGUID) {
        this.areaGUID = areaGUID;
    }

    public String getQdSalesId() {
        return qdSalesId;
    }

    public void setQdSalesId(String qdSalesId) {
        this.qdSalesId = qdSalesId;
    }

    public String getCstId() {
        return CstId;
    }

    public void setCstId(String cstId) {
        CstId = cstId;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getOldPassword() {
        return OldPassword;
    }

    public void setOldPassword(String oldPassword) {
        OldPassword = oldPassword;
    }

    public String getRegCode() {
        return RegCode;
    }

    public void setRegCode(String regCode) {
        RegCode = regCode;
    }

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

    public String getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(String companyID) {
        CompanyID = companyID;
    }

    public String getBrokerID() {
        return BrokerID;
    }

    public void setBrokerID(String brokerID) {
        BrokerID = brokerID;
    }

    public String getFaID() {
        return FaID;
    }

    public void setFaID(String faID) {
        FaID = faID;
    }

    public String getSalesID() {
        return SalesID;
    }

    public void setSalesID(String salesID) {
        SalesID = salesID;
    }

    public String getFxUserHandtel() {
        return FxUserHandtel;
    }

    public void setFxUserHandtel(String fxUserHandtel) {
        FxUserHandtel = fxUserHandtel;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getID() {
        return ID;
    }

    /**
     * The parameter is named iD so it does not shadow the field, letting the setter assign ID
     * directly.
     */
    public void setID(String iD) {
        ID = iD;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getUserType() {
        return UserType;
    }

    public void setUserType(String userType) {
        UserType = userType;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
