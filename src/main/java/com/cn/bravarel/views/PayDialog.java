/*
 * Shows one shared payment dialog that works out the amount due for an order or a delivery change,
 * then pays it through the WeChat SDK, optionally deducting account balance after a verification
 * code is entered. show() builds the window and loads data on one of two paths: getData leads to
 * initData, and getDeliverPay leads to initPayData. Both paths end in getBalance. Commit runs
 * pay() or payForChange(). Each posts for a prepay record and then either sends a PayReq to WeChat
 * or, when balance covers the price, asks the server whether payment succeeded. payPrice,
 * myBalance, order and deliver are filled by asynchronous callbacks and read later, so paying
 * relies on those loads having finished.
 */
package com.cn.bravarel.views;

import android.app.AlertDialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.constant.PayListener;
import com.cn.bravarel.constant.PayType;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.order.entity.OrderEntity;
import com.cn.bravarel.order.entity.TransportOrderForListEntity;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.utils.PreferencesUtil;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayDialog {
	/**
	 * Replaced on every show(). It is public, so callers may dismiss it directly.
	 */
	public AlertDialog dlg;
	private Context context;
	private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
	private static final String PAY = "get_pay_id";
	private static final String GET_BALANCE="get_balance";
	private static final String GET_DETAILS="get_details";
	private static String GET_CODE_TAG="get_code";
	private static final String GET_IS_SUCESS_PAY="get_is_sucess_pay";
	private Button commitBtn,getVerifyCodeBtn;
	private LinearLayout wechatPayLl,useBalanceLl,aliPayLl,
		bankPayLl,QQPayLl;
	private EditText verifyCodeEd;
	private CheckBox useBalanceCk;
	private ImageView wechatPayImg,aliPayImg,
		bankPayImg,QQPayImg;
	
	private VolleyHelper volleyHelper=new VolleyHelper();
	private IWXAPI api;
	/**
	 * Amount due. It is set by initData or initPayData and compared with myBalance in the pay
	 * callbacks.
	 */
	private double payPrice=0.00;
	/**
	 * Parsed balance from getBalance. It stays 0 when the server returns no TotalBalance.
	 */
	private double myBalance=0.00;
	private TextView payPriceTv,payTypeNameTv;
	private MyCountDownTimer myCountDownTimer;
	private boolean isPay;
	private OrderEntity order;
	/**
	 * One instance serves every caller, so each show() overwrites the previous order, listener and
	 * views.
	 */
	private static PayDialog instance;
	public static PayDialog getInstance(){
		if (instance==null) {
			instance=new PayDialog();
		}
		return instance;
	}
	private PayDialog(){
		
	};
	
	/**
	 * The catch also covers dlg being null before the first show().
	 */
	public void dismiss() {
		try {
			dlg.dismiss();
		} catch (Exception e) {
		}
	}
	public PayListener payListener;
	private String orderId,DeliverNo;
	private boolean isDeliverPay=false;
	private int DeliverState=0;
	/**
	 * isDeliverPay picks the delivery-change flow, keyed by DeliverNo and DeliverState, over the
	 * order flow keyed by orderId. payListener receives the final success callback.
	 */
	public void show(Context context,String orderId,String DeliverNo,boolean isDeliverPay,
			int DeliverState,PayListener payListener) {
		// Closes any dialog still open from an earlier call so the shared fields are not used by
		// two windows.
		dismiss();
		this.payListener=payListener;
		try {
			this.orderId=orderId;
			this.isDeliverPay=isDeliverPay;
			this.DeliverState=DeliverState;
			this.DeliverNo=DeliverNo;
			this.context = context;
			api = WXAPIFactory.createWXAPI(context,WX_APP_ID);
			dlg = new AlertDialog.Builder(context).create();
			// The dialog is shown before its window is sized and given a layout. Every
			// findViewById below depends on that layout already being set.
			dlg.show();
			Window window = dlg.getWindow();
			// Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the verification-code
			// field inside an AlertDialog.
			window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			window.getDecorView().setPadding(0, 0, 0, 0);
			android.view.WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
			window.setContentView(R.layout.layout_pay_dialog);
			
			payPriceTv=(TextView) window.findViewById(R.id.tv_pay_money);
			commitBtn=(Button) window.findViewById(R.id.btn_commit);
			useBalanceCk=(CheckBox) window.findViewById(R.id.check_use_balance);
			useBalanceLl=(LinearLayout) window.findViewById(R.id.ll_user_balance);
			verifyCodeEd=(EditText) window.findViewById(R.id.ed_verify_code);
			getVerifyCodeBtn=(Button) window.findViewById(R.id.btn_get_verifycode);
			
			wechatPayLl=(LinearLayout) window.findViewById(R.id.ll_wechat_pay);
			aliPayLl=(LinearLayout) window.findViewById(R.id.ll_ali_pay);
			bankPayLl=(LinearLayout) window.findViewById(R.id.ll_bank_pay);
			QQPayLl=(LinearLayout) window.findViewById(R.id.ll_qq_pay);
			
			wechatPayImg=(ImageView) window.findViewById(R.id.img_wechat_pay);
			aliPayImg=(ImageView) window.findViewById(R.id.img_ali_pay);
			bankPayImg=(ImageView) window.findViewById(R.id.img_bank_pay);
			QQPayImg=(ImageView) window.findViewById(R.id.img_qq_pay);
			// WeChat starts selected and is the only row that changes the selection. The other
			// rows only show a notice, so a pay attempt always finds WeChat selected.
			wechatPayImg.setSelected(true);
			wechatPayLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!wechatPayImg.isSelected()) {
						aliPayImg.setSelected(false);
						QQPayImg.setSelected(false);
						bankPayImg.setSelected(false);
						wechatPayImg.setSelected(true);
					}
				}
			});
			bankPayLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(context, "正在建设中，敬请期待…", Toast.LENGTH_SHORT).show();
				}
			});
			aliPayLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(context, "正在建设中，敬请期待…", Toast.LENGTH_SHORT).show();
				}
			});
			QQPayLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(context, "正在建设中，敬请期待…", Toast.LENGTH_SHORT).show();
				}
			});
			commitBtn.setOnClickListener(payClick);
			
			// A 60-second countdown ticking once a second. It is started only after a code request
			// succeeds.
			myCountDownTimer = new MyCountDownTimer(1000 * 60, 1000);
			getVerifyCodeBtn.setOnClickListener(getVerifyBtnClick);
			
			// The balance section, which holds the code field and button, is shown only while
			// deduction is ticked.
			useBalanceCk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						useBalanceLl.setVisibility(View.VISIBLE);
					}else {
						useBalanceLl.setVisibility(View.GONE);
					}
				}
			});
			// Loads the amount due. Both branches finish by calling getBalance to fill in the
			// deduction label.
			if (isDeliverPay) {
				getDeliverPay();
			}else {
				getData();
			}
			window.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
		} catch (Exception e) {
		}
	}
	/**
	 * Locks the code button during the wait. Each tick shows whole seconds left, for example 59400
	 * ms / 1000 = 59. onFinish restores the clickable yellow button.
	 */
	private class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			getVerifyCodeBtn.setClickable(false);// 设置不能点击
			getVerifyCodeBtn.setText(millisUntilFinished / 1000 + "S后重新获取");// 设置倒计时时间
			
			//设置按钮为灰色，这时是不能点击的
			getVerifyCodeBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_gray_circle));
			getVerifyCodeBtn.setTextColor(context.getResources().getColor(R.color.text_333));
		}

		@Override
		public void onFinish() {
			getVerifyCodeBtn.setText("获取验证码");
			getVerifyCodeBtn.setClickable(true);//重新获得点击
			getVerifyCodeBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_yellow_circle));
			getVerifyCodeBtn.setTextColor(context.getResources().getColor(R.color.white));
		}
	}
	/**
	 * With balance ticked, a code must be typed first. Otherwise, with WeChat selected, it closes
	 * the SelectPayMode dialog and starts the order or delivery payment.
	 */
	View.OnClickListener payClick=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (useBalanceCk.isChecked()&&CommonUtils.isEmpty(verifyCodeEd.getText().toString().trim())) {
				Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
			}else {
				if (wechatPayImg.isSelected()) {
					SelectPayMode.getInstance().dismiss();
					if (isDeliverPay) {
						payForChange();
					}else {
						pay();
					}
				}else {
					Toast.makeText(context, "正在建设中，敬请期待…", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	/**
	 * The button is disabled at once to block repeat requests. It becomes clickable again on
	 * error, or, after success, only when the countdown ends. The code is requested for the stored
	 * "UserName" preference.
	 */
	View.OnClickListener getVerifyBtnClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) { 
			getVerifyCodeBtn.setClickable(false);
			volleyHelper.get(GET_CODE_TAG, String.format(UrlConstant.GET_VERIFY_CODE, PreferencesUtil.getString("UserName")), new VolleyListener(context) {
				@Override
				public void success(String date,String obj) {
					Toast.makeText(context, "获取验证码成功！", Toast.LENGTH_LONG).show();
					myCountDownTimer.start();
				}
				@Override
				public void error(String error) {
					getVerifyCodeBtn.setClickable(true);
					Toast.makeText(context, error, Toast.LENGTH_LONG).show();
				}
			});
		}
	};
	/**
	 * Loads the order; initData needs the parsed order, so it runs only from this callback.
	 */
	private void getData() {
		volleyHelper.getWithCircle(GET_DETAILS,String.format(UrlConstant.GET_ORDER_DETAILS, orderId), new VolleyListener(context) {
			@Override
			public void success(String date,String obj) {
				order=OrderEntity.StringToEntity(obj);
				initData();
			}
			@Override
			public void error(String error) {
				Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
			}
		},true);
	}
	/**
	 * Needs a loaded order with a non-null transportOrderList.
	 */
	private void initData(){
		double monthPay=0;
		double PayArrivedPay=0;
		// exclude fees paid on arrival or by monthly settlement
		for (int i = 0; i < order.transportOrderList.size(); i++) {
			if (order.transportOrderList.get(i).PayMode==PayType.TO_PAY) {
				PayArrivedPay+=order.transportOrderList.get(i).TotalFee;
			}
			if (order.transportOrderList.get(i).PayMode==PayType.MONTH_PAY) {
				monthPay+=order.transportOrderList.get(i).TotalFee;
			}
		}
		// Fees paid on arrival or by monthly settlement are not charged here. For example, a total
		// of 100 with one TO_PAY item of 30 and one MONTH_PAY item of 20 gives 100 - 20 - 30 = 50.
		payPrice=order.OrderTotalPrice-monthPay-PayArrivedPay;
		payPriceTv.setText("¥"+payPrice);
		
		getBalance();
	}
	/**
	 * Fills myBalance and labels the maximum deduction as the smaller of payPrice and myBalance.
	 * For example, payPrice 50 with balance 80 shows 50, and balance 30 shows 30. A parse failure
	 * is printed and leaves the label unchanged.
	 */
	public void getBalance() {
		volleyHelper.getWithCircle(GET_BALANCE,UrlConstant.GET_BALANCE, new VolleyListener(context) {
			@Override
			public void success(String date,String obj) {
				try {
					JSONObject jb = new JSONObject(obj);
					String balance=jb.optString("TotalBalance");
					myBalance=CommonUtils.isEmpty(balance)?0:Double.parseDouble(balance);
					if (CommonUtils.isEmpty(balance)) {
						useBalanceCk.setText("使用余额抵扣，最高可抵扣0元");
					}else {
						if (payPrice>myBalance) {
							useBalanceCk.setText("使用余额抵扣，最高可抵扣"+myBalance+"元");
						}else {
							useBalanceCk.setText("使用余额抵扣，最高可抵扣"+payPrice+"元");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void error(String error) {
				Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
			}
		},true);
	}
	/**
	 * Set by getDeliverPay. geIsSucessPayForChange reads its DeliverId, so the delivery info must
	 * have loaded before a balance-only payment.
	 */
	TransportOrderForListEntity deliver;
	/**
	 * The response carries DeliverInfo, parsed into deliver, and PayPrice, which becomes the
	 * service price.
	 */
	private void getDeliverPay() {
		volleyHelper.getWithCircle(GET_DETAILS,String.format(UrlConstant.GET_PAY_INFO, DeliverNo), new VolleyListener(context) {
			@Override
			public void success(String date,String obj) {
				Log.e("aaa",obj);
				try {
					JSONObject jb=new JSONObject(obj);
					Log.e("aaa",jb.optString("DeliverInfo"));
					deliver=TransportOrderForListEntity.StringToEntity(jb.optString("DeliverInfo"));
					initPayData(deliver,jb.optString("PayName"),jb.optDouble("PayPrice"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void error(String error) {
				Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
			}
		},false);
	}
	private void initPayData(TransportOrderForListEntity deliver,String payName,double servicePrice) {
		payPrice=servicePrice;
		// State 12 also charges the delivery's own fee. For example, TotalFee 15 plus service 5
		// gives 20, while other states charge only the 5.
		if (DeliverState==12) {
			payPrice=deliver.TotalFee+servicePrice;
		}
		payPriceTv.setText("¥"+payPrice);
		getBalance();
	}
	/**
	 * Sends the order id, plus the balance flag and code when deduction is ticked. This repeats
	 * the check in payClick because it reads the field again at send time.
	 */
	private void pay() {
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("OrderId", order.OrderId);
		if (useBalanceCk.isChecked()) {
			if (CommonUtils.isEmpty(verifyCodeEd.getText().toString().trim())) {
				Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			map.put("IsUserBalance", true);
			map.put("VerificationCode", verifyCodeEd.getText().toString().trim());
		}
		//向服务端获取支付交易ID
		volleyHelper.postWithCircle(PAY, UrlConstant.GET_PAY_ID,map,new VolleyListener(context) {
			@Override
			public void success(String date,String obj) {
				// When balance is ticked and covers the whole price, for example balance 80
				// against price 50, no WeChat step is needed and the server is asked whether
				// payment went through. Otherwise the response fields become a PayReq. Its package
				// value is the fixed "Sign=WXPay".
				if (!(myBalance>=payPrice&&useBalanceCk.isChecked())) {
					try {
						PayReq req = new PayReq();
						JSONObject jb = new JSONObject(obj);
						req.appId = jb.optString("appid");
						req.partnerId = jb.optString("mch_id");
						req.prepayId = jb.optString("prepay_id");
						req.nonceStr = jb.optString("nonce_str");
						req.timeStamp = jb.optString("timeStamp");
						req.packageValue = "Sign=WXPay";
						req.sign = jb.optString("sign");
						// The app id is registered before each request is sent.
						api.registerApp(WX_APP_ID);
						api.sendReq(req);
						isPay=true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					geIsSucessPay();
				}
			}
			@Override
			public void error(String error) {
				Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
			}
		},false);
	}
	
	
	/**
	 * Same flow as pay() but keyed by DeliverNo, with the server pay type taken from DeliverState.
	 */
	private void payForChange() {
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("DeliverNo", DeliverNo);
		if (useBalanceCk.isChecked()) {
			if (CommonUtils.isEmpty(verifyCodeEd.getText().toString().trim())) {
				Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			map.put("IsUserBalance", true);
			map.put("VerificationCode", verifyCodeEd.getText().toString().trim());
		}
		int payType=DeliverState;
		Log.e("aaa", ""+payType);
		// map the deliver state to the server's pay type
		if(payType==8){
			map.put("PayType", 4);
		}else if(payType==9){
			map.put("PayType", 5);
		}else if(payType==10){
			map.put("PayType", 6);
		}else if(payType==12){
			map.put("PayType", 7);
		}else if(payType==18){
			map.put("PayType", 8);
		}
		Log.e("aaa", "payForChange: " + map.get("PayType"));
		volleyHelper.postWithCircle(PAY, UrlConstant.GET_PAY_ID_FOR_CHANE,map,new VolleyListener(context) {
			@Override
			public void success(String date,String obj) {
				if (!(myBalance>=payPrice&&useBalanceCk.isChecked())) {
					try {
						PayReq req = new PayReq();
						JSONObject jb = new JSONObject(obj);
						req.appId = jb.optString("appid");
						req.partnerId = jb.optString("mch_id");
						req.prepayId = jb.optString("prepay_id");
						req.nonceStr = jb.optString("nonce_str");
						req.timeStamp = jb.optString("timeStamp");
						req.packageValue = "Sign=WXPay";
						req.sign = jb.optString("sign");
						api.registerApp(WX_APP_ID);
						api.sendReq(req);
						isPay=true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					geIsSucessPayForChange();
				}
			}
			@Override
			public void error(String error) {
				Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
			}
		},false);
	}
	
	/**
	 * The response body is read as a boolean. Boolean.parseBoolean is true only for "true",
	 * ignoring case, so any other text shows the failure dialog. On success the listener gets code
	 * 0 and the order id.
	 */
	private void geIsSucessPay() {
		volleyHelper.getWithCircle(GET_IS_SUCESS_PAY, String.format(UrlConstant.GET_IS_SUCESS_PAY, order.OrderId), new VolleyListener(context) {
			
			@Override
			public void success(String date, String obj) {
				boolean isSucess=Boolean.parseBoolean(obj);
				if (isSucess) {
					Toast.makeText(context, "支付成功！", Toast.LENGTH_SHORT).show();
					try {
						dlg.dismiss();
						payListener.success(0,order.OrderId, "");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					SelfDialog.getInstance().show(context, "支付失败！",new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SelfDialog.getInstance().dismiss();
						}
					});
				}
			}
			
			@Override
			public void error(String error) {
				Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
			}
		}, false);
	}
	/**
	 * Checks a delivery-change payment by DeliverId and the same mapped PayType. On success the
	 * listener gets code 1 and the deliver id.
	 */
	private void geIsSucessPayForChange() {
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("DeliverId", deliver.DeliverId);
		int payType=DeliverState;
		if(payType==8){
			map.put("PayType", 4);
		}else if(payType==9){
			map.put("PayType", 5);
		}else if(payType==10){
			map.put("PayType", 6);
		}else if(payType==12){
			map.put("PayType", 7);
		}else if(payType==18){
			map.put("PayType", 8);
		}
		volleyHelper.postWithCircle(GET_IS_SUCESS_PAY, UrlConstant.IS_SUCESS_PAY_FOR_CHANGE, map, new VolleyListener(context) {
			@Override
			public void success(String date, String obj) {
				boolean isSucess=Boolean.parseBoolean(obj);
				if (isSucess) {
					Toast.makeText(context, "支付成功！", Toast.LENGTH_SHORT).show();
					try {
						dlg.dismiss();
						payListener.success(1,"", deliver.DeliverId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					SelfDialog.getInstance().show(context, "支付失败！",new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SelfDialog.getInstance().dismiss();
						}
					});
				}
			}
			
			@Override
			public void error(String error) {
				Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
			}
		}, false);
	}
}
