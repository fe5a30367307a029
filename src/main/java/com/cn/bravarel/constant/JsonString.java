/*
 * Collects the JSON key names and numeric status codes used when reading server replies, plus a
 * helper that turns a reply into the message shown to the user. The helper never throws; any
 * failure while reading falls back to a fixed text.
 */
package com.cn.bravarel.constant;

import com.cn.bravarel.utils.PreferencesUtil;
import com.cn.bravarel.volley.AnalyzeJson;

import org.json.JSONObject;

/**
 * json解析中的字符串常量
 */
public class JsonString {

    public static final int SUCCESS = 0;
    public static final int FAIL = 40003;
    public static final int NEED_UPDATE = 40005;

    public static final String PAGE = "page";// 页码
    public static final String CODE = "ErrorCode";// 状态码
    public static final String MESSAGE = "ErrorMessage";// 返回错误信息
    public static final String DATE_TIME_NOW = "DateTimeNow";//服务器现在的时间
    public static final String IS_SUCCESS = "IsSuccess";

    public static final String DATA = "Result";

    public static String codeToMessage(JSONObject json) {
        try {
            AnalyzeJson.getCode(json);
        } catch (Exception e) {
            e.printStackTrace();

        }

        String msg;
        try {
            msg = AnalyzeJson.getMessage(json);
            // A message containing this login phrase sets the stored isLogin preference to false,
            // and the message itself is still returned.
            if(msg.contains("先登录")){
                PreferencesUtil.putBoolean("isLogin", false);

            }
        } catch (Exception e) {
            // Any exception while reading the message lands here, including a null message failing
            // at contains, and the user gets this fixed apology text.
            msg = "很抱歉！服务器走神儿了：（请稍后再试。";
            e.printStackTrace();
        }

        return msg;
    }

}
