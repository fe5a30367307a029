/*
 * Sets up process-wide state when the app starts: it stores the instance and application context
 * in statics, initializes JPush, a location service, the Baidu map SDK and MobSDK, and creates one
 * shared Volley queue. Other code sends and cancels requests through the static addRequest and
 * removeRequest, which rely on onCreate having run first.
 */
package com.cn.bravarel.application;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.cn.bravarel.baiduservice.LocationService;
import com.cn.bravarel.login.entity.User;
import com.mob.MobSDK;

public class CustomerClientApplication extends Application {


    /**
     * Current logged-in user; Welcome assigns it after a successful login, and it stays null until
     * then.
     */
    public static User u;

    public static CustomerClientApplication mInstance;

    public static Context context;

    /**
     * 自定义网络请求队列
     */
    private static RequestQueue requestQueue;

    public LocationService locationService;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        context = getApplicationContext();
        
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this); 
        
        locationService=new LocationService(getApplicationContext());
        requestQueue = Volley.newRequestQueue(CustomerClientApplication.context);
        
        SDKInitializer.initialize(getApplicationContext());
        MobSDK.init(context, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static CustomerClientApplication getInstance() {
        return mInstance;
    }

    public static <T> void addRequest(Request<T> request) {
        // Every request gets a 500000 ms (500 s) first timeout and one retry; with multiplier 1.0
        // Volley doubles the timeout to 1000000 ms for that retry.
        request.setRetryPolicy(new DefaultRetryPolicy(
                500000,
                1,
                1.0f));
        requestQueue.add(request);
    }

    /**
     * 取消指定的网络请求
     */
    public static void removeRequest(String tag) {
        requestQueue.cancelAll(tag);
    }

}
