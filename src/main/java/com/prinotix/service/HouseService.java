/*
 * Turns JSON reply strings into model objects, or into values stored through
 * SharedPreferenceUtils, with one static parser per reply shape. Each parser reads the string into
 * a JSONObject, treats a "ret" value whose text is "0" as success, and reads the payload from
 * "package". That payload is an array for most parsers but a single object for the login,
 * registration and client-progress replies. On any other "ret" the parser hands a non-empty "err"
 * text to UIUtil.showToast. Any exception prints its stack trace and hands the pub_fail_parse
 * resource text to UIUtil.showToast instead. Callers then receive an empty or partly filled list,
 * null, false or "", depending on the method.
 */
package com.prinotix.service;

import android.content.Context;

import com.android.util.LogUtil;
import com.android.util.SharedPreferenceUtils;
import com.android.util.StringUtil;
import com.android.util.UIUtil;
import com.dm.lfthpd.R;
import com.prinotix.model.City;
import com.prinotix.model.GlobalVar;
import com.prinotix.model.House;
import com.prinotix.model.MyAgent;
import com.prinotix.model.MyClents;
import com.prinotix.model.Province;
import com.prinotix.model.Region;
import com.prinotix.model.Saler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no fields, so every parser is stateless apart from the Context it is given and the
 * "userInfo" preferences that some parsers write.
 */
public class HouseService {
	
	/**
	 * Builds one House per element of the "package" array, in array order. The list is returned in
	 * every case: empty when "ret" is not "0", and partly filled when a later element throws.
	 */
	public static ArrayList<House> parseHouseString(Context context,String jsonString) {
		 
		// Created before the try so that the catch path can still return it, holding any houses
		// added before the failing element.
		ArrayList<House> houseList = new ArrayList<House>();
		try {
			JSONObject jsonObjectAll = new JSONObject(jsonString);
			 
			// The value is compared by its text, so a JSON number 0 and a string "0" both count as
			// success, while 0.0 becomes "0.0" and fails. A reply with no "ret" key throws from
			// get and ends in the catch branch.
			if (jsonObjectAll.get("ret").toString().equals("0")) {

				JSONArray jsonArray = jsonObjectAll .getJSONArray("package");
		 
				for (int i = 0; i < jsonArray.length(); i++) {

					House house = new House();
					
					JSONObject temp = jsonArray.getJSONObject(i);

					// optString yields "" for an absent key, so a House built from a sparse
					// element has empty strings rather than nulls in those fields.
					house.setCompanyName(temp.optString("companyName"));
					house.setAreaName(temp.optString("areaName"));
					house.setAreaId(temp.optString("areaId"));
					house.setProvince(temp.optString("province"));
					house.setCity(temp.optString("city"));
					house.setRoomsort(temp.optString("roomsort"));
					house.setComanyID(temp.optString("comanyID"));			
					house.setAreaGUID(temp.optString("areaGUID"));
					house.setAveragePrice(temp.optString("AveragePrice"));
					house.setCommission(temp.optString("CommissionHDD"));
					house.setPath(temp.optString("logoURL"));	
					house.setBigImg(temp.optString("BigImg"));
					house.setAddress(temp.optString("address"));
					house.setLng(temp.optString("lng"));
					house.setLat(temp.optString("lat"));
					house.setTel(temp.optString("tel"));	
					house.setPhotoalbumURL(temp.optString("PhotoalbumURL"));
					house.setSlideURL(temp.optString("SlideURL"));
					house.setChengJiaoShu(temp.optString("ChengJiaoShu"));
					house.setTuiJieShu(temp.optString("TuiJieShu"));							
					house.setIsTeMai(temp.optString("IsTeMai"));
					house.setTeMaiRemark1(temp.optString("TeMaiRemark1"));
					house.setTeMaiRemark2(temp.optString("TeMaiRemark2"));
					house.setIsPay(temp.optString("IsPay"));
					house.setFaID(temp.optString("FaID"));
					house.setActivityBgDate(temp.optString("ActivityBgDate"));					
					house.setActivityEndDate(temp.optString("ActivityEndDate"));
					house.setProjectState(temp.optString("ProjectState"));
					house.setActivityBgDate(temp.optString("ActivityBgDate"));
					house.setActivityEndDate(temp.optString("ActivityEndDate"));
					house.setIsRenGou(temp.optString("IsRenGou"));					
					house.setAreaAddr(temp.optString("areaAddr"));
					house.setRgdate(temp.optString("rgdate"));
					house.setSkdate(temp.optString("skdate"));
					house.setZheKou(temp.optString("ZheKou"));
					house.setTuanGouFei(temp.optString("TuanGouFei"));
					house.setDingJin(temp.optString("DingJin"));
					house.setOther(temp.optString("Other"));					
					house.setYjsldate(temp.optString("yjsldate"));
				
					house.setWest(temp.optString("west"));			
					house.setDeFangLu(temp.optString("DeFangLu"));		
					house.setInarea(temp.optString("inarea"));	
					house.setKeRenGouShu(temp.optString("KeRenGouShu"));	
					house.setPricePj(temp.optString("PricePj"));
					house.setYouHuiPj(temp.optString("YouHuiPj"));							
					house.setTeJiaDuan(temp.optString("TeJiaDuan"));
					house.setMainJi(temp.optString("MainJi"));
					houseList.add(house);
				}
			} else {
				// The server message is shown only when StringUtil.isNotNullOrEmpty accepts it. A
				// failed reply with no "err" therefore returns an empty list with no message at
				// all.
				if(StringUtil.isNotNullOrEmpty(jsonObjectAll.optString("err")))
					UIUtil.showToast(context, jsonObjectAll.optString("err"));
			}
			
		} catch (Exception e) {
			// Catches everything the try can throw, such as unparseable text, a missing "package",
			// or a non-object array element. The caller cannot tell this apart from a successful
			// empty reply.
			e.printStackTrace();
			UIUtil.showToast(context, context.getString(R.string.pub_fail_parse));
		}
		// Never null, so callers can iterate the result without a null check.
		return houseList;
	}
	
	
	
	/**
	 * Fills detail fields on the House passed in rather than returning a new object. Every element
	 * of "package" is visited and each one overwrites the same setters, so the values of the last
	 * element remain.
	 */
	public static void parseHouseDetailString(Context context,House house,String jsonString) 
	{
		
		 
		try {
			JSONObject jsonObjectAll = new JSONObject(jsonString);
		 
			
			// On failure the House keeps whatever values it already held, because nothing is
			// written before this check passes.
			if (jsonObjectAll.get("ret").toString().equals("0")) 
			{
	
				JSONArray jsonArray = jsonObjectAll .getJSONArray("package");
			 
				for (int i = 0; i < jsonArray.length(); i++) 
				{
					
					JSONObject temp = jsonArray.getJSONObject(i);
					
					// The JSON keys here come from string resources, not from literals. The lookup
					// therefore depends on those resource texts matching the server's key names
					// under the active resource configuration.
					house.setYh(temp.optString(context.getString(R.string.discount)));
					house.setHdsj(temp.optString(context.getString(R.string.activitytime)));
					house.setMjd(temp.optString(context.getString(R.string.mjd)));
					house.setKpsj(temp.optString(context.getString(R.string.kpsj)));
					house.setRzsj(temp.optString(context.getString(R.string.rzsj)));
					house.setWyf(temp.optString(context.getString(R.string.wyf)));
					house.setKfs(temp.optString(context.getString(R.string.kfs)));
					house.setXmjs(temp.optString(context.getString(R.string.xmjs)));
					house.setXmpt(temp.optString(context.getString(R.string.xmpt)));
					house.setJtzk(temp.optString(context.getString(R.string.jtzk)));
					house.setJczx(temp.optString(context.getString(R.string.jczx)));
					house.setLczk(temp.optString(context.getString(R.string.lczk)));
					house.setCwxx(temp.optString(context.getString(R.string.cwxx)));
					house.setXgxx(temp.optString(context.getString(R.string.xgxx)));
					house.setXsdd(temp.optString(context.getString(R.string.xsdd)));
				}
			} 
			else 
			{
				if(StringUtil.isNotNullOrEmpty(jsonObjectAll.optString("err")))
					UIUtil.showToast(context, jsonObjectAll.optString("err"));
			}
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			UIUtil.showToast(context, context.getString(R.string.pub_fail_parse));
		}
	}
	
	
	/**
	 * Reads the global settings from the first element of "package" into a new GlobalVar. Returns
	 * null when "ret" is not "0", when the array is empty, or when parsing throws.
	 */
	public static GlobalVar parseADString(Context context,String jsonString) {
		 
		GlobalVar globalvar = new  GlobalVar();
		try {
			JSONObject jsonObjectAll = new JSONObject(jsonString);
			 
			if (jsonObjectAll.get("ret").toString().equals("0")) {
				
				JSONArray jsonArray = jsonObjectAll .getJSONArray("package");		 
				
				// only the first entry is read
				for (int i = 0; i < jsonArray.length(); i++) {
					
					JSONObject temp = jsonArray.getJSONObject(i);

					globalvar.setCurTime(temp.optString("CurTime"));
					globalvar.setSaleFaAboutURL(temp.optString("SaleFaAboutURL"));
					globalvar.setSaleFaAmount(temp.optString("SaleFaAmount"));
					globalvar.setSaleFaQueueCount(temp.optString("SaleFaQueueCount"));
					globalvar.setSaleFaStartDate(temp.optString("SaleFaStartDate"));
					globalvar.setSecondKillAboutURL(temp.optString("SecondKillAboutURL"));
					globalvar.setSecondKillAmount(temp.optString("SecondKillAmount"));
					globalvar.setSecondKillStartTime(temp.optString("SecondKillStartTime"));
					globalvar.setTeMaiAdSlideURL(temp.optString("TeMaiAdSlideURL"));
					globalvar.setComplaintHotline(temp.optString("ComplaintHotline"));
					globalvar.setSecondKillQueueCount(temp.optString("SecondKillQueueCount"));
					globalvar.setSalesID(temp.optString("SalesID"));
					globalvar.setSalesName(temp.optString("SalesName"));
					globalvar.setSalesTel(temp.optString("SalesTel"));
					// Returning inside the loop body is what limits the read to index 0. An empty
					// array skips the body and falls through to the null return.
					return globalvar;
				}
			} else {
				if(StringUtil.isNotNullOrEmpty(jsonObjectAll.optString("err")))
					UIUtil.showToast(context, jsonObjectAll.optString("err"));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			UIUtil.showToast(context, context.getString(R.string.pub_fail_parse));
		}
		// This null is reached on every failure path, so callers must check for it before use.
		return null;
	}
	
	
	/**
	 * Returns nothing and only persists a message. The "alertmsg" of the first "package" element
	 * is stored under "salerInfo" in the "userInfo" preferences.
	 */
	public static void parseSalerInfoString(Context context,String jsonString) {
		 
		 
		try {
			JSONObject jsonObjectAll = new JSONObject(jsonString);
			
			if (jsonObjectAll.get("ret").toString().equals("0")) {
				
				JSONArray jsonArray = jsonObjectAll .getJSONArray("package");		 
				
				// An empty array stores "", so the stored value is overwritten even when the
				// server sends no entries.
				String salerInfo=jsonArray.length()>0? jsonArray.getJSONObject(0).optString("alertmsg"):"";		 	 
				// Only the success path writes here. A non-zero "ret" leaves the earlier stored
				// value unchanged and shows no message.
				SharedPreferenceUtils.setPrefString(context, "userInfo", "salerInfo", salerInfo);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// A parse failure clears the stored value instead of keeping the old one, unlike the
			// non-zero "ret" case.
			SharedPreferenceUtils.setPrefString(context, "userInfo","salerInfo", "");
		}
	}
	
	
	
	/**
	 * Builds one House per "package" element from a reply with a different key set than
	 * parseHouseString, including room, layout and price fields. It has the same empty or partial
	 * list behaviour on failure.
	 */
	public static ArrayList<House> parseHouseDetailString_SpecialSales(Context context,String jsonString) 
	{
		ArrayList<House> houseList = new ArrayList<House>();
		
		try {
			JSONObject jsonObjectAll = new JSONObject(jsonString);
		 
			
			if (jsonObjectAll.get("ret").toString().equals("0")) 
			{
				JSONArray jsonArray = jsonObjectAll .getJSONArray("package");
			 
				for (int i = 0; i < jsonArray.length(); i++) 
				{
					
					JSONObject temp = jsonArray.getJSONObject(i);
					House house=new House(); 		
					
					// The key here is "areaGuid", while parseHouseString reads "areaGUID". Each
					// parser must keep the casing its own reply uses, because JSON keys are
					// case-sensitive.
					house.setAreaGUID(temp.optString("areaGuid"));
					house.setAreaName(temp.optString("areaName"));						
					house.setRoomGUID(temp.optString("roomGUID"));
					house.setRoomTitle(temp.optString("roomTitle"));
					house.setAddress(temp.optString("address"));
					house.setIsTeMai(temp.optString("IsTeMai"));
					house.setYouHui(temp.optString("YouHui"));
					house.setMainJi(temp.optString("MainJi"));
					house.setRoomsort(temp.optString("roomsort"));
					house.setHuXing(temp.optString("HuXing"));
					house.setZhuangXiu(temp.optString("ZhuangXiu"));
					house.setSlideURL(temp.optString("SlideURL"));
					house.setPhotoalbumURL(temp.optString("PhotoalbumURL"));
					house.setAreaBigImg(temp.optString("AreaBigImg"));
					house.setPrice(temp.optString("Price"));
					house.setFaID(temp.optString("FaID"));					
					house.setIsPay(temp.optString("IsPay"));
					house.setTypeName(temp.optString("TypeName"));
					house.setProjectState(temp.optString("ProjectState"));
					house.setActivityBgDate(temp.optString("ActivityBgDate"));					
					house.setActivityEndDate(temp.optString("ActivityEndDate"));
					house.setIsRenGou(temp.optString("IsRenGou"));					
					house.setAreaAddr(temp.optString("areaAddr"));
					house.setRgdate(temp.optString("rgdate"));
					house.setSkdate(temp.optString("skdate"));
					house.setZheKou(temp.optString("ZheKou"));
					house.setTuanGouFei(temp.optString("TuanGouFei"));
					house.setDingJin(temp.optString("DingJin"));
					house.setOther(temp.optString("Other"));	
					house.setYjsldate(temp.optString("yjsldate"));
					house.setWest(temp.optString("west"));			
					house.setDeFangLu(temp.optString("DeFangLu"));		
					house.setInarea(temp.optString("inarea"));	
					house.setKeRenGouShu(temp.optString("KeRenGouShu"));	
					house.setPricePj(temp.optString("PricePj"));
					house.setYouHuiPj(temp.optString("YouHuiPj"));		
					house.setTeJiaDuan(temp.optString("TeJiaDuan"));
					houseList.add(house);
				}
			} 
			else 
			{
				if(StringUtil.isNotNullOrEmpty(jsonObjectAll.optString("err")))
					UIUtil.showToast(context, jsonObjectAll.optString("err"));
			}
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			UIUtil.showToast(context, context.getString(R.string.pub_fail_parse));
		}
		return houseList;
	}
	
	
	
	/**
	 * Here "package" is a single object, not an array, and its four date and state fields are
	 * copied onto the MyClents passed in. If "package" is missing or is an array, getJSONObject
	 * throws and the object is left unchanged.
	 */
	public static void parseClentsProString(Context context,MyClents clents,String jsonString) 
	{
		 
		try {
			JSONObject jsonObjectAll = new JSONObject(jsonString);
			
			if (jsonObjectAll.get("ret").toString().equals("0")) 
			{		
				JSONObject temp = jsonObjectAll.getJSONObject("package");
			 
					clents.setJsdate(temp.optString("jsdate"));
					clents.setRgdate(temp.optString("rgdate"));
					clents.setQydate(temp.optString("qydate"));
					clents.setJsstate(temp.optString("jsstate"));					
			} 
			else 
			{
				if(StringUtil.isNotNullOrEmpty(jsonObjectAll.optString("err")))
					UIUtil.showToast(context, jsonObjectAll.optString("err"));
			}
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			UIUtil.showToast(context, context.getString(R.string.pub_fail_parse));
		}
		 
	}
	
	
	/**
	 * Maps each "package" element to a MyAgent holding identity, bank and role fields. It returns
	 * an empty or partly filled list on failure, in the same way as the other list parsers.
	 */
	public static ArrayList<MyAgent> parseAgentString(Context context,String jsonString) 
	{
		 
		ArrayList<MyAgent> agentList = new ArrayList<MyAgent>();
		try {
			JSONObject jsonObjectAll = new JSONObject(jsonString);
			
			if (jsonObjectAll.get("ret").toString().equals("0")) 
			{

				JSONArray jsonArray = jsonObjectAll .getJSONArray("package");
			 
				for (int i = 0; i < jsonArray.length(); i++) 
				{
					MyAgent ma = new  MyAgent();
					
					JSONObject temp = jsonArray.getJSONObject(i);
					 
					ma.setAppSource(temp.optString("AppSource"));
					ma.setBank(temp.optString("Bank"));
					ma.setBankAccount(temp.optString("BankAccount"));
					ma.setBankAccountName(temp.optString("BankAccountName"));
					ma.setCardId(temp.optString("CardId"));
					ma.setCompanyID(temp.optString("CompanyID"));
					ma.setCreateDate(temp.optString("CreateDate"));
					ma.setHandtel(temp.optString("Handtel"));
					ma.setName(temp.optString("Name"));
					ma.setRole(temp.optString("Role"));
					ma.setUserID(temp.optString("UserID"));
					ma.setWeixinId(temp.optString("WeixinId"));
					agentList.add(ma);
				}
			} 
			else 
			{
				if(StringUtil.isNotNullOrEmpty(jsonObjectAll.optString("err")))
					UIUtil.showToast(context, jsonObjectAll.optString("err"));
			}
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			UIUtil.showToast(context, context.getString(R.string.pub_fail_parse));
		}
		return agentList;
	}
	
	
	
	
	/**
	 * Maps each "package" element to a MyClents. Two fields fall back to lower-case key variants,
	 * so replies that spell those keys either way are both accepted.
	 */
	public static ArrayList<MyClents> parseClentsString(Context context,String jsonString) 
	{
		 
		ArrayList<MyClents> clentsList = new ArrayList<MyClents>();
		try {
			JSONObject jsonObjectAll = new JSONObject(jsonString);
			
			if (jsonObjectAll.get("ret").toString().equals("0")) 
			{

				JSONArray jsonArray = jsonObjectAll .getJSONArray("package");
			 
				for (int i = 0; i < jsonArray.length(); i++) 
				{
					MyClents mc  = new  MyClents();
					
					JSONObject temp = jsonArray.getJSONObject(i);
					
					mc.setCstId(temp.optString("CstId"));
					mc.setCstName(temp.optString("CstName"));
					mc.setHandTel(temp.optString("HandTel"));
					mc.setCardId(temp.optString("CardId"));	
					
					mc.setAreaName(temp.optString("AreaName"));
					
					// If "AreaName" is absent, optString gives "", the check fails, and "areaname"
					// is read instead. When both are absent the area name stays "".
					if(!StringUtil.isNotNullOrEmpty(mc.getAreaName()))
						mc.setAreaName(temp.optString("areaname"));
					
					mc.setAddress(temp.optString("address"));
					mc.setCompanyAccount(temp.optString("CompanyAccount"));
					mc.setCompanyName(temp.optString("CompanyName"));
					mc.setQdSalesId(temp.optString("qdSalesId"));
					mc.setQdSales(temp.optString("qdSales"));
					mc.setQdSalesTel(temp.optString("qdSalesTel"));
					
					mc.setCreatedDate(temp.optString("CreatedDate"));
					
					// Follows the same fallback pattern: "CreatedDate" first, then "createdDate"
					// when the first yields nothing usable.
					if(!StringUtil.isNotNullOrEmpty(mc.getCreatedDate()))
						mc.setCreatedDate(temp.optString("createdDate"));
					
					mc.setAreaGUID(temp.optString("areaGUID"));
					mc.setID(temp.optString("ID"));					
					mc.setAppSource(temp.optString("AppSource"));
	
					mc.setOrderID(temp.optString("OrderID"));
					mc.setRoomid(temp.optString("roomid"));
					mc.setFxUserHandtel(temp.optString("FxUserHandtel"));
					mc.setPrice(temp.optString("Price"));
					mc.setPayState(temp.optString("PayState"));
					mc.setPayDate(temp.optString("PayDate"));
					mc.setTransaction_id(temp.optString("transaction_id"));
					mc.setIsSuccess(temp.optString("IsSuccess"));
					mc.setIsRenGou(temp.optString("IsRenGou"));
					mc.setQueueNo(temp.optString("QueueNo"));
					mc.setRgdate(temp.optString("rgdate"));
					mc.setSkdate(temp.optString("skdate"));
					// Writes a separate areaname field directly from the lower-case key. It is
					// independent of the fallback above, so the two fields can differ when only
					// "AreaName" is present.
					mc.setAreaname(temp.optString("areaname"));
					clentsList.add(mc);
				}
			} 
			else 
			{
				if(StringUtil.isNotNullOrEmpty(jsonObjectAll.optString("err")))
					UIUtil.showToast(context, jsonObjectAll.optString("err"));
			}
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			UIUtil.showToast(context, context.getString(R.string.pub_fail_parse));
		}
		return clentsList;
	}
	
	
	/**
	 * Produces a flat list holding only city names from "package". Elements without "Name" become
	 * City objects with an empty name rather than being skipped.
	 */
	public static ArrayList<City> parseCityString(Context context,String jsonString) 
	{
		ArrayList<City> list = new ArrayList<City>();
		 
		try 
		{
			
			JSONObject jsonObjectAll = new JSONObject(jsonString);
			if (jsonObjectAll.get("ret").toString().equals("0")) 
			{	
				JSONArray jsonArray = jsonObjectAll .getJSONArray("package");			
				for (int i = 0; i < jsonArray.length(); i++)
				{	
					City ct=new City();
					JSONObject temp = jsonArray.getJSONObject(i);
					ct.setName(temp.optString("Name"));
					list.add(ct);
				}
			} 
			else 
			{
				if(StringUtil.isNotNullOrEmpty(jsonObjectAll.optString("err")))
					UIUtil.showToast(context, jsonObjectAll.optString("err"));
			}
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();		 
			UIUtil.showToast(context, context.getString(R.string.pub_fail_parse));	 
		}
		return list;
		
	}
	
	

	
	/**
	 * Builds a province, city and region tree for selection lists. It adds placeholder entries
	 * named with the "infinite" resource text at the province level and at each city's region
	 * level.
	 */
	public static ArrayList<Province> parseCitySpecialString(Context context,String jsonString) 
	{
		 
		ArrayList<Province> list = new ArrayList<Province>();
		try {
			JSONObject jsonObjectAll = new JSONObject(jsonString);
			
		
			// Read before the placeholder is added, so a reply with no "ret" throws here and
			// returns an empty list instead of one holding only the placeholder.
			String ret = jsonObjectAll.get("ret").toString();
			
			// This first province is added whether or not "ret" is "0". A failed reply therefore
			// returns a one-element list, and this entry never gets a city list set.
			Province anyProvince = new  Province();
			anyProvince.setName(context.getResources().getString(R.string.infinite));
			list.add(anyProvince);
			
			if(ret.equals("0"))
			{
			
			JSONArray jsonArray = jsonObjectAll .getJSONArray("package");
			
			
			for (int i = 0; i < jsonArray.length(); i++) 
			{
				Province pro = new  Province(); 
				JSONObject temp = jsonArray.getJSONObject(i);
				
				pro.setName(temp.optString("Province"));
				
				// getJSONArray throws when "City" is missing. The catch then returns the provinces
				// finished so far, without the current one, since it is added only after all its
				// cities are built.
				JSONArray cityArray = temp.getJSONArray("City");	
				
				ArrayList<City> citylist = new ArrayList<City>();
				for(int k=0;k<cityArray.length();k++)
				{
					City city = new  City(); 
					JSONObject cityJson = cityArray.getJSONObject(k);
					// A blank city name is replaced by the placeholder text, so such a city shows
					// the same label as the "any" choice.
					city.setName(StringUtil.isNotNullOrEmpty(cityJson.optString("Name"))? cityJson.optString("Name"):context.getResources().getString(R.string.infinite));
					
					
					
					// "Region" is required for every city. A city without it aborts the whole
					// parse through the catch branch.
					JSONArray regionArray = cityJson.getJSONArray("Region");	
					
					ArrayList<Region> regionlist = new ArrayList<Region>();					
					
					// Each city's region list starts with the placeholder, so its size is the
					// region count plus one. For example, a city with 2 regions gets 3 entries,
					// and an empty "Region" array still yields 1.
					Region region = new  Region(); 
					region.setName(context.getResources().getString(R.string.infinite));
					regionlist.add(region);
					
					for(int l=0;l<regionArray.length();l++)
					{
						JSONObject regionJson = regionArray.getJSONObject(l);
						
						Region region2 = new  Region(); 
						region2.setName(StringUtil.isNotNullOrEmpty(regionJson.optString("Name"))? regionJson.optString("Name"):context.getResources().getString(R.string.infinite));
						regionlist.add(region2);
					}
					
					LogUtil.i(regionlist.size());
					city.setRegionList(regionlist);
					citylist.add(city);
				}
				pro.setCityList(citylist);
				
				
				// The province is added only after all its cities parse, so a failure inside it
				// drops that province entirely.
				list.add(pro);
			}
			
			}
			else 
			{
				if(StringUtil.isNotNullOrEmpty(jsonObjectAll.optString("err")))
					UIUtil.showToast(context, jsonObjectAll.optString("err"));
			}
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			UIUtil.showToast(context, context.getString(R.string.pub_fail_parse));
		}
		return list;
	}
	
	
	 
	/**
	 * Maps each "package" element to a Saler holding only "userid" and "username". It returns an
	 * empty or partly filled list on failure.
	 */
	public static ArrayList<Saler> parseSalerString(Context context,String jsonString) 
	{
		 
		ArrayList<Saler> list = new ArrayList<Saler>();
		try {
			JSONObject jsonObjectAll = new JSONObject(jsonString);
			
			if (jsonObjectAll.get("ret").toString().equals("0")) 
			{
				
				JSONArray jsonArray = jsonObjectAll .getJSONArray("package");			
				for (int i = 0; i < jsonArray.length(); i++)
				{
					
					JSONObject temp = jsonArray.getJSONObject(i);
					Saler saler = new  Saler();
					saler.setUserid(temp.optString("userid"));
					saler.setUsername(temp.optString("username"));		 
					list.add(saler);
				}
			} 
			else 
			{
				if(StringUtil.isNotNullOrEmpty(jsonObjectAll.optString("err")))
					UIUtil.showToast(context, jsonObjectAll.optString("err"));
			}
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			UIUtil.showToast(context, context.getString(R.string.pub_fail_parse));
		}
		return list;
	}
	
	
	/**
	 * Returns true only when "ret" is "0" and the single "package" object is readable. In that
	 * case the user's profile and the given pwd are written to the "userInfo" preferences.
	 */
	public static boolean parseLoginString(Context context,String jsonString,String pwd) 
	{
		try 
		{
			JSONObject jsonObjectAll = new JSONObject(jsonString);
			
			if (jsonObjectAll.get("ret").toString().equals("0")) 
			{
				// A missing or non-object "package" throws here before any preference is written,
				// so a failed login leaves the earlier stored values as they were.
				JSONObject temp = jsonObjectAll.getJSONObject("package");
				LogUtil.i(temp.optString("Name"));			 
				
				SharedPreferenceUtils.setPrefString(context, "userInfo", "name",temp.optString("Name"));
				SharedPreferenceUtils.setPrefString(context, "userInfo", "tel",temp.optString("Handtel"));
				// The pwd argument is stored under both "pwd" and "pwd_remmber". It comes from the
				// caller, not from the reply.
				SharedPreferenceUtils.setPrefString(context, "userInfo", "pwd",pwd);
				SharedPreferenceUtils.setPrefString(context, "userInfo", "pwd_remmber", pwd);
				SharedPreferenceUtils.setPrefString(context, "userInfo", "idNo", temp.optString("CardId"));
				// The "idNo_remmber" entry is filled from "Handtel", while "idNo" takes "CardId".
				SharedPreferenceUtils.setPrefString(context, "userInfo", "idNo_remmber", temp.optString("Handtel"));
				SharedPreferenceUtils.setPrefString(context, "userInfo", "CompanyID", temp.optString("CompanyID"));
				SharedPreferenceUtils.setPrefString(context, "userInfo", "UserGUID", temp.optString("UserID"));
				SharedPreferenceUtils.setPrefString(context, "userInfo", "Bank",temp.optString("Bank"));
				SharedPreferenceUtils.setPrefString(context, "userInfo", "BankAccount", temp.optString("BankAccount"));
				SharedPreferenceUtils.setPrefString(context, "userInfo", "BankAccountName", temp.optString("BankAccountName"));
				SharedPreferenceUtils.setPrefString(context, "userInfo", "Role", temp.optString("Role"));		
        		SharedPreferenceUtils.setPrefString(context, "userInfo", "userType", temp.optString("UserType"));
				
				
				
				// All preference writes run before this return, so callers may read the stored
				// values as soon as true comes back.
				return true;
			} 
			else 
			{
				if(StringUtil.isNotNullOrEmpty(jsonObjectAll.optString("err")))
					UIUtil.showToast(context, jsonObjectAll.optString("err"));
			}
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			UIUtil.showToast(context, context.getString(R.string.pub_fail_parse));
		}
		return false;
	}
	
	
	
	/**
	 * Writes the same preference keys from the same reply fields as parseLoginString, without the
	 * log call. It returns true only on a "ret" of "0" and false on every other path.
	 */
	public static boolean parseRegString(Context context,String jsonString,String pwd) 
	{
		try 
		{
			JSONObject jsonObjectAll = new JSONObject(jsonString);
			
			if (jsonObjectAll.get("ret").toString().equals("0")) 
			{
				JSONObject temp = jsonObjectAll.getJSONObject("package");
				
				SharedPreferenceUtils.setPrefString(context, "userInfo", "name",temp.optString("Name"));
				SharedPreferenceUtils.setPrefString(context, "userInfo", "tel",temp.optString("Handtel"));
				SharedPreferenceUtils.setPrefString(context, "userInfo", "pwd",pwd);
				SharedPreferenceUtils.setPrefString(context, "userInfo", "pwd_remmber", pwd);
				SharedPreferenceUtils.setPrefString(context, "userInfo", "idNo", temp.optString("CardId"));
				SharedPreferenceUtils.setPrefString(context, "userInfo", "idNo_remmber", temp.optString("Handtel"));
				SharedPreferenceUtils.setPrefString(context, "userInfo", "CompanyID", temp.optString("CompanyID"));
				SharedPreferenceUtils.setPrefString(context, "userInfo", "UserGUID", temp.optString("UserID"));
				SharedPreferenceUtils.setPrefString(context, "userInfo", "Bank",temp.optString("Bank"));
				SharedPreferenceUtils.setPrefString(context, "userInfo", "BankAccount", temp.optString("BankAccount"));
				SharedPreferenceUtils.setPrefString(context, "userInfo", "BankAccountName", temp.optString("BankAccountName"));
				SharedPreferenceUtils.setPrefString(context, "userInfo", "Role", temp.optString("Role"));		
				SharedPreferenceUtils.setPrefString(context, "userInfo", "userType", temp.optString("UserType"));
				
				return true;
			} 
			else 
			{
				if(StringUtil.isNotNullOrEmpty(jsonObjectAll.optString("err")))
					UIUtil.showToast(context, jsonObjectAll.optString("err"));
			}
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			UIUtil.showToast(context, context.getString(R.string.pub_fail_parse));
		}
		return false;
	}
	
	
	
	
	
	/**
	 * Returns the "OrderID" of the first "package" element. It gives "" for an empty array, a
	 * non-zero "ret", or a parse failure.
	 */
	public static String parseOrderIdString(Context context,String jsonString) 
	{
		try 
		{
			JSONObject jsonObjectAll = new JSONObject(jsonString);
			
			if (jsonObjectAll.get("ret").toString().equals("0")) 
			{			
				JSONArray jsonArray = jsonObjectAll .getJSONArray("package");			
			 
				for (int i = 0; i < jsonArray.length(); i++) 
				{				 
					JSONObject temp = jsonArray.getJSONObject(i);					
					// Returning from the first pass limits the read to index 0. If that element
					// lacks "OrderID", optString also gives "", which looks the same as a failure.
					return temp.optString("OrderID"); 					 
				}
			} 
			else 
			{		
				if(StringUtil.isNotNullOrEmpty(jsonObjectAll.optString("err")))
					UIUtil.showToast(context, jsonObjectAll.optString("err"));
			}
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			UIUtil.showToast(context, context.getString(R.string.pub_fail_parse));
		}
		// Empty string rather than null on every failure path, so callers test for emptiness and
		// not for null.
		return "";
		
		
	}
	
	
}
