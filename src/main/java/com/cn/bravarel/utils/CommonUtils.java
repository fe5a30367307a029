/*
 * Small helpers for strings, reflection and toasts: empty checks that also treat the text "null"
 * as empty, conversion of an entity's instance fields into a nested map, and a format check for
 * Chinese ID numbers.
 */
package com.cn.bravarel.utils;

import android.content.Context;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 常用工具
 */
public class CommonUtils {

    public CommonUtils() {
    }

    /**
     * 空字符串判断：null、空白和服务器返回的"null"都算空
     */
    public static boolean isEmpty(String str) {
        // Trimming first means " null " and "   " both count as empty, while "NULL" does not,
        // because the comparison is case-sensitive.
        return str == null || str.trim().length() == 0 || str.trim().equals("null");
    }

    /**
     * null 转为 ""
     */
    public static String EmptyStringFormat(String str) {
        // Only null and the exact text "null" become empty; blank strings come back unchanged,
        // unlike in isEmpty.
        if (str == null || str.equals("null")) {
            return "";
        }
        return str;
    }

    /**
     * 实体转 Map，键为字段名；实体列表转为 Map 列表
     */
    public static Map<String, Object> entityToMap(Object entity) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (entity == null) {
            return map;
        }
        // Only fields declared on the entity's own class are read, so inherited fields are left
        // out; a field that cannot be read is logged and skipped.
        for (Field field : entity.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            field.setAccessible(true);
            try {
                map.put(field.getName(), toValue(field.get(entity)));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    private static Object toValue(Object value) {
        // Lists are converted item by item, and other objects go through entityToMap, so a list of
        // entities becomes a list of maps.
        if (value instanceof List) {
            List<Object> list = new ArrayList<Object>();
            for (Object item : (List<?>) value) {
                list.add(toValue(item));
            }
            return list;
        }
        if (value == null || value instanceof String || value instanceof Number
                || value instanceof Boolean || value instanceof Character) {
            return value;
        }
        return entityToMap(value);
    }

    /**
     * 是否为身份证号：18位（17位数字加数字或X）或15位数字
     */
    public static boolean isIdNum(String idNum) {
        if (idNum == null) {
            return false;
        }
        // Seventeen digits followed by a digit, x or X pass, as do exactly fifteen digits; only
        // the format is checked.
        return idNum.matches("\\d{17}[\\dXx]") || idNum.matches("\\d{15}");
    }

    public void showToast(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
