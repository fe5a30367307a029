/*
 * Lets the user redirect a delivery to a new receiver. onCreate lays out the screen, shows the
 * current receiver from the launching intent's extras and then fetches the saved addresses,
 * prefilling the new receiver from an entry of Type 1. Picking an address in AddressBook replaces
 * those values through onActivityResult. The commit button posts the new receiver with the
 * DeliverNo extra to CHANGE_DELIVER, and on success the screen opens PayLogDetails and closes
 * itself. The cosignee fields are the state shared by these paths.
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
import com.cn.bravarel.usercenter.activity.AddressBook;
import com.cn.bravarel.usercenter.entity.DefaultAddressBookEntity;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 改派
 */
public class ChangeDeliver extends BaseActivity {
	/**
	 * The TextViews ending in Old show the receiver passed in by the caller; the others show the
	 * new receiver that sendData will submit.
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
	 * The new receiver is filled in either by getAddressDate or by an address chosen in
	 * AddressBook, whichever writes last. sendData posts these values, and commitClick requires
	 * name, mobile, address and region code to pass CommonUtils.isEmpty. cosigneeCity is only
	 * displayed.
	 */
	private String cosigneeName;
	private String cosigneeMobile;
	private String cosigneeAddress;
	private String cosigneeCity;
	private String cosigneeCityCode;
    private List<DefaultAddressBookEntity> list;

	/**
	 * Request code used when opening AddressBook; onActivityResult reads the returned address only
	 * under this code.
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
		// baseInit sets the layout, so it must run before findview looks up the views.
		baseInit(R.layout.activity_change_deliver, "改派");
		findview();
		// init writes into the views, so it must come after findview.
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
		// The original receiver comes from the extras Name, Mobile, Address and City. It is shown
		// here and never sent to the server.
		reciverNameOldTv.setText(getIntent().getStringExtra("Name"));
		reciverMobileOldTv.setText(getIntent().getStringExtra("Mobile"));
		reciverAddressOldTv.setText(getIntent().getStringExtra("Address"));
		reciverCityOldTv.setText(getIntent().getStringExtra("City"));
		commitBtn.setOnClickListener(commitClick);
		reciverAreaLl.setOnClickListener(selectAddressClick);
		// Starts the request that may prefill the new receiver once the response arrives.
		getAddressDate();
	}
	/**
	 * 点击事件
	 */
	OnClickListener selectAddressClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(ChangeDeliver.this, AddressBook.class);
			// The isSelect flag goes to AddressBook, and its result returns through
			// onActivityResult with SELECT_ADDRESS.
			i.putExtra("isSelect", true);
			startActivityForResult(i, SELECT_ADDRESS);
		}
	};
	OnClickListener commitClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// All four values must be present before anything is sent. On the first screen with no
			// default address they are still null, so the user gets a prompt to choose an address.
			if (!CommonUtils.isEmpty(cosigneeAddress)
					&& !CommonUtils.isEmpty(cosigneeCityCode)
					&& !CommonUtils.isEmpty(cosigneeMobile)
					&& !CommonUtils.isEmpty(cosigneeName)) {
				sendData();
			} else {
				Toast.makeText(ChangeDeliver.this, "请选择改派地址", Toast.LENGTH_LONG)
						.show();
			}
		}
	};
	private boolean isSearch = false;
	
	//确认改派提交
	@SuppressWarnings("unchecked")
	private void sendData(){
		HashMap<String,Object> map=new HashMap<String,Object>();
		// The region code is sent, not the display city. DeliverNo comes from the intent that
		// started this screen.
		map.put("ReceiveRegionCode", cosigneeCityCode);
		map.put("ReceiveAddress", cosigneeAddress);
		map.put("ReceiveUser", cosigneeName);
		map.put("ReceivePhone", cosigneeMobile);
		map.put("DeliverNo", getIntent().getStringExtra("DeliverNo"));
		volleyHelper.postWithCircle(TAG, UrlConstant.CHANGE_DELIVER, map, new VolleyListener(this){

			@Override
			public void success(String date,String obj) {
				 

				// On success the payment screen opens with a fixed fee label, the price "5",
				// DeliverState 9 and both pay flags set. finish() keeps Back from returning to
				// this form.
				Intent i= new Intent(ChangeDeliver.this,PayLogDetails.class);
				i.putExtra("DeliverId", getIntent().getStringExtra("DeliverId"));
				i.putExtra("PayTypeShow", "改派费");
				i.putExtra("Price", "5");
				i.putExtra("DeliverNo", getIntent().getStringExtra("DeliverNo"));
				i.putExtra("IsNeedPay", true);
				i.putExtra("DeliverState", 9);
				i.putExtra("isDeliverPay", true);
				startActivity(i);
				finish();
			}

			@Override
			public void error(String error) {
				Toast.makeText(ChangeDeliver.this, error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only SELECT_ADDRESS is acted on; the other two codes fall through with no effect.
		switch (requestCode) {
		case CREATE_ADDRESS_CODR:

			break;
		case EDIT_ADDRESS_CODR:

			break;
		case SELECT_ADDRESS:
			// A cancelled pick leaves the new receiver exactly as it was.
			if (resultCode == Activity.RESULT_OK) {
				cosigneeName = CommonUtils.EmptyStringFormat(data
						.getStringExtra("AddressName"));
				cosigneeMobile = CommonUtils.EmptyStringFormat(data
						.getStringExtra("AddressMobile"));
				cosigneeAddress = CommonUtils.EmptyStringFormat(data
						.getStringExtra("Address"));
				cosigneeCity = CommonUtils.EmptyStringFormat(data
						.getStringExtra("AddressRegionCodeShow"));
				// The region code is not passed through EmptyStringFormat, so it is null when the
				// extra is missing, and commitClick then blocks the submit.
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
     	// The list is reset before each fetch, and StringToList fills it from the response body.
     	list = new ArrayList<DefaultAddressBookEntity>();
     	this.volleyHelper.getWithCircle(TAG, url, new VolleyListener(this) {
     		@Override
     		public void success(String msg, String obj) {
     			list = DefaultAddressBookEntity.StringToList(obj, list);
     			int len = list.size();
     			for(int i= 0;i<len;i++)
     			{
     				// Each Type 1 entry overwrites the fields, so if several match, the last one
     				// wins. If none match, the fields keep their earlier values.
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
     			Toast.makeText(ChangeDeliver.this, error, Toast.LENGTH_LONG).show();
     		}
     	},true);
     }
	 
}
