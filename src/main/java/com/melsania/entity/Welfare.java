package com.melsania.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One promotion attached to a shop. It is serializable so that it can sit in Shop's welfare list
 * when a Shop is serialized.
 */
public class Welfare implements Serializable {
	private String iconName;
	private Integer type;
	private String info;
	public String getIconName() {
		return iconName;
	}
	public void setIconName(String iconName) {
		this.iconName = iconName;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public void Show(){
		System.out.println("福利类型："+this.type);
		System.out.println("福利类型图标："+this.iconName);
		System.out.println("福利描述："+this.info);
	}
	/**
	 * Produces an org.json object. With org.json, putting a null value removes the key, so null
	 * fields are absent from the result.
	 */
	public JSONObject ToJson(){
		JSONObject json = new JSONObject();
		try {
			json.put("type",this.type);
			json.put("iconName",this.iconName);
			json.put("info",this.info);
		} catch (JSONException e){
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public String toString() {
		return "Welfare{" +
				"type=" + type +
				", iconName='" + iconName + '\'' +
				", info='" + info + '\'' +
				'}';
	}
}
