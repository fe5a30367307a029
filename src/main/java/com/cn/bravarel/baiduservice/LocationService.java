/*
 * Wraps one Baidu LocationClient that screens share: a screen registers a listener, applies an
 * option and starts the client, then unregisters and stops when it leaves. setLocationOption stops
 * a running client, so start must be called after it. start and stop check isStarted first, so
 * repeating either call does nothing more.
 */
package com.cn.bravarel.baiduservice;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务：一个 LocationClient 供各页面注册监听、设置参数、开始和停止定位
 */
public class LocationService {

    private LocationClient client = null;
    private LocationClientOption mOption;
    /**
     * Holds the last option passed to setLocationOption and is what getOption returns; it is null
     * until that method is first called.
     */
    private LocationClientOption DIYoption;
    private final Object objLock = new Object();

    public LocationService(Context locationContext) {
        synchronized (objLock) {
            if (client == null) {
                client = new LocationClient(locationContext);
                client.setLocOption(getDefaultLocationClientOption());
            }
        }
    }

    /**
     * A null listener is not registered and the method returns false.
     */
    public boolean registerListener(BDLocationListener listener) {
        boolean isSuccess = false;
        if (listener != null) {
            client.registerLocationListener(listener);
            isSuccess = true;
        }
        return isSuccess;
    }

    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    public boolean setLocationOption(LocationClientOption option) {
        boolean isSuccess = false;
        if (option != null) {
            // A running client is stopped before the new option is applied and stays stopped until
            // start is called again.
            if (client.isStarted()) {
                client.stop();
            }
            DIYoption = option;
            client.setLocOption(option);
            isSuccess = true;
        }
        return isSuccess;
    }

    public LocationClientOption getOption() {
        return DIYoption;
    }

    /**
     * 默认参数：百度经纬度坐标，打开 GPS
     */
    public LocationClientOption getDefaultLocationClientOption() {
        // Built once and cached, so every call returns the same option object; bd09ll requests
        // coordinates in Baidu's latitude/longitude system.
        if (mOption == null) {
            mOption = new LocationClientOption();
            mOption.setCoorType("bd09ll");
            mOption.setOpenGps(true);
        }
        return mOption;
    }

    public void start() {
        synchronized (objLock) {
            if (client != null && !client.isStarted()) {
                client.start();
            }
        }
    }

    public void stop() {
        synchronized (objLock) {
            if (client != null && client.isStarted()) {
                client.stop();
            }
        }
    }
}
