/*
 * Shows a fee breakdown for either an order (PayType 1) or a single waybill (any other PayType),
 * loaded by ids from the launching Intent. The order path runs getData into initData, which sums
 * the fees of the order's transport orders filtered by PayMode. The waybill path runs
 * getDeliverData, which stores the waybill in transport and lists it only for PayType 6. The
 * go-pay button opens PayDialog for the order or the waybill; a successful pay callback reloads
 * the data and hides the button. After the first onPause, every onResume asks through
 * PayResultDialog whether payment worked, then confirms with the server; a confirmed success
 * closes the screen.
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
import com.cn.bravarel.constant.PayListener;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.order.entity.OrderEntity;
import com.cn.bravarel.order.entity.TransportOrderForListEntity;
import com.cn.bravarel.query.adapter.PayLogDetailsAdapter;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.views.MyListView;
import com.cn.bravarel.views.PayDialog;
import com.cn.bravarel.views.PayResultDialog;
import com.cn.bravarel.views.SelfDialog;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 账单详情
 */
public class PayLogDetails extends BaseActivity {
    /**
     * One request tag shared by the order and waybill detail requests.
     */
    private static final String GET_DETAILS = "get_details";
    private TextView allPriceTv;
    private TextView priceTv;
    private TextView orderNumTv;
    private TextView urgPriceTv;
    private TextView otherAllPriceTv;
    private MyListView myList;
    private PayLogDetailsAdapter adapter;
    private Button goPayBtn;
    private VolleyHelper volleyHelper = new VolleyHelper();
    private OrderEntity order;
    /**
     * Copied from the PayType extra in init; 1 takes the order path, any other value the waybill
     * path, and 6 also lists the waybill.
     */
    private int payType = 0;
    private TextView payModeTv;
    /**
     * Sub-sums rebuilt in initData from the listed transport orders' DeliverFee and
     * AdditionalServiceFee.
     */
    private double transportPrice = 0;
    private double otherServicePrice = 0;

    private TextView priceNameTv;
    private TextView otherAllPriceNameTv;
    private TextView urgPriceNameTv;
    private LinearLayout priceLl;
    private LinearLayout urgPriceLl;
    private LinearLayout otherPriceLl;
    private TextView sendOrReciverTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_pay_log_details, "费用明细");
        init();
    }

    /**
     * Stays null until getDeliverData succeeds. The go-pay branch for waybills and
     * getIsSucessPayForChange read it, and do nothing while it is null.
     */
    TransportOrderForListEntity transport;

    private void init() {
        allPriceTv = (TextView) findViewById(R.id.tv_all_price);
        payModeTv = (TextView) findViewById(R.id.tv_pay_mode);
        orderNumTv = (TextView) findViewById(R.id.tv_order_num);
        urgPriceTv = (TextView) findViewById(R.id.tv_urg_price);
        otherAllPriceTv = (TextView) findViewById(R.id.tv_all_other_price);
        priceTv = (TextView) findViewById(R.id.tv_price);
        myList = (MyListView) findViewById(R.id.my_list);
        priceNameTv = (TextView) findViewById(R.id.tv_price_name);
        otherAllPriceNameTv = (TextView) findViewById(R.id.tv_all_other_price_name);
        urgPriceNameTv = (TextView) findViewById(R.id.tv_urg_price_name);
        priceLl = (LinearLayout) findViewById(R.id.ll_price);
        urgPriceLl = (LinearLayout) findViewById(R.id.ll_urg_price_name);
        otherPriceLl = (LinearLayout) findViewById(R.id.ll_all_other_text);
        goPayBtn = (Button) findViewById(R.id.btn_go_pay);
        // Extras read by this screen: PayType, PayTypeShow, Price, IsNeedPay, OrderId, DeliverId
        // and WhatPay; missing ints default to 0.
        payType = getIntent().getIntExtra("PayType", 0);
        sendOrReciverTv = (TextView) findViewById(R.id.tv_send_or_reciver);
        if (payType == 1) {
            getData();
        } else {
            // Waybill path: the price and other-fee rows are hidden, and the remaining row and the
            // total show the Price extra as passed, with no calculation.
            priceLl.setVisibility(View.GONE);
            otherPriceLl.setVisibility(View.GONE);
            urgPriceNameTv.setText(getIntent().getStringExtra("PayTypeShow"));
            urgPriceTv.setText(getIntent().getStringExtra("Price"));
            allPriceTv.setText(getIntent().getStringExtra("Price"));
            getDeliverData();
        }
        // A missing IsNeedPay hides the button; for orders, initData may hide it again but never
        // shows it.
        if (getIntent().getBooleanExtra("IsNeedPay", false)) {
            goPayBtn.setVisibility(View.VISIBLE);
        } else {
            goPayBtn.setVisibility(View.GONE);
        }
        goPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payType == 1) {
                    // Orders are paid by OrderId with an empty waybill number; on success the
                    // order reloads so the totals show its new state.
                    PayDialog.getInstance().show(PayLogDetails.this, getIntent().getStringExtra("OrderId"), "", false, 0, new PayListener(PayLogDetails.this) {
                        @Override
                        public void success(int type, String orderId, String deliverId) {
                            getData();
                            goPayBtn.setVisibility(View.GONE);
                        }

                        @Override
                        public void error(String error) {

                        }
                    });
                } else {
                    // The waybill is needed to pay; until it has loaded the tap does nothing.
                    if (transport == null) {
                        return;
                    }
                    // Waybills are paid by DeliverNo, with the current DeliverState passed along.
                    PayDialog.getInstance().show(PayLogDetails.this, "", transport.DeliverNo, true, transport.DeliverState, new PayListener(PayLogDetails.this) {

                        @Override
                        public void success(int type, String orderId, String deliverId) {
                            getDeliverData();
                            goPayBtn.setVisibility(View.GONE);
                        }

                        @Override
                        public void error(String error) {

                        }
                    });
                }
            }
        });
        // WhatPay 0, or absent, marks the bill as 寄 on blue; any other value marks it as 收 on
        // yellow.
        if (getIntent().getIntExtra("WhatPay", 0) == 0) {
            sendOrReciverTv.setText("寄");
            sendOrReciverTv.setBackgroundColor(getResources().getColor(R.color.blue));
        } else {
            sendOrReciverTv.setText("收");
            sendOrReciverTv.setBackgroundColor(getResources().getColor(R.color.yellow));
        }

    }

    /**
     * Loads the waybill named by the DeliverId extra, stores it in transport and shows its number;
     * only PayType 6 shows it as the single list row. It runs again after a successful waybill
     * payment.
     */
    private void getDeliverData() {
        volleyHelper.getWithCircle(GET_DETAILS, String.format(UrlConstant.GET_TRANSPORT_DETAILS, getIntent().getStringExtra("DeliverId")), new VolleyListener(this) {
            @Override
            public void success(String date, String obj) {
                transport = TransportOrderForListEntity.StringToEntity(obj);
                List<TransportOrderForListEntity> transportOrderList = new ArrayList<>();
                orderNumTv.setText("运单号：" + transport.DeliverNo);
                if (payType == 6) {
                    transportOrderList.add(transport);
                    adapter = new PayLogDetailsAdapter(transportOrderList, PayLogDetails.this);
                    myList.setAdapter(adapter);
                }
            }

            @Override
            public void error(String error) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        }, true);
    }

    /**
     * Loads the order named by the OrderId extra and passes it to initData; it runs again after a
     * successful order payment.
     */
    private void getData() {
        volleyHelper.getWithCircle(GET_DETAILS, String.format(UrlConstant.GET_ORDER_DETAILS, getIntent().getStringExtra("OrderId")), new VolleyListener(this) {
            @Override
            public void success(String date, String obj) {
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
     * Total is the TotalFee of PayMode 1 transport orders plus UrgentPrice, whatever payType is;
     * the list and the two sub-sums take PayMode 1 for payType 1 and PayMode 2 for payType 2.
     */
    private void initData() {
        if (payType == 1 || payType == 2) {
            orderNumTv.setText("订单号：" + CommonUtils.EmptyStringFormat(order.OrderId));
            double totalPrice = 0d;
            // A null transport list leaves UrgentPrice as the whole total.
            if (order.transportOrderList != null) {
                for (int i = 0; i < order.transportOrderList.size(); i++) {
                    if (order.transportOrderList.get(i).PayMode == 1) {
                        totalPrice += order.transportOrderList.get(i).TotalFee;
                    }
                }
            }

            // Example: PayMode 1 orders with TotalFee 10.5 and 8 plus UrgentPrice 2 show 20.5, and
            // a PayMode 2 order adds nothing; whole sums print with a decimal, so 20 shows as
            // 20.0.
            totalPrice += order.UrgentPrice;
            allPriceTv.setText(totalPrice + "");
            urgPriceTv.setText(order.UrgentPrice + "");

            List<TransportOrderForListEntity> transportOrderList = new ArrayList<>();
            // the order may be reloaded after paying, so start the sum over
            transportPrice = 0;
            otherServicePrice = 0;
            if (order.transportOrderList != null) {
                for (int i = 0; i < order.transportOrderList.size(); i++) {
                    if (payType == 1) {
                        if (order.transportOrderList.get(i).PayMode == 1) {
                            transportOrderList.add(order.transportOrderList.get(i));
                            transportPrice += order.transportOrderList.get(i).DeliverFee;
                            otherServicePrice += order.transportOrderList.get(i).AdditionalServiceFee;
                        }
                    } else if (payType == 2) {
                        if (order.transportOrderList.get(i).PayMode == 2) {
                            transportOrderList.add(order.transportOrderList.get(i));
                            transportPrice += order.transportOrderList.get(i).DeliverFee;
                            otherServicePrice += order.transportOrderList.get(i).AdditionalServiceFee;
                        }
                    }
                }
            }
            // The sub-sums use DeliverFee and AdditionalServiceFee rather than TotalFee, so they
            // need not add up to the total shown above.
            priceTv.setText(transportPrice + "");
            otherAllPriceTv.setText(otherServicePrice + "");
            adapter = new PayLogDetailsAdapter(transportOrderList, PayLogDetails.this);
            myList.setAdapter(adapter);

            // Any OrderState other than 7 hides the button; state 7 keeps whatever init set.
            if (order.OrderState != 7) {
                goPayBtn.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Asks the server whether the OrderId order is paid; Boolean.parseBoolean counts only "true",
     * in any case, as success, and anything else, null included, as failure.
     */
    private void getIsSucessPay() {
        volleyHelper.getWithCircle("is_sucess_pai", String.format(UrlConstant.GET_IS_SUCESS_PAY, getIntent().getStringExtra("OrderId")), new VolleyListener(this) {

            @Override
            public void success(String date, String obj) {
                boolean isSucess = Boolean.parseBoolean(obj);
                if (isSucess) {
                    Toast.makeText(context, "支付成功！", Toast.LENGTH_SHORT).show();
                    // If dismissing the dialog or finishing throws, the error is printed and the
                    // screen stays open; the success toast has already been shown.
                    try {
                        PayDialog.getInstance().dismiss();
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    SelfDialog.getInstance().show(context, "支付失败！", new View.OnClickListener() {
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

    public void payFinish() {

    }


    /**
     * Maps the waybill's DeliverState to the PayType sent to the server: 8→4, 9→5, 10→6, 12→7; any
     * other state sends DeliverId alone.
     */
    private void getIsSucessPayForChange() {
        // Without the waybill nothing was paid from this screen, so there is nothing to check.
        if (transport == null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("DeliverId", transport.DeliverId);
        int deliverState=transport.DeliverState;
        if (deliverState == 8) {
            map.put("PayType", 4);
        } else if (deliverState == 9) {
            map.put("PayType", 5);
        } else if (deliverState == 10) {
            map.put("PayType", 6);
        }else if (deliverState == 12) {
            map.put("PayType", 7);
        }

        // The reply is read exactly as in getIsSucessPay: only "true" closes the screen, and
        // anything else shows the failure dialog.
        volleyHelper.postWithCircle("is_sucess_pai", UrlConstant.IS_SUCESS_PAY_FOR_CHANGE, map, new VolleyListener(this) {
            @Override
            public void success(String date, String obj) {
                boolean isSucess = Boolean.parseBoolean(obj);
                if (isSucess) {
                    Toast.makeText(context, "支付成功！", Toast.LENGTH_SHORT).show();
                    try {
                        PayDialog.getInstance().dismiss();
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    SelfDialog.getInstance().show(context, "支付失败！", new View.OnClickListener() {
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * False until the first onPause and never reset, so the prompt appears on every later return
     * to this screen, not only after a payment attempt.
     */
    boolean isFirst = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped on the resume that directly follows onCreate.
        if (isFirst) {
            // The listener given here runs the server check that matches payType; the reported
            // result comes from the server, not from the dialog choice.
            PayResultDialog.getInstance().show(this, "支付成功？", "成功", "失败", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (payType == 1) {
                        getIsSucessPay();
                    } else {
                        getIsSucessPayForChange();
                    }
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set on any pause, so the next resume always shows the payment prompt.
        isFirst = true;
    }
}
