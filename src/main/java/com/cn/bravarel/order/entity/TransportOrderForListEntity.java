/*
 * Turns JSON text from the server into order records whose public fields hold the values as read.
 * StringToList walks a JSON array and appends one record per element to the caller's list, while
 * StringToEntity reads a single object. Both read each key with the lenient opt getters and pass
 * the time strings through DateUtils.fomatData. Both hand the nested DeliverAdditionRelations and
 * DeliverLogs text to GetAdditionService.StringToList and DeliverLogs.StringToList. Neither method
 * throws on bad JSON: the error is printed and whatever was filled so far is returned.
 */
package com.cn.bravarel.order.entity;

import com.cn.bravarel.sendorder.entity.GetAdditionService;
import com.cn.bravarel.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单
 */
public class TransportOrderForListEntity {
    /**
     * Each field is filled from the JSON key of the same name. A key missing from the JSON leaves
     * a String field as an empty string and an int as 0. A double becomes NaN, because optDouble
     * without a fallback returns NaN.
     */
    public String DeliverId;
    public String OrderId;
    public int DeliverState;
    /**
     * Only StringToEntity sets this field and UpdateTime, so records built by StringToList keep
     * both null.
     */
    public String DeliverStateShow;//运单状态说明
    public String ProductName;
    public String MailingRegionCode;
    public String MailingAddress;
    public String MailingName;
    public String MailingPhone;
    public String GoodsName;
    public String GoodsWeight;
    public String GoodsLength;
    public String GoodsWidth;
    public String GoodsHeight;
    /**
     * This field and the other time fields (ReciverTime, CreateTime, SendTime, LastDeliverLogTime,
     * UpdateTime) hold what DateUtils.fomatData returned for the raw JSON string, not the raw
     * string itself.
     */
    public String DeliverTime;
    public String ReciverTime;
    public int PayMode;
    public String ReceiveRegionCode;
    public String ReceiveAddress;
    public String ReceiveUser;
    public String ReceivePhone;
    public double DeliverFee;
    public String ReceiveRegionShow;
    public String CreateTime;
    public String MailingRegionShow;
    public String DeliverNo;
    public String DeliverUserName;
    public String SendUserName;
    public String SendTime;
    public String LastDeliverLogContent;
    public String LastDeliverLogTime;
    public String DeliveryUserId;
    /**
     * These fee and amount fields are kept as the text the JSON gave, while DeliverFee, TotalFee
     * and AdditionalServiceFee are read as doubles. optString also turns a JSON number into its
     * text, so 12.5 becomes "12.5".
     */
    public String GoodsInsuredFee;
    public String InsuredFee;
    public String CollectMoney;
    public double TotalFee;
    public String CollectMoneyRate;
    public String Remark;
    public String AdditionalService;
    public double AdditionalServiceFee;
    public String UserId;
    public double PriceWeight;
    public int ProductId;
    public String SendUserId;
    public String UpdateTime;
    /**
     * Read with an explicit false fallback, so a missing or non-boolean value gives false.
     */
    public boolean IsEvaluate;
    /**
     * Built from the DeliverAdditionRelations value. When that key is missing,
     * GetAdditionService.StringToList receives an empty string.
     */
    public List<GetAdditionService> additionServiceList;
    public List<DeliverLogs> deliverLogsList;

    /**
     * Appends to the list that was passed in and returns that same list, so callers can gather
     * several pages into one list. Text that is not a JSON array leaves the list as it was. An
     * element that is not an object stops the loop, and the records added before it stay.
     */
    public static List<TransportOrderForListEntity> StringToList(
            String string,List<TransportOrderForListEntity> list) {
        try {
            JSONArray ja = new JSONArray(string);
            // An empty array such as "[]" adds nothing, and the list comes back unchanged.
            if (ja != null && ja.length() > 0) {
                for (int i = 0; i < ja.length(); i++) {
                    // getJSONObject throws when element i is not an object, which jumps to the
                    // catch and skips the rest of the array.
                    JSONObject jb = ja.getJSONObject(i);
                    TransportOrderForListEntity commonReciver= new TransportOrderForListEntity();
                    commonReciver.DeliverId = jb.optString("DeliverId");
                    commonReciver.OrderId = jb.optString("OrderId");
                    commonReciver.DeliverState = jb.optInt("DeliverState");
                    commonReciver.ProductName = jb.optString("ProductName");
                    commonReciver.MailingRegionCode = jb
                            .optString("MailingRegionCode");
                    commonReciver.MailingAddress = jb
                            .optString("MailingAddress");
                    commonReciver.MailingName = jb.optString("MailingName");
                    commonReciver.MailingPhone = jb.optString("MailingPhone");
                    commonReciver.GoodsName = jb.optString("GoodsName");
                    commonReciver.GoodsWeight = jb.optString("GoodsWeight");
                    commonReciver.GoodsLength = jb.optString("GoodsLength");
                    commonReciver.GoodsWidth = jb.optString("GoodsWidth");
                    commonReciver.GoodsHeight = jb.optString("GoodsHeight");
                    commonReciver.PayMode = jb.optInt("PayMode");
                    commonReciver.DeliverTime = DateUtils
                            .fomatData(jb.optString("DeliverTime"));
                    commonReciver.ReciverTime = DateUtils
                            .fomatData(jb.optString("ReciverTime"));
                    commonReciver.ReceiveRegionCode = jb
                            .optString("ReceiveRegionCode");
                    commonReciver.ReceiveAddress = jb
                            .optString("ReceiveAddress");
                    commonReciver.ReceiveUser = jb.optString("ReceiveUser");
                    commonReciver.ReceivePhone = jb.optString("ReceivePhone");
                    // A missing DeliverFee yields NaN rather than 0, and any sum that includes it
                    // becomes NaN too.
                    commonReciver.DeliverFee = jb.optDouble("DeliverFee");
                    commonReciver.ReceiveRegionShow = jb
                            .optString("ReceiveRegionShow");
                    commonReciver.CreateTime = DateUtils
                            .fomatData(jb.optString("CreateTime"));
                    commonReciver.MailingRegionShow = jb
                            .optString("MailingRegionShow");
                    commonReciver.DeliverNo = jb.optString("DeliverNo");
                    commonReciver.PriceWeight = jb.optDouble("PriceWeight");
                    commonReciver.IsEvaluate = jb.optBoolean("IsEvaluate",false);
                    commonReciver.DeliverUserName = jb.optString("DeliverUserName");
                    commonReciver.SendUserName = jb.optString("SendUserName");
                    commonReciver.SendTime = DateUtils
                            .fomatData(jb.optString("SendTime"));
                    commonReciver.LastDeliverLogContent = jb.optString("LastDeliverLogContent");
                    commonReciver.LastDeliverLogTime = DateUtils
                            .fomatData(jb.optString("LastDeliverLogTime"));
                    commonReciver.DeliveryUserId = jb.optString("DeliveryUserId");
                    commonReciver.GoodsInsuredFee = jb.optString("GoodsInsuredFee");
                    commonReciver.InsuredFee = jb.optString("InsuredFee");
                    commonReciver.CollectMoney = jb.optString("CollectMoney");
                    commonReciver.TotalFee = jb.optDouble("TotalFee");
                    commonReciver.CollectMoneyRate = jb.optString("CollectMoneyRate");
                    commonReciver.Remark = jb.optString("Remark");
                    commonReciver.AdditionalService = jb.optString("AdditionalService");
                    commonReciver.AdditionalServiceFee = jb.optDouble("AdditionalServiceFee");
                    commonReciver.UserId = jb.optString("UserId");
                    commonReciver.ProductId = jb.optInt("ProductId");
                    commonReciver.SendUserId = jb.optString("SendUserId");
                    // optString returns the nested array as JSON text, which the helper parses
                    // again; a missing key gives an empty string.
                    String additionServiceStr = jb.optString("DeliverAdditionRelations");
                    // This empty list is the target that StringToList fills, and its return value
                    // replaces the field.
                    commonReciver.additionServiceList = new ArrayList<GetAdditionService>();
                    commonReciver.additionServiceList = GetAdditionService.StringToList(additionServiceStr,
                            commonReciver.additionServiceList);

                    String deliverLogs = jb.optString("DeliverLogs");
                    commonReciver.deliverLogsList = new ArrayList<DeliverLogs>();
                    commonReciver.deliverLogsList = DeliverLogs.StringToList(deliverLogs,
                            commonReciver.deliverLogsList);

                    // A record is added only after all its fields and nested lists are read, so an
                    // exception while reading one element never adds a half-filled record.
                    list.add(commonReciver);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads one order object, including DeliverStateShow and UpdateTime, which StringToList does
     * not set.
     */
    public static TransportOrderForListEntity StringToEntity(
            String string) {
        TransportOrderForListEntity commonReciver= new TransportOrderForListEntity();
        try {
            // Text that is not a JSON object throws here, so every String field stays null and
            // every number stays 0 or false.
            JSONObject jb =new JSONObject(string);
            commonReciver.DeliverId = jb.optString("DeliverId");
            commonReciver.OrderId = jb.optString("OrderId");
            commonReciver.DeliverState = jb.optInt("DeliverState");
            commonReciver.ProductName = jb.optString("ProductName");
            commonReciver.MailingRegionCode = jb
                    .optString("MailingRegionCode");
            commonReciver.MailingAddress = jb
                    .optString("MailingAddress");
            commonReciver.MailingName = jb.optString("MailingName");
            commonReciver.MailingPhone = jb.optString("MailingPhone");
            commonReciver.GoodsName = jb.optString("GoodsName");
            commonReciver.GoodsWeight = jb.optString("GoodsWeight");
            commonReciver.GoodsLength = jb.optString("GoodsLength");
            commonReciver.GoodsWidth = jb.optString("GoodsWidth");
            commonReciver.GoodsHeight = jb.optString("GoodsHeight");
            commonReciver.DeliverTime = DateUtils
                    .fomatData(jb.optString("DeliverTime"));
            commonReciver.ReciverTime = DateUtils
                    .fomatData(jb.optString("ReciverTime"));
            commonReciver.PayMode = jb.optInt("PayMode");
            commonReciver.ReceiveRegionCode = jb
                    .optString("ReceiveRegionCode");
            commonReciver.ReceiveAddress = jb
                    .optString("ReceiveAddress");
            commonReciver.ReceiveUser = jb.optString("ReceiveUser");
            commonReciver.ReceivePhone = jb.optString("ReceivePhone");
            commonReciver.DeliverFee = jb.optDouble("DeliverFee");
            commonReciver.ReceiveRegionShow = jb
                    .optString("ReceiveRegionShow");
            commonReciver.CreateTime = DateUtils
                    .fomatData(jb.optString("CreateTime"));
            commonReciver.MailingRegionShow = jb
                    .optString("MailingRegionShow");
            commonReciver.DeliverNo = jb.optString("DeliverNo");
            commonReciver.DeliverUserName = jb.optString("DeliverUserName");
            commonReciver.SendUserName = jb.optString("SendUserName");
            commonReciver.SendTime = DateUtils
                    .fomatData(jb.optString("SendTime"));
            commonReciver.IsEvaluate = jb.optBoolean("IsEvaluate",false);
            commonReciver.PriceWeight = jb.optDouble("PriceWeight");
            commonReciver.GoodsInsuredFee = jb.optString("GoodsInsuredFee");
            commonReciver.InsuredFee = jb.optString("InsuredFee");
            commonReciver.CollectMoney = jb.optString("CollectMoney");
            commonReciver.TotalFee = jb.optDouble("TotalFee");
            commonReciver.CollectMoneyRate = jb.optString("CollectMoneyRate");
            commonReciver.Remark = jb.optString("Remark");
            commonReciver.AdditionalService = jb.optString("AdditionalService");
            commonReciver.AdditionalServiceFee = jb.optDouble("AdditionalServiceFee");
            commonReciver.UserId = jb.optString("UserId");
            commonReciver.ProductId = jb.optInt("ProductId");
            commonReciver.DeliveryUserId = jb.optString("DeliveryUserId");
            commonReciver.DeliverStateShow = jb.optString("DeliverStateShow");
            commonReciver.UpdateTime = DateUtils
                    .fomatData(jb.optString("UpdateTime"));
            commonReciver.LastDeliverLogContent = jb.optString("LastDeliverLogContent");
            commonReciver.LastDeliverLogTime = DateUtils
                    .fomatData(jb.optString("LastDeliverLogTime"));

            String additionServiceStr = jb.optString("DeliverAdditionRelations");
            commonReciver.additionServiceList = new ArrayList<GetAdditionService>();
            commonReciver.additionServiceList = GetAdditionService.StringToList(additionServiceStr,
                    commonReciver.additionServiceList);
            commonReciver.SendUserId = jb.optString("SendUserId");


            String deliverLogs = jb.optString("DeliverLogs");
            commonReciver.deliverLogsList = new ArrayList<DeliverLogs>();
            commonReciver.deliverLogsList = DeliverLogs.StringToList(deliverLogs,
                    commonReciver.deliverLogsList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The record is returned even after a parse failure, so the result is never null.
        return commonReciver;
    }
}
