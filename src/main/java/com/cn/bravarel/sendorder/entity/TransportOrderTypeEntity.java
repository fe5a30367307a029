/*
 * Describes one selectable transport product type and builds a list of them from JSON array text.
 * It appends to the caller's list and returns that same list.
 */
package com.cn.bravarel.sendorder.entity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransportOrderTypeEntity {

    /**
     * A missing Id reads as 0.
     */
    public int Id;
    public String ProductName;
    public String ProductCode;
    public boolean IsSelect;

    /**
     * On malformed text the exception is printed, and any items parsed before it stay in the list.
     */
    public static List<TransportOrderTypeEntity> StringToList(String response, List<TransportOrderTypeEntity> list) {
        try {
            JSONArray jArray = new JSONArray(response);
            if (jArray != null) {
                if (jArray.length() > 0) {
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jb = jArray.getJSONObject(i);
                        TransportOrderTypeEntity commonReciver = new TransportOrderTypeEntity();
                        commonReciver.Id = jb.optInt("Id");
                        commonReciver.ProductName =  jb.optString("ProductName");
                        commonReciver.ProductCode =  jb.optString("ProductCode");
                        // IsSelect starts from the server's IsDefault flag and is false when that
                        // key is absent, so the default product begins selected.
                        commonReciver.IsSelect =  jb.optBoolean("IsDefault",false);

                        list.add(commonReciver);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
