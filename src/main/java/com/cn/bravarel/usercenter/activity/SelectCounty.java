/*
 * Shows, in a grid, the child regions of the region whose code arrives as the "ParentRegionCode"
 * extra, and returns the tapped one to the caller. On create it binds the grid and its click
 * handler, then posts one request for up to 100 entries. The success callback turns the reply into
 * pList and sets a new adapter on the grid. A tap builds a result intent from the caller's
 * "Province" and "City" extras plus the tapped entry's fields, sets RESULT_OK and finishes.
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

public class SelectCounty extends BaseActivity {


	private MyGridView cityGrid;
	private List<CityEntity> pList;
	private SelectCityAdapter normalAdapter;
	public static final String ADDRESS = "address";
	public static final String REGIN_CODE = "RegionCode";
	public static final String GET_PROVINCE = "get_province";

	private VolleyHelper volleyHelper = new VolleyHelper();
	public static final String GET_CITY = "get_city";
	public static final String GET_AREA = "get_area";

	private TextView nameTv;

	String strProvince;

	String strCity;

	String strArea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_select_city_new, "选择城市",true);
		init();
	}

	private void init() {

		nameTv=(TextView)findViewById(R.id.tv_city);

		// The heading shows the caller's "City" extra, not a name taken from the loaded list.
		nameTv.setText(getIntent().getStringExtra("City"));
	
		cityGrid=(MyGridView)findViewById(R.id.grid_city);
		
		cityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				Intent intent = new Intent();
				// The address joins Province, City and the tapped region name with no separator;
				// SelectProvince sends an empty Province, so it gets "CityName" + "RegionName" run
				// together.
				intent.putExtra(ADDRESS, getIntent().getStringExtra("Province")+getIntent().getStringExtra("City")+pList.get(arg2).RegionName);
				intent.putExtra("CityName", getIntent().getStringExtra("City"));
			
				// arg2 indexes pList directly because the grid has no header row and its adapter
				// was built from this same pList.
				intent.putExtra(REGIN_CODE, pList.get(arg2).RegionCode);
				intent.putExtra("isOpen", pList.get(arg2).IsOpen);
				intent.putExtra("Remark", pList.get(arg2).Remark);
				intent.putExtra("OpenRange", pList.get(arg2).OpenRange);
				
				setResult(RESULT_OK, intent);
				SelectCounty.this.finish();
			

			}
		});
		
		getProvince();

	}

	public void getProvince() {
		// A fresh empty list goes to CityEntity.StringToList, and its return value replaces pList;
		// until then the grid has no adapter and so no tappable items.
		pList = new ArrayList<CityEntity>();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("CurrentPage", "1");
		params.put("PageSize", "100");
		params.put("ParentRegionCode", getIntent().getStringExtra("ParentRegionCode"));
		
		volleyHelper.postWithCircle(GET_PROVINCE, UrlConstant.GET_CITY_LIST,
				params, new VolleyListener(SelectCounty.this) {

					@Override
					public void success(String msg, String data) {
						Log.e("aaa", data);
						pList = CityEntity.StringToList(data, pList);
						
						normalAdapter=new SelectCityAdapter(pList, SelectCounty.this);
						cityGrid.setAdapter(normalAdapter);

					}

					@Override
					public void error(String error) {
						Toast.makeText(SelectCounty.this, error, Toast.LENGTH_SHORT).show();
					}
				}, true);
	}

	
}
