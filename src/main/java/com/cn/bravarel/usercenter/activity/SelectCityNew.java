/*
 * Middle step of a region picker: it lists the child regions of the region code passed in and
 * opens SelectCounty for the tapped city. When SelectCounty returns RESULT_OK, its address, region
 * code and opening details are copied into a new result. This screen then finishes and passes them
 * back to whoever started it. The province name arrives as an extra; it is shown as a header and
 * forwarded.
 */
package com.cn.bravarel.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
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

public class SelectCityNew extends BaseActivity {
	/**
	 * Extra key names; onActivityResult writes the same strings as literals.
	 */
	public static final String ADDRESS = "address";
	public static final String REGIN_CODE = "RegionCode";
	public static final String GET_PROVINCE = "get_province";
	public static final String GET_CITY = "get_city";
	public static final String GET_AREA = "get_area";
	
	private TextView nameTv;
	private MyGridView cityGrid;
	
	/**
	 * Cities from the server; a grid position indexes straight into this list.
	 */
	private List<CityEntity> pList;
	
	private SelectCityAdapter normalAdapter;
	
	String strProvince;
	String strCity;
	String strArea;
    
	private VolleyHelper volleyHelper = new VolleyHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		baseInit(R.layout.activity_select_city_new, "选择城市", true);
		init();
	}

	private void init() {
		nameTv = (TextView) findViewById(R.id.tv_city);
		nameTv.setText(getIntent().getStringExtra("Province"));
		
		cityGrid = (MyGridView) findViewById(R.id.grid_city);
		cityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent i = new Intent(SelectCityNew.this, SelectCounty.class);
				// Positions line up with pList because the adapter below is built over this same
				// list.
				i.putExtra("ParentRegionCode", pList.get(arg2).RegionCode);
				i.putExtra("Province", getIntent().getStringExtra("Province"));
				i.putExtra("City", pList.get(arg2).RegionName);
				
				// Request code 0 is not checked in onActivityResult; any RESULT_OK reply is
				// forwarded.
				startActivityForResult(i, 0);
			}
		});
		
		getProvince();
	}
	
	public void getProvince() {
		pList = new ArrayList<CityEntity>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("CurrentPage", "1");
		// A single page of up to 100 entries, so only the first 100 children are listed.
		map.put("PageSize", "100");
		
		map.put("ParentRegionCode", getIntent().getStringExtra("ParentRegionCode"));
		
		volleyHelper.postWithCircle(GET_PROVINCE, UrlConstant.GET_CITY_LIST, map, new VolleyListener(this) {
			@Override
			public void success(String msg, String obj) {
				Log.e("aaa", obj);
				pList = CityEntity.StringToList(obj, pList);
				
				// The adapter is set only after the reply arrives, so the grid is empty and cannot
				// be tapped before then.
				normalAdapter = new SelectCityAdapter(pList, SelectCityNew.this);
				cityGrid.setAdapter(normalAdapter);
            }
			
			@Override
			public void error(String error) {
				Toast.makeText(SelectCityNew.this, error, Toast.LENGTH_LONG).show();
			}
		}, true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// pass the county selection back to the caller
		if(resultCode == RESULT_OK) {
			Intent intent = new Intent();
			intent.putExtra("address", data.getStringExtra("address"));
			intent.putExtra("RegionCode", data.getStringExtra("RegionCode"));
			intent.putExtra("CityName", data.getStringExtra("CityName"));
			// isOpen falls back to false when SelectCounty does not send it.
			intent.putExtra("isOpen", data.getBooleanExtra("isOpen", false));
			intent.putExtra("Remark", data.getStringExtra("Remark"));
			intent.putExtra("OpenRange", data.getStringExtra("OpenRange"));
			
			setResult(RESULT_OK, intent);
			finish();
		}
	}

}
