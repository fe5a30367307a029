/*
 * Holds one online payment log entry for a waybill and parses a JSON array text into a list of
 * them, appended to the caller's list. Only some fields are read from the JSON; the others keep
 * their Java defaults.
 */
package com.cn.bravarel.usercenter.entity;

import com.cn.bravarel.utils.DateUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlinePayLog {

    public int Id;
    public int DeliverId;// 运单Id,
    public String OrderId;//  微信订单号/支付宝订单号,
    public String CreateTime;//  创建时间,
    public int PayType;//支付方式 0现金 1微信支付 2支付宝支付   3银行卡支付,
    public int WhatPay;//支付方式类型 0:运费 1:代收货款 2:垫付,
    public double PayMoney;// 支付金额,
    public double ActualPayMoney;//实际付款金额
    public String DeliverNo;//订单Id
    public String PayTypeShow;//支付方式显示的
    public String WechatOrderId;// 微信订单号,
    public boolean IsSelect;// 是否被选中

    /**
     * DeliverId, PayMoney and WechatOrderId are never set here, so they stay 0, 0.0 and null. A
     * JSON error ends parsing and returns the entries built so far.
     */
    public static List<OnlinePayLog> StringToList(String result, List<OnlinePayLog> list) {
        try {
            JSONArray jArray = new JSONArray(result);
            if (jArray != null && jArray.length() > 0) {
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jb = jArray.getJSONObject(i);
                    OnlinePayLog commonReciver = new OnlinePayLog();
                    commonReciver.Id = jb.optInt("Id");
                    commonReciver.OrderId = jb.optString("OrderId");
                    commonReciver.CreateTime = DateUtils.fomatData(jb.optString("CreateTime"));
                    commonReciver.PayType = jb.optInt("PayType");
                    commonReciver.WhatPay = jb.optInt("WhatPay");
                    commonReciver.DeliverNo = jb.optString("DeliverNo");
                    commonReciver.PayTypeShow = jb.optString("PayTypeShow");
                    // The explicit 0 fallback keeps a missing amount at 0 instead of the NaN that
                    // optDouble gives without a default.
                    commonReciver.ActualPayMoney = jb.optDouble("ActualPayMoney", 0);
                    // Every parsed entry starts unselected.
                    commonReciver.IsSelect = false;
                    list.add(commonReciver);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

}
