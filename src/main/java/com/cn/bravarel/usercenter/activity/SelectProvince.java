/*
 * First step of a region picker. It loads up to 100 provinces and a hot-city list into two grids,
 * each with its own request at start. A tapped province, or a hot entry whose name contains one of
 * the four names checked in the hot-grid handler, opens SelectCityNew with that entry's code as
 * ParentRegionCode. Any other hot entry is treated as a city and opens SelectCounty directly. Both
 * are started for a result with request code 0. onActivityResult copies the returned fields into
 * its own RESULT_OK result and finishes, so the pick passes back through this screen to its
 * caller.
 */
package com.cn.bravarel.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.usercenter.adapter.SelectCityAdapter;
import com.cn.bravarel.usercenter.entity.CityEntity;
import com.cn.bravarel.views.MyGridView;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectProvince extends BaseActivity {


	private MyGridView hotCityGrid,cityGrid;
	private List<CityEntity> hotList;
	private List<CityEntity> pList;
	private SelectCityAdapter hotAdapter;
	private SelectCityAdapter normalAdapter;
	public static final String ADDRESS = "address";
	public static final String REGIN_CODE = "RegionCode";
	public static final String GET_PROVINCE = "get_province";

	private VolleyHelper volleyHelper = new VolleyHelper();
	public static final String GET_CITY = "get_city";
	public static final String GET_AREA = "get_area";

	String strProvince;

	String strCity;

	String strArea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_select_province, "选择城市",true);
		init();
	}

	private void init() {

		
		hotCityGrid=(MyGridView)findViewById(R.id.grid_hot_city);
	
		cityGrid=(MyGridView)findViewById(R.id.grid_city);
		
		hotCityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			
				// These four names go one level down like a province; every other hot entry skips
				// the city step, and its own name is sent as City.
				if(hotList.get(arg2).RegionName.contains("北京")||hotList.get(arg2).RegionName.contains("上海")
						||hotList.get(arg2).RegionName.contains("重庆")||hotList.get(arg2).RegionName.contains("天津")){
					Intent i = new Intent(SelectProvince.this, SelectCityNew.class);
					i.putExtra("Province", hotList.get(arg2).RegionName);
					i.putExtra("ParentRegionCode", hotList.get(arg2).RegionCode);
					startActivityForResult(i, 0);
				}else{
					Intent i = new Intent(SelectProvince.this, SelectCounty.class);
					i.putExtra("ParentRegionCode", hotList.get(arg2).RegionCode);
					i.putExtra("City", hotList.get(arg2).RegionName);
					// The empty Province makes SelectCounty's address begin with this entry's
					// name.
					i.putExtra("Province", "");
					startActivityForResult(i, 0);
				}
				
			}
		});
		
		cityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				
					// Every entry of the province grid goes to SelectCityNew, whatever its name.
					Intent i = new Intent(SelectProvince.this, SelectCityNew.class);
					i.putExtra("ParentRegionCode", pList.get(arg2).RegionCode);
					i.putExtra("Province", pList.get(arg2).RegionName);
					startActivityForResult(i, 0);
				

			}
		});

		// The two requests are independent: either grid may fill first, and a failure of one shows
		// a toast while leaving the other grid working.
		getProvince();
		
		getHotCity();
		

	}

	public void getProvince() {
		pList = new ArrayList<CityEntity>();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("CurrentPage", "1");
		params.put("PageSize", "100");
		
		volleyHelper.postWithCircle(GET_PROVINCE, UrlConstant.GET_CITY_LIST,
				params, new VolleyListener(SelectProvince.this) {

					@Override
					public void success(String msg, String data) {
						Log.e("aaa", data);
						pList = CityEntity.StringToList(data, pList);
						
						normalAdapter=new SelectCityAdapter(pList, SelectProvince.this);
						cityGrid.setAdapter(normalAdapter);

					}

					@Override
					public void error(String error) {
						Toast.makeText(SelectProvince.this, error, Toast.LENGTH_LONG).show();
					}
				}, true);
	}

	public void getHotCity() {
		// hotList is replaced before the request; the grid only gets an adapter in success, so its
		// click handler never runs against the empty list.
		hotList = new ArrayList<CityEntity>();
		
		volleyHelper.getWithCircle("get_hot_city", UrlConstant.GET_HOT_CITY_LIST, new VolleyListener(this) {
			
			@Override
			public void success(String msg, String data) {
				hotList=CityEntity.StringToList(data, hotList);
				hotAdapter=new SelectCityAdapter(hotList, SelectProvince.this);
				hotCityGrid.setAdapter(hotAdapter);
			}
			
			@Override
			public void error(String error) {
				Toast.makeText(SelectProvince.this, error, Toast.LENGTH_LONG).show();
			}
		}, true);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any other result code, such as the RESULT_CANCELED from a back press, keeps this screen
		// open so the user can pick again.
		if (resultCode==RESULT_OK) {
			
			Intent intent = new Intent();
			// The literal "address" matches ADDRESS, the key SelectCounty writes its joined
			// address under.
			intent.putExtra(ADDRESS, data.getStringExtra("address"));
			intent.putExtra(REGIN_CODE, data.getStringExtra(REGIN_CODE));
			intent.putExtra("CityName", data.getStringExtra("CityName"));
			// A result without "isOpen" is passed on as false.
			intent.putExtra("isOpen", data.getBooleanExtra("isOpen", false));
			intent.putExtra("Remark", data.getStringExtra("Remark"));
			intent.putExtra("OpenRange", data.getStringExtra("OpenRange"));
			setResult(RESULT_OK, intent);
			SelectProvince.this.finish();
		}
	}

	
}
