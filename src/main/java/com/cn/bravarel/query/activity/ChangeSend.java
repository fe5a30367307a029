/*
 * Lets the user forward a delivery to a new receiver. onCreate shows the current receiver from the
 * intent extras, then loads the saved addresses and prefills the new receiver from a Type 1 entry.
 * A pick in AddressBook overwrites those values through onActivityResult. Commit checks that the
 * four required values are present, posts them with DeliverNo to CHANGE_SEND, and on success moves
 * to OnlinePay and finishes. The cosignee fields carry the chosen receiver between these steps.
 */
package com.cn.bravarel.query.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.order.activity.OnlinePay;
import com.cn.bravarel.usercenter.activity.AddressBook;
import com.cn.bravarel.usercenter.entity.DefaultAddressBookEntity;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 转寄
 */
public class ChangeSend extends BaseActivity {
	/**
	 * The Old views show the receiver the caller passed in; the plain ones show the new receiver
	 * to be posted.
	 */
	private TextView 	reciverAddressTv;
	private TextView 	reciverNameTv;
	private TextView 	reciverMobileTv;
	private TextView 	reciverAddressOldTv;
	private TextView 	reciverNameOldTv;
	private TextView 	reciverMobileOldTv;
	private TextView 	reciverCityOldTv;
	private TextView 	reciverCityTv;
	private LinearLayout reciverAreaLl;
	private Button commitBtn;
	/**
	 * Set by getAddressDate or by an AddressBook pick, whichever arrives last. commitClick
	 * requires name, mobile, address and region code; the city text is for display only.
	 */
	private String cosigneeName;
	private String cosigneeMobile;
	private String cosigneeAddress;
	private String cosigneeCity;
	private String cosigneeCityCode;
    private List<DefaultAddressBookEntity> list;

	/**
	 * Request code for the AddressBook pick, and the only code that onActivityResult handles.
	 */
	private static final int SELECT_ADDRESS = 11;
	private static final int CREATE_ADDRESS_CODR = 1;
	private static final int EDIT_ADDRESS_CODR = 2;
	VolleyHelper volleyHelper = new VolleyHelper();
	private static final String TAG = "change_send_address";
	private boolean isNeedAddressShow = false;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set by baseInit before findview can find the views, and init uses
		// those views afterwards.
		baseInit(R.layout.activity_change_send, "转寄");
		findview();
		init();
	}
 
	private void findview() {
		reciverAddressTv = (TextView) findViewById(R.id.tv_address);
		reciverNameOldTv = (TextView) findViewById(R.id.tv_name_reciver_old);
		reciverMobileOldTv = (TextView) findViewById(R.id.tv_mobile_reciver_old);
		reciverCityOldTv = (TextView) findViewById(R.id.tv_city_reciver_old);
		reciverAddressOldTv = (TextView) findViewById(R.id.tv_address_reciver_old);
		reciverNameTv = (TextView) findViewById(R.id.tv_name);
		reciverMobileTv = (TextView) findViewById(R.id.tv_mobile);
		reciverCityTv = (TextView) findViewById(R.id.tv_city);
		reciverAreaLl = (LinearLayout) findViewById(R.id.ll_address_area);
		commitBtn = (Button) findViewById(R.id.btn_commit);
	}

	private void init() {
		// The extras Name, Mobile, Address and City describe the current receiver and are
		// display-only.
		reciverNameOldTv.setText(getIntent().getStringExtra("Name"));
		reciverMobileOldTv.setText(getIntent().getStringExtra("Mobile"));
		reciverAddressOldTv.setText(getIntent().getStringExtra("Address"));
		reciverCityOldTv.setText(getIntent().getStringExtra("City"));
		commitBtn.setOnClickListener(commitClick);
		reciverAreaLl.setOnClickListener(selectAddressClick);
		// Prefilling happens asynchronously once this request returns.
		getAddressDate();
	}
	/**
	 * 点击事件
	 */
	OnClickListener selectAddressClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(ChangeSend.this, AddressBook.class);
			// The flag goes to AddressBook, and the chosen address comes back under
			// SELECT_ADDRESS.
			i.putExtra("isSelect", true);
			startActivityForResult(i, SELECT_ADDRESS);
		}
	};
	OnClickListener commitClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The four values start as null, so without a default address or a pick the toast asks
			// for an address instead of sending.
			if (!CommonUtils.isEmpty(cosigneeAddress)
					&& !CommonUtils.isEmpty(cosigneeCityCode)
					&& !CommonUtils.isEmpty(cosigneeMobile)
					&& !CommonUtils.isEmpty(cosigneeName)) {
				sendData();
			} else {
				Toast.makeText(ChangeSend.this, "请选择转寄地址", Toast.LENGTH_LONG)
						.show();
			}
		}
	};
	//确认转寄提交
	@SuppressWarnings("unchecked")
	private void sendData(){
		HashMap<String,Object> map=new HashMap<String,Object>();
		// The region code and the new receiver's details are sent together with the DeliverNo
		// extra from the launching intent.
		map.put("ReceiveRegionCode", cosigneeCityCode);
		map.put("ReceiveAddress", cosigneeAddress);
		map.put("ReceiveUser", cosigneeName);
		map.put("ReceivePhone", cosigneeMobile);
		map.put("DeliverNo", getIntent().getStringExtra("DeliverNo"));
		volleyHelper.postWithCircle(TAG, UrlConstant.CHANGE_SEND, map, new VolleyListener(this){

			@Override
			public void success(String date,String obj) {

				// On success OnlinePay opens with DeliverNo, the pay flag and DeliverState 8.
				// finish() removes this form from the back stack.
				Intent i = new Intent(ChangeSend.this, OnlinePay.class);
				i.putExtra("DeliverNo", getIntent().getStringExtra("DeliverNo"));
				i.putExtra("isDeliverPay", true);
				i.putExtra("DeliverState", 8);
				startActivity(i);
				finish();
			}

			@Override
			public void error(String error) {
				Toast.makeText(ChangeSend.this, error, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The create and edit codes are accepted but do nothing.
		switch (requestCode) {
		case CREATE_ADDRESS_CODR:

			break;
		case EDIT_ADDRESS_CODR:

			break;
		case SELECT_ADDRESS:
			// The new receiver is updated only on RESULT_OK; a cancelled pick changes nothing.
			if (resultCode == Activity.RESULT_OK) {
				cosigneeName = CommonUtils.EmptyStringFormat(data
						.getStringExtra("AddressName"));
				cosigneeMobile = CommonUtils.EmptyStringFormat(data
						.getStringExtra("AddressMobile"));
				cosigneeAddress = CommonUtils.EmptyStringFormat(data
						.getStringExtra("Address"));
				cosigneeCity = CommonUtils.EmptyStringFormat(data
						.getStringExtra("AddressRegionCodeShow"));
				// A missing region code extra gives null here, which stops the commit check.
				cosigneeCityCode = data.getStringExtra("AddressRegionCode");
				reciverNameTv.setText(cosigneeName);
				reciverMobileTv.setText(cosigneeMobile);
				reciverAddressTv.setText(cosigneeAddress);
				reciverCityTv.setText(cosigneeCity);
			}
			break;
	
		};

	}
	
	 private void getAddressDate(){
     	String url = UrlConstant.GET_DEFAULT_ADDRESS;
     	// StringToList fills this fresh list from the response.
     	list = new ArrayList<DefaultAddressBookEntity>();
     	this.volleyHelper.getWithCircle(TAG, url, new VolleyListener(this) {
     		@Override
     		public void success(String msg, String obj) {
     			list = DefaultAddressBookEntity.StringToList(obj, list);
     			int len = list.size();
     			for(int i= 0;i<len;i++)
     			{
     				// Every Type 1 entry overwrites the fields, so the last match wins. With no
     				// match the earlier values remain.
     				if(list.get(i).Type==1)
     				{
     					cosigneeName =CommonUtils.EmptyStringFormat(list.get(i).Name);
     					cosigneeMobile =CommonUtils.EmptyStringFormat(list.get(i).Mobile);
     					cosigneeAddress =CommonUtils.EmptyStringFormat(list.get(i).Address);
     					cosigneeCity = CommonUtils.EmptyStringFormat(list.get(i).RegionShow);
     					cosigneeCityCode = list.get(i).RegionCode;
     					reciverNameTv.setText(cosigneeName);
     					reciverMobileTv.setText(cosigneeMobile);
     					reciverAddressTv.setText(cosigneeAddress);
     					reciverCityTv.setText(cosigneeCity);
     				}
     			}
     		}
     		
     		@Override
     		public void error(String error) {
     			Toast.makeText(ChangeSend.this, error, Toast.LENGTH_LONG).show();
     		}
     	},true);
     }
	 
}
