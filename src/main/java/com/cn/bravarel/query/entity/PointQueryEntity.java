/*
 * Holds one service point and parses a JSON array string into such entities. The parsed entities
 * are appended to a list that the caller supplies. Each field is read with the lenient opt
 * accessors, so a missing key gives a default value instead of failing.
 */
package com.cn.bravarel.query.entity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointQueryEntity {
	public String SiteRegionCode;
	public String SiteRegionShow;
	public String SiteAddress;
	public String LinkUser;
	public String LinkPhone;
	public String Remark;
	public String Longitude;
	public String Latitude;
	/**
	 * The list adapter compares this against 1000 and treats it as metres.
	 */
	public double Distance;
	public String Id;
	public String SiteName;
	/**
	 * This is not read from JSON. It starts false and is only a selection flag for the list.
	 */
	public boolean IsSelect=false;
	/**
	 * Each array element becomes one entity, appended to the given list, and the same list is
	 * returned. If the JSON is malformed, the exception is printed, and any entities already added
	 * stay in the list.
	 */
	public static List<PointQueryEntity> StringToList(String message,List<PointQueryEntity> list)
	{
		try
		{
			JSONArray jArray=	new JSONArray(message);
			if(jArray!=null&&jArray.length()>0)
			{
				PointQueryEntity commonReciver;
				JSONObject jb;
				for (int i = 0; i < jArray.length(); i++) {
					jb=jArray.getJSONObject(i);
					commonReciver = new PointQueryEntity();
					commonReciver.SiteRegionCode=jb.optString("SiteRegionCode");
					commonReciver.SiteRegionShow=jb.optString("SiteRegionShow");
					commonReciver.SiteAddress=jb.optString("SiteAddress");
					commonReciver.LinkUser=jb.optString("LinkUser");
					commonReciver.LinkPhone=jb.optString("LinkPhone");
					commonReciver.Remark=jb.optString("Remark");
					commonReciver.Longitude=jb.optString("Longitude");
					commonReciver.Latitude=jb.optString("Latitude");
					// In org.json, optDouble gives NaN when the key is missing or not numeric, and
					// optString gives an empty string.
					commonReciver.Distance=jb.optDouble("Distance");
					commonReciver.Id=jb.optString("Id");
					commonReciver.SiteName=jb.optString("SiteName");
					list.add(commonReciver);
				}
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}	return list;
	}
}
