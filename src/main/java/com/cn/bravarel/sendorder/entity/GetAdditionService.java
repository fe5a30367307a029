/*
 * Describes an extra service offered with an order and builds a list of them from JSON array text.
 * StringToList maps JSON keys onto the public fields. It appends one object per array element to
 * the caller's list and returns that same list.
 */
package com.cn.bravarel.sendorder.entity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAdditionService {

    public String Id;
    public String ServiceName;
    public String ServiceCode;
    public String Rate;
    public String ServiceValue;
    public String Remarks;
    public String ChangeStandard;    //选择服务后的标准变更说明
    public String Explain;            //服务说明
    public boolean IsNeedInput;        //是否需要输入数据  true 需要输入
    public boolean IsNeedSelect;        //是否需要选择  true 需要选择多选单
    public int ServiceType;
    /**
     * StringToList never fills this, so it stays null after parsing.
     */
    public List<String> childList;

    /**
     * The list must be non-null whenever the array has elements. If the text is not a JSON array,
     * nothing is added. If a later element is not an object, items parsed before it stay in the
     * list. In both cases the exception is only printed.
     */
    public static List<GetAdditionService> StringToList(String response, List<GetAdditionService> list) {
        try {
            JSONArray jArray = new JSONArray(response);
            if (jArray != null) {
                if (jArray.length() > 0) {
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jb = jArray.getJSONObject(i);
                        GetAdditionService commonReciver = new GetAdditionService();
                        // Id comes from the key AddServiceId and ServiceValue from InputValue.
                        // Missing string keys become empty strings, not null.
                        commonReciver.Id =  jb.optString("AddServiceId");
                        commonReciver.ServiceName = jb.optString("ServiceName");
                        commonReciver.ServiceCode =  jb.optString("ServiceCode");
                        commonReciver.Rate =  jb.optString("Rate");
                        commonReciver.ServiceValue =  jb.optString("InputValue");
                        commonReciver.Remarks =  jb.optString("Remarks");
                        commonReciver.ChangeStandard =  jb.optString("ChangeStandard");
                        commonReciver.Explain =  jb.optString("Explain");
                        commonReciver.IsNeedInput =  jb.optBoolean("IsNeedInput",false);
                        commonReciver.IsNeedSelect =  jb.optBoolean("IsNeedSelect",false);
                        // A missing ServiceType reads as 0.
                        commonReciver.ServiceType =  jb.optInt("ServiceType");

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
