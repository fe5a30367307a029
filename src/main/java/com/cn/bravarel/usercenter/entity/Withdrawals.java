/*
 * Holds one withdrawal request with its amount text, status, customer and failure reason, and
 * parses a JSON array text into a list of them.
 */
package com.cn.bravarel.usercenter.entity;

import com.cn.bravarel.utils.DateUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Withdrawals {

    /**
     * The amount stays a string exactly as read from the JSON.
     */
    public String CashNum;
    public int WithDrawalsStates;
    public String WithDrawalsStatesShow;
    public String CustomerName;
    public String CustomerPhone;
    public String FailReason;
    public String CreateTime;
    public String CrashOrderId;

    /**
     * Every field is read from the element: missing strings become empty and a missing state
     * becomes 0. Entries are appended to the given list, and a JSON error stops the loop, keeping
     * those already added.
     */
    public static List<Withdrawals> StringToList(String result, List<Withdrawals> list) {
        try {
            JSONArray jArray = new JSONArray(result);
            if (jArray != null && jArray.length() > 0) {
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jb = jArray.getJSONObject(i);
                    Withdrawals commonReciver = new Withdrawals();
                    commonReciver.CashNum = jb.optString("CashNum");
                    commonReciver.WithDrawalsStates = jb.optInt("WithDrawalsStates");
                    commonReciver.WithDrawalsStatesShow = jb.optString("WithDrawalsStatesShow");
                    commonReciver.CustomerName = jb.optString("CustomerName");
                    commonReciver.CustomerPhone = jb.optString("CustomerPhone");
                    commonReciver.FailReason = jb.optString("FailReason");
                    // The raw time string is passed through DateUtils.fomatData before it is
                    // stored.
                    commonReciver.CreateTime = DateUtils.fomatData(jb.optString("CreateTime"));
                    commonReciver.CrashOrderId = jb.optString("CrashOrderId");
                    list.add(commonReciver);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
