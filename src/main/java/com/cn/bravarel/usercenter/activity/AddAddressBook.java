/*
 * Adds a new, or edits an existing, sender or recipient address-book entry and posts it to the
 * server. The isSend extra chooses the shipper or consignee field names and URLs, and isEdit
 * chooses the add or edit endpoint. In edit mode the fields are pre-filled from the static
 * editAdd. The city comes from SelectProvince, the name and phone can come from the contacts
 * picker, and the detail address comes from InputAddress, all returned through onActivityResult.
 * Saving validates the fields and posts them, and on success the screen returns RESULT_OK and
 * finishes.
 */
package com.cn.bravarel.usercenter.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.usercenter.entity.AddressBookEntity;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;

import java.util.HashMap;

public class AddAddressBook extends BaseActivity {
	/**
	 * Passed as the request tag to every postWithCircle call from this screen.
	 */
	public static final String TAG = "AddAddressBook";
	/**
	 * Request codes that onActivityResult uses to tell the three picker results apart.
	 */
	public static final int SELECT_CITY_CODE = 0;
	public static final int SELECT_CONSTANT_CODE = 1;
	public static final int INPUT_ADDRESS = 8;

	private EditText mobileEd;
	private EditText nameEd;
	private TextView detailsAddressEd;
	private TextView selectCityEd;
	private Button saveBtn;
	private ImageView toggleBtnImg;
	private LinearLayout selectConstantLl;

	/**
	 * True means shipper keys and send URLs are used, false means consignee keys and receiver
	 * URLs.
	 */
	private boolean isSend = false;
	private boolean isEdit = false;
	private String name;
	private String mobileNum;
	private String detailsAdd;
	private String cityName;
	/**
	 * Region code sent to the server; saving is refused while it is empty.
	 */
	private String cityCode;

	/**
	 * Must be assigned by the caller before this activity starts with isEdit true, because init
	 * and editDate read it directly.
	 */
	public static AddressBookEntity editAdd;
	private VolleyHelper volleyHelper = new VolleyHelper();
	/**
	 * Copied from the toggle image's selected state only when save passes validation.
	 */
	private boolean isDefault = false;

	// Rejects spaces and line breaks typed into the phone number field
	private InputFilter filter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Returning "" discards the inserted text and null keeps it. The whole source must be
			// exactly one space or one newline, so a pasted "138 0000" keeps its space.
			if (source.equals(" ") || source.toString().contentEquals("\n"))
				return "";
			else
				return null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isSend = getIntent().getBooleanExtra("isSend", false);
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		if (isSend)
			baseInit(R.layout.activity_add_address_book, "添加寄件地址簿");
		else
			baseInit(R.layout.activity_add_address_book, "添加收件地址簿");
		init();
	}

	private void init() {
		mobileEd = (EditText) findViewById(R.id.ed_mobile);
		nameEd = (EditText) findViewById(R.id.ed_name);
		detailsAddressEd = (TextView) findViewById(R.id.ed_details_address);
		selectCityEd = (TextView) findViewById(R.id.ed_select_city);
		saveBtn = (Button) findViewById(R.id.btn_save);
		toggleBtnImg = (ImageView) findViewById(R.id.img_toggle_btn);
		selectConstantLl = (LinearLayout) findViewById(R.id.ll_select_constant);
		// New entries start as default; edit mode overwrites this with editAdd.IsDefault.
		toggleBtnImg.setSelected(true);
		saveBtn.setOnClickListener(saveClick);
		selectCityEd.setOnClickListener(selectCityClick);
		toggleBtnImg.setOnClickListener(toggleBtnClick);
		selectConstantLl.setOnClickListener(selectClick);
		detailsAddressEd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A city is required first because InputAddress is given the city as context.
				if (CommonUtils.isEmpty(selectCityEd.getText().toString())) {
					Toast.makeText(AddAddressBook.this, "请选择城市",
							Toast.LENGTH_SHORT).show();
					return;
				}
				Intent i = new Intent(AddAddressBook.this, InputAddress.class);
				i.putExtra("address", detailsAddressEd.getText().toString());
				// cityName is only set by a city pick in this screen, so in edit mode the
				// displayed region text is sent instead.
				if (CommonUtils.isEmpty(cityName)) {
					i.putExtra("city", selectCityEd.getText().toString());
				} else {
					i.putExtra("city", cityName);
				}
				startActivityForResult(i, INPUT_ADDRESS);
			}
		});
		if (isEdit) {
			if (isSend) {
				mobileEd.setText(CommonUtils.EmptyStringFormat(editAdd.ShipperMobile));
				nameEd.setText(CommonUtils.EmptyStringFormat(editAdd.ShipperName));
				// Restoring cityCode lets an unchanged edit pass the city check without picking a
				// city again.
				cityCode = editAdd.ShipperRegionCode;
				selectCityEd.setText(CommonUtils.EmptyStringFormat(editAdd.ShipperRegionShow));
				detailsAddressEd.setText(CommonUtils.EmptyStringFormat(editAdd.ShipperAddress));
			} else {
				mobileEd.setText(CommonUtils.EmptyStringFormat(editAdd.ConsigneeMobile));
				nameEd.setText(CommonUtils.EmptyStringFormat(editAdd.ConsigneeName));
				cityCode = editAdd.ConsigneeRegionCode;
				selectCityEd.setText(CommonUtils.EmptyStringFormat(editAdd.ConsigneeRegionShow));
				detailsAddressEd.setText(CommonUtils.EmptyStringFormat(editAdd.ConsigneeAddress));
			}
			toggleBtnImg.setSelected(editAdd.IsDefault);
		}
		// Set after pre-filling, so the filter only affects later typing and pasting.
		mobileEd.setFilters(new InputFilter[] { filter });
	}

	private void sendDate() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		String url = "";
		if (isSend) {
			map.put("ShipperName", name);
			map.put("ShipperMobile", mobileNum);
			map.put("ShipperRegionCode", cityCode);
			map.put("ShipperAddress", detailsAdd);
			// Sent as a Boolean value, not as a string.
			map.put("IsDefault", isDefault);
			url = UrlConstant.ADD_SEND_ADDRESS;
		} else {
			map.put("ConsigneeName", name);
			map.put("ConsigneeMobile", mobileNum);
			map.put("ConsigneeRegionCode", cityCode);
			map.put("ConsigneeAddress", detailsAdd);
			map.put("IsDefault", isDefault);
			url = UrlConstant.ADD_RECIVER_ADDRESS;
		}
		volleyHelper.postWithCircle(TAG, url, map, new VolleyListener(this) {
			@Override
			public void success(String msg, String obj) {
				// RESULT_OK tells the launching screen that the entry was saved.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void error(String error) {
				Toast.makeText(AddAddressBook.this, error, Toast.LENGTH_SHORT)
						.show();
			}
		}, true);
	}

	private void editDate() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The record Id tells the server which entry to update; the other fields match sendDate.
		map.put("Id", editAdd.Id);
		String url = "";
		if (isSend) {
			map.put("ShipperName", name);
			map.put("ShipperMobile", mobileNum);
			map.put("ShipperRegionCode", cityCode);
			map.put("ShipperAddress", detailsAdd);
			map.put("IsDefault", isDefault);
			url = UrlConstant.EDIT_SEND;
		} else {
			map.put("ConsigneeName", name);
			map.put("ConsigneeMobile", mobileNum);
			map.put("ConsigneeRegionCode", cityCode);
			map.put("ConsigneeAddress", detailsAdd);
			map.put("IsDefault", isDefault);
			url = UrlConstant.EDIT_RECIVER;
		}
		volleyHelper.postWithCircle(TAG, url, map, new VolleyListener(this) {
			@Override
			public void success(String msg, String obj) {
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void error(String error) {
				Toast.makeText(AddAddressBook.this, error, Toast.LENGTH_SHORT)
						.show();
			}
		}, true);
	}

	View.OnClickListener saveClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Values are trimmed before both validation and sending, so leading or trailing spaces
			// never reach the server.
			name = nameEd.getText().toString().trim();
			mobileNum = mobileEd.getText().toString().trim();
			detailsAdd = detailsAddressEd.getText().toString().trim();
			if (CommonUtils.isEmpty(name)) {
				Toast.makeText(AddAddressBook.this, "请输入联系人姓名",
						Toast.LENGTH_LONG).show();
			} else if (CommonUtils.isEmpty(mobileNum)) {
				Toast.makeText(AddAddressBook.this, "请输入联系人联系方式",
						Toast.LENGTH_LONG).show();
			} else if (mobileNum.length() < 10 || mobileNum.length() > 13) {
				Toast.makeText(AddAddressBook.this, "请输入正确电话号码",
						Toast.LENGTH_LONG).show();
			} else if (CommonUtils.isEmpty(detailsAdd)) {
				Toast.makeText(AddAddressBook.this, "请输入详细地址",
						Toast.LENGTH_SHORT).show();
			} else if (CommonUtils.isEmpty(cityCode)) {
				Toast.makeText(AddAddressBook.this, "请选择城市",
						Toast.LENGTH_SHORT).show();
			} else {
				isDefault = toggleBtnImg.isSelected();
				if (isEdit) {
					editDate();
				} else {
					sendDate();
				}
			}
		}
	};
	View.OnClickListener selectCityClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivityForResult(new Intent(AddAddressBook.this,
					SelectProvince.class), SELECT_CITY_CODE);
		}
	};
	View.OnClickListener selectClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The contacts picker returns the chosen contact's URI in the result data.
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI),
					SELECT_CONSTANT_CODE);
		}
	};
	View.OnClickListener toggleBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (toggleBtnImg.isSelected()) {
				toggleBtnImg.setSelected(false);
			} else {
				toggleBtnImg.setSelected(true);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SelectProvince returns the region code, the city name, and the display text for the city
		// field.
		if (requestCode == SELECT_CITY_CODE && resultCode == RESULT_OK) {
			cityCode = data.getStringExtra("RegionCode");
			cityName = data.getStringExtra("CityName");
			selectCityEd.setText(data.getStringExtra("address"));
		} else if (requestCode == SELECT_CONSTANT_CODE && resultCode == RESULT_OK) {
			ContentResolver contentResolver = getContentResolver();
			Uri contactData = data.getData();
			@SuppressWarnings("deprecation")
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			// The first row of the picked contact supplies the display name and the _ID used for
			// the phone lookup.
			cursor.moveToFirst();
			name = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			String contactId = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));
			Cursor phone = contentResolver.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
					new String[] { contactId }, null);
			// Each phone row overwrites mobileNum, so the last number wins. Spaces are removed, so
			// "138 0000 0000" becomes "13800000000". With no phone rows, mobileNum keeps its
			// earlier value.
			while (phone.moveToNext()) {
				mobileNum = phone
						.getString(phone
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				mobileNum = mobileNum.replaceAll(" ", "");
			}
			// Only the fields matter afterwards, because saveClick reads name and mobileNum back
			// from them.
			nameEd.setText(name);
			mobileEd.setText(mobileNum);
		} else if (requestCode == INPUT_ADDRESS && resultCode == RESULT_OK) {
			// InputAddress returns the typed detail address under the "input_address" key.
			detailsAddressEd.setText(data.getStringExtra("input_address"));
		}
	}

}
