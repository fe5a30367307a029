/*
 * Holds one account change log entry, carrying a change value, a type and an add flag, and parses
 * a JSON array text into a list of them appended to the caller's list.
 */
package com.cn.bravarel.usercenter.entity;

import com.cn.bravarel.utils.DateUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordAndAccountLogEntity {

    public int Id;// 账户记录,
    public int CustomerId;//int 客户Id,
    public String Remark;//备注,
    /**
     * Kept as the raw string from the JSON, not a number, so any arithmetic needs a separate
     * parse.
     */
    public String Values;// 变更值,
    public int LogType;// 类型 0积分类型1余额类型,
    public boolean IsAdd;// 是否添加,
    public String CreateTime;//创建时间


    public static List<RecordAndAccountLogEntity> StringToList(String result, List<RecordAndAccountLogEntity> list) {
        try {
            JSONArray ja = new JSONArray(result);
            if (ja != null && ja.length() > 0) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jb = ja.getJSONObject(i);
                    RecordAndAccountLogEntity cEntity = new RecordAndAccountLogEntity();
                    cEntity.Id = jb.optInt("Id", 0);
                    cEntity.CustomerId = jb.optInt("CustomerId");
                    cEntity.Remark = jb.optString("Remark");
                    cEntity.Values = jb.optString("Values");
                    // A missing LogType reads as 0 and a missing IsAdd as false, so such an entry
                    // counts as a non-adding type 0 record.
                    cEntity.LogType = jb.optInt("LogType", 0);
                    cEntity.IsAdd = jb.optBoolean("IsAdd", false);
                    cEntity.CreateTime = DateUtils.fomatData(jb.optString("CreateTime"));
                    list.add(cEntity);
                }


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

}
