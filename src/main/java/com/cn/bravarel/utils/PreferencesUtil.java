/*
 * Reads and writes string and boolean settings in one private SharedPreferences file, opened
 * through the application's static context on each call. Writes use commit, which saves before
 * returning, so a value is stored once the call ends.
 */
package com.cn.bravarel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cn.bravarel.application.CustomerClientApplication;
import com.cn.bravarel.constant.UrlConstant;

/**
 * 本地配置存取
 */
public class PreferencesUtil {

    private static SharedPreferences getPreferences() {
        return CustomerClientApplication.context.getSharedPreferences(
                UrlConstant.SHAREDPREFERENCE_FILENAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // Missing keys read as an empty string.
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).commit();
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).commit();
    }
}
