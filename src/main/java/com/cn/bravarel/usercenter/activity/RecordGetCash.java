/*
 * Exchanges the user's points for cash. getBalance loads the points balance into myRecord. That
 * value enables the submit button and sets the cap for the text watcher, which restores the
 * previous text if the entry exceeds it. The watcher shows the cash value at 100 points per unit.
 * Submitting puts the entered number in the URL and closes the screen on success, and the details
 * row opens the log screen in points mode.
 */
package com.cn.bravarel.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordGetCash extends BaseActivity {
	
	VolleyHelper volleyHelper = new VolleyHelper();
	
	private TextView recordTv;
	private TextView cashTv;
	private EditText inputNumEd;
	
	/**
	 * Field text from just before the current edit, restored when the new value is too large.
	 */
	String befoEdValue = "";
	
	/**
	 * Points balance; it stays 0 until getBalance succeeds, so submitting is refused until then.
	 */
	double myRecord = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		baseInit(R.layout.activity_record_get_cash, "积分兑换");
		init();
	}

	private void init() {
		recordTv = (TextView) findViewById(R.id.tv_my_record);
		cashTv = (TextView) findViewById(R.id.tv_cash);
		inputNumEd = (EditText) findViewById(R.id.ed_input_num);
		
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The watcher has already kept a non-empty entry within myRecord; empty input is
				// ignored without a message.
				if(myRecord > 0) {
					String str = inputNumEd.getText().toString();
					if(!CommonUtils.isEmpty(str)) {
						SendData();
					}
				}else {
					Toast.makeText(RecordGetCash.this, "积分不足，不支持兑换", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		findViewById(R.id.ll_details).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(RecordGetCash.this, RecordAndAccountLog.class);
				// Type 2 makes RecordAndAccountLog show the points log with its matching title.
				i.putExtra("Type", 2);
				startActivity(i);
			}
		});
		
		inputNumEd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Captured before each edit so afterTextChanged can roll back to it.
				befoEdValue = inputNumEd.getText().toString();
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String str = inputNumEd.getText().toString();
				if(!CommonUtils.isEmpty(str)) {
					double record = Double.parseDouble(str);
					// roll back input that exceeds the available points
					if(record > myRecord) {
						// setText fires this watcher again with the previous text, which is within
						// the limit, so the rollback does not loop; that call shows the restored text's cash.
						inputNumEd.setText(befoEdValue);
						Toast.makeText(RecordGetCash.this, "超出可兑换积分", Toast.LENGTH_LONG).show();
						return;
					}
					
					// For example 250 shows 2.5.
					cashTv.setText("" + ((record) / 100));
				}
				
				
				
			}
		});
		
		getBalance();
	}
	
	private void SendData() {
		volleyHelper.getWithCircle("get_data", 
				String.format(UrlConstant.RECORD_GET_CASH, inputNumEd.getText().toString()), 
				new VolleyListener(this) {
			@Override
			public void success(String date, String obj) {
				Toast.makeText(context, "兑换成功", Toast.LENGTH_LONG).show();
				
				RecordGetCash.this.finish();
			}

			@Override
			public void error(String error) {
				Toast.makeText(context, error, Toast.LENGTH_LONG).show();
			}
		}, true);
	}
	
	public void getBalance() {
		volleyHelper.getWithCircle("get_balance", UrlConstant.GET_BALANCE, new VolleyListener(this) {
			@Override
			public void success(String date, String obj) {
				JSONObject jb;
				try {
					jb = new JSONObject(obj);
					jb.optString("TotalBalance");
					// Record defaults to 0.0 when absent, which keeps submitting blocked.
					myRecord = jb.optDouble("Record", 0.0);
					recordTv.setText("" + myRecord);
					// The hint shows the same cap that the text watcher enforces.
					inputNumEd.setHint("最多可兑换：" + myRecord);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void error(String error) {
				Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
			}
		}, true);
	}
}
