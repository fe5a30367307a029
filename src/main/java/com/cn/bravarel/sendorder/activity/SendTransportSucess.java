/*
 * Screen shown after a transport order is added. It shows the transport number, freight and order
 * number from the launching intent. Continue opens AddTransportOrder in continue-add mode for the
 * same order, passes the shipper extras through, and finishes. Finish instead sends a GET to the
 * finish URL built from the order number. It leaves the screen only when that call succeeds; on
 * error it shows the message and stays, so the user can tap again.
 */
package com.cn.bravarel.sendorder.activity;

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

/**
 * 运单添加成功：显示运单号、运费和订单号，可继续添加运单，或结束这个订单的运单填写
 */
public class SendTransportSucess extends BaseActivity {

    /**
     * Tag for the finish request, passed to getWithCircle with the URL.
     */
    private static final String FINISH_TAG = "finish_add_transport";
    private VolleyHelper volleyHelper = new VolleyHelper();
    private String orderNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_send_transport_sucess, "运单添加成功");
        orderNum = getIntent().getStringExtra("OrderNum");
        ((TextView) findViewById(R.id.tv_transport_num)).setText("运单号："
                + CommonUtils.EmptyStringFormat(getIntent().getStringExtra("TransportNum")));
        ((TextView) findViewById(R.id.tv_price)).setText("运费："
                + getIntent().getDoubleExtra("Price", 0) + "元");
        ((TextView) findViewById(R.id.tv_order_num)).setText("订单号："
                + CommonUtils.EmptyStringFormat(orderNum));

        findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(SendTransportSucess.this, AddTransportOrder.class);
                i.putExtra("isContinueAdd", true);
                i.putExtra("OrderId", orderNum);
                i.putExtra("ShipperName", getIntent().getStringExtra("ShipperName"));
                i.putExtra("ShipperAddress", getIntent().getStringExtra("ShipperAddress"));
                i.putExtra("ShipperMobile", getIntent().getStringExtra("ShipperMobile"));
                i.putExtra("ShipperCityCode", getIntent().getStringExtra("ShipperCityCode"));
                i.putExtra("ShipperCity", getIntent().getStringExtra("ShipperCity"));
                startActivity(i);
                finish();
            }
        });
        findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishAddTransport();
            }
        });
    }

    /**
     * 告诉服务器这个订单的运单已填写完，之后不能再追加运单
     */
    private void finishAddTransport() {
        // String.format fills orderNum into UrlConstant.FINISH_ADD_TRANSPORT to build the request
        // URL.
        volleyHelper.getWithCircle(FINISH_TAG, String.format(UrlConstant.FINISH_ADD_TRANSPORT, orderNum),
                new VolleyListener(this) {

                    @Override
                    public void success(String date, String obj) {
                        Toast.makeText(SendTransportSucess.this, "运单填写完成", Toast.LENGTH_SHORT).show();
                        // The screen closes only here, after the server accepts the request.
                        finish();
                    }

                    @Override
                    public void error(String error) {
                        Toast.makeText(SendTransportSucess.this, error, Toast.LENGTH_SHORT).show();
                    }
                }, true);
    }
}
