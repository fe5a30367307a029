/*
 * Wallet home page that shows the total balance and links to the record log, recharge, cash
 * withdrawal and invoice screens. The balance is fetched from init and again in every onResume, so
 * it is reloaded after returning from those screens.
 */
package com.cn.bravarel.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

/**
 * 我的余额主页
 */
public class MyAccount extends BaseActivity {
	private TextView myAccountTv;
	private static final String TAG="GET_BALANCE";
	private VolleyHelper volleyHelper=new VolleyHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_my_wallet,"我的钱包");
		init();
	}

	private void init() {
		myAccountTv=(TextView) findViewById(R.id.tv_my_account);
		findViewById(R.id.ll_details).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(MyAccount.this, RecordAndAccountLog.class);
				i.putExtra("Type",1);
				startActivity(i);
			}
		});
		findViewById(R.id.rl_rechange).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(MyAccount.this, ReCharge.class));
			}
		});
		findViewById(R.id.rl_get_cash).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(MyAccount.this, GetCash.class));
			}
		});
		findViewById(R.id.rl_invoice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(MyAccount.this, Invoice.class));
			}
		});
		getBalance();
	}

	public void getBalance(){
		volleyHelper.getWithCircle(TAG, UrlConstant.GET_BALANCE, new VolleyListener(this) {
			@Override
			public void success(String date, String obj) {
				try {
					JSONObject jb=new JSONObject(obj);
					// optString gives an empty string when TotalBalance is absent, which shows as
					// ¥0 like an empty value; a value such as "12.5" shows as ¥12.5.
					String str=jb.optString("TotalBalance");
					if (CommonUtils.isEmpty(str)){
						myAccountTv.setText("¥0");
					}else
					{
						myAccountTv.setText("¥"+str);
					}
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

	@Override
	protected void onResume() {
		super.onResume();
		getBalance();
	}

}
