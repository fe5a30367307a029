/*
 * Shows the service coverage of a city chosen through SelectProvince. onActivityResult stores the
 * address, open range and remark from the pick, and the query button only displays those stored
 * values; no request is sent from this screen.
 */
package com.cn.bravarel.query.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.usercenter.activity.SelectProvince;
import com.cn.bravarel.utils.CommonUtils;

/**
 * 收送范围查询
 */
public class ServiceAreaQuery extends BaseActivity {

	private TextView cityTv, openregionTv, remarkTv, selectTv;
	private LinearLayout resultRl, resultDetailsLl;
	private Button queryBtn;

	public static final int SELECT_CITY_CODE = 0;

	/**
	 * Empty defaults make the query button show a toast until a pick has returned an address.
	 */
	String cityName = "", openRgion = "", remark = "";
	boolean isOpen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_service_area_query, "收送范围");
		init();
	}

	private void init() {
		//选择城市
		selectTv = (TextView) findViewById(R.id.tv_select_city);
		//最外层的结果布局
		resultRl = (LinearLayout) findViewById(R.id.rl_result);
		//城市名称
		cityTv = (TextView) findViewById(R.id.tv_city_name);
		//开放的地址
		openregionTv = (TextView) findViewById(R.id.tv_openregion);
		//备注
		remarkTv = (TextView) findViewById(R.id.tv_remark);
		//包裹开放地址的布局
		resultDetailsLl = (LinearLayout) findViewById(R.id.ll_result_detail);

		selectTv.setOnClickListener(selectCityClick);

		queryBtn = (Button) findViewById(R.id.btn_query);
		queryBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// cityName holds the picker's "address" extra, and that is the value checked here
				// before anything is shown.
				if (CommonUtils.isEmpty(cityName)) {
					Toast.makeText(ServiceAreaQuery.this, "请选择查询区域",
							Toast.LENGTH_SHORT).show();
				} else {
					resultRl.setVisibility(View.VISIBLE);
					cityTv.setText(cityName);
					openregionTv.setText(CommonUtils.EmptyStringFormat(openRgion));
					resultDetailsLl.setVisibility(View.VISIBLE);
					remarkTv.setText(CommonUtils.EmptyStringFormat(remark));
				}
			}
		});
	}

	// 选择城市
	View.OnClickListener selectCityClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivityForResult(new Intent(ServiceAreaQuery.this,
					SelectProvince.class), SELECT_CITY_CODE);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_CITY_CODE && resultCode == RESULT_OK) {
			selectTv.setText(data.getStringExtra("address"));
			cityName = data.getStringExtra("address");
			isOpen = data.getBooleanExtra("isOpen", false);
			// An empty range is replaced by a fixed not-yet-served message, so openregionTv shows
			// text rather than a blank after such a pick.
			if (CommonUtils.isEmpty(data.getStringExtra("OpenRange"))) {

				openRgion = "很抱歉！该地区尚未开通收送服务，谢谢关注！";
			} else {

				openRgion = data.getStringExtra("OpenRange");
			}
			// The remark is stored unchecked; the query click passes it through EmptyStringFormat
			// before display.
			remark = data.getStringExtra("Remark");
		}
	}

}
