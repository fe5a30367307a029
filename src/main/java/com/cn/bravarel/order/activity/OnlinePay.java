/*
 * Confirms and carries out payment for either a whole order or a single waybill, chosen by the
 * boolean intent extra isDeliverPay. onCreate loads the matching details through getData or
 * getDeliverPay; each sets payPrice on screen and then fetches the user's balance, so the balance
 * checkbox can show how much it may deduct. Tapping commit opens a pay-mode picker, and choosing
 * option 1 posts to the server through pay() or payForChange(), optionally with a balance flag and
 * an SMS verification code. When the balance covers the whole price, the result is checked at
 * once. Otherwise the reply becomes a WeChat Pay request, and after returning, onResume asks the
 * user and then checks the result on the server.
 */
package com.cn.bravarel.order.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.PayType;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.order.adapter.PayAdapter;
import com.cn.bravarel.order.entity.OrderEntity;
import com.cn.bravarel.order.entity.TransportOrderForListEntity;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.utils.PreferencesUtil;
import com.cn.bravarel.views.MyListView;
import com.cn.bravarel.views.PayResultDialog;
import com.cn.bravarel.views.SelectPayMode;
import com.cn.bravarel.views.SelfDialog;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The intent extras isDeliverPay, OrderId, DeliverNo and DeliverState are read from getIntent() at
 * each step rather than copied into fields, so every step of one screen sees the same mode and
 * state.
 */
public class OnlinePay extends BaseActivity {
    private TextView orderNumTv;
    private TextView payPriceTv;
    private TextView orderPriceTv;
    private TextView orderPayPriceTv;
    private TextView transportPayTv;
    private TextView toPayPriceTv;
    private TextView monthPayPriceTv;
    private TextView youhuiPriceTv;
    private TextView createTimeTv;
    private Button commitBtn;
    private MyListView myLv;
    private ImageView weichatPayImg;
    /**
     * One helper sends every request of this screen; the tag constants below are passed as the
     * request tag of each call.
     */
    private VolleyHelper volleyHelper = new VolleyHelper();
    private PayAdapter adapter;
    private static final String PAY = "get_pay_id";
    private static final String GET_BALANCE = "get_balance";
    /**
     * Shared by getData and getDeliverPay; init starts only one of them per screen.
     */
    private static final String GET_DETAILS = "get_details";
    private static final String GET_IS_SUCESS_PAY = "get_is_sucess_pay";
    private static String GET_CODE_TAG = "get_code";
    private TextView balanceTv;
    private CheckBox useBalanceCk;
    private LinearLayout useBalanceLl;
    private EditText verifyCodeEd;
    private Button getVerifyCodeBtn;
    /**
     * Amount due before any balance deduction; it stays 0 until the detail reply arrives and is
     * set by initData or initPayData.
     */
    private double payPrice = 0;
    /**
     * Available balance from getBalance; it keeps its previous value, 0 at first, when the reply
     * has no TotalBalance.
     */
    private double myBalance = 0;
    /**
     * Set only by getData's reply, so it stays null in waybill mode.
     */
    private OrderEntity order;
    private LinearLayout myBalanceDikouLl;
    private TextView myBalanceDikouTv;
    private LinearLayout orderPayInfoLl,transportInfoLl;
    private IWXAPI api;
    /**
     * Keeps the verification-code button disabled for 60 seconds after a code is sent.
     */
    private MyCountDownTimer myCountDownTimer;
    /**
     * Becomes true once a WeChat request has been sent, which lets onResume tell a return from
     * WeChat apart from an ordinary resume.
     */
    private boolean isPay;
    /**
     * Set only by getDeliverPay's reply; payForChange and geIsSucessPayForChange read it.
     */
    TransportOrderForListEntity deliver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_pay, "确认支付");
        // The same id is registered again just before each sendReq in pay() and payForChange().
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        findView();
        init();
    }

    /**
     * Both branches open the same pay-mode picker; the only difference is that, with the balance
     * box checked, an empty verification code stops the tap with a toast before the picker opens.
     */
    View.OnClickListener payClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (useBalanceCk.isChecked()) {

                if (CommonUtils.isEmpty(verifyCodeEd.getText().toString()
                        .trim())) {
                    Toast.makeText(OnlinePay.this, "请输入验证码", Toast.LENGTH_SHORT)
                            .show();
                }else {
                    SelectPayMode.getInstance().show(OnlinePay.this,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The tag on the tapped option view picks the mode; only 1
                                    // goes on to pay, and any other option shows an "under
                                    // construction" toast.
                                    int tag = (Integer) v.getTag();
                                    if (tag == 1) {
                                        SelectPayMode.getInstance().dismiss();
                                        // The same isDeliverPay extra that chose which details to
                                        // load also chooses the payment call, so the call always
                                        // matches the data on screen.
                                        if (getIntent().getBooleanExtra("isDeliverPay", false)) {
                                           payForChange();
                                        }else{
                                            pay();
                                        }
                                    } else {
                                        Toast.makeText(OnlinePay.this, "正在建设中，敬请期待…", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });
                }
            }else {
                // Without the balance, no verification code is asked for.
                SelectPayMode.getInstance().show(OnlinePay.this,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int tag = (Integer) v.getTag();
                                if (tag == 1) {
                                    SelectPayMode.getInstance().dismiss();
                                    if (getIntent().getBooleanExtra("isDeliverPay", false)) {
                                        payForChange();
                                    }else{
                                        pay();
                                    }
                                } else {
                                    Toast.makeText(OnlinePay.this, "正在建设中，敬请期待…", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
            }
        }
    };

    private void findView() {
        orderNumTv = (TextView) findViewById(R.id.tv_orderNum);
        createTimeTv = (TextView) findViewById(R.id.tv_time);
        orderPriceTv = (TextView) findViewById(R.id.tv_order_price);
        orderPayPriceTv = (TextView) findViewById(R.id.tv_order_pay_money);
        transportPayTv = (TextView) findViewById(R.id.tv_transport_order_price);
        toPayPriceTv = (TextView) findViewById(R.id.tv_to_pay_price);
        monthPayPriceTv = (TextView) findViewById(R.id.tv_month_pay_price);
        youhuiPriceTv = (TextView) findViewById(R.id.tv_youhui_price);
        payPriceTv = (TextView) findViewById(R.id.tv_pay_price);
        commitBtn = (Button) findViewById(R.id.btn_commit);
        myLv = (MyListView) findViewById(R.id.my_list);
        weichatPayImg = (ImageView) findViewById(R.id.img_weichat_pay);
        balanceTv = (TextView) findViewById(R.id.tv_balance);
        useBalanceCk = (CheckBox) findViewById(R.id.check_use_balance);
        useBalanceLl = (LinearLayout) findViewById(R.id.ll_user_balance);
        verifyCodeEd = (EditText) findViewById(R.id.ed_verify_code);
        getVerifyCodeBtn = (Button) findViewById(R.id.btn_get_verifycode);
        myBalanceDikouLl = (LinearLayout) findViewById(R.id.ll_my_balance_dikou);
        myBalanceDikouTv = (TextView) findViewById(R.id.tv_mybalance_dikou);
        orderPayInfoLl = (LinearLayout) findViewById(R.id.ll_order_pay_info);
        transportInfoLl = (LinearLayout) findViewById(R.id.ll_transport_info);
    }

    /**
     * 初始化数据
     */
    private void init() {
        // Shows WeChat as the selected method; it is the only external method these calls send to.
        weichatPayImg.setSelected(true);
        commitBtn.setOnClickListener(payClick);
        // 60,000 ms total with a tick every 1,000 ms, so the button counts down from about 59
        // seconds.
        myCountDownTimer = new MyCountDownTimer(60 * 1000, 1000);
        getVerifyCodeBtn.setOnClickListener(getVerifyBtnClick);
        // Checking the box reveals the code entry and the deduction row and shows the price after
        // the deduction; unchecking hides both rows and restores the full payPrice.
        useBalanceCk
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            useBalanceLl.setVisibility(View.VISIBLE);
                            myBalanceDikouLl.setVisibility(View.VISIBLE);
                            // The deduction is the smaller of payPrice and myBalance; for example,
                            // a price of 50.5 with a balance of 20 shows a deduction of 20 and a
                            // remainder of 30.5.
                            if (payPrice > myBalance) {
                                myBalanceDikouTv.setText("余额抵扣：¥" + myBalance);

                                // The double subtraction is rounded half-up to two decimals so
                                // that small binary errors, such as 30.499999…, display as 30.5.
                                double balancePay = new BigDecimal((payPrice - myBalance))
                                        .setScale(2, BigDecimal.ROUND_HALF_UP)
                                        .doubleValue();

                                payPriceTv.setText("¥" + balancePay);
                            } else {
                                myBalanceDikouTv.setText("余额抵扣：¥" + payPrice);
                                // When the balance covers the price, the whole price is deducted
                                // and nothing is left to pay by WeChat.
                                payPriceTv.setText("¥0");
                            }
                        } else {
                            useBalanceLl.setVisibility(View.GONE);
                            myBalanceDikouLl.setVisibility(View.GONE);
                            payPriceTv.setText("¥" + payPrice);

                        }
                    }
                });

        // Waybill mode loads pay info by DeliverNo; order mode loads the full order by OrderId.
        if (getIntent().getBooleanExtra("isDeliverPay",false)) {
            getDeliverPay();
        }else{
            getData();
        }

    }

    /**
     * 获取订单详情
     */
    private void getData() {
        // The OrderId extra is formatted into the details URL.
        volleyHelper.getWithCircle(GET_DETAILS, String.format(
                UrlConstant.GET_ORDER_DETAILS, getIntent()
                        .getStringExtra("OrderId")), new VolleyListener(this) {
            @Override
            public void success(String date, String obj) {
                // order must be assigned before initData, which reads it throughout.
                order = OrderEntity.StringToEntity(obj);
                initData();
            }

            @Override
            public void error(String error) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        }, true);
    }

    /**
     * 初始化显示数据
     */
    private void initData() {
        orderNumTv.setText("订单号：" + CommonUtils.EmptyStringFormat(order.OrderId));
        createTimeTv.setText(CommonUtils.EmptyStringFormat(order.CreateTime));
        orderPriceTv.setText("订单加急费：¥" + order.UrgentPrice);
        orderPayPriceTv.setText("订单加急费：¥" + order.UrgentPrice);
        // Sums TotalFee per PayMode over all transport orders; entries of any other PayMode add to
        // neither sum.
        double monthPay = 0, toPay = 0;
        for (int i = 0; i < order.transportOrderList.size(); i++) {
            if (order.transportOrderList.get(i).PayMode == PayType.TO_PAY) {
                toPay = toPay + order.transportOrderList.get(i).TotalFee;
            }
            if (order.transportOrderList.get(i).PayMode == PayType.MONTH_PAY) {
                monthPay = monthPay + order.transportOrderList.get(i).TotalFee;
            }
        }
        transportPayTv.setText("运单总金额：¥" + order.DeliverTotalPrice);
        toPayPriceTv.setText("到付总金额：¥" + toPay);
        monthPayPriceTv.setText("月结总金额：¥" + monthPay);
        // Only the part not settled on delivery or monthly is paid here; for example, a total of
        // 100 with 20 to pay on delivery and 30 monthly gives 50.
        payPrice = order.OrderTotalPrice - monthPay - toPay;
        payPriceTv.setText("¥" + payPrice);

        adapter = new PayAdapter(order.transportOrderList, this);
        myLv.setAdapter(adapter);
        // The balance is fetched after payPrice is set, because its reply compares the two to
        // label the largest possible deduction.
        getBalance();
    }

    View.OnClickListener getVerifyBtnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Disabled at once so repeated taps cannot send several code requests while one is
            // pending.
            getVerifyCodeBtn.setClickable(false);
            volleyHelper.get(GET_CODE_TAG, String.format(
                    UrlConstant.GET_VERIFY_CODE, PreferencesUtil.getString("UserName")),
                    new VolleyListener(OnlinePay.this) {

                        @Override
                        public void success(String date, String obj) {
                            Toast.makeText(OnlinePay.this, "获取验证码成功！",
                                    Toast.LENGTH_LONG).show();
                            // The timer keeps the button disabled until onFinish re-enables it.
                            myCountDownTimer.start();
                        }

                        @Override
                        public void error(String error) {
                            // A failed request re-enables the button right away so the user can
                            // try again.
                            getVerifyCodeBtn.setClickable(true);
                            Toast.makeText(OnlinePay.this, error,
                                    Toast.LENGTH_LONG).show();
                        }
                    });
        }
    };

    /**
     * 调用接口 生成一个支付订单
     */
    private void pay() {
        // Nothing is paid until the order details have loaded.
        if (order == null) {
            return;
        }
        // The order id always goes into the request; the balance fields are added only when the
        // box is checked.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("OrderId", order.OrderId);
        // This repeats payClick's code check because the method reads the field again at call
        // time.
        if (useBalanceCk.isChecked()) {
            if (CommonUtils.isEmpty(verifyCodeEd.getText().toString().trim())) {
                Toast.makeText(OnlinePay.this, "请输入验证码", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            map.put("IsUserBalance", true);
            map.put("VerificationCode", verifyCodeEd.getText().toString()
                    .trim());
        }
        volleyHelper.postWithCircle(PAY, UrlConstant.GET_PAY_ID, map,
                new VolleyListener(this) {
                    @Override
                    public void success(String date, String obj) {
                        // If the balance covers the price and was chosen, the server settles the
                        // payment from the balance alone, so the result is checked directly with
                        // no WeChat step.
                        if (myBalance >= payPrice && useBalanceCk.isChecked()) {
                            geIsSucessPay();
                        } else {
                            try {
                                // Otherwise the reply is read as WeChat prepay data, and each
                                // field is copied into the SDK request; optString yields an empty
                                // string for a missing key.
                                PayReq req = new PayReq();
                                JSONObject json = new JSONObject(obj);
                                req.appId = json.optString("appid");
                                req.partnerId = json.optString("mch_id");
                                req.prepayId = json.optString("prepay_id");
                                req.nonceStr = json.optString("nonce_str");
                                req.timeStamp = json.optString("timeStamp");
                                // The fixed package value the WeChat SDK expects for app payments.
                                req.packageValue = "Sign=WXPay";
                                req.sign = json.optString("sign");
                                api.registerApp("YOUR_WECHAT_APP_ID");
                                // Hands the payment to the WeChat app; this activity goes to the
                                // background, and the result is handled in onResume.
                                api.sendReq(req);
                                // Set only after the request is sent, so a reply that fails to
                                // parse never triggers the result dialog.
                                isPay = true;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void error(String error) {
                        Toast.makeText(context, error, Toast.LENGTH_SHORT)
                                .show();
                    }
                }, false);
    }

    /**
     * 获取可用余额
     */
    public void getBalance() {
        volleyHelper.getWithCircle(GET_BALANCE, UrlConstant.GET_BALANCE, new VolleyListener(this) {
            @Override
            public void success(String date, String obj) {
                try {
                    JSONObject json = new JSONObject(obj);
                    // The balance arrives as a string; an empty value skips parsing and shows a
                    // zero balance.
                    String str = json.optString("TotalBalance");
                    if (CommonUtils.isEmpty(str)) {
                        balanceTv.setText("¥0");
                        useBalanceCk.setText("使用余额抵扣，最高可抵扣0元");
                    } else {
                        myBalance = Double.parseDouble(str);
                        // The label states the smaller of the price and the balance, matching the
                        // deduction the checkbox listener shows.
                        if (payPrice > myBalance) {
                            useBalanceCk.setText("使用余额抵扣，最高可抵扣" + myBalance
                                    + "元");
                        } else {
                            useBalanceCk.setText("使用余额抵扣，最高可抵扣" + payPrice
                                    + "元");
                        }
                        balanceTv.setText("¥" + str);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void error(String error) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        }, true);
    }

    /**
     * Counts down on the verification-code button and restores its clickable look when the time is
     * up.
     */
    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick keeps the button disabled and gray, and shows the remaining whole seconds.
            getVerifyCodeBtn.setClickable(false);
            getVerifyCodeBtn.setText(millisUntilFinished / 1000 + "S后重新获取");
            getVerifyCodeBtn.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.btn_gray_circle));
            getVerifyCodeBtn.setTextColor(getResources().getColor(
                    R.color.text_333));
        }

        @Override
        public void onFinish() {
            getVerifyCodeBtn.setText("重新获取验证码");
            getVerifyCodeBtn.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.btn_yellow_circle));
            getVerifyCodeBtn.setTextColor(getResources()
                    .getColor(R.color.white));
            getVerifyCodeBtn.setClickable(true);
        }
    }

    /**
     * 获取运单支付信息
     */
    private void getDeliverPay() {
        // The DeliverNo extra is formatted into the pay-info URL; the reply holds DeliverInfo,
        // PayName and PayPrice.
        volleyHelper.getWithCircle(GET_DETAILS, String.format(
                UrlConstant.GET_PAY_INFO, getIntent()
                        .getStringExtra("DeliverNo")), new VolleyListener(this) {
            @Override
            public void success(String date, String obj) {
            Log.e("aaa",obj);
                try {
                    JSONObject jb = new JSONObject(obj);
                    Log.e("aaa",jb.optString("DeliverInfo"));
                    // deliver is stored before initPayData because the later payment calls read it
                    // from the field.
                    deliver = TransportOrderForListEntity.StringToEntity(jb.optString("DeliverInfo"));
                    // optDouble yields NaN when PayPrice is missing, and that NaN would flow into
                    // payPrice.
                    initPayData(deliver,jb.optString("PayName"),jb.optDouble("PayPrice"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void error(String error) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        }, false);
    }

    private void initPayData(TransportOrderForListEntity deliver,String payName,double servicePrice) {
        orderNumTv.setText("运单号：" + deliver.DeliverNo);
        orderPriceTv.setText(payName+"：¥"+servicePrice);
        // By default only the service price is due.
        payPrice = servicePrice;
        // In DeliverState 12 the waybill's own fee is added and the waybill is listed; for
        // example, a service price of 10 with a TotalFee of 25 gives 35.
        if (getIntent().getIntExtra("DeliverState",0) == 12) {
            List<TransportOrderForListEntity> list = new ArrayList<>();
            list.add(deliver);
            adapter = new PayAdapter(list, this);
            myLv.setAdapter(adapter);
            transportInfoLl.setVisibility(View.VISIBLE);
            payPrice = deliver.TotalFee+servicePrice;
        }

        // The order-level price block has no meaning for a single waybill, so it is hidden.
        orderPayInfoLl.setVisibility(View.GONE);
        payPriceTv.setText("¥" + payPrice);
        // Called after payPrice is final, for the same labelling reason as in initData.
        getBalance();
    }

    /**
     * 运单支付
     */
    private void payForChange()  {
        // Nothing is paid until the waybill's pay info has loaded; the payment check needs it.
        if (deliver == null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The number is taken from the intent, not from deliver, though deliver must be loaded for
        // the guard above.
        map.put("DeliverNo", getIntent()
                .getStringExtra("DeliverNo"));
        if (useBalanceCk.isChecked()) {
            if (CommonUtils.isEmpty(verifyCodeEd.getText().toString().trim())) {
                Toast.makeText(OnlinePay.this, "请输入验证码", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            map.put("IsUserBalance", true);
            map.put("VerificationCode", verifyCodeEd.getText().toString()
                    .trim());
        }

        // DeliverState 8, 9, 10 and 12 map to PayType 4, 5, 6 and 7; any other state sends no
        // PayType.
        int deliverState = getIntent().getIntExtra("DeliverState",0);
        Log.e("aaa",""+deliverState);
        if (deliverState == 8 ) {
            map.put("PayType",4);
        }else if(deliverState == 9){
            map.put("PayType",5);
        }else if(deliverState == 10){
            map.put("PayType",6);
        }else if(deliverState == 12){
            map.put("PayType",7);
        }

        volleyHelper.postWithCircle(PAY, UrlConstant.GET_PAY_ID_FOR_CHANE, map,
                new VolleyListener(this) {
                    @Override
                    public void success(String date, String obj) {
                            // The same rule as in pay(): a chosen balance that covers payPrice
                            // goes straight to the server check.
                            if (myBalance >= payPrice&& useBalanceCk.isChecked() ) {
                                geIsSucessPayForChange();
                            } else {
                                try {
                                    PayReq req = new PayReq();
                                    JSONObject json = new JSONObject(obj);
                                    req.appId = json.optString("appid");
                                    req.partnerId = json.optString("mch_id");
                                    req.prepayId = json.optString("prepay_id");
                                    req.nonceStr = json.optString("nonce_str");
                                    req.timeStamp = json.optString("timeStamp");
                                    req.packageValue = "Sign=WXPay";
                                    req.sign = json.optString("sign");
                                    api.registerApp("YOUR_WECHAT_APP_ID");
                                    api.sendReq(req);
                                    isPay = true;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                    }

                    @Override
                    public void error(String error) {
                        Toast.makeText(context, error, Toast.LENGTH_SHORT)
                                .show();
                    }
                }, false);
    }

    /**
     * 判断是否付款成功
     */
    private void geIsSucessPay() {
        // order is non-null here, because this runs from pay()'s reply or from onResume in order
        // mode, both after pay() passed its null check.
        volleyHelper.getWithCircle(GET_IS_SUCESS_PAY, String.format(UrlConstant.GET_IS_SUCESS_PAY,
                order.OrderId), new VolleyListener(
                this) {
            @Override
            public void success(String date, String obj) {
                // parseBoolean is true only for "true" in any case; any other reply, including
                // null, shows the failure dialog.
                boolean isSucess = Boolean.parseBoolean(obj);
                if (isSucess) {
                    Toast.makeText(context, "支付成功！", Toast.LENGTH_SHORT)
                            .show();
                    // RESULT_OK tells the calling screen that payment succeeded before this
                    // activity closes.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // On failure the activity stays open, so the user can pay again.
                    SelfDialog.getInstance().show(context, "支付失败！",
                            new View.OnClickListener() {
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
     * 判断运单是否付款成功
     */
    private void geIsSucessPayForChange() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // deliver is assigned only when the pay-info reply parses; payForChange starts no payment
        // without it, so it is set whenever a payment is checked here.
        map.put("DeliverId", deliver.DeliverId);
        // Uses the same state-to-PayType mapping as payForChange, so the check refers to the same
        // kind of payment.
        int deliverState = getIntent().getIntExtra("DeliverState",0);
        if (deliverState == 8 ) {
            map.put("PayType",4);
        }else if(deliverState == 9){
            map.put("PayType",5);
        }else if(deliverState == 10){
            map.put("PayType",6);
        }else if(deliverState == 12){
            map.put("PayType",7);
        }
        // Unlike geIsSucessPay, this check is a POST with a body rather than a formatted GET URL.
        volleyHelper.postWithCircle(GET_IS_SUCESS_PAY, UrlConstant.IS_SUCESS_PAY_FOR_CHANGE, map, new VolleyListener(
                this) {
            @Override
            public void success(String date, String obj) {
                boolean isSucess = Boolean.parseBoolean(obj);
                if (isSucess) {
                    Toast.makeText(context, "支付成功！", Toast.LENGTH_SHORT)
                            .show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    SelfDialog.getInstance().show(context, "支付失败！",
                            new View.OnClickListener() {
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

    @Override
    protected void onResume() {
        super.onResume();
        //需要从微信支付界面回到应用，所以会有onresume生命周期
        if (isPay) {
            // The listener does not look at which button was pressed; either choice asks the
            // server for the real result. isPay is not cleared, so each later resume shows the
            // dialog again.
            PayResultDialog.getInstance().show(OnlinePay.this, "支付成功？", "成功",
                    "失败",
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The mode extra picks the matching check, as payClick did when the
                            // payment started.
                            if (getIntent().getBooleanExtra("isDeliverPay", false)) {
                                geIsSucessPayForChange();
                            } else {
                                geIsSucessPay();
                            }
                        }
                    });
        }

    }
}
