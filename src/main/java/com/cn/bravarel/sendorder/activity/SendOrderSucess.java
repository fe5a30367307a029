/*
 * Confirmation screen after an order is placed. It shows the order number from the "OrderNum"
 * extra and offers to add a transport order for it or to close. Continue passes the order number
 * as "OrderId", along with the shipper extras from its own launching intent, to AddTransportOrder
 * in continue-add mode. It then finishes so that back does not return here.
 */
package com.cn.bravarel.sendorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.utils.CommonUtils;

/**
 * 下单成功：显示订单号，可接着为这个订单填写运单
 */
public class SendOrderSucess extends BaseActivity {

    private TextView orderNumTv;
    private String orderNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_send_order_sucess, "下单成功");
        // A missing extra gives null, which goes through EmptyStringFormat before display.
        orderNum = getIntent().getStringExtra("OrderNum");
        orderNumTv = (TextView) findViewById(R.id.tv_order_num);
        orderNumTv.setText("订单号：" + CommonUtils.EmptyStringFormat(orderNum));

        findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 与继续添加模式读取的键相同，寄件人沿用下单时的寄件信息
                Intent i = new Intent(SendOrderSucess.this, AddTransportOrder.class);
                i.putExtra("isContinueAdd", true);
                i.putExtra("OrderId", orderNum);
                // Shipper values are copied from this screen's own intent. Missing extras are
                // passed on as null.
                i.putExtra("ShipperName", getIntent().getStringExtra("ShipperName"));
                i.putExtra("ShipperAddress", getIntent().getStringExtra("ShipperAddress"));
                i.putExtra("ShipperMobile", getIntent().getStringExtra("ShipperMobile"));
                i.putExtra("ShipperCityCode", getIntent().getStringExtra("ShipperCityCode"));
                i.putExtra("ShipperCity", getIntent().getStringExtra("ShipperCity"));
                startActivity(i);
                finish();
            }
        });
        findViewById(R.id.btn_finish).setOnClickListener(baseFinish);
    }
}
