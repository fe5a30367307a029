/*
 * Holds one saved address record pairing a consignee with a shipper, and turns a JSON array text
 * into such records. StringToList parses the array, copies each object's fields by their JSON key
 * names into a new entity, appends it to the caller's list and then returns that list.
 */
package com.cn.bravarel.usercenter.entity;

import com.cn.bravarel.utils.DateUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址
 */
public class AddressBookEntity {
    public String Id;//地址ID,
    public String UserId;//用户Id,
    public String ConsigneeName;//收件人姓名,
    public String ConsigneeMobile;//收件人电话,
    public String ConsigneeRegionCode;//所在地区ID,
    public String ConsigneeRegionShow;//所在详细地区,
    public String ConsigneeAddress;//收件人详细地址,
    public boolean IsDefault;//是否为默认地址,
    public String CreateTime;// 创建时间
    public String ShipperName;//发件人姓名,
    public String ShipperMobile;//发件人电话,
    public String ShipperRegionCode;//所在地区ID,
    public String ShipperRegionShow;//所在详细地区,
    public String ShipperAddress;//发件人详细地址,


    /**
     * Appends to the given list rather than replacing it, so existing entries stay, and a caller
     * that wants only the new records must pass an empty list. If parsing fails midway, the
     * records built before the failing element remain in the list and the exception is only
     * printed.
     */
    public static List<AddressBookEntity> StringToList(String result, List<AddressBookEntity> list) {
        try {
            JSONArray ja = new JSONArray(result);
            if (ja != null && ja.length() > 0) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jb = ja.getJSONObject(i);
                    AddressBookEntity commonReciver = new AddressBookEntity();
                    commonReciver.Id = jb.optString("Id");
                    commonReciver.UserId = jb.optString("UserId");
                    commonReciver.ConsigneeName = jb.optString("ConsigneeName");
                    commonReciver.ConsigneeMobile = jb.optString("ConsigneeMobile");
                    commonReciver.ConsigneeRegionCode = jb.optString("ConsigneeRegionCode");
                    commonReciver.ConsigneeAddress = jb.optString("ConsigneeAddress");
                    // A missing or non-boolean IsDefault reads as false, so no record is default
                    // unless the JSON says so.
                    commonReciver.IsDefault = jb.optBoolean("IsDefault", false);
                    commonReciver.CreateTime = DateUtils.fomatData(jb.optString("CreateTime"));
                    commonReciver.ConsigneeRegionShow = jb.optString("ConsigneeRegionShow");
                    commonReciver.ShipperName = jb.optString("ShipperName");
                    commonReciver.ShipperMobile = jb.optString("ShipperMobile");
                    commonReciver.ShipperRegionCode = jb.optString("ShipperRegionCode");
                    commonReciver.ShipperRegionShow = jb.optString("ShipperRegionShow");
                    commonReciver.ShipperAddress = jb.optString("ShipperAddress");
                    list.add(commonReciver);
                }


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

}
