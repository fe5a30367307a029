/*
 * Holds one region entry with its code, parent code, type and open flag, and parses a JSON array
 * text into a list of them. Each array element is read key by key into a new entity and appended
 * to the list passed in, which is then returned.
 */
package com.cn.bravarel.usercenter.entity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityEntity {
    public String Id;
    public String RegionName;
    public String RegionCode;
    public String ParentRegionCode;// 父级Code前八位是省 前六位是 市 前四位是区,
    public String RegionType;
    public String RegionTypeShow;
    public boolean IsOpen;
    public String OpenRange;
    public String Remark;

    /**
     * Missing string keys come back as empty strings through optString. A malformed array or a
     * non-object element stops the loop, leaving the entries added so far in the list.
     */
    public static List<CityEntity> StringToList(String result, List<CityEntity> list) {
        try {
            JSONArray ja = new JSONArray(result);
            if (ja != null && ja.length() > 0) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jb = ja.getJSONObject(i);
                    CityEntity cEntity = new CityEntity();
                    cEntity.Id = jb.optString("Id");
                    cEntity.RegionName = jb.optString("RegionName");
                    cEntity.RegionCode = jb.optString("RegionCode");
                    cEntity.ParentRegionCode = jb.optString("ParentRegionCode");
                    cEntity.RegionType = jb.optString("RegionType");
                    cEntity.RegionTypeShow = jb.optString("RegionTypeShow");
                    cEntity.IsOpen = jb.optBoolean("IsOpen", false);
                    cEntity.OpenRange = jb.optString("OpenRange");
                    cEntity.Remark = jb.optString("Remark");
                    list.add(cEntity);
                }


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

}
