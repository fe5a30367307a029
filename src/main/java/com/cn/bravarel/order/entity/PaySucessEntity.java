/*
 * Holds one payment record and parses a JSON array of them into a list the caller supplies;
 * PayOrderAdapter and PaySucessAdapter bind these records to rows. PayType decides whether a row
 * shows order-based or waybill-based details, and WhatPay decides the 寄 or 收 badge.
 */
package com.cn.bravarel.order.entity;

import com.cn.bravarel.utils.DateUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaySucessEntity {

    public int Id;
    public String OrderId;
    public String DeliverId;
    public String CreateTime;
    /**
     * Kept as text and read with optString, so a numeric amount in the JSON arrives in its string
     * form and the adapters print it without formatting.
     */
    public String PayMoney;
    public int PayResult;
    /**
     * Both adapters treat 1 as order-based and every other value, including 0 from a missing key,
     * as waybill-based.
     */
    public int PayType;
    public String PayTypeShow;
    public int WhatPay;
    public String DeliverNo;
    /**
     * Only PayOrderAdapter shows it, as the ticket count for PayType 1.
     */
    public int DeliverNum;

    /**
     * Appends one entity per element and returns base. CreateTime passes through
     * DateUtils.fomatData, missing ints become 0 and missing strings become "". If parsing fails
     * part way, entries added earlier remain in base.
     */
    public static List<PaySucessEntity> StringToList(String result, List<PaySucessEntity> base) {
        try {
            JSONArray jArray = new JSONArray(result);
            if (jArray != null && jArray.length() > 0) {
                for (int i = 0; i < jArray.length(); i++) {

                    JSONObject jb = jArray.getJSONObject(i);
                    PaySucessEntity commonReciver = new PaySucessEntity();
                    commonReciver.Id = jb.optInt("Id");
                    commonReciver.OrderId = jb.optString("OrderId");
                    commonReciver.DeliverId = jb.optString("DeliverId");
                    commonReciver.CreateTime = DateUtils.fomatData(jb.optString("CreateTime"));
                    commonReciver.PayResult = jb.optInt("PayResult");
                    commonReciver.PayMoney = jb.optString("PayMoney");
                    commonReciver.PayType = jb.optInt("PayType");
                    commonReciver.WhatPay = jb.optInt("WhatPay");
                    commonReciver.DeliverNo = jb.optString("DeliverNo");
                    commonReciver.PayTypeShow = jb.optString("PayTypeShow");
                    commonReciver.DeliverNum = jb.optInt("DeliverNum");
                    base.add(commonReciver);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return base;
    }
}
