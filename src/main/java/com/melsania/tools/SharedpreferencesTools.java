package com.melsania.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class SharedpreferencesTools {
	public static final String FILE_NAME = "SHOPLIST_CACHE";

	/**
	 * commit() writes synchronously, so city and list are stored together before this returns.
	 */
	public static void Save(Context context, String city, JSONObject json) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("city", city);
		editor.putString("shoplist", json.toJSONString());
		editor.commit();
	}

	/**
	 * Returns null when no list is stored. Otherwise the parsed saved object sits under
	 * "shoplist": saving {"shoplist":[...]} loads back as
	 * {"shoplist":{"shoplist":[...]},"city":...}.
	 */
	public static JSONObject Load(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		String shoplist = sharedPreferences.getString("shoplist", "");
		String city = sharedPreferences.getString("city", "");
		JSONObject json;
		if (shoplist == "") {
			json = null;
		} else {
			json = new JSONObject();
			json.put("shoplist", JSON.parseObject(shoplist));
			json.put("city", city);
		}
		return json;
	}
}
