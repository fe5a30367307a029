/*
 * Holds one waybill log entry, and turns a JSON array of log objects into DeliverLogs entries
 * appended to a list the caller supplies.
 */
package com.cn.bravarel.order.entity;

import com.cn.bravarel.utils.DateUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliverLogs {
	
	public String Id;
	
	public String LogContent;
	
	public String DeliverNo;
	
	public String CreateTime;
	
	public String ImgUrl;
	
	public String LogContentForCustomer;//对外日志

	
	/**
	 * Appends to base and returns that same list. A missing key becomes "", and CreateTime is
	 * passed through DateUtils.fomatData. Text that is not a JSON array leaves base as it was.
	 */
	public static List<DeliverLogs> StringToList(String result,List<DeliverLogs> base) {
		try {
			JSONArray jArray = new JSONArray(result);
			if (jArray != null && jArray.length() > 0) {
				for (int i = 0; i < jArray.length(); i++) {
					
					JSONObject jb = jArray.getJSONObject(i);
					DeliverLogs commonReciver = new DeliverLogs();
					commonReciver.Id = jb.optString("Id");
					commonReciver.LogContent = jb.optString("LogContent");
					commonReciver.DeliverNo = jb.optString("DeliverNo");
					commonReciver.CreateTime = DateUtils.fomatData(jb.optString("CreateTime"));
					commonReciver.ImgUrl = jb.optString("ImgUrl");
					commonReciver.LogContentForCustomer = jb.optString("LogContentForCustomer");
					base.add(commonReciver);
					
				}
			}
		} catch (JSONException e) {
			// An element that is not an object stops the loop, but entries parsed before it stay
			// in base.
			e.printStackTrace();
		}
		
		return base;
	}
	
	
}
