/*
 * Shows the details of one shipment, identified by the "DeliverId" intent extra. onCreate inflates
 * the layout and then calls init, which binds the views and wires a click that opens
 * TransportDetailsNew. init then calls getData, which requests the shipment from the server. On
 * success, the response is parsed into transport and initData fills the header fields and the
 * trail list. On failure, only a toast is shown.
 */
package com.cn.bravarel.query.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.order.entity.TransportOrderForListEntity;
import com.cn.bravarel.query.adapter.TrailAdapter;
import com.cn.bravarel.views.MyListView;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;

public class TransportTrail extends BaseActivity {


    /**
     * One helper per screen; each request it sends carries TAG.
     */
    private VolleyHelper volleyHelper = new VolleyHelper();
    private static final String TAG = "get_trasnport_details";

    private TextView sendCityTv, sendNameTv, reciverCityTv, reciverNameTv, deliverNoTv;
    private TextView deliverTypeTv, deliverStateTv;
    private MyListView myLv;
    private LinearLayout deliverInfoLl;
    private Button singleBtn;
    private TrailAdapter adapter;
    /**
     * Read from the "isReciver" extra in init and false when the extra is absent; the shown code
     * only stores it.
     */
    private boolean isReciver = false;//是否是收件员进入
    private LinearLayout moreLl, btn1, btn2, btn3, btn4,
            moreBtnLl, collectionBtnLl;

    private TextView btnTv1, btnTv2, btnTv3, btnTv4, moreTv;
    private ImageView btnImg1, btnImg2, btnImg3, btnImg4, moreImg;
    /**
     * Stays null until getData's success callback parses the response, so initData must only run
     * from that callback.
     */
    private TransportOrderForListEntity transport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before init, because init looks up every view in this layout.
        baseInit(R.layout.activity_deliver_details_first, "快件详情");
        init();
    }

    /**
     * 初始化
     */
    private void init() {

        isReciver = getIntent().getBooleanExtra("isReciver", false);

        singleBtn = findViewById(R.id.btn_signle);
        moreLl = findViewById(R.id.ll_more);
        moreBtnLl = findViewById(R.id.btn_more);
        collectionBtnLl = findViewById(R.id.ll_btn_collection);
        btn1 = findViewById(R.id.btn_1);
        btn2 = findViewById(R.id.btn_2);
        btn3 = findViewById(R.id.btn_3);
        btn4 = findViewById(R.id.btn_4);

        btnTv1 = findViewById(R.id.btn_tv_1);
        btnTv2 = findViewById(R.id.btn_tv_2);
        btnTv3 = findViewById(R.id.btn_tv_3);
        btnTv4 = findViewById(R.id.btn_tv_4);

        btnImg1 = findViewById(R.id.btn_img_1);
        btnImg2 = findViewById(R.id.btn_img_2);
        btnImg3 = findViewById(R.id.btn_img_3);
        btnImg4 = findViewById(R.id.btn_img_4);

        moreImg = findViewById(R.id.img_more);
        moreTv = findViewById(R.id.tv_more);
        deliverInfoLl = findViewById(R.id.ll_deliver_info);
        sendCityTv = (TextView) findViewById(R.id.tv_send_city);
        sendNameTv = (TextView) findViewById(R.id.tv_send_name);

        reciverCityTv = (TextView) findViewById(R.id.tv_reiver_city);
        reciverNameTv = (TextView) findViewById(R.id.tv_reciver_name);

        deliverNoTv = (TextView) findViewById(R.id.tv_orderNum);
        deliverTypeTv = (TextView) findViewById(R.id.tv_time);
        deliverStateTv = findViewById(R.id.tv_order_state_show);

        myLv = (MyListView) findViewById(R.id.my_list);

        // The click only works until data arrives, because initData sets this row to GONE.
        findViewById(R.id.rl_ele_transport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent i = new Intent(TransportTrail.this, TransportDetailsNew.class);

                // Forwards the same shipment id, so the next screen loads the same shipment; if
                // the extra is absent, null is forwarded.
                i.putExtra("DeliverId", getIntent().getStringExtra("DeliverId"));

                startActivity(i);

            }
        });

        findViewById(R.id.rl_order_info).setVisibility(View.GONE);

        findViewById(R.id.img_title_right).setVisibility(View.GONE);
        // Called last, so every view field is bound before the success callback's initData writes
        // to them.
        getData();
    }

    /**
     * 获取网络数据
     */
    private void getData() {
        // The id from the intent is substituted into the URL format with String.format; an absent
        // extra becomes the text "null" in the URL.
        volleyHelper.getWithCircle(TAG, String.format(UrlConstant.GET_TRANSPORT_DETAILS, getIntent().getStringExtra("DeliverId")), new VolleyListener(this) {
            @Override
            public void success(String date, String obj) {
                // Only the body argument obj is parsed; the date argument is not read.
                transport = TransportOrderForListEntity.StringToEntity(obj);
                initData();
            }

            @Override
            public void error(String error) {
                // On error, transport stays null and initData is not called, so the views keep
                // their layout defaults.
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        }, true);
    }

    /**
     * 显示数据
     */
    private void initData() {
        deliverNoTv.setText("运单号：" + transport.DeliverNo);
        int deliverState=transport.DeliverState;

        // Hides the entry row once the details are on screen.
        findViewById(R.id.rl_ele_transport).setVisibility(View.GONE);

        //运单类型
        deliverTypeTv.setText(transport.ProductName);
        // The badge is chosen by an exact match on one of three product names. Any other name
        // keeps the layout's default background and text color, while still showing the name.
        if (transport.ProductName.equals("飞快")) {
            deliverTypeTv.setBackgroundResource(R.drawable.btn_red_circle);
            deliverTypeTv.setTextColor(getResources().getColor(R.color.white));
        } else if (transport.ProductName.equals("特快")) {
            deliverTypeTv.setBackgroundResource(R.drawable.btn_yellow_circle);
            deliverTypeTv.setTextColor(getResources().getColor(R.color.white));
        } else if (transport.ProductName.equals("普快")) {
            deliverTypeTv.setBackgroundResource(R.drawable.btn_blue_circle);
            deliverTypeTv.setTextColor(getResources().getColor(R.color.white));
        }
        sendCityTv.setText(transport.MailingRegionShow);
        sendNameTv.setText(transport.MailingName);

        // Concatenating with "" turns the value into a String; a null field displays as "null".
        reciverCityTv.setText("" + transport.ReceiveRegionShow);
        reciverNameTv.setText("" + transport.ReceiveUser);

        // A new adapter is built from the entity's log list on each call and replaces any earlier
        // one.
        adapter = new TrailAdapter(transport.deliverLogsList, this);

        myLv.setAdapter(adapter);

        initBtn();
    }

    /**
     * 隐藏底部按钮栏
     */
    private void initBtn() {
        // The bottom button bar is hidden for every shipment, whatever its state.
        findViewById(R.id.ll_bottom).setVisibility(View.GONE);
    }


    /**
     * Only calls super, so returning to this screen does not reload the data.
     */
    @Override
    protected void onResume() {
        super.onResume();

    }



}
