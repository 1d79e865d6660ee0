/*
 * Holds one flat record of String values, each exposed by a getter and setter that store and
 * return the text unchanged. Numbers, dates, flags and the lng and lat values all stay as strings
 * that callers must parse themselves. Every field is null until it is set. The adapter reads
 * getProjectState from the single House it is given to decide whether its rows' buttons are
 * enabled.
 */
package com.prinotix.model;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the JVM derives one from the class shape;
 * adding, removing or retyping any field makes instances serialized earlier fail to deserialize.
 * equals and hashCode are not overridden, so two House objects with identical values are unequal
 * and a HashSet keeps both.
 */
public class House implements Serializable
{
	/**
	 * Fields are declared between the accessors in no fixed order. Field order has no effect on
	 * the getters and setters, so a new field can go anywhere.
	 */
	private String address,tel,path;
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	private String companyName;
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	private String areaName;
	//楼盘价格
	private String price;
	//楼盘住宿类型
	private String type;
	public String getAreaId() {
		return areaId;
	}
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	private String areaId;
	private String province,city;
	/**
	 * These twelve fields are declared together; like every field in the class they hold raw text,
	 * and nothing here checks their format.
	 */
	private String lng,lat,kpsj,rzsj,kfs,xmjs,mjd,jczx,hdsj,lczk,wyf,jtzk;
	private String ActivityBgDate,ActivityEndDate,TypeName,roomGUID,roomTitle;
	private String roomsort;
	private String comanyID;
	private String inarea,rgdate,skdate;

	public String getRoomsort() {
		return roomsort;
	}
	public void setRoomsort(String roomsort) {
		this.roomsort = roomsort;
	}
	public String getComanyID() {
		return comanyID;
	}
	public void setComanyID(String comanyID) {
		this.comanyID = comanyID;
	}
	public String getAreaGUID() {
		return areaGUID;
	}
	public void setAreaGUID(String areaGUID) {
		this.areaGUID = areaGUID;
	}
	/**
	 * Under JavaBean naming this pair exposes a property called averagePrice although the field is
	 * AveragePrice. Every capitalised field here follows the same pattern, so bean-based tools see
	 * lower-case property names.
	 */
	public String getAveragePrice() {
		return AveragePrice;
	}
	public void setAveragePrice(String averagePrice) {
		AveragePrice = averagePrice;
	}
	public String getCommission() {
		return Commission;
	}
	public void setCommission(String commission) {
		Commission = commission;
	}
	private String areaGUID;
	/**
	 * These seven fields are declared in one statement and all start as null; getTeJiaDuan,
	 * getPricePj and the others return null until their setter runs.
	 */
	private String AveragePrice,Commission,ZheKou,TuanGouFei,DingJin,Other,PricePj;
	private String YouHuiPj,TeJiaDuan;
	public String getTeJiaDuan() {
		return TeJiaDuan;
	}
	public void setTeJiaDuan(String teJiaDuan) {
		TeJiaDuan = teJiaDuan;
	}
	public String getPricePj() {
		return PricePj;
	}
	public void setPricePj(String pricePj) {
		PricePj = pricePj;
	}
	public String getYouHuiPj() {
		return YouHuiPj;
	}
	public void setYouHuiPj(String youHuiPj) {
		YouHuiPj = youHuiPj;
	}
	public String getKeRenGouShu() {
		return KeRenGouShu;
	}
	public void setKeRenGouShu(String keRenGouShu) {
		KeRenGouShu = keRenGouShu;
	}
	/**
	 * Kept as a String even though its getter and setter suggest a count, so any arithmetic needs
	 * the caller to parse it and handle null or non-numeric text.
	 */
	private String KeRenGouShu;
	private String yjsldate,west,DeFangLu;
	public String getInarea() {
		return inarea;
	}
	public void setInarea(String inarea) {
		this.inarea = inarea;
	}
	public String getWest() {
		return west;
	}
	public void setWest(String west) {
		this.west = west;
	}
	public String getDeFangLu() {
		return DeFangLu;
	}
	public void setDeFangLu(String deFangLu) {
		DeFangLu = deFangLu;
	}
	public String getYjsldate() {
		return yjsldate;
	}
	public void setYjsldate(String yjsldate) {
		this.yjsldate = yjsldate;
	}
	public String getAreaAddr() {
		return areaAddr;
	}
	public void setAreaAddr(String areaAddr) {
		this.areaAddr = areaAddr;
	}
	private String areaAddr;
	public String getRgdate() {
		return rgdate;
	}
	public void setRgdate(String rgdate) {
		this.rgdate = rgdate;
	}
	public String getSkdate() {
		return skdate;
	}
	public void setSkdate(String skdate) {
		this.skdate = skdate;
	}
	public String getZheKou() {
		return ZheKou;
	}
	public void setZheKou(String zheKou) {
		ZheKou = zheKou;
	}
	public String getTuanGouFei() {
		return TuanGouFei;
	}
	public void setTuanGouFei(String tuanGouFei) {
		TuanGouFei = tuanGouFei;
	}
	public String getDingJin() {
		return DingJin;
	}
	public void setDingJin(String dingJin) {
		DingJin = dingJin;
	}
	public String getOther() {
		return Other;
	}
	public void setOther(String other) {
		Other = other;
	}
	/**
	 * A String rather than a boolean, so callers must compare it as text; a null here equals no
	 * literal.
	 */
	private String IsRenGou;
	public String getIsRenGou() {
		return IsRenGou;
	}
	public void setIsRenGou(String isRenGou) {
		IsRenGou = isRenGou;
	}
	public String getTypeName() {
		return TypeName;
	}
	public void setTypeName(String typeName) {
		TypeName = typeName;
	}
	/**
	 * NoteclentsListAdapter calls equals on this return value for every row it binds, so
	 * ProjectState must be set before a House is passed to that adapter or getView throws a
	 * NullPointerException.
	 */
	public String getProjectState() {
		return ProjectState;
	}
	public void setProjectState(String projectState) {
		ProjectState = projectState;
	}
	/**
	 * The adapter compares this value with a localised string resource, not a code. The stored
	 * text must match that resource exactly, including case and spaces, for the buttons to be
	 * disabled.
	 */
	private String ProjectState;
	public String getActivityBgDate() {
		return ActivityBgDate;
	}
	public void setActivityBgDate(String activityBgDate) {
		ActivityBgDate = activityBgDate;
	}
	public String getActivityEndDate() {
		return ActivityEndDate;
	}
	public void setActivityEndDate(String activityEndDate) {
		ActivityEndDate = activityEndDate;
	}
	/**
	 * FaID and IsPay are plain text like the rest; IsPay is not converted to a boolean.
	 */
	private String FaID;
	private String IsPay;
	private String BigImg,AreaBigImg;
	public String getBigImg() {
		return BigImg;
	}
	public void setBigImg(String bigImg) {
		BigImg = bigImg;
	}
	public String getAreaBigImg() {
		return AreaBigImg;
	}
	public void setAreaBigImg(String areaBigImg) {
		AreaBigImg = areaBigImg;
	}
	public String getIsPay() {
		return IsPay;
	}
	public void setIsPay(String isPay) {
		IsPay = isPay;
	}
	public String getFaID() {
		return FaID;
	}
	public void setFaID(String faID) {
		FaID = faID;
	}
	private String ZhuangXiu,HuXing,MainJi,YouHui;
	public String getYouHui() {
		return YouHui;
	}
	public void setYouHui(String youHui) {
		YouHui = youHui;
	}
	public String getMainJi() {
		return MainJi;
	}
	public void setMainJi(String mainJi) {
		MainJi = mainJi;
	}
	public String getHuXing() {
		return HuXing;
	}
	public void setHuXing(String huXing) {
		HuXing = huXing;
	}
	public String getZhuangXiu() {
		return ZhuangXiu;
	}
	public void setZhuangXiu(String zhuangXiu) {
		ZhuangXiu = zhuangXiu;
	}
	//楼盘潜在客户数量
    private String TuiJieShu;      
    //楼盘成交客户数
    private String ChengJiaoShu;
     public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	//楼盘销售地址
    private String xsdd;
	  
	public String getTuiJieShu() {
		return TuiJieShu;
	}
	public void setTuiJieShu(String tuiJieShu) {
		TuiJieShu = tuiJieShu;
	}
	public String getChengJiaoShu() {
		return ChengJiaoShu;
	}
	public void setChengJiaoShu(String chengJiaoShu) {
		ChengJiaoShu = chengJiaoShu;
	}
	/**
	 * xsdd and xsdz are separate fields with separate accessors; setting one never updates the
	 * other, so callers must read the one that was actually filled.
	 */
	public String getXsdd() {
		return xsdd;
	}
	public void setXsdd(String xsdd) {
		this.xsdd = xsdd;
	}
	//楼盘优惠折扣信息
    private String yh;
    //楼盘最新动态
    private String xgxx;
    //楼盘佣金
    private String yjsm;
    //楼盘销售地址
    private String xsdz;
    public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getHdsj() {
		return hdsj;
	}
	public void setHdsj(String hdsj) {
		this.hdsj = hdsj;
	}
	public String getJczx() {
		return jczx;
	}
	public void setJczx(String jczx) {
		this.jczx = jczx;
	}
	public String getJtzk() {
		return jtzk;
	}
	public void setJtzk(String jtzk) {
		this.jtzk = jtzk;
	}
	public String getKfs() {
		return kfs;
	}
	public void setKfs(String kfs) {
		this.kfs = kfs;
	}
	public String getKpsj() {
		return kpsj;
	}
	public void setKpsj(String kpsj) {
		this.kpsj = kpsj;
	}
	public String getLczk() {
		return lczk;
	}
	public void setLczk(String lczk) {
		this.lczk = lczk;
	}
	public String getMjd() {
		return mjd;
	}
	public void setMjd(String mjd) {
		this.mjd = mjd;
	}
	public String getRzsj() {
		return rzsj;
	}
	public void setRzsj(String rzsj) {
		this.rzsj = rzsj;
	}
	public String getWyf() {
		return wyf;
	}
	public void setWyf(String wyf) {
		this.wyf = wyf;
	}
	public String getXmjs() {
		return xmjs;
	}
	public void setXmjs(String xmjs) {
		this.xmjs = xmjs;
	}
	/**
	 * xmpt is declared further down the class; a method may refer to a field declared later, so
	 * this accessor works wherever the field sits.
	 */
	public String getXmpt() {
		return xmpt;
	}
	public void setXmpt(String xmpt) {
		this.xmpt = xmpt;
	}
	public String getXsdz() {
		return xsdz;
	}
	public void setXsdz(String xsdz) {
		this.xsdz = xsdz;
	}
	public String getYjsm() {
		return yjsm;
	}
	public void setYjsm(String yjsm) {
		this.yjsm = yjsm;
	}
	public String getYh() {
		return yh;
	}
	public void setYh(String yh) {
		this.yh = yh;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * cwxx is declared just below its accessors and, like the other fields, starts as null.
	 */
	public String getCwxx() {
		return cwxx;
	}
	public void setCwxx(String cwxx) {
		this.cwxx = cwxx;
	}
	public String getXgxx() {
		return xgxx;
	}
	public void setXgxx(String xgxx) {
		this.xgxx = xgxx;
	}
	private String cwxx;
	public String getPhotoalbumURL() {
		return PhotoalbumURL;
	}
	public void setPhotoalbumURL(String photoalbumURL) {
		PhotoalbumURL = photoalbumURL;
	}
	public String getSlideURL() {
		return SlideURL;
	}
	public void setSlideURL(String slideURL) {
		SlideURL = slideURL;
	}
	//相册链接
	private String PhotoalbumURL;
	//幻灯链接
	private String SlideURL;
	private String xmpt;
	/**
	 * Kept as text, so a caller testing this flag must compare strings and guard against null.
	 */
	public String getIsTeMai() {
		return IsTeMai;
	}
	public void setIsTeMai(String isTeMai) {
		IsTeMai = isTeMai;
	}
	public String getTeMaiRemark1() {
		return TeMaiRemark1;
	}
	public void setTeMaiRemark1(String teMaiRemark1) {
		TeMaiRemark1 = teMaiRemark1;
	}
	public String getTeMaiRemark2() {
		return TeMaiRemark2;
	}
	public void setTeMaiRemark2(String teMaiRemark2) {
		TeMaiRemark2 = teMaiRemark2;
	}
	/**
	 * roomGUID and roomTitle are declared with the activity date fields near the top of the class.
	 */
	public String getRoomGUID() {
		return roomGUID;
	}
	public void setRoomGUID(String roomGUID) {
		this.roomGUID = roomGUID;
	}
	public String getRoomTitle() {
		return roomTitle;
	}
	public void setRoomTitle(String roomTitle) {
		this.roomTitle = roomTitle;
	}
	//特卖楼盘标识
	private String IsTeMai;	
	//特卖楼盘备注1
	private String TeMaiRemark1;
	//特卖楼盘备注2
	private String TeMaiRemark2;
}
