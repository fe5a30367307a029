/*
 * Turns push-message JSON into PushEntity objects, either one entity unwrapped from a "msg" field
 * or many taken from a JSON array. Every field is public and filled with optString or optInt, so a
 * missing key gives an empty string or 0. A JSONException is printed, and the caller still gets
 * whatever was built before it.
 */
package com.cn.bravarel.jpush;

import com.cn.bravarel.utils.DateUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushEntity {

	public String Content;
	public int MsgType;
	public String UserId;
	public String Title;
	public String CreateTime;
	public String OrderId;
	public String Url;
	public String IsReader;
	public String Id;
	public String MessageTip;
	
	/**
	 * The value under "msg" is itself a JSON string, so it is parsed a second time. If "msg" is
	 * absent, optString gives an empty string, that parse throws, and the caller gets an entity
	 * whose fields are all null and whose MsgType is 0.
	 */
	public static PushEntity StringToEntity(String date) {
		PushEntity pe = new PushEntity();
		try {
			JSONObject jo = new JSONObject(date);
			JSONObject jb = new JSONObject(jo.optString("msg"));
			pe.Content = jb.optString("Content");
			pe.MsgType = jb.optInt("MessageType");
			pe.UserId = jb.optString("UserId");
			pe.Title = jb.optString("Title");
			pe.CreateTime = jb.optString("CreateTime");
			pe.OrderId = jb.optString("OrderId");
			pe.Url = jb.optString("Url");
			pe.IsReader = jb.optString("IsReader");
			pe.Id = jb.optString("Id");
			pe.MessageTip = jb.optString("MessageTip");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pe;
	}

	/**
	 * Appends to the caller's list and returns that same list. An empty array leaves the list
	 * untouched.
	 */
	public static List<PushEntity> StringToList(String str, List<PushEntity> list) {
		try {
			JSONArray ja = new JSONArray(str);
			if (ja != null && ja.length() > 0) {
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jb = ja.getJSONObject(i);
					PushEntity pe = new PushEntity();
					pe.Content = jb.optString("Content");
					pe.MsgType = jb.optInt("MessageType");
					pe.UserId = jb.optString("UserId");
					pe.Title = jb.optString("Title");
					// Unlike StringToEntity, CreateTime goes through DateUtils before it is
					// stored.
					pe.CreateTime = DateUtils.getDateToString(DateUtils.getStringToDate(jb.optString("CreateTime")));
					pe.OrderId = jb.optString("OrderId");
					pe.Url = jb.optString("Url");
					pe.IsReader = jb.optString("IsReader");
					pe.Id = jb.optString("Id");				
					pe.MessageTip = jb.optString("MessageTip");
					list.add(pe);
				}
			}
		} catch (JSONException e) {
			// Entries added before a bad element stay in the list.
			e.printStackTrace();
		}
		return list;

	}

	
}
