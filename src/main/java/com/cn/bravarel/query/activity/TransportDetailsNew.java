/*
 * Shows a waybill as an electronic slip. init binds the views, wires the evaluate button and
 * requests the waybill using the "DeliverId" intent extra. On success the parsed
 * TransportOrderForListEntity is stored in transport. initData then fills the sender and receiver
 * lines, fees, weights, volume, extra-service rows and the tracking list. It also draws DeliverNo
 * as a CODE_128 barcode through ZXing via CreateOneDCode. For DeliverState 6 the button row is
 * revealed, and a tap sends the waybill's identifiers to OrderEvaluate, started for a result.
 */
package com.cn.bravarel.query.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.order.activity.OrderEvaluate;
import com.cn.bravarel.order.entity.TransportOrderForListEntity;
import com.cn.bravarel.query.adapter.TrailAdapter;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.views.MyListView;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * 运单详情
 */
public class TransportDetailsNew extends BaseActivity {
    /**
     * Tag handed to VolleyHelper with the detail request, the same string TransportDetails uses.
     */
    private static final String TAG = "get_trasnport_details";
    private VolleyHelper volleyHelper = new VolleyHelper();
    /**
     * Shows the barcode bitmap drawn from DeliverNo once the data has loaded.
     */
    private ImageView codeImg;

    private TextView productNameTv,
            deliverNoTv, deliverTimeTv, deliverUserNameTv, sendTimeTv, sendUserNameTv,
            payTypeTv, otherServiceTv, transportPriceTv, btn1;

    private TextView sendNameTv, sendAddressTv, reciverRegionCodeTv, reciverNameTv, reciverAddressTv, reciverCityTv,
            goodsNameTv, goodsWeightTv, goodsColumTv, priceWeightTv, priceTv, otherPriceTv;
    private MyListView myLv;
    private TrailAdapter adapter;
    private LinearLayout otherServicesLl;
    /**
     * Null until the first successful response; both initData and the click listener read it.
     */
    private TransportOrderForListEntity transport;
    /**
     * Wrapper around btn1; both have to become visible for the evaluate button to appear.
     */
    private LinearLayout btnLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_transport_new_details, "电子运单");
        init();
    }

    /**
     * Views are bound and the listener is set before getData runs, because the request callback
     * writes into these fields.
     */
    private void init() {
        productNameTv = (TextView) findViewById(R.id.tv_procude_name);
        reciverRegionCodeTv = (TextView) findViewById(R.id.tv_reciver_region_code);
        reciverCityTv = (TextView) findViewById(R.id.tv_recive_city);
        reciverNameTv = (TextView) findViewById(R.id.tv_recive_name);
        reciverAddressTv = (TextView) findViewById(R.id.tv_reciver_address);
        goodsNameTv = (TextView) findViewById(R.id.tv_goods_name);
        goodsWeightTv = (TextView) findViewById(R.id.tv_goods_weight);
        goodsColumTv = (TextView) findViewById(R.id.tv_goods_tiji);
        priceTv = (TextView) findViewById(R.id.tv_price);
        payTypeTv = (TextView) findViewById(R.id.tv_pay_type);
        otherServiceTv = (TextView) findViewById(R.id.tv_other_service);
        sendNameTv = (TextView) findViewById(R.id.tv_send_name);
        sendAddressTv = (TextView) findViewById(R.id.tv_send_address);
        codeImg = (ImageView) findViewById(R.id.img_code);
        deliverNoTv = (TextView) findViewById(R.id.tv_order_num);
        priceWeightTv = (TextView) findViewById(R.id.tv_price_weight);
        otherPriceTv = (TextView) findViewById(R.id.tv_other_price);
        transportPriceTv = (TextView) findViewById(R.id.tv_transport_price);
        deliverUserNameTv = (TextView) findViewById(R.id.tv_deliver_user_name);
        deliverTimeTv = (TextView) findViewById(R.id.tv_deliver_time);
        sendUserNameTv = (TextView) findViewById(R.id.tv_send_user_name);
        sendTimeTv = (TextView) findViewById(R.id.tv_send_time);
        myLv = (MyListView) findViewById(R.id.my_list);
        btnLl = (LinearLayout) findViewById(R.id.ll_btn);
        btn1 = (TextView) findViewById(R.id.tv_btn1);
        otherServicesLl = (LinearLayout) findViewById(R.id.ll_other_servers);


        myLv.setFocusable(false);
        // This listener reads transport, which is only set after the detail request succeeds; the
        // button is shown only for state 6 once data has loaded.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes DeliverNo, ProductName, DeliveryUserId (under the key "UserId") and
                // DeliverId to OrderEvaluate, which is started with request code 0.
                Intent i = new Intent(TransportDetailsNew.this, OrderEvaluate.class);
                i.putExtra("DeliverNo", transport.DeliverNo);
                i.putExtra("ProductName", transport.ProductName);
                i.putExtra("UserId", transport.DeliveryUserId);
                i.putExtra("DeliverId", transport.DeliverId);
                startActivityForResult(i, 0);
            }
        });

        getData();

    }

    private void getData() {
        // The URL is GET_TRANSPORT_DETAILS formatted with the "DeliverId" extra; on error only a
        // toast is shown and the views stay unchanged.
        volleyHelper.getWithCircle(TAG, String.format(UrlConstant.GET_TRANSPORT_DETAILS, getIntent().getStringExtra("DeliverId")), new VolleyListener(this) {
            @Override
            public void success(String date, String obj) {
                // Stored before initData, which reads every value from this field.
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

        // Name and phone share one line, separated by five spaces; the receiver line below uses
        // the same layout.
        sendNameTv.setText(CommonUtils.EmptyStringFormat(transport.MailingName) + "     " + CommonUtils.EmptyStringFormat(transport.MailingPhone));
        reciverCityTv.setText(CommonUtils.EmptyStringFormat(transport.ReceiveRegionShow));
        // Region text and street address are joined with no separator; the receiver address is
        // built the same way.
        sendAddressTv.setText(CommonUtils.EmptyStringFormat(transport.MailingRegionShow) + CommonUtils.EmptyStringFormat(transport.MailingAddress));
        reciverNameTv.setText(CommonUtils.EmptyStringFormat(transport.ReceiveUser) + "     " + CommonUtils.EmptyStringFormat(transport.ReceivePhone));
        reciverAddressTv.setText(CommonUtils.EmptyStringFormat(transport.ReceiveRegionShow) + CommonUtils.EmptyStringFormat(transport.ReceiveAddress));

        //付款类型
        if (transport.PayMode == 1) {
            // PayMode 1 and 3 get this same label and 2 gets the other one; any other value leaves
            // the layout's text in place rather than hiding the view.
            payTypeTv.setText("寄付");
        } else if (transport.PayMode == 2) {
            payTypeTv.setText("到付");
        } else if (transport.PayMode == 3) {
            payTypeTv.setText("寄付");
        }
        // Splits the product name into its first and second characters on two lines, so 特快 shows
        // as 特 above 快; any characters past the second are not shown.
        productNameTv.setText(CommonUtils.EmptyStringFormat(transport.ProductName.substring(0, 1)) + "\n" + CommonUtils.EmptyStringFormat(transport.ProductName.substring(1, 2)));
        otherServiceTv.setText(CommonUtils.EmptyStringFormat(transport.AdditionalService));
        goodsNameTv.setText(CommonUtils.EmptyStringFormat(transport.GoodsName));
        goodsWeightTv.setText(CommonUtils.EmptyStringFormat(transport.GoodsWeight));
        // Volume is length * width * height as a double, for example 10, 20 and 30 give "6000.0".
        // It stays blank when a dimension is empty or missing.
        if (!CommonUtils.isEmpty(transport.GoodsLength) && !CommonUtils.isEmpty(transport.GoodsWidth) && !CommonUtils.isEmpty(transport.GoodsHeight)) {
            goodsColumTv.setText((Double.parseDouble(transport.GoodsLength)) * (Double.parseDouble(transport.GoodsWidth)) *
                    (Double.parseDouble(transport.GoodsHeight)) + "");
        }
        // Fees are shown as bare numbers, with no currency suffix.
        priceTv.setText(transport.TotalFee + "");
        otherPriceTv.setText(transport.AdditionalServiceFee + "");
        transportPriceTv.setText(transport.DeliverFee + "");
        reciverRegionCodeTv.setText(CommonUtils.EmptyStringFormat(transport.ReceiveRegionCode));
        // DeliverNo is shown as is and is also fed to the barcode encoder below.
        deliverNoTv.setText(transport.DeliverNo);

        // Courier and sender details are each written only when both their time and name are
        // present.
        if (!CommonUtils.isEmpty(transport.DeliverTime) && !CommonUtils.isEmpty(transport.DeliverUserName)) {
            deliverTimeTv.setText("" + CommonUtils.EmptyStringFormat(transport.DeliverTime));
            deliverUserNameTv.setText("" + CommonUtils.EmptyStringFormat(transport.DeliverUserName));
        }
        if (!CommonUtils.isEmpty(transport.SendTime) && !CommonUtils.isEmpty(transport.SendUserName)) {
            sendTimeTv.setText("" + CommonUtils.EmptyStringFormat(transport.SendTime));
            sendUserNameTv.setText("" + CommonUtils.EmptyStringFormat(transport.SendUserName));
        }

        // PriceWeight is turned into a string before formatting and is shown without a unit.
        priceWeightTv.setText(CommonUtils.EmptyStringFormat(transport.PriceWeight + ""));
        // If encoding throws, the stack trace is only printed, bmp stays null and the image keeps
        // its layout content.
        Bitmap bmp = null;
        try {
            bmp = CreateOneDCode(transport.DeliverNo);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        if (bmp != null) {
            codeImg.setImageBitmap(bmp);
        }
        //额外服务
        String serviceName;
        // One inflated row per extra service, labelled ServiceName[ServiceValue].
        for (int i = 0; i < transport.additionServiceList.size(); i++) {
            serviceName = transport.additionServiceList.get(i).ServiceName + "[" + transport.additionServiceList.get(i).ServiceValue + "]";
            otherServicesLl.addView(addOtherView(serviceName));
        }
        // A new TrailAdapter over deliverLogsList is attached on every load.
        adapter = new TrailAdapter(transport.deliverLogsList, this);//轨迹
        myLv.setAdapter(adapter);
        // State 6 reveals both btnLl and btn1, the only way the listener set in init becomes
        // reachable on screen.
        if (transport.DeliverState == 6) {//可评价
            btnLl.setVisibility(View.VISIBLE);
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
        // A null parent drops the root's layout attributes, so the params set on the next line
        // decide the row's size.
        View view = LayoutInflater.from(this).inflate(R.layout.item_other_service_for_details, null);
        view.setLayoutParams(lp);
        TextView contentTv = (TextView) view.findViewById(R.id.tv_content);
        contentTv.setText(content);
        return view;
    }

    /**
     * 条形码字符串转码
     *
     * @throws WriterException
     */
    public Bitmap CreateOneDCode(String str) throws WriterException {
        // 生成矩阵，编码时直接指定尺寸
        BitMatrix matrix = new MultiFormatWriter().encode(str,
                BarcodeFormat.CODE_128, 1000, 200);
        // Width and height are read back from the matrix instead of assuming the requested 1000 by
        // 200.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // A new int array starts all zero, which is fully transparent in ARGB_8888, so only set
        // modules need writing.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // The index is row-major: with width 1000, x 3 and y 2 map to 2003. Set
                    // modules become opaque black.
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        // The stride equals width because pixels holds rows back to back with no padding.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
