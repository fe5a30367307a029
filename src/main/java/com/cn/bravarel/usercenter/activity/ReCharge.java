/*
 * Lets the user pick one of four fixed top-up amounts and pay it through WeChat Pay, then confirm
 * the result. init builds the amount list, wires the grid and confirm button, and loads the
 * balance. sendData posts the selected amount, and the server replies with signed payment
 * parameters that are passed to the WeChat SDK. The isPay flag set there makes onResume show a
 * dialog when the user comes back. Its button asks the server whether the order in myOrderId was
 * paid, and closes the screen on success.
 */
package com.cn.bravarel.usercenter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.PayListener;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.usercenter.adapter.ReChargeAdapter;
import com.cn.bravarel.usercenter.entity.ReChargeDataEntity;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.views.PayResultDialog;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReCharge extends BaseActivity {
	private static final String TAG = "ReCharge";
	
	private VolleyHelper volleyHelper = new VolleyHelper();
	
	private GridView myGrid;
	private ReChargeAdapter adapter;
	private TextView myAccountTv;
	
	private Button sureBtn;
	
	/**
	 * Shared by the adapter and sendData; one entry has IsSelect true, the first at start and the
	 * last tapped one afterwards.
	 */
	private List<ReChargeDataEntity> list;
	
	private int selectPostion = 0;
	
	/**
	 * Set once a payment request has gone out; onResume reads it to decide whether to show the
	 * confirmation dialog.
	 */
	private boolean isPay = false;
	
	public PayListener payListener;
	
	private IWXAPI api;
	
	/**
	 * Order id from the payment reply, formatted into the payment-check URL; stays empty until a
	 * payment request succeeds.
	 */
	private String myOrderId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_recharge, "充值");
		
		init();
	}

	private void init() {
		
		// The list must exist before the adapter below is built over it.
		initData();
		
		// Created once here and reused by sendData, which registers the app before each payment
		// request.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		
		myGrid = (GridView) findViewById(R.id.my_grid);
		myAccountTv = (TextView) findViewById(R.id.tv_my_account);
		
		
		adapter = new ReChargeAdapter(list , this);
		myGrid.setAdapter(adapter);
		myGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Clears every other entry so only the tapped amount stays selected; tapping
				// position 2 leaves only the 3000 entry with IsSelect true.
				for (int i = 0; i < list.size(); i++) {
					if (i == position) {
						list.get(i).IsSelect = true;
					} else {
						list.get(i).IsSelect = false;
					}
				}
				
				// The adapter reads IsSelect, so redrawing moves the highlight.
				adapter.notifyDataSetChanged();
				
			}
		});
		
		sureBtn = (Button) findViewById(R.id.btn_sure);
		sureBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendData();
			}
		});
		
		getBalance();
	}
	
	private void initData() {
		list = new ArrayList<ReChargeDataEntity>();
		ReChargeDataEntity map1 = new ReChargeDataEntity();
		ReChargeDataEntity map2 = new ReChargeDataEntity();
		ReChargeDataEntity map3 = new ReChargeDataEntity();
		ReChargeDataEntity map4 = new ReChargeDataEntity();
		map1.Money = "500";
		map1.Tip = "赠送10元";
		map2.Money = "1000";
		map2.Tip = "赠送50元";
		map3.Money = "3000";
		map3.Tip = "赠送300元";
		map4.Money = "5000";
		map4.Tip = "赠送800元";
		
		// The first amount starts selected, so sendData has an amount to send even if the user
		// never taps the grid.
		map1.IsSelect = true;
		map2.IsSelect = false;
		map3.IsSelect = false;
		map4.IsSelect = false;
		
		list.add(map1);
		list.add(map2);
		list.add(map3);
		list.add(map4);
	}
	
	
	
	public void getBalance() {
		volleyHelper.getWithCircle(TAG, UrlConstant.GET_BALANCE, new VolleyListener(this) {
			@Override
			public void success(String date, String obj) {
				try {
					String str = new JSONObject(obj).optString("TotalBalance");
					// An absent or empty TotalBalance is shown as ¥0 rather than a bare currency
					// sign.
					if(CommonUtils.isEmpty(str)) {
						myAccountTv.setText("¥0");
					} else {
						myAccountTv.setText("¥" + str);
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
	
	private void sendData() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		
		// Only the selected entry writes ReChargeMoney; after tapping the second cell the map
		// holds "1000".
		for (ReChargeDataEntity item : list) {
			if(item.IsSelect) {
				map.put("ReChargeMoney", item.Money);
			}
		}
		
		volleyHelper.postWithCircle("rechage", UrlConstant.RECHARGE, map, new VolleyListener(this) {
			@Override
			public void success(String date, String obj) {
				try {
					JSONObject json = new JSONObject(obj);
					PayReq req = new PayReq();
					req.appId			= json.optString("appid");
					req.partnerId		= json.optString("mch_id");
					req.prepayId		= json.optString("prepay_id");
					req.nonceStr		= json.optString("nonce_str");
					req.timeStamp		= json.optString("timeStamp");
					// This one field is a fixed literal; every other request field is copied from
					// the server's JSON reply.
					req.packageValue	= "Sign=WXPay";
					req.sign			= json.optString("sign");
					
					// Kept for isPaySucess, which builds its URL from it.
					myOrderId = json.optString("MyOrderId");
					
					api.registerApp("YOUR_WX_APP_ID");
					// sendReq hands the request to the WeChat app and no result is read back here,
					// which is why the screen later asks the user.
					api.sendReq(req);
					
					// on return to this screen, ask the user whether the payment went through
					isPay = true;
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
	
	private void show() {
		PayResultDialog.getInstance().show(this, "支付成功？", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PayResultDialog.getInstance().dismiss();
				// The dialog only starts this check; the server decides whether the order is paid,
				// and its message is shown on error.
				isPaySucess();
			}
		});
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume once a payment request has been sent, so the dialog appears when
		// the user comes back from the WeChat app.
		if(isPay) {
			show();
		}
		super.onResume();
	}
	
	private void isPaySucess() {
		// The four-argument overload, like the other payment checks, reads the server's envelope.
		volleyHelper.getWithCircle("IS_PAY_SUCESS", String.format(UrlConstant.RECHARGE_IS_PAY_SUCESS, myOrderId), new VolleyListener(this) {
			@Override
			public void success(String date, String obj) {
				// Success closes the screen; on error the screen stays open, and because isPay is
				// still true the dialog returns on the next resume.
				Toast.makeText(context, "充值成功！", Toast.LENGTH_LONG).show();
				
				ReCharge.this.finish();
			}

			@Override
			public void error(String error) {
				Toast.makeText(context, error, Toast.LENGTH_LONG).show();
			}
		}, false);
	}

}
