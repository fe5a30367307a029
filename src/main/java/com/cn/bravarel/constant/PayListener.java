package com.cn.bravarel.constant;

import android.content.Context;

/**
 * Payment callback: subclasses implement success and error, and can use the context given at
 * construction.
 */
public abstract class PayListener{

    public Context context;
    public PayListener(Context context){
        this.context = context;
    }

    /**
     * 返回调用成功的结果
     * @param responseStatusCode 返回的状态码
     * @param data 返回的数据
     * @param extInfo 返回的扩展数据
     */
   public abstract void success(int responseStatusCode, String data, String extInfo);

    /**
     * 返回失败数据
     * @param message 失败信息
     */
   public abstract void error(String message);
}
