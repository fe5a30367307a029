/*
 * Holds one invoice request with its type, amount, status and company billing details, and builds
 * such records from JSON text. StringToList turns an array into list entries but copies only the
 * summary fields from Id through DrawInvoiceStatesShow. StringToEntity parses a single object and
 * fills every field, including customer, billing and draw-time data. The date strings for
 * CreateTime and DrawTime are passed through DateUtils.fomatData before they are stored.
 */
package com.cn.bravarel.usercenter.entity;

import com.cn.bravarel.utils.DateUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceEntity {
    public int Id;
    public int CustomerId;//int 客户Id,
    public String Remark;//备注,
    public int DrawInvoiceType;// 开票类型 0:企业开票 1:个人开票,
    public String DrawInvoiceTypeShow;
    public String Content;// 开票内容,
    /**
     * Read with optDouble and no fallback, so a missing or non-numeric amount becomes NaN rather
     * than 0.
     */
    public double InvoiceAmount;// 发票金额,
    public String CreateTime;// 申请时间,
    public int DrawInvoiceStates;// 开票状态 0:申请中 1:已审核未开票 2:已开票 3:审核不通过,
    public String DrawInvoiceStatesShow;
    public String CustomerName;// 客户名称,
    public String CustomerPhone;// 客户电话,


    public int InvoiceType;//  int 发票类型 1纸质 2电子,
    public String InvoiceUrl;// 订单平台Url
    public String Title;// 单位名称,
    public String DutyParagraph;// 纳税人识别号,
    public String Address;// 单位地专,
    public String Phone;// 单位电话,
    public String BankCard;// 银行卡号,
    public String BankName;// 银行名称,
    public String FailReason;// 审核失败原因,
    public String Email;// 客户邮箱,
    public String InvoiceImgUrl;// 发票照片,
    public String DrawTime;// 开票时间

    /**
     * Appends one summary entity per array element to the given list and returns that list.
     * CustomerName, CustomerPhone and every field from InvoiceType onward stay null or 0 on these
     * entities. A parse error stops the loop and keeps the entries already appended.
     */
    public static List<InvoiceEntity> StringToList(String result, List<InvoiceEntity> list) {
        try {
            JSONArray ja = new JSONArray(result);
            if (ja != null && ja.length() > 0) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jb = ja.getJSONObject(i);
                    InvoiceEntity cEntity = new InvoiceEntity();
                    cEntity.Id = jb.optInt("Id", 0);
                    cEntity.CustomerId = jb.optInt("CustomerId");
                    cEntity.Remark = jb.optString("Remark");
                    cEntity.DrawInvoiceType = jb.optInt("DrawInvoiceType");
                    cEntity.DrawInvoiceTypeShow = jb.optString("DrawInvoiceTypeShow");
                    cEntity.Content = jb.optString("Content");
                    // No default is given here, so an absent InvoiceAmount yields NaN, which any
                    // sum or display must handle.
                    cEntity.InvoiceAmount = jb.optDouble("InvoiceAmount");
                    cEntity.CreateTime = DateUtils.fomatData(jb.optString("CreateTime"));
                    cEntity.DrawInvoiceStates = jb.optInt("DrawInvoiceStates");
                    cEntity.DrawInvoiceStatesShow = jb.optString("DrawInvoiceStatesShow");

                    list.add(cEntity);
                }


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * When the text fails to parse as a JSON object, the exception is printed and the entity is
     * still returned with its defaults, null strings and zero numbers. Callers therefore cannot
     * tell a failure from an empty record by the return value alone.
     */
    public static InvoiceEntity StringToEntity(String obj) {
        InvoiceEntity cEntity = new InvoiceEntity();
        try {
            JSONObject jb = new JSONObject(obj);
            cEntity.Id = jb.optInt("Id", 0);
            cEntity.CustomerId = jb.optInt("CustomerId");
            cEntity.Remark = jb.optString("Remark");
            cEntity.DrawInvoiceType = jb.optInt("DrawInvoiceType");
            cEntity.DrawInvoiceTypeShow = jb.optString("DrawInvoiceTypeShow");
            cEntity.Content = jb.optString("Content");
            cEntity.InvoiceAmount = jb.optDouble("InvoiceAmount");
            cEntity.CreateTime = DateUtils.fomatData(jb.optString("CreateTime"));
            cEntity.DrawInvoiceStates = jb.optInt("DrawInvoiceStates");
            cEntity.DrawInvoiceStatesShow = jb.optString("DrawInvoiceStatesShow");
            cEntity.CustomerName = jb.optString("CustomerName");
            cEntity.CustomerPhone = jb.optString("CustomerPhone");

            cEntity.InvoiceType = jb.optInt("InvoiceType");
            cEntity.InvoiceUrl = jb.optString("InvoiceUrl");
            cEntity.Title = jb.optString("Title");
            cEntity.DutyParagraph = jb.optString("DutyParagraph");
            cEntity.Address = jb.optString("Address");
            cEntity.Phone = jb.optString("Phone");
            cEntity.BankCard = jb.optString("BankCard");
            cEntity.BankName = jb.optString("BankName");
            cEntity.FailReason = jb.optString("FailReason");
            cEntity.Email = jb.optString("Email");
            cEntity.InvoiceImgUrl = jb.optString("InvoiceImgUrl");
            // DrawTime goes through the same DateUtils.fomatData conversion as CreateTime, so both
            // dates are converted the same way.
            cEntity.DrawTime = DateUtils.fomatData(jb.optString("DrawTime"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cEntity;
    }
}
