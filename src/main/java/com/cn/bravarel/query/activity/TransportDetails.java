/*
 * Shows the details of one waybill. After the layout is set, findview binds the views and init
 * requests the waybill using the "DeliverId" intent extra. When the response arrives, initData
 * fills the views from it. findview must run before the request starts, because the success
 * callback writes straight into the bound fields. The parsed TransportOrderForListEntity is kept
 * in transport and drives everything initData shows: text, product styling, extra-service rows,
 * the tracking list and whether the state-6 button is visible. Any activity result sends the same
 * request again.
 */
package com.cn.bravarel.query.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.order.entity.TransportOrderForListEntity;
import com.cn.bravarel.query.adapter.TrailAdapter;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.views.MyListView;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;

/**
 * 运单详情
 */
public class TransportDetails extends BaseActivity {
    /**
     * Tag handed to VolleyHelper with each detail request; TransportDetailsNew uses the same
     * string.
     */
    private static final String TAG = "get_trasnport_details";
    /**
     * One helper per screen instance, used both by the first load and by the reload in
     * onActivityResult.
     */
    private VolleyHelper volleyHelper = new VolleyHelper();

    private TextView sendNameTv, sendMobileTv, sendAddressTv, sendCityTv, reciverNameTv, reciverMobileTv, reciverAddressTv,
            reciverCityTv, tsOrderNumTv, deliverTypeTv, deliverTimeTv, deliverUserNameTv, sendTimeTv, sendUserNameTv, goodsInfoTv,
            payTypeTv, otherServiceTv, transportPriceTv, otherServicePriceTv, btn1;
    private MyListView myLv;
    private TrailAdapter adapter;
    private LinearLayout otherServicesLl;
    /**
     * Waybill parsed from the latest successful response; it is null until the first success and
     * replaced on every reload.
     */
    private TransportOrderForListEntity transport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // baseInit receives the layout and title and runs before findview, which looks up views
        // from that layout.
        baseInit(R.layout.activity_transport_details, "运单信息");
        // Views are bound before init starts the request, since the success callback fills them
        // directly.
        findview();
        init();
    }

    private void findview() {
        sendNameTv = (TextView) findViewById(R.id.tv_send_name);
        sendMobileTv = (TextView) findViewById(R.id.tv_send_mobile);
        sendAddressTv = (TextView) findViewById(R.id.tv_send_address);
        sendCityTv = (TextView) findViewById(R.id.tv_send_city);
        reciverNameTv = (TextView) findViewById(R.id.tv_reciver_name);
        reciverMobileTv = (TextView) findViewById(R.id.tv_reciver_mobile);
        reciverAddressTv = (TextView) findViewById(R.id.tv_reciver_address);
        reciverCityTv = (TextView) findViewById(R.id.tv_reciver_city);
        tsOrderNumTv = (TextView) findViewById(R.id.tv_ts_order_num);
        // deliverTypeTv is bound to R.id.tv_time, and initData writes the product name and its
        // colours into it.
        deliverTypeTv = (TextView) findViewById(R.id.tv_time);
        payTypeTv = (TextView) findViewById(R.id.tv_pay_type);
        otherServiceTv = (TextView) findViewById(R.id.tv_other_service);
        myLv = (MyListView) findViewById(R.id.my_list);
        goodsInfoTv = (TextView) findViewById(R.id.tv_goods_info);
        transportPriceTv = (TextView) findViewById(R.id.tv_price);
        otherServicePriceTv = (TextView) findViewById(R.id.tv_other_service_price);//其余服务费
        btn1 = (TextView) findViewById(R.id.tv_btn1);
        deliverUserNameTv = (TextView) findViewById(R.id.tv_deliver_user_name);
        deliverTimeTv = (TextView) findViewById(R.id.tv_deliver_time);
        sendUserNameTv = (TextView) findViewById(R.id.tv_send_user_name);
        sendTimeTv = (TextView) findViewById(R.id.tv_send_time);
        otherServicesLl = (LinearLayout) findViewById(R.id.ll_other_servers);


    }

    private void init() {
        myLv.setFocusable(false);

        getData();

    }

    private void getData() {
        // The URL is UrlConstant.GET_TRANSPORT_DETAILS formatted with the "DeliverId" extra. On
        // success the payload is parsed and the screen is filled; on error the message is only
        // shown as a toast and the views stay as they were.
        volleyHelper.getWithCircle(TAG, String.format(UrlConstant.GET_TRANSPORT_DETAILS, getIntent().getStringExtra("DeliverId")), new VolleyListener(this) {
            @Override
            public void success(String date, String obj) {
                // The obj payload becomes the entity that initData reads, so it must be stored
                // before initData is called.
                transport = TransportOrderForListEntity.StringToEntity(obj);
                initData();
            }

            @Override
            public void error(String error) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        }, true);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Every sender and receiver field passes through CommonUtils.EmptyStringFormat before it
        // is displayed.
        sendNameTv.setText(CommonUtils.EmptyStringFormat(transport.MailingName));
        sendMobileTv.setText(CommonUtils.EmptyStringFormat(transport.MailingPhone));
        sendAddressTv.setText(CommonUtils.EmptyStringFormat(transport.MailingAddress));
        sendCityTv.setText(CommonUtils.EmptyStringFormat(transport.MailingRegionShow));
        reciverNameTv.setText(CommonUtils.EmptyStringFormat(transport.ReceiveUser));
        reciverMobileTv.setText(CommonUtils.EmptyStringFormat(transport.ReceivePhone));
        reciverAddressTv.setText(CommonUtils.EmptyStringFormat(transport.ReceiveAddress));
        reciverCityTv.setText(CommonUtils.EmptyStringFormat(transport.ReceiveRegionShow));//收、发件人
        tsOrderNumTv.setText("运单号：" + CommonUtils.EmptyStringFormat(transport.DeliverNo));
        //付款类型
        if (transport.PayMode == 1) {
            // PayMode 1 and 3 both get this same label and 2 gets the other one; any other value
            // hides the pay-type view entirely.
            payTypeTv.setText("寄付");
        } else if (transport.PayMode == 2) {
            payTypeTv.setText("到付");
        } else if (transport.PayMode == 3) {
            payTypeTv.setText("寄付");
        } else {
            payTypeTv.setVisibility(View.GONE);
        }
        // The product name is set first; the chain below restyles only the three listed names, and
        // any other name keeps the layout's own background and text colour.
        deliverTypeTv.setText(transport.ProductName);
        if (transport.ProductName.equals("飞快")) {
            deliverTypeTv.setBackgroundResource(R.drawable.btn_red);
            deliverTypeTv.setTextColor(getResources().getColor(R.color.white));
        } else if (transport.ProductName.equals("特快")) {
            deliverTypeTv.setBackgroundResource(R.drawable.btn_yellow);
            deliverTypeTv.setTextColor(getResources().getColor(R.color.white));

        } else if (transport.ProductName.equals("普快")) {
            deliverTypeTv.setBackgroundResource(R.drawable.btn_blue);
            deliverTypeTv.setTextColor(getResources().getColor(R.color.white));
        }

        // Courier time and name are written only when both are present; if either is empty, both
        // views keep their layout text.
        if (!CommonUtils.isEmpty(transport.DeliverTime) && !CommonUtils.isEmpty(transport.DeliverUserName)) {
            deliverTimeTv.setText("" + CommonUtils.EmptyStringFormat(transport.DeliverTime));
            deliverUserNameTv.setText("" + CommonUtils.EmptyStringFormat(transport.DeliverUserName));
        }
        // Same both-or-nothing rule for the sending person and time.
        if (!CommonUtils.isEmpty(transport.SendTime) && !CommonUtils.isEmpty(transport.SendUserName)) {
            sendTimeTv.setText("" + CommonUtils.EmptyStringFormat(transport.SendTime));
            sendUserNameTv.setText("" + CommonUtils.EmptyStringFormat(transport.SendUserName));
        }
        otherServiceTv.setText("" + CommonUtils.EmptyStringFormat(transport.AdditionalService));

        // Remark, weights and size below are looked up by id on the spot. Any size dimension that
        // CommonUtils.isEmpty flags after formatting is shown as 0, so length 10, a flagged width
        // and height 5 read 10cm*0cm*5cm. PriceWeight is turned into a string before formatting
        // and then gets the kg suffix.
        goodsInfoTv.setText(CommonUtils.EmptyStringFormat(transport.GoodsName));
        ((TextView) findViewById(R.id.tv_remark)).setText(CommonUtils.EmptyStringFormat(transport.Remark));//备注
        ((TextView) findViewById(R.id.tv_goods_weight)).setText(CommonUtils.EmptyStringFormat(transport.GoodsWeight) + "kg ");
        ((TextView) findViewById(R.id.tv_pay_weight)).setText(CommonUtils.EmptyStringFormat(transport.PriceWeight + "") + "kg ");
        ((TextView) findViewById(R.id.tv_goods_cloums)).setText((CommonUtils.isEmpty(CommonUtils.EmptyStringFormat(transport.GoodsLength)) ? "0" : CommonUtils.EmptyStringFormat(transport.GoodsLength)) + "cm*" + (CommonUtils.isEmpty(CommonUtils.EmptyStringFormat(transport.GoodsWidth)) ? "0" : CommonUtils.EmptyStringFormat(transport.GoodsWidth)) + "cm*" + (CommonUtils.isEmpty(CommonUtils.EmptyStringFormat(transport.GoodsHeight)) ? "0" : CommonUtils.EmptyStringFormat
                (transport.GoodsHeight)) + "cm");//货物尺寸
        ((TextView) findViewById(R.id.tv_all_price)).setText(transport.TotalFee + "元");
        // Total and delivery fees are shown with the 元 suffix appended directly to the raw
        // numbers.
        transportPriceTv.setText(transport.DeliverFee + "元");
        // The 元 suffix is joined before EmptyStringFormat runs, so the formatter sees the combined
        // string, not the bare fee.
        otherServicePriceTv.setText(CommonUtils.EmptyStringFormat(transport.AdditionalServiceFee + "元"));
        //额外服务
        String serviceName;
        // One inflated row is appended per extra service, labelled ServiceName[ServiceValue]; for
        // example, name Insurance and value 200 give Insurance[200].
        for (int i = 0; i < transport.additionServiceList.size(); i++) {
            serviceName = transport.additionServiceList.get(i).ServiceName + "[" + transport.additionServiceList.get(i).ServiceValue + "]";
            otherServicesLl.addView(addOtherView(serviceName));
        }
        // A new TrailAdapter is built from deliverLogsList on each load and attached to the
        // tracking list.
        adapter = new TrailAdapter(transport.deliverLogsList, this);//轨迹
        myLv.setAdapter(adapter);
        // Only DeliverState 6 makes btn1 visible and sets its evaluate label.
        if (transport.DeliverState == 6) {//可评价
            btn1.setVisibility(View.VISIBLE);
            btn1.setText("评价");
        }
    }


    /**
     * 加载额外服务项
     */
    private View addOtherView(String content) {
        // Each row fills the container's width and wraps its height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Inflating with a null parent drops the root's layout attributes, which is why the params
        // are set explicitly on the next line.
        View view = LayoutInflater.from(this).inflate(R.layout.item_other_service_for_details, null);
        view.setLayoutParams(lp);
        TextView contentTv = (TextView) view.findViewById(R.id.tv_content);
        contentTv.setText(content);
        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the waybill after any returning activity, whatever the request or result code.
        getData();
    }
}
