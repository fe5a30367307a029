/*
 * Holds one name, phone, address and region entry tagged by Type, and parses a JSON array text
 * into a list of them appended to the caller's list.
 */
package com.cn.bravarel.usercenter.entity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址
 */
public class DefaultAddressBookEntity {
    public String Name;//姓名,
    public String Mobile;//电话,
    public String Address;//详细地址,
    public String RegionCode;//地区编码,
    public String RegionShow;//地区编码显示,
    public int Type;//   类型 0收货  1 寄件

    /**
     * Entries are appended to the given list; a JSON error stops parsing and returns what was
     * added before it.
     */
    public static List<DefaultAddressBookEntity> StringToList(String result, List<DefaultAddressBookEntity> list) {
        try {
            JSONArray ja = new JSONArray(result);
            if (ja != null && ja.length() > 0) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jb = ja.getJSONObject(i);
                    DefaultAddressBookEntity commonReciver = new DefaultAddressBookEntity();
                    commonReciver.Address = jb.optString("Address");
                    commonReciver.Mobile = jb.optString("Mobile");
                    commonReciver.Name = jb.optString("Name");
                    commonReciver.RegionCode = jb.optString("RegionCode");
                    commonReciver.RegionShow = jb.optString("RegionShow");
                    // optInt yields 0 when Type is missing or not numeric, so such an entry is
                    // treated as type 0, the receiving kind per the field comment.
                    commonReciver.Type = jb.optInt("Type");
                    list.add(commonReciver);
                }


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

}
