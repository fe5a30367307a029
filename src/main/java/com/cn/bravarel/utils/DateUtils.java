/*
 * Converts server timestamps to display text and milliseconds. fomatData cleans the server form,
 * getStringToDate parses the cleaned text, and getDateToString formats milliseconds; the last two
 * use the China locale and the default time zone.
 */
package com.cn.bravarel.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式
 */
public class DateUtils {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String SHORT_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * 服务器时间 "yyyy-MM-ddTHH:mm:ss.fff" 转为 "yyyy-MM-dd HH:mm:ss"，空值返回 ""
     */
    public static String fomatData(String date) {
        if (CommonUtils.isEmpty(date)) {
            return "";
        }
        // The T becomes a space and everything from the first dot on is cut, so a time part
        // 10:20:30.123 ends as 10:20:30.
        String str = date.replace('T', ' ');
        int dot = str.indexOf('.');
        if (dot > 0) {
            str = str.substring(0, dot);
        }
        return str;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转为毫秒，无法解析时返回 0
     */
    public static long getStringToDate(String date) {
        // Empty or unparsable input yields 0.
        try {
            return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(fomatData(date)).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 毫秒转为 "yyyy-MM-dd HH:mm"
     */
    public static String getDateToString(long time) {
        return new SimpleDateFormat(SHORT_PATTERN, Locale.CHINA).format(new Date(time));
    }
}
