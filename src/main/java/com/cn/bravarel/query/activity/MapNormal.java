/*
 * Tracking screen on a normal map. onStart registers a listener on the shared LocationService,
 * reapplies the default option and starts the client. Each valid fix redraws a single position
 * marker and recentres the map on it. onStop unregisters the listener and stops the client.
 */
package com.cn.bravarel.query.activity;

import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.cn.bravarel.R;
import com.cn.bravarel.application.CustomerClientApplication;
import com.cn.bravarel.baiduservice.LocationService;
import com.cn.bravarel.base.BaseActivity;

/**
 * 跟踪：普通地图，以当前定位为中心并标出位置
 */
public class MapNormal extends BaseActivity {

    private MapView mapView;
    private BaiduMap mBaiduMap;
    private LocationService locationService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_map_normal, "跟踪");
        mapView = (MapView) findViewById(R.id.mapview_normal);
        mBaiduMap = mapView.getMap();
        // Uses the normal street map type rather than satellite.
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
    }

    @Override
    protected void onStart() {
        super.onStart();
        locationService = ((CustomerClientApplication) getApplication()).locationService;
        locationService.registerListener(mListener);
        // setLocationOption stops a running client, so start has to follow it.
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();
    }

    @Override
    protected void onStop() {
        // Unregistering first means no fix is delivered after the screen stops.
        locationService.unregisterListener(mListener);
        locationService.stop();
        super.onStop();
    }

    /**
     * 定位回调：忽略无效定位，有效时移动地图并重画位置标记
     */
    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A fix with zero latitude or zero longitude counts as no fix and leaves the map
            // unchanged.
            if (bdLocation == null || bdLocation.getLatitude() == 0 || bdLocation.getLongitude() == 0) {
                return;
            }
            LatLng ll = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            // Clearing first keeps just one marker, the one for the latest fix.
            mBaiduMap.clear();
            mBaiduMap.addOverlay(new MarkerOptions().position(ll).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_geo)));
            // Zooms to level 16, closer than the nearby-points screen's level 14.
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(ll, 16));
        }
    };
}
