/*
 * Holds a product name with its delivery price and delivery time as strings, and parses a JSON
 * array string into such entities. The entities are appended to a caller-supplied list.
 */
package com.cn.bravarel.query.entity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceAndTimeEntity {
	public String ProductName;
	public String DeliverPrice;
	public String DeliverTime;
	/**
	 * Appends one entity per array element to the given list and returns that same list. If
	 * parsing fails, the exception is printed and whatever was added so far is kept.
	 */
	public static List<PriceAndTimeEntity> StringToList(String message, List<PriceAndTimeEntity> list) {
		try {
			 JSONArray jArray = new JSONArray(message);
			 if(jArray!=null&&jArray.length()>0)
			{	PriceAndTimeEntity commonReciver;
				JSONObject jb;
				for (int i = 0; i < jArray.length(); i++) {
					jb = jArray.getJSONObject(i);
					commonReciver = new PriceAndTimeEntity();
					commonReciver.ProductName = jb.optString("ProductName");
					commonReciver.DeliverPrice = jb.optString("DeliverPrice");
					commonReciver.DeliverTime = jb.optString("DeliverTime");
					list.add(commonReciver);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
