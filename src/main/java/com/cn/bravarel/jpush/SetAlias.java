/*
 * Binds a JPush alias to this device; the result arrives later in a callback that only logs
 * whether it worked.
 */
package com.cn.bravarel.jpush;

import android.content.Context;
import android.util.Log;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

/**
 * 设置推送别名（登录时为手机号，退出或登录失败时为空）
 */
public class SetAlias {

    private static final String TAG = "SetAlias";

    private Context context;

    public SetAlias(Context context) {
        // Keeps the application context, so holding this object does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    public void setAlias(String alias) {
        JPushInterface.setAlias(context, alias, mAliasCallback);
    }

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Code 0 means success; any other code is logged as an error, and nothing here
            // retries.
            if (code == 0) {
                Log.i(TAG, "Set alias success: " + alias);
            } else {
                Log.e(TAG, "Set alias failed, errorCode = " + code);
            }
        }
    };
}
