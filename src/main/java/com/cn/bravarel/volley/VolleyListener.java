/*
 * Callback base class: holds the Context used for the loading dialog and receives success or error
 * results.
 */
package com.cn.bravarel.volley;

import android.content.Context;

/**
 * volley请求回调函数
 */
public abstract class VolleyListener {

    public Context context ;

    public VolleyListener(Context context){
        this.context = context;
    }
    public abstract void success(String dateTime, String data);
    public abstract void error(String error);
}
