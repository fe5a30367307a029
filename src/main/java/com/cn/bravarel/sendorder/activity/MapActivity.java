/*
 * Lets the user pick a nearby place and returns its region details to the caller. The first usable
 * location fix centres the map and starts six keyword searches, and every later pan or zoom reruns
 * them around the new map centre. Each result page is appended to nearList, and the parallel
 * selection map marks one row. The confirm button reverse-geocodes the marked place, and getData
 * then looks up a region code for its province, city and district. The activity finishes with
 * City, RegionCode and Address extras. nearList, map and adapter are shared by the listeners, the
 * search callbacks and the background threads.
 */
package com.cn.bravarel.sendorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.cn.bravarel.R;
import com.cn.bravarel.application.CustomerClientApplication;
import com.cn.bravarel.baiduservice.LocationService;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.sendorder.adapter.LocNearAddressAdapter;
import com.cn.bravarel.views.CircleDialog;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search results arrive in onGetPoiResult and reverse-geocode results in
 * onGetReverseGeoCodeResult, through the listeners registered in onStart and initView.
 */
public class MapActivity extends BaseActivity implements OnGetPoiSearchResultListener,OnGetGeoCoderResultListener {
	
	private MapView mapViewLocation;
	private BaiduMap mBaiduMap;
	public LocationClient mLocationClient = null;
	private double mCurrentLatitude=0.0;
	private double mCurrentLongitude=0.0;
	private ListView lvLocNear;
	private PoiSearch mPoiSearch = null;
	/**
	 * Places found by the nearby searches, in arrival order; the adapter shows this list directly.
	 */
	private List<PoiInfo> nearList;
	int radius = 500;
	/**
	 * True until the first usable location fix and never set back, so fixes after a stop and
	 * restart do not recentre the map.
	 */
	private boolean isFirst=true;
	private Marker mCurrentMarker;
	GeoCoder mSearch = null; 
	private Marker markerA;
	/**
	 * Address of the place chosen on confirm, held until getData's success handler puts it into
	 * the result.
	 */
	String address = "";
	VolleyHelper volleyHelper = new VolleyHelper();
	private SuggestionSearch mSuggestionSearch = null;
	private LocNearAddressAdapter adapter;
	/**
	 * Selection state keyed by index into nearList; the click and result handlers leave exactly
	 * one index set to true.
	 */
	private Map<Integer, Boolean> map;
	private BDLocation lastLocation;
	private LocationService locationService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_map, "获取位置", new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		},  "确定", new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The row marked true is reverse-geocoded, and its address is stored first so
				// getData can return it once the lookup answers.
				for (int i = 0; i < nearList.size(); i++) {
					
					if(map.get(i)){
						address=nearList.get(i).address;
						mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(nearList.get(i).location));
					}
				}
			}
		});
		
		initView();
		
	}
	
	private void initView(){
		mapViewLocation=(MapView) findViewById(R.id.mapview_location);
		lvLocNear=(ListView) findViewById(R.id.lv_location_nearby);
		mBaiduMap=mapViewLocation.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);		
		nearList=new ArrayList<PoiInfo>();
		map=new HashMap<Integer, Boolean>();
		adapter=new LocNearAddressAdapter(nearList, this , map);
		lvLocNear.setAdapter(adapter);
		mBaiduMap.setOnMapStatusChangeListener(onMapStatusChangeListener);
		
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		
		lvLocNear.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// Marks only the clicked row, so the confirm button acts on it; clicking row 2 of
				// 5 gives 0:false, 1:false, 2:true, 3:false, 4:false.
				for (int i = 0; i < nearList.size(); i++) {
					
					if(i==arg2)
					map.put(i, true);
					else 
					map.put(i, false);
				}
				
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	

	@Override
	protected void onStop() {
		// Pairs with the registration in onStart, so the listener is attached only while the
		// activity is started.
		locationService.unregisterListener(mListener); //注销掉监听
        locationService.stop(); //停止定位服务
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Releases the search clients and the map together with the screen.
		mPoiSearch.destroy();
		mSearch.destroy();
		mapViewLocation.onDestroy();
		super.onDestroy();
	}
	
	BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
		LatLng finishLng;
		LatLng startLng;

		@Override
		public void onMapStatusChangeStart(MapStatus arg0) {
			startLng=arg0.target;
		}

		@Override
		public void onMapStatusChange(MapStatus arg0) {
			
		}

		@Override
		public void onMapStatusChangeFinish(MapStatus arg0) {
			
			// Every pan or zoom reruns the six keyword searches around the new map centre; the
			// list is cleared first, here on the UI thread with the adapter told, so results from
			// the old centre are dropped.
			nearList.clear();
			adapter.notifyDataSetChanged();
			// The searches are only issued here, and their results arrive through onGetPoiResult;
			// the centre is read from the map for each call.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					 
						searchNearBy(mBaiduMap.getMapStatus().target,"写字楼");
						searchNearBy(mBaiduMap.getMapStatus().target,"住宅");
						searchNearBy(mBaiduMap.getMapStatus().target,"超市");
						searchNearBy(mBaiduMap.getMapStatus().target,"茶楼");
						searchNearBy(mBaiduMap.getMapStatus().target,"KTV");
						searchNearBy(mBaiduMap.getMapStatus().target,"美食");
					
				}
			}).start();

		}

	};
	
	/**
	 * 定位SDK监听函数
	 */
	private BDLocationListener mListener = new BDLocationListener() {
		
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			
			// Skips null fixes, server errors and fixes with a zero coordinate; the loading dialog
			// shown in onStart stays up until a usable fix arrives.
			if(bdLocation==null||bdLocation.getLocType()==BDLocation.TypeServerError||bdLocation.getLongitude()==0||bdLocation.getLatitude()==0) return;
			CircleDialog.getInstance().dismiss();
			// Only the first usable fix moves the map; after it, the user pans the map and
			// onMapStatusChangeFinish drives the searches.
			if (isFirst) {
				isFirst = false;
				
				if (lastLocation != null && lastLocation.getLatitude()==bdLocation.getLatitude() && lastLocation.getLongitude()==bdLocation.getLongitude()) {
					Log.d("map","same location, skip refresh");
	            } else {
	            	lastLocation =  bdLocation;
	            	  mBaiduMap.clear();
	            	mCurrentLatitude=lastLocation.getLatitude();
	            	mCurrentLongitude=lastLocation.getLongitude();
					LatLng llA = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
					// The fix is converted from COMMON coordinates before it is used for the
					// marker and the map centre.
					CoordinateConverter converter  = new CoordinateConverter();
					 converter.coord(llA);
					 converter.from(CoordinateConverter.CoordType.COMMON);
					 LatLng convertLatLng = converter.convert();
		                OverlayOptions ooA = new MarkerOptions().position(convertLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_geo)).zIndex(4).draggable(true);
		                mCurrentMarker=(Marker)(mBaiduMap.addOverlay(ooA));
					
		                MapStatusUpdate u=MapStatusUpdateFactory.newLatLngZoom(convertLatLng, 16);
					mBaiduMap.animateMapStatus(u);
					
						nearList.clear();
						adapter.notifyDataSetChanged();
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								// These searches use the stored fix as it was received, not the
								// converted point.
								LatLng llA = new LatLng(mCurrentLatitude, mCurrentLongitude);
								searchNearBy(llA,"写字楼");
								searchNearBy(llA,"住宅");
								searchNearBy(llA,"超市");
								searchNearBy(llA,"茶楼");
								searchNearBy(llA,"KTV");
								searchNearBy(llA,"美食");
								
							}
						}).start();
	            	}
			}
		}
		
		public void onConnectHotSpotMessage(String arg0, int arg1) {
			
		}
	};
	
	@Override
	protected void onStart() {
		super.onStart();
		// The search client is created here, before location.start, so it exists when the first
		// fix starts searches.
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		locationService = ((CustomerClientApplication)getApplication()).locationService;
		//获取locationservice实例
		locationService.registerListener(mListener);
		//注册监听
		int type = getIntent().getIntExtra("from", 0);
		if(type == 0){
			locationService.setLocationOption(locationService.getDefaultLocationClientOption());
		} else if(type == 1){
			locationService.setLocationOption(locationService.getOption());
		}

		// The location listener dismisses this dialog on the first usable fix.
		CircleDialog.getInstance().showDialog(this,getString(R.string.loading), true);
		locationService.start();
		
	}

	
	/**
	 * Queues one nearby search: up to 20 places matching key within a radius of 100 around llA,
	 * nearest first; six keywords per refresh give at most 120 entries in nearList.
	 */
	private void searchNearBy(LatLng llA,String key){
		
		PoiNearbySearchOption poiNearbySearchOption = new PoiNearbySearchOption();
		poiNearbySearchOption.keyword(key);
		poiNearbySearchOption.sortType(PoiSortType.distance_from_near_to_far);
		poiNearbySearchOption.location(llA);
		poiNearbySearchOption.radius(100);
		poiNearbySearchOption.pageCapacity(20);
		mPoiSearch.searchNearby(poiNearbySearchOption);
	}
	

	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {
		
	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult arg0) {
		
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// Empty or failed results are ignored, so a keyword with no hits adds nothing.
		if (result != null && result.getAllPoi() != null && result.getAllPoi().size() > 0) {
			nearList.addAll(result.getAllPoi());
			
			if (nearList != null && nearList.size() > 0) {
				// Each page resets the selection so that only row 0, the first place of whichever
				// page arrived first, is marked, and any earlier choice is lost.
				for (int i = 0; i < nearList.size(); i++) {
					
			if(i==0)
				map.put(i, true);
			else 
				map.put(i, false);
				}
			}
			
			// The handler was created on the thread that built the activity, so its
			// notifyDataSetChanged runs on that thread.
			Message msg = new Message();
			msg.what = 0;
			handler.sendMessage(msg);
			
			adapter.notifyDataSetChanged();
		
		}
	}

	Handler handler=new MyHandler();
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
		
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A failed or empty reverse lookup shows a message and keeps the screen open.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(MapActivity.this, "抱歉，该地址不正确未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		
		getData(result.getAddressDetail().province,result.getAddressDetail().city,result.getAddressDetail().district);
		
		
	}
	
	private void getData(final String province,final String city, final String district) {
		// The three names are joined with '|' and URL-encoded before going into the URL template;
		// for province P, city C and district D the value is P%7CC%7CD.
		volleyHelper.getWithCircle("get_regoin_code", String.format(UrlConstant.GET_REGION_CODE_BY_NAME, URLEncoder.encode(province+"|"+city+"|"+district)), new VolleyListener(this){

			@Override
			public void success(String date, String obj) {
				try {
					JSONObject jb=new JSONObject(obj);
					// City is the three names concatenated with no separator; RegionCode falls
					// back to an empty string when the key is missing, because optString is used.
					Intent intent=new Intent();
					intent.putExtra("City", province+city+district);
					intent.putExtra("RegionCode", jb.optString("RegionCode"));
					intent.putExtra("Address", address);
					setResult(RESULT_OK,intent);
					finish();
				} catch (JSONException e) {
					
					Toast.makeText(MapActivity.this, "地址不正确", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
				
			}

			@Override
			public void error(String error) {
				// Errors only show a toast, so the activity stays open and another place can be
				// chosen.
				Toast.makeText(MapActivity.this, error, Toast.LENGTH_LONG).show();
			}}, true);
	}

}
