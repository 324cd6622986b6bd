package com.melsania.globaldata;

import com.melsania.entity.Area;
import com.melsania.entity.Shop;

import java.util.ArrayList;

/**
 * Single eagerly built instance shared app-wide; reach it only through getInstance(). Getters
 * return the stored list itself, so changes made by a caller are seen by every other reader.
 */
public class GlobalData {
	private static final GlobalData single = new GlobalData();
	/**
	 * Boxed and unset (null) until a setter runs. The double getters unbox, so reading a
	 * coordinate before it is set throws NullPointerException.
	 */
	private Double Latitude;
	private Double Longitude;
	/**
	 * Kept apart from Latitude/Longitude; the two pairs are set independently and either may be
	 * unset.
	 */
	private Double BDLatitude;
	private Double BDLongitude;
	private ArrayList<Shop> shopList;
	private ArrayList<Shop> shopListMT;
	private ArrayList<Shop> shopListELM;
	private ArrayList<Shop> shopListBD;
	private ArrayList<Shop> choiceShops;
	private ArrayList<Shop> serachShopsByKey;
	private ArrayList<Shop> commendShops;
	private ArrayList<Area> areaList;
	private String City;

	private GlobalData() {

	}

	public ArrayList<Shop> getCommendShops() {
		return commendShops;
	}

	public void setCommendShops(ArrayList<Shop> commendShops) {
		this.commendShops = commendShops;
	}

	public ArrayList<Shop> getSerachShopsByKey() {
		return serachShopsByKey;
	}

	public void setSerachShopsByKey(ArrayList<Shop> serachShopsByKey) {
		this.serachShopsByKey = serachShopsByKey;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public ArrayList<Shop> getChoiceShops() {
		return choiceShops;
	}

	public void setChoiceShops(ArrayList<Shop> choiceShops) {
		this.choiceShops = choiceShops;
	}

	public ArrayList<Shop> getShopListMT() {
		return shopListMT;
	}

	public void setShopListMT(ArrayList<Shop> shopListMT) {
		this.shopListMT = shopListMT;
	}

	public ArrayList<Shop> getShopListELM() {
		return shopListELM;
	}

	public void setShopListELM(ArrayList<Shop> shopListELM) {
		this.shopListELM = shopListELM;
	}

	public ArrayList<Shop> getShopListBD() {
		return shopListBD;
	}

	public void setShopListBD(ArrayList<Shop> shopListBD) {
		this.shopListBD = shopListBD;
	}

	public static GlobalData getInstance() {
		return single;
	}

	public ArrayList<Shop> getShopList() {
		return shopList;
	}

	public void setShopList(ArrayList<Shop> shopList) {
		this.shopList = shopList;
	}

	/**
	 * Throws NullPointerException if setBDLongitude has not been called or was passed null.
	 */
	public double getBDLongitude() {
		return BDLongitude;
	}

	public void setBDLongitude(Double bDLongitude) {
		BDLongitude = bDLongitude;
	}

	public double getBDLatitude() {
		return BDLatitude;
	}

	public void setBDLatitude(Double bDLatitude) {
		BDLatitude = bDLatitude;
	}

	private String key = "YOUR_MAP_API_KEY";

	public String getKey() {
		return key;
	}

	private String SHA1 = "YOUR_SIGNING_CERT_SHA1";

	public String getSHA1() {
		return SHA1;
	}

	private String packageName = "com.cyjh.zuishihuiwaimai";

	public String getPackageName() {
		return packageName;
	}

	/**
	 * Throws NullPointerException if setLatitude has not been called.
	 */
	public double getLatitude() {
		return Latitude;
	}

	public void setLatitude(double Latitude) {
		this.Latitude = Latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public void setLongitude(double Longitude) {
		this.Longitude = Longitude;
	}

	public void setAreaList(ArrayList<Area> areaList) {
		this.areaList = areaList;
	}

	public ArrayList<Area> getAreaList() {
		return areaList;
	}

}
