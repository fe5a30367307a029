package com.cn.bravarel.fragment.entity;

import com.cn.bravarel.utils.DateUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertManager {

	public int Id;
	public String Title;
	public String Content;
	public String ImageUrl;
	public String CreateTime;
	public int Type;

	public static List<AdvertManager> StringToList(String result, List<AdvertManager> mList) {
		try {
			JSONArray jArray = new JSONArray(result);
			if (null != jArray && jArray.length() > 0) {
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jb = jArray.getJSONObject(i);
					AdvertManager u = new AdvertManager();
					u.Id = jb.optInt("Id", 0);
					u.Title = jb.optString("Title");
					u.Content = jb.optString("Content");
					u.ImageUrl = jb.optString("ImageUrl");
					u.CreateTime = DateUtils.fomatData(jb.optString("CreateTime"));
					u.Type = jb.optInt("Type", 0);
					mList.add(u);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}

}
