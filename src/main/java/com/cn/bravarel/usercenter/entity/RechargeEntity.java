/*
 * Holds one account recharge record and parses a JSON array text into a list of them. Each record
 * is appended to the list passed in, and that list is returned.
 */
package com.cn.bravarel.usercenter.entity;

import com.cn.bravarel.utils.DateUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeEntity {

    public int Id;// 充值记录,
    public int CustomerId;//int 客户Id,
    public String Remark;
    public double ReChargeMoney;//充值金额,
    public boolean IsSucess;// 是否成功,
    public String WechatOrderId;// 微信订单号,
    public String CreateTime;// 、充值时间,
    public String MyOrderId;// 、充值订单号,
    public double RechargeBalance;// 、充值余额,
    public boolean IsSelect;// 是否被选中

    /**
     * A malformed array or a non-object element stops the loop. Entries appended before it stay in
     * the list, and the exception is only printed.
     */
    public static List<RechargeEntity> StringToList(String result, List<RechargeEntity> list) {
        try {
            JSONArray ja = new JSONArray(result);
            if (ja != null && ja.length() > 0) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jb = ja.getJSONObject(i);
                    RechargeEntity cEntity = new RechargeEntity();
                    cEntity.Id = jb.optInt("Id", 0);
                    cEntity.CustomerId = jb.optInt("CustomerId");
                    cEntity.Remark = jb.optString("Remark");
                    // Both money fields fall back to 0 when missing or non-numeric, so absent
                    // amounts read as zero rather than NaN.
                    cEntity.ReChargeMoney = jb.optDouble("ReChargeMoney", 0);
                    cEntity.IsSucess = jb.optBoolean("IsSucess", false);
                    cEntity.WechatOrderId = jb.optString("WechatOrderId");
                    cEntity.CreateTime = DateUtils.fomatData(jb.optString("CreateTime"));
                    cEntity.MyOrderId = jb.optString("MyOrderId");
                    cEntity.RechargeBalance = jb.optDouble("RechargeBalance", 0);
                    // Selection state is not in the JSON, so each entry starts unselected.
                    cEntity.IsSelect = false;
                    list.add(cEntity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

}
