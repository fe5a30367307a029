/*
 * Shows one payment record, mostly from intent extras, and fetches either an order or a waybill to
 * fill in the rest. The "PayType" extra picks the path: 1 calls getData and links to OrderDetails,
 * and any other value calls getDeliverData and links to TransportDetailsFirst. Amount, time and
 * payment-type rows are filled from extras straight away, while the type row, and for waybills the
 * number row, wait for the network response. The "WhatPay" extra picks the send or receive badge.
 */
package com.cn.bravarel.query.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.order.activity.OrderDetails;
import com.cn.bravarel.order.entity.OrderEntity;
import com.cn.bravarel.order.entity.TransportOrderForListEntity;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;

import java.util.ArrayList;
import java.util.List;

public class PayLogDetailsById    extends BaseActivity {
	
	private TextView payMoneyTv,allPriceTv,orderTypeTv,orderNoTv,payTypeTv,payTypeTrueTv,payTimeTv,sendOrReciverTv;
	
	private VolleyHelper volleyHelper=new VolleyHelper();
	
	private OrderEntity order;
	TransportOrderForListEntity transport;
	
	/**
	 * Read once in init and read again by the row click listener, so the fetch and the navigation
	 * always take the same branch; a missing extra gives 0 and therefore the waybill path.
	 */
	private int payType=0;//1：订单，其他：运单

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_paylog_details_by_id, "费用明细");
        init();
    }

    private void init(){
    	payMoneyTv=(TextView) findViewById(R.id.tv_pay_money);
    	allPriceTv=(TextView) findViewById(R.id.tv_all_price);
    	orderTypeTv=(TextView) findViewById(R.id.tv_order_type);
    	orderNoTv=(TextView) findViewById(R.id.tv_order_num);
    	payTypeTv=(TextView) findViewById(R.id.tv_pay_type);
    	payTypeTrueTv=(TextView) findViewById(R.id.tv_pay_type_true);
    	payTimeTv=(TextView) findViewById(R.id.tv_pay_time);
    	sendOrReciverTv=(TextView) findViewById(R.id.tv_send_or_reciver);
    	
    	payType=getIntent().getIntExtra("PayType", 0);
    	
    	// An order number is known from the intent at once, but a waybill number only appears when
    	// getDeliverData's response arrives, so that row stays blank if the request fails.
    	if (payType==1) {
	        getData();
        	orderNoTv.setText("订单号："+getIntent().getStringExtra("OrderId"));	
		}
		else 
			getDeliverData();
		
		// The single Price extra fills both the paid amount and the total.
		String payMoney=getIntent().getStringExtra("Price");
		allPriceTv.setText(CommonUtils.EmptyStringFormat(payMoney));
		payMoneyTv.setText(CommonUtils.EmptyStringFormat(payMoney));
		payTimeTv.setText(CommonUtils.EmptyStringFormat(getIntent().getStringExtra("PayTime")));
		// The payment channel label is fixed text, whatever the extras say.
		payTypeTrueTv.setText("微信支付");
		payTypeTv.setText(CommonUtils.EmptyStringFormat(getIntent().getStringExtra("PayTypeShow")));
		
		//点击跳转到详情
		findViewById(R.id.ll_order_info).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (payType==1) {
					// Ids are taken from the intent at click time rather than from order or
					// transport, so tapping works even before or without a successful fetch.
					String orderId=getIntent().getStringExtra("OrderId");
					Intent it=new Intent(PayLogDetailsById.this, OrderDetails.class);
					it.putExtra("Id", orderId);
					startActivity(it);
				}
				else {
					String deliverId=getIntent().getStringExtra("DeliverId");
					Intent it=new Intent(PayLogDetailsById.this, TransportDetailsFirst.class);
					it.putExtra("DeliverId",deliverId );
					startActivity(it);
				}
			}
		});
		// WhatPay 0, or no extra at all, marks the record as sent (blue "寄"); any other value
		// marks it as received (yellow "收").
		if(getIntent().getIntExtra("WhatPay",0)==0)
		{
			sendOrReciverTv.setText("寄");
			sendOrReciverTv.setBackgroundColor(getResources().getColor(R.color.blue));
		}
		else
		{
			sendOrReciverTv.setText("收");
			sendOrReciverTv.setBackgroundColor(getResources().getColor(R.color.yellow));
		}
    }

    /**
     * 获取运单数据
     */
	private void getDeliverData() {
		// The DeliverId extra is formatted into the waybill URL; on success the obj string is
		// parsed into transport, whose DeliverNo and ProductName fill the number and type rows.
		volleyHelper.getWithCircle("getDeliver",String.format(UrlConstant.GET_TRANSPORT_DETAILS,getIntent().getStringExtra("DeliverId")), new VolleyListener(this) {
			
			@Override
			public void success(String date, String obj) {
				transport=TransportOrderForListEntity.StringToEntity(obj);
				List<TransportOrderForListEntity> list=new ArrayList<TransportOrderForListEntity>();
				orderNoTv.setText("运单号："+transport.DeliverNo);
				orderTypeTv.setText(transport.ProductName);
			}
			
			@Override
			public void error(String error) {
				// A failure only shows a toast; the rows keep whatever they already hold.
				Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
			}
		},true);
	}

	/**
	 * 获取订单详情
	 */
	private void getData(){
		// Only OrderTypeName is taken from the response, since the order number was already set
		// from the intent.
		volleyHelper.getWithCircle("getOrder",String.format(UrlConstant.GET_ORDER_DETAILS, getIntent().getStringExtra("OrderId")), new VolleyListener(this) {
			@Override
			public void success(String date, String obj) {
				order=OrderEntity.StringToEntity(obj);
				orderTypeTv.setText(order.OrderTypeName);
			}
			
			@Override
			public void error(String error) {
				Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
			}
		},true);
	}
        
}
