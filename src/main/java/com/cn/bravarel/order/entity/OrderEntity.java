/*
 * Models one order with its mailing details, courier, prices and state, and builds orders from
 * JSON either one object at a time or from a whole array. Both parsers read the same keys and
 * format DeliverTime and CreateTime through DateUtils.fomatData. Both also hand the DeliverInfos
 * value to TransportOrderForListEntity.StringToList, which fills transportOrderList.
 * NoGetOrderAdapter reads OrderType, OrderState, AddDoneState and the size of transportOrderList
 * to lay out each row.
 */
package com.cn.bravarel.order.entity;

import com.cn.bravarel.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderEntity {

    public String OrderId;
    public String MailingReginCode;
    public String MailingAddress;
    public String MailingPhone;
    public String OrderSource;
    public String OrderSourceName;    // 来源名称
    public String OrderTypeName;    // 类型名称
    public String DeliveryUserId;
    public String DeliverTime;
    public String DeliveryUserName;
    public String DeliveryNumber;
    public String DeliveryPhone;
    public String Remark;
    public String MailingReginShow;
    public String CreateTime;
    public String MailingName;
    public String UserId;
    public int SendType;  //派件方式
    /**
     * Parsed with optBoolean and a false default, so a missing key leaves it false.
     */
    public boolean TotalWeight;
    /**
     * NoGetOrderAdapter shows the hurry button only for states 3, 4 and 5.
     */
    public int OrderState;
    public int OrderType;//订单类型-1:加急,2:普通，3:预约 ,
    public double OrderTotalPrice;//订单总计价格,
    public double UrgentPrice;//加急费用,
    public double DeliverTotalPrice;//运单合计价格,
    /**
     * When true, NoGetOrderAdapter hides the add button for this order.
     */
    public boolean AddDoneState; // 可否追件
    public String CancleReason;
    /**
     * Filled from the DeliverInfos field; NoGetOrderAdapter calls size() on it for every row.
     */
    public List<TransportOrderForListEntity> transportOrderList;

    /**
     * Appends one OrderEntity per array element to base and returns base itself. Missing keys fall
     * back to optString's "", optInt's 0 and optDouble's NaN, so a price absent from the JSON
     * holds NaN rather than 0.
     */
    public static List<OrderEntity> StringToList(String result, List<OrderEntity> base) {
        try {
            // Text that is not a JSON array throws here, before anything is added, so base comes
            // back unchanged.
            JSONArray jArray = new JSONArray(result);
            if (jArray != null && jArray.length() > 0) {
                for (int i = 0; i < jArray.length(); i++) {

                    // An element that is not an object throws here and ends the loop, but orders
                    // added on earlier passes stay in base.
                    JSONObject jb = jArray.getJSONObject(i);
                    OrderEntity commonReciver = new OrderEntity();
                    commonReciver.OrderId = jb.optString("OrderId");
                    commonReciver.MailingReginCode = jb.optString("MailingReginCode");
                    commonReciver.MailingAddress = jb.optString("MailingAddress");
                    commonReciver.MailingPhone = jb.optString("MailingPhone");
                    commonReciver.OrderSource = jb.optString("OrderSource");
                    commonReciver.Remark = jb.optString("Remark");
                    commonReciver.OrderSourceName = jb.optString("OrderSourceName");
                    commonReciver.OrderTypeName = jb.optString("OrderTypeName");
                    commonReciver.DeliveryUserId = jb.optString("DeliveryUserId");
                    commonReciver.DeliverTime = DateUtils.fomatData(jb.optString("DeliverTime"));
                    commonReciver.DeliveryUserName = jb.optString("DeliveryUserName");
                    commonReciver.DeliveryNumber = jb.optString("DeliveryNumber");
                    commonReciver.DeliveryPhone = jb.optString("DeliveryPhone");
                    commonReciver.CancleReason = jb.optString("CancleReason");
                    commonReciver.MailingReginShow = jb.optString("MailingReginShow");
                    commonReciver.CreateTime = DateUtils.fomatData(jb.optString("CreateTime"));
                    commonReciver.MailingName = jb.optString("MailingName");
                    commonReciver.UserId = jb.optString("UserId");
                    commonReciver.SendType = jb.optInt("SendType");
                    commonReciver.TotalWeight = jb.optBoolean("TotalWeight", false);
                    commonReciver.OrderState = jb.optInt("OrderState");
                    commonReciver.OrderType = jb.optInt("OrderType");
                    commonReciver.OrderTotalPrice = jb.optDouble("OrderTotalPrice");
                    commonReciver.UrgentPrice = jb.optDouble("UrgentPrice");
                    commonReciver.DeliverTotalPrice = jb.optDouble("DeliverTotalPrice");
                    commonReciver.AddDoneState = jb.optBoolean("AddDoneState");
                    // optString hands back the nested value as JSON text (an array comes back in
                    // its string form) for the transport parser to parse again. A missing key
                    // gives "".
                    String tspOrder = jb.optString("DeliverInfos");
                    commonReciver.transportOrderList = new ArrayList<>();
                    // The fresh ArrayList is the base handed to the transport parser, and the
                    // field then takes whatever that parser returns.
                    commonReciver.transportOrderList = TransportOrderForListEntity.StringToList(tspOrder, commonReciver.transportOrderList);
                    base.add(commonReciver);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return base;
    }

    /**
     * Builds a single order from one JSON object, using the same keys and defaults as
     * StringToList. The entity exists before parsing starts. If the JSONObject constructor rejects
     * the text, the entity is still returned but left at Java defaults: null strings, zero
     * numbers, false flags and a null transportOrderList.
     */
    public static OrderEntity StringToEntity(String result) {
        OrderEntity commonReciver = new OrderEntity();
        try {
            JSONObject jb = new JSONObject(result);

            commonReciver.OrderId = jb.optString("OrderId");
            commonReciver.MailingReginCode = jb.optString("MailingReginCode");
            commonReciver.MailingAddress = jb.optString("MailingAddress");
            commonReciver.MailingPhone = jb.optString("MailingPhone");
            commonReciver.OrderSource = jb.optString("OrderSource");
            commonReciver.Remark = jb.optString("Remark");
            commonReciver.OrderSourceName = jb.optString("OrderSourceName");
            commonReciver.OrderTypeName = jb.optString("OrderTypeName");
            commonReciver.DeliveryUserId = jb.optString("DeliveryUserId");
            commonReciver.DeliverTime = DateUtils.fomatData(jb.optString("DeliverTime"));
            commonReciver.DeliveryUserName = jb.optString("DeliveryUserName");
            commonReciver.DeliveryNumber = jb.optString("DeliveryNumber");
            commonReciver.DeliveryPhone = jb.optString("DeliveryPhone");
            commonReciver.MailingReginShow = jb.optString("MailingReginShow");
            commonReciver.CreateTime = DateUtils.fomatData(jb.optString("CreateTime"));
            commonReciver.MailingName = jb.optString("MailingName");
            commonReciver.OrderTotalPrice = jb.optDouble("OrderTotalPrice");
            commonReciver.UserId = jb.optString("UserId");
            commonReciver.SendType = jb.optInt("SendType");
            commonReciver.TotalWeight = jb.optBoolean("TotalWeight", false);
            commonReciver.OrderState = jb.optInt("OrderState");
            commonReciver.OrderType = jb.optInt("OrderType");
            commonReciver.UrgentPrice = jb.optDouble("UrgentPrice");
            commonReciver.DeliverTotalPrice = jb.optDouble("DeliverTotalPrice");
            commonReciver.AddDoneState = jb.optBoolean("AddDoneState");
            String tspOrder = jb.optString("DeliverInfos");
            commonReciver.CancleReason = jb.optString("CancleReason");
            commonReciver.transportOrderList = new ArrayList<>();
            commonReciver.transportOrderList = TransportOrderForListEntity.StringToList(tspOrder, commonReciver.transportOrderList);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return commonReciver;
    }
}
