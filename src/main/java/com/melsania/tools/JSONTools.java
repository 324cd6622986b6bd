package com.melsania.tools;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melsania.entity.Shop;
import com.melsania.entity.Welfare;

import java.util.ArrayList;

public class JSONTools {
	/**
	 * Wraps the list under the key "shoplist", the key JsonToShoplist reads back. A null list
	 * throws NullPointerException.
	 */
	public static JSONObject ShopListToJson(ArrayList<Shop> shoplist) {
		JSONObject json = new JSONObject();
		JSONArray jsonlist = new JSONArray();
		for (Shop shop : shoplist) {
			jsonlist.add(shop.ToJson());
		}
		json.put("shoplist", jsonlist);
		return json;
	}

	/**
	 * Expects an object with a "shoplist" array; if it is absent, getJSONArray yields null and
	 * size() throws.
	 */
	public static ArrayList<Shop> JsonToShoplist(JSONObject json) {
		JSONArray jsonlist = json.getJSONArray("shoplist");
		ArrayList<Shop> shoplist = new ArrayList<Shop>();
		System.out.println("------------");
		for (int i = 0; i < jsonlist.size(); i++) {
			Shop shop = new Shop();
			JSONObject jo = jsonlist.getJSONObject(i);
			// Keys are case-sensitive, so "DetailLink", "OpenAppLink" and "FullCut" must keep this
			// exact casing.
			shop.setId(jo.getString("id"));
			shop.setName(jo.getString("name"));
			shop.setNewname(jo.getString("newname"));
			shop.setFee(jo.getString("fee"));
			shop.setStartPrice(jo.getString("startPrice"));
			shop.setPlatform(jo.getString("platform"));
			shop.setLevel(jo.getString("level"));
			shop.setSold(jo.getString("sold"));
			shop.setDistance(jo.getString("distance"));
			shop.setServiceTime(jo.getString("serviceTime"));
			shop.setLink(jo.getString("link"));
			shop.setDetailLink(jo.getString("DetailLink"));
			shop.setOpenAppLink(jo.getString("OpenAppLink"));
			shop.setFullCut(jo.getString("FullCut"));
			shop.setAddress(jo.getString("address"));
			shop.setOpeningHours(jo.getString("openingHours"));
			shop.setPhone(jo.getString("phone"));
			shop.setPicUrl(jo.getString("picUrl"));
			// Every shop entry must carry a "welfare" array, even an empty one, or ja.size()
			// throws.
			JSONArray ja = jo.getJSONArray("welfare");
			ArrayList<Welfare> wellist = new ArrayList<Welfare>();
			for (int j = 0; j < ja.size(); j++) {
				Welfare wel = new Welfare();
				JSONObject jao = ja.getJSONObject(j);
				wel.setType(jao.getInteger("type"));
				wel.setIconName(jao.getString("iconName"));
				wel.setInfo(jao.getString("info"));
				System.out.println(wel.getInfo());
				wellist.add(wel);
			}
			shop.setWelfare(wellist);
			shoplist.add(shop);
		}
		return shoplist;
	}
}
