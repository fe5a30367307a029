package com.cn.bravarel.volley;

import com.cn.bravarel.constant.JsonString;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器返回的统一格式：IsSuccess、ErrorCode、ErrorMessage、DateTimeNow、Result
 */
public class AnalyzeJson {

    /**
     * A missing or non-boolean flag counts as failure.
     */
    public static boolean isSuccess(JSONObject json) {
        return json.optBoolean(JsonString.IS_SUCCESS, false);
    }

    public static String getDateTimeNow(JSONObject json) {
        return json.optString(JsonString.DATE_TIME_NOW);
    }

    public static String getData(JSONObject json) {
        return json.optString(JsonString.DATA);
    }

    /**
     * Unlike the opt getters, this throws when the field is missing or not a number.
     */
    public static int getCode(JSONObject json) throws JSONException {
        return json.getInt(JsonString.CODE);
    }

    public static String getMessage(JSONObject json) throws JSONException {
        return json.getString(JsonString.MESSAGE);
    }

    /**
     * Returns null for text that is not a JSON object, including null text, so callers must check
     * the result.
     */
    public static JSONObject toJSONObject(String str) {
        try {
            return new JSONObject(str);
        } catch (Exception e) {
            return null;
        }
    }
}
