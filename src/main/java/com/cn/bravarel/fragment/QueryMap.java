/*
 * Shows nearby service points for the user's position. onStart registers a listener on the shared
 * LocationService and starts it. The first usable fix stores lat and lon and posts a request for
 * one page of 20 points. The reply refills the shared list, refreshes the adapter and draws
 * markers. onStop unregisters the listener and stops location.
 */
package com.cn.bravarel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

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
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.query.adapter.PointQueryAdapter;
import com.cn.bravarel.query.entity.PointQueryEntity;
import com.cn.bravarel.utils.ShowNoData;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 附近：定位后在地图上标出附近的服务网点，并在地图下列出
 */
public class QueryMap extends Fragment {

	public static final String TAG = "get_near_point";

	private View view;
	private MapView mapView;
	private BaiduMap mBaiduMap;
	private ListView pointLv;
	/**
	 * The adapter holds this same object, so the list must be changed in place and never replaced,
	 * or the adapter would stop seeing updates.
	 */
	private List<PointQueryEntity> list = new ArrayList<PointQueryEntity>();
	private PointQueryAdapter adapter;
	private LocationService locationService;
	private VolleyHelper volleyHelper = new VolleyHelper();
	/**
	 * Both stay 0.0 until the first valid fix; a fix with either coordinate at zero is ignored.
	 */
	private double lat = 0.0, lon = 0.0;
	/**
	 * Once set, later fixes never trigger another request for as long as this fragment instance
	 * lives.
	 */
	private boolean isFirst = false;// 已用过第一次定位

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_query_map, container, false);
		mapView = (MapView) view.findViewById(R.id.map_view);
		mBaiduMap = mapView.getMap();
		pointLv = (ListView) view.findViewById(R.id.my_list);
		adapter = new PointQueryAdapter(list, getActivity(), false);
		pointLv.setAdapter(adapter);
		return view;
	}

	/**
	 * 附近网点
	 */
	private void getData() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Requests only page 1 with 20 points; nothing here loads further pages.
		map.put("PageSize", "20");
		map.put("CurrentPage", "1");
		map.put("Longitude", lon);
		map.put("Latitude", lat);
		volleyHelper.post(TAG, UrlConstant.GET_POINT_SERVICE, map, new VolleyListener(getActivity()) {
			@Override
			public void success(String date, String obj) {
				// Old points are dropped before parsing, so each reply replaces the list rather
				// than adding to it.
				list.clear();
				PointQueryEntity.StringToList(obj, list);
				adapter.notifyDataSetChanged();
				// Runs after the list is refilled, so the empty view reflects the new count.
				ShowNoData.show(view.findViewById(R.id.no_data), list);
				showMarkers();
			}

			@Override
			public void error(String error) {
				// On error the list still holds what was shown before, so the empty view appears
				// only if that list was already empty.
				ShowNoData.show(view.findViewById(R.id.no_data), list);
				Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 地图上标出当前位置和各网点
	 */
	private void showMarkers() {
		// Every overlay is removed first, so redrawing never stacks duplicate markers.
		mBaiduMap.clear();
		LatLng here = new LatLng(lat, lon);
		mBaiduMap.addOverlay(new MarkerOptions().position(here)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_geo)));
		for (PointQueryEntity point : list) {
			// Latitude and Longitude are strings that must parse as doubles; LatLng takes latitude
			// first.
			LatLng ll = new LatLng(Double.parseDouble(point.Latitude), Double.parseDouble(point.Longitude));
			mBaiduMap.addOverlay(new MarkerOptions().position(ll)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.wd_ico)));
		}
		// Zooms to level 14, centred on the user rather than on the points.
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(here, 14));
	}

	@Override
	public void onStart() {
		super.onStart();
		locationService = ((CustomerClientApplication) getActivity().getApplication()).locationService;
		locationService.registerListener(mListener);
		// setLocationOption stops a running client, so start has to come after it.
		locationService.setLocationOption(locationService.getDefaultLocationClientOption());
		locationService.start();
	}

	@Override
	public void onStop() {
		// The listener is removed before stopping, so no callback arrives after the fragment has
		// stopped.
		locationService.unregisterListener(mListener);
		locationService.stop();
		super.onStop();
	}

	private BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (null != location && location.getLocType() != BDLocation.TypeServerError) {
				// Example: a fix with longitude 0 is dropped, and once isFirst is true every later
				// fix is dropped as well.
				if (isFirst || location.getLongitude() == 0 || location.getLatitude() == 0) {
					return;
				}
				isFirst = true;
				lon = location.getLongitude();
				lat = location.getLatitude();
				getData();
			} else if (!isFirst) {
				// 定位失败：没有网点可列
				ShowNoData.show(view.findViewById(R.id.no_data), list);
			}
		}
	};
}
