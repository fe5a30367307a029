/*
 * Builds and submits a shipping order from shipper details, a pickup and delivery option, a total
 * weight and a list of waybills. The shipper fields start from the default address request and are
 * replaced by whatever the address book, city picker, map or manual-address screens return through
 * onActivityResult. Each waybill that is added or edited is stamped with the current shipper
 * fields. Its fee is then fetched into transportOrderPriceList at the same index as in
 * transportOrderList, so that setPriceText can add up the fees and the urgent surcharge.
 * Submitting runs dataAuthen first, then sendData, which turns the waybills into JSON, posts the
 * order and, on success, opens the confirmation screen and finishes.
 */
package com.cn.bravarel.sendorder.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.order.adapter.CustomerSelectGrideAdapter;
import com.cn.bravarel.query.activity.PointQuery;
import com.cn.bravarel.sendorder.adapter.AddTransportOrderAdapter;
import com.cn.bravarel.sendorder.entity.TransportOrder;
import com.cn.bravarel.usercenter.activity.AddressBook;
import com.cn.bravarel.usercenter.activity.InputAddress;
import com.cn.bravarel.usercenter.activity.SelectProvince;
import com.cn.bravarel.usercenter.entity.DefaultAddressBookEntity;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.views.MyListView;
import com.cn.bravarel.views.SelectDateSmall;
import com.cn.bravarel.views.SelectGrideDialog;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 下单页面
 *
 */
public class PlaceOrder extends BaseActivity {
    private TextView sendAddressTv;
    private TextView sendCityTv;
    private EditText sendNameTv;
    private EditText sendMobileTv;
    private ImageView addReciverImg;
    private LinearLayout weightRadioLl;
    private ImageView weightRadioImg;
    private LinearLayout doorPickingLl;
    private ImageView doorPickingImg;
    private LinearLayout selfSendLl;
    private ImageView selfSendImg;
    private LinearLayout normalLl;
    private LinearLayout urgentLl;
    private LinearLayout subscribeLl;
    private ImageView normalImg;
    private ImageView urgentImg;
    private ImageView subscribeImg;
    public LinearLayout tipLl;
    private TextView tipTv;
    private EditText remarkEd;
    private LinearLayout sendAddressAreaLL;
    private RelativeLayout subscribeSelectRl;
    private TextView subscribeTimeTv;
    private TextView selfSendNameTv;
    private LinearLayout selfSendNameLl;
    private LinearLayout locationLl;
    private View selfSendView;
    private EditText goodWeightEd;


    private TextView sendNumTv;
    private TextView priceTv;
    private Button commitBtn;
    private View selectTimeSolid;

    /**
     * Radio-button state. The normal, urgent and subscribe click handlers keep exactly one of
     * those three flags true, and dataAuthen turns that flag into orderType. The door-picking and
     * self-send pair is switched the same way.
     */
    private boolean isSelectWeightRadio = false;
    private boolean isSelectDoorPicking = true;
    private boolean isSelectSelfSend = false;
    private boolean isSelectNormal = true;
    private boolean isSelectUrgent = false;
    private boolean isSelectSubscribe = false;

    /**
     * Request codes given to startActivityForResult. Each one selects a branch in
     * onActivityResult.
     */
    private final static int CREATE_ADDRESS_CODR = 1;

    private final static int EDIT_ADDRESS_CODR = 2;

    private final static int ADD_TRANSPORT_ORDER = 3;

    private final static int EDIT_TRANSPORT_ORDER = 4;

    private final static int SELECT_POINT = 5;

    public final static int SELECT_CITY_CODE = 6;

    public final static int GET_LOCATION = 7;

    public final static int INPUT_ADDRESS = 8;

    private final static int SELECT_ADDRESS = 11;

    /**
     * A single helper sends every request from this screen. The string tags below label each
     * request passed to it.
     */
    private VolleyHelper volleyHelper = new VolleyHelper();
    SelectDateSmall selectDate;

    private static final String GET_ADDRESS_TAG = "get_address_data";
    private boolean isNeedAddressShow = false;

    private static final String SEND_ORDER_TAG = "send_order";
    private static final String GET_TRANSPORT_ORDER_PRICE = "get_transport_order_price";
    /**
     * Snapshot of the shipper, written by getAddressDate and by the address, city and map results.
     * dataAuthen also refreshes the name, mobile and address from the text fields. Each waybill
     * copies these values at the moment it comes back from AddTransportOrder.
     */
    private String shipperCity;
    private String shipperName;
    private String shipperAddress;
    private String shipperMobile;
    private String shipperCityCode;
    /**
     * City handed to InputAddress. It is set by the city and map results; when it is empty, the
     * text shown in the city view is passed instead.
     */
    private String cityName;

    private AddTransportOrderAdapter transportOrderAdapter;
    private List<TransportOrder> transportOrderList;

    private MyListView myTransportOrderListLv;
    /**
     * Rebuilt from transportOrderList by ListToJsonArray immediately before an order is posted.
     */
    private JSONArray transportOrderJAry;
    private String pointId;
    private String subscribeTime;
    /**
     * Surcharge in yuan added to the total: 2 when urgent is chosen, 0 otherwise.
     */
    private int orderPrice = 0;
    /**
     * Value sent as OrderType: 2 for normal (the default), 1 for urgent, 3 for subscribe.
     */
    private int orderType = 2;
    /**
     * Value sent as SendType; 1 means door picking, which the door-picking handler sets.
     */
    private int sendType = 1;
    /**
     * Row index of the waybill being edited. editClick sets it, and the EDIT_TRANSPORT_ORDER
     * result reads it back.
     */
    private int editPostion;

    /**
     * One fee per waybill, kept at the same index as transportOrderList so that deletes and edits
     * can address both lists by position.
     */
    private List<Double> transportOrderPriceList = new ArrayList<>();

    /**
     * Default addresses parsed from the reply in getAddressDate.
     */
    List<DefaultAddressBookEntity> list;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // baseInit must set the layout before findView looks up views, and init needs those views
        // to wire listeners.
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_place_order, "下单");
        findView();
        init();
    }

    /**
     * Looks up every view used by this screen. Each cast must match the widget type in
     * activity_place_order.
     */
    private void findView() {
        sendNameTv = (EditText) findViewById(R.id.tv_send_name);
        sendMobileTv = (EditText) findViewById(R.id.tv_send_mobile);
        sendCityTv = (TextView) findViewById(R.id.tv_send_city);
        sendAddressTv = (TextView) findViewById(R.id.tv_send_address);
        addReciverImg = (ImageView) findViewById(R.id.img_add_reciver_info);
        weightRadioLl = (LinearLayout) findViewById(R.id.ll_goods_weight_radio);
        doorPickingLl = (LinearLayout) findViewById(R.id.ll_door_picking);
        selfSendLl = (LinearLayout) findViewById(R.id.ll_service_point_self_send);
        normalLl = (LinearLayout) findViewById(R.id.ll_normal_radio_btn);
        urgentLl = (LinearLayout) findViewById(R.id.ll_urgent_radio_btn);
        subscribeLl = (LinearLayout) findViewById(R.id.ll_subscribe_radio_btn);

        weightRadioImg = (ImageView) findViewById(R.id.img_more_25_radio_btn);
        doorPickingImg = (ImageView) findViewById(R.id.img_door_picking_radio_btn);
        selfSendImg = (ImageView) findViewById(R.id.img_service_point_radio_btn);
        normalImg = (ImageView) findViewById(R.id.img_normal_radio_btn);
        urgentImg = (ImageView) findViewById(R.id.img_urgent_radio_btn);
        subscribeImg = (ImageView) findViewById(R.id.img_subscribe_radio_btn);

        tipLl = (LinearLayout) findViewById(R.id.ll_tip);
        tipTv = (TextView) findViewById(R.id.tv_tip);

        remarkEd = (EditText) findViewById(R.id.ed_remark);
        sendAddressAreaLL = (LinearLayout) findViewById(R.id.ll_send_address_area);
        subscribeSelectRl = (RelativeLayout) findViewById(R.id.rl_subscribe_time);
        subscribeTimeTv = (TextView) findViewById(R.id.tv_subscribe_time);
        selectDate = (SelectDateSmall) findViewById(R.id.select_date);
        selectTimeSolid = findViewById(R.id.view_time_select_solid);

        // The date picker starts hidden and is shown only by subscribeSelectTimeClick.
        selectDate.dismiss();
        sendNumTv = (TextView) findViewById(R.id.tv_send_num);
        priceTv = (TextView) findViewById(R.id.tv_price);
        commitBtn = (Button) findViewById(R.id.btn_submit);
        myTransportOrderListLv = (MyListView) findViewById(R.id.my_list);
        selfSendNameLl = (LinearLayout) findViewById(R.id.ll_self_send_name);
        selfSendNameTv = (TextView) findViewById(R.id.tv_self_send_name);
        selfSendView = findViewById(R.id.view_self_send_name);
        locationLl = (LinearLayout) findViewById(R.id.ll_location);

        goodWeightEd = (EditText) findViewById(R.id.ed_good_weight);
    }

    private void init() {

        // Submit starts disabled. The weight watcher enables it once the weight field holds
        // non-blank text.
        commitBtn.setBackgroundResource(R.drawable.bg_dark_gray_circle);
        commitBtn.setEnabled(false);

        transportOrderJAry = new JSONArray();
        transportOrderList = new ArrayList<>();

        // The adapter receives the delete and edit listeners. Both read the row position from the
        // clicked view's tag.
        transportOrderAdapter = new AddTransportOrderAdapter(transportOrderList, this, deleteClick, editClick);

        myTransportOrderListLv.setAdapter(transportOrderAdapter);

        // Matches the defaults isSelectDoorPicking = true and isSelectNormal = true, so the radio
        // images agree with the flags on first show.
        doorPickingImg.setSelected(true);
        normalImg.setSelected(true);
        weightRadioLl.setOnClickListener(weightRadioClick);
        doorPickingLl.setOnClickListener(doorPickingClick);
        selfSendLl.setOnClickListener(selfSendClick);
        normalLl.setOnClickListener(normalClick);
        urgentLl.setOnClickListener(urgentClick);
        subscribeLl.setOnClickListener(subscribeClick);
        sendAddressAreaLL.setOnClickListener(selectAddressClick);

        subscribeTimeTv.setOnClickListener(subscribeSelectTimeClick);
        addReciverImg.setOnClickListener(addTransportOrderClick);
        commitBtn.setOnClickListener(commitClick);
        selfSendNameTv.setOnClickListener(selfSendNameClick);
        sendCityTv.setOnClickListener(selectCityClick);
        locationLl.setOnClickListener(locationClick);
        remarkEd.setOnClickListener(remarkClick);

        // Toggles the submit button on every change to the weight text.
        goodWeightEd.addTextChangedListener(watcher);

        // Fills the shipper fields asynchronously. Until the reply arrives, adding a waybill is
        // refused unless another address source has already filled them.
        getAddressDate();

        sendAddressTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual address needs a city first. For example, with cityName empty and the
                // city view showing some region, that region's text is sent as "city" instead.
                if (CommonUtils.isEmpty(sendCityTv.getText().toString())) {
                    Toast.makeText(PlaceOrder.this, "请选择城市", Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent(PlaceOrder.this, InputAddress.class);
                    if (CommonUtils.isEmpty(cityName)) {
                        i.putExtra("city", sendCityTv.getText().toString());
                    } else {
                        i.putExtra("city", cityName);
                    }
                    i.putExtra("address", sendAddressTv.getText().toString());
                    startActivityForResult(i, INPUT_ADDRESS);
                }
            }
        });
    }

    /**
     * 检测数据是否合法
     */
    private boolean dataAuthen() {
        // Pulls the typed name, mobile and address into the shipper fields so that sendData uses
        // the edited values. The city code is never read from a view; it comes only from results
        // or the default address. The checks run in order (shipper info, weight, self-send point,
        // then subscribe time), and the first failure shows its toast and returns false.
        shipperAddress = sendAddressTv.getText().toString();
        shipperMobile = sendMobileTv.getText().toString();
        shipperName = sendNameTv.getText().toString();
        boolean authenResult = false;

        if (CommonUtils.isEmpty(shipperAddress) || CommonUtils.isEmpty(shipperMobile) || CommonUtils.isEmpty(shipperName) || CommonUtils.isEmpty(shipperCityCode)) {
            Toast.makeText(this, "发货信息不能为空", Toast.LENGTH_LONG).show();
        } else if (CommonUtils.isEmpty(goodWeightEd.getText().toString())) {
            Toast.makeText(this, "订单重量不能为空", Toast.LENGTH_SHORT).show();
        } else if (isSelectSelfSend && CommonUtils.isEmpty(pointId)) {
            Toast.makeText(this, "请选择自送网点", Toast.LENGTH_SHORT).show();
        } else {
            // orderType follows the first selected delivery flag. Subscribe also needs non-blank
            // time text, which is kept in subscribeTime for sendData.
            if (isSelectNormal) {
                orderType = 2;
            } else if (isSelectUrgent) {
                orderType = 1;
            } else if (isSelectSubscribe) {
                orderType = 3;
                subscribeTime = subscribeTimeTv.getText().toString();
                if (CommonUtils.isEmpty(subscribeTime)) {
                    Toast.makeText(this, "预约时间不能为空", Toast.LENGTH_SHORT).show();
                    return authenResult;
                }
            }
            authenResult = true;
        }

        return authenResult;
    }

    /**
     * Total = orderPrice + the sum of per-waybill fees. For example, with fees 12.0 and 8.5 and
     * urgent selected, 2 + 20.5 shows "22.5元". With no waybills and normal selected, it shows
     * "0.0元", because the int is added to a double.
     */
    private void setPriceText() {
        double price = 0;
        for (int i = 0; i < transportOrderPriceList.size(); i++) {
            price += transportOrderPriceList.get(i);
        }
        priceTv.setText((orderPrice + price) + "元");
        // The count comes from transportOrderList, which gains a row before its fee reply arrives.
        sendNumTv.setText("" + transportOrderList.size());
    }

    /**
     * 订单重量单选按钮事件
     */
    View.OnClickListener weightRadioClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Flips both the flag and the image, so every click toggles them.
            if (isSelectWeightRadio) {
                isSelectWeightRadio = false;
                weightRadioImg.setSelected(false);
            } else {
                isSelectWeightRadio = true;
                weightRadioImg.setSelected(true);
            }
        }
    };

    /**
     * 发货地址选择事件
     */
    View.OnClickListener selectAddressClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the address book in sender-select mode. The reply is handled under
            // SELECT_ADDRESS.
            Intent i = new Intent(PlaceOrder.this, AddressBook.class);
            i.putExtra("isSend", true);
            i.putExtra("isSelect", true);
            startActivityForResult(i, SELECT_ADDRESS);
        }
    };

    /**
     * 选择自送网点事件
     */
    View.OnClickListener selfSendNameClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the service-point list in select mode. The reply sets the point name and
            // pointId.
            Intent i = new Intent(PlaceOrder.this, PointQuery.class);
            i.putExtra("isSelect", true);
            startActivityForResult(i, SELECT_POINT);
        }
    };

    /**
     * 删除订单事件
     */
    View.OnClickListener deleteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the row index. The same index is removed from both the waybill list
            // and the fee list so they stay aligned, then the total is recomputed.
            int postion = (int) v.getTag();
            transportOrderList.remove(postion);
            transportOrderAdapter.notifyDataSetChanged();
            transportOrderPriceList.remove(postion);
            setPriceText();
        }
    };

    /**
     * 门到门取货单选按钮事件
     */
    View.OnClickListener doorPickingClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Acts only when door picking is not already chosen. It clears self-send, sets
            // sendType back to 1 and hides the service-point row.
            if (!isSelectDoorPicking) {
                isSelectDoorPicking = true;
                isSelectSelfSend = false;
                doorPickingImg.setSelected(true);
                selfSendImg.setSelected(false);
                sendType = 1;
                selfSendNameLl.setVisibility(View.GONE);
                selfSendView.setVisibility(View.GONE);
            }
        }
    };


    /**
     * 特殊需求选择事件
     */
    View.OnClickListener remarkClick = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // The four fixed options and an empty selection list are rebuilt on every click, so
            // earlier picks are not restored when the dialog reopens.
            CustomerSelectGrideAdapter customerAdapter;
            final List<String> otherList = new ArrayList<>();
            otherList.add("带包装盒");
            otherList.add("带包装箱");
            otherList.add("带文件封");
            otherList.add("要爬楼梯");

            final List<String> selectList = new ArrayList<>();

            customerAdapter = new CustomerSelectGrideAdapter(PlaceOrder.this, otherList);

            SelectGrideDialog.getInstance().show(PlaceOrder.this, "特殊需求", "其他",
                    new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0,
                                                View arg1, int arg2, long arg3) {
                            // The item button's selected state records whether that option is
                            // picked. Unpicking removes the matching text from selectList.
                            TextView btn = (TextView) arg1.findViewById(R.id.item_btn);

                            if (btn.isSelected()) {
                                btn.setSelected(false);
                                for (int i = 0; i < selectList.size(); i++) {
                                    if (otherList.get(arg2).equals(selectList.get(i))) {
                                        selectList.remove(i);
                                    }
                                }
                            } else {

                                btn.setSelected(true);

                                selectList.add(otherList.get(arg2));

                            }

                        }
                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            SelectGrideDialog.getInstance().dismiss();

                            // Picks are joined in tap order, each followed by a comma. For
                            // example, tapping 带包装盒 then 要爬楼梯 with the other field blank gives
                            // "带包装盒,要爬楼梯". With other text X it gives "带包装盒,要爬楼梯,X", because the
                            // text is appended after the last comma.
                            String str = "";

                            for (int i = 0; i < selectList.size(); i++) {
                                str += selectList.get(i) + ",";
                            }

                            if (CommonUtils.isEmpty(SelectGrideDialog.otherNameEd.getText().toString())) {
                                // 去掉末尾的逗号
                                if (str.length() > 0) {
                                    str = str.substring(0, str.length() - 1);
                                }
                            } else {
                                str += SelectGrideDialog.otherNameEd.getText().toString();
                            }

                            // The result replaces whatever was in the remark field.
                            remarkEd.setText(str);
                        }

                    }, customerAdapter);
        }
    };

    /**
     * 自送网点单选按钮事件
     */
    View.OnClickListener selfSendClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only shows a notice. isSelectSelfSend and sendType are left unchanged, so door
            // picking stays selected.
            Toast.makeText(PlaceOrder.this, "正在建设中，敬请期待…", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 普通配送单选按钮事件
     */
    View.OnClickListener normalClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Acts only when normal is not already chosen. It clears the other two flags and
            // images, hides the time row, drops the surcharge to 0, recomputes the total and shows
            // the 60-minute tip.
            if (!isSelectNormal) {
                isSelectNormal = true;
                isSelectUrgent = false;
                isSelectSubscribe = false;
                normalImg.setSelected(true);
                urgentImg.setSelected(false);
                subscribeImg.setSelected(false);
                subscribeSelectRl.setVisibility(View.GONE);
                selectTimeSolid.setVisibility(View.GONE);
                orderPrice = 0;
                setPriceText();
                tipLl.setVisibility(View.VISIBLE);
                tipTv.setText("60分钟内上门取件");
            }
        }
    };

    /**
     * 加急配送单选按钮事件
     */
    View.OnClickListener urgentClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Adds the 2-yuan surcharge before recomputing; for example, waybill fees of 10.0 then
            // show "12.0元".
            if (!isSelectUrgent) {
                isSelectNormal = false;
                isSelectUrgent = true;
                isSelectSubscribe = false;
                normalImg.setSelected(false);
                urgentImg.setSelected(true);
                subscribeImg.setSelected(false);
                subscribeSelectRl.setVisibility(View.GONE);
                selectTimeSolid.setVisibility(View.GONE);
                orderPrice = 2;
                tipLl.setVisibility(View.VISIBLE);
                tipTv.setText("15分钟内上门收件，收取加急服务费2元。");
                setPriceText();
            }
        }
    };

    /**
     * 预约配送单选按钮事件
     */
    View.OnClickListener subscribeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shows the time row and hides the tip, with no surcharge. The chosen time is checked
            // only when submitting.
            if (!isSelectSubscribe) {
                isSelectNormal = false;
                isSelectUrgent = false;
                isSelectSubscribe = true;
                normalImg.setSelected(false);
                urgentImg.setSelected(false);
                subscribeImg.setSelected(true);
                subscribeSelectRl.setVisibility(View.VISIBLE);
                selectTimeSolid.setVisibility(View.VISIBLE);
                orderPrice = 0;
                tipLl.setVisibility(View.GONE);
                setPriceText();
            }
        }
    };

    /**
     * 提交事件
     */

    View.OnClickListener commitClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The order is posted only when validation passes.
            if (dataAuthen()) {
                sendData();
            }
        }
    };

    /**
     * 编辑订单事件
     */
    View.OnClickListener editClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Saves the row index for the returning result, then passes the chosen waybill as a
            // serializable extra along with the IsEdit flag.
            editPostion = (int) v.getTag();
            Intent intent = new Intent(PlaceOrder.this, AddTransportOrder.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("TransportOrder", transportOrderList.get(editPostion));
            intent.putExtra("IsEdit", true);
            intent.putExtras(bundle);
            startActivityForResult(intent, EDIT_TRANSPORT_ORDER);
        }
    };

    /**
     * 地图选择
     */
    View.OnClickListener locationClick = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // The map screen returns region code, city and address under GET_LOCATION.
            Intent intent = new Intent(PlaceOrder.this, MapActivity.class);
            startActivityForResult(intent, GET_LOCATION);


        }
    };

    /**
     * 城市选择事件
     */
    View.OnClickListener selectCityClick = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // The province and city picker returns the region code, display text and city name
            // under SELECT_CITY_CODE.
            Intent intent = new Intent(PlaceOrder.this, SelectProvince.class);
            startActivityForResult(intent, SELECT_CITY_CODE);

        }
    };

    /**
     * 预约时间选择弹出框
     */
    View.OnClickListener subscribeSelectTimeClick = new View.OnClickListener() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.M)
        public void onClick(View v) {
            // The picker callback copies the chosen date into the time view and hides the picker.
            // The text in that view is what dataAuthen later checks and sends.
            selectDate.showForSendOrder(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    subscribeTimeTv.setText(selectDate.getDate());

                    selectDate.dismiss();

                }
            }, false);
        }
    };

    /**
     * 添加运单事件
     */
    View.OnClickListener addTransportOrderClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checks the shipper fields rather than the text views, because each returning waybill
            // copies these fields.
            if (CommonUtils.isEmpty(shipperAddress) || CommonUtils.isEmpty(shipperMobile) || CommonUtils.isEmpty(shipperName) || CommonUtils.isEmpty(shipperCityCode)) {
                Toast.makeText(PlaceOrder.this, "请选择发货地址", Toast.LENGTH_SHORT).show();
            } else {
                Intent i = new Intent(PlaceOrder.this, AddTransportOrder.class);
                startActivityForResult(i, ADD_TRANSPORT_ORDER);
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 and 2 take an empty branch, and results without RESULT_OK are ignored.
        if (requestCode == CREATE_ADDRESS_CODR || requestCode == EDIT_ADDRESS_CODR) {
        } else if (requestCode == ADD_TRANSPORT_ORDER && resultCode == RESULT_OK) {
            // The new waybill gets the current shipper fields and is appended. Its fee is
            // requested, and the count updates now while the total waits for the fee reply.
            TransportOrder trsOrder = (TransportOrder) data.getSerializableExtra("TransportData");
            Log.e("aaa", ((TransportOrder) data.getSerializableExtra("TransportData")).getGoodsName());
            trsOrder.setSendAddress(shipperAddress);
            trsOrder.setSendCityCode(shipperCityCode);
            trsOrder.setSendName(shipperName);
            trsOrder.setSendMobile(shipperMobile);
            transportOrderList.add(trsOrder);
            transportOrderAdapter.notifyDataSetChanged();
            getTransportOrderPrice(CommonUtils.entityToMap(trsOrder), false, 0);
            sendNumTv.setText("" + transportOrderList.size());
        } else if (requestCode == EDIT_TRANSPORT_ORDER && resultCode == RESULT_OK) {
            // Replaces the waybill at editPostion by removing it and inserting at the same index.
            // The fee is then refetched with isEdit set so it is replaced in place.
            transportOrderList.remove(editPostion);
            TransportOrder trsOrder = (TransportOrder) data.getSerializableExtra("TransportData");
            Log.e("aaa", ((TransportOrder) data.getSerializableExtra("TransportData")).getGoodsName());
            trsOrder.setSendAddress(shipperAddress);
            trsOrder.setSendCityCode(shipperCityCode);
            trsOrder.setSendName(shipperName);
            trsOrder.setSendMobile(shipperMobile);
            transportOrderList.add(editPostion, trsOrder);
            transportOrderAdapter.notifyDataSetChanged();
            sendNumTv.setText("" + transportOrderList.size());
            getTransportOrderPrice(CommonUtils.entityToMap(trsOrder), true, editPostion);
        } else if (requestCode == SELECT_POINT && resultCode == RESULT_OK) {
            // Stores both the shown point name and pointId. dataAuthen requires pointId only when
            // self-send is selected.
            selfSendNameTv.setText(CommonUtils.EmptyStringFormat(data.getStringExtra("PointName")));
            pointId = CommonUtils.EmptyStringFormat(data.getStringExtra("PointId"));
        } else if (requestCode == SELECT_CITY_CODE && resultCode == RESULT_OK) {
            // Sets the region code, the shown city text and cityName, which InputAddress receives
            // next.
            shipperCityCode = data.getStringExtra("RegionCode");
            shipperCity = data.getStringExtra("address");
            sendCityTv.setText(shipperCity);
            cityName = data.getStringExtra("CityName");
        } else if (requestCode == GET_LOCATION && resultCode == RESULT_OK) {
            // A map pick fills the region code, city and address together; cityName takes the same
            // City value.
            shipperCityCode = data.getStringExtra("RegionCode");
            shipperCity = data.getStringExtra("City");
            shipperAddress = data.getStringExtra("Address");
            sendAddressTv.setText(shipperAddress);
            sendCityTv.setText(shipperCity);
            cityName = data.getStringExtra("City");


        } else if (requestCode == INPUT_ADDRESS && resultCode == RESULT_OK) {
            // Only the text view changes. shipperAddress picks up the value the next time
            // dataAuthen runs.
            sendAddressTv.setText(data.getStringExtra("input_address"));

        } else if (requestCode == SELECT_ADDRESS && resultCode == RESULT_OK) {
            // An address-book pick fills all four views and the shipper fields. The region code is
            // stored as returned, without EmptyStringFormat.
            sendAddressTv.setText(data.getStringExtra("Address"));
            sendCityTv.setText(data.getStringExtra("AddressRegionCodeShow"));
            sendNameTv.setText(data.getStringExtra("AddressName"));
            sendMobileTv.setText(data.getStringExtra("AddressMobile"));
            shipperName = CommonUtils.EmptyStringFormat(data.getStringExtra("AddressName"));
            shipperMobile = CommonUtils.EmptyStringFormat(data.getStringExtra("AddressMobile"));
            shipperAddress = CommonUtils.EmptyStringFormat(data.getStringExtra("Address"));
            shipperCity = CommonUtils.EmptyStringFormat(data.getStringExtra("AddressRegionCodeShow"));
            shipperCityCode = data.getStringExtra("AddressRegionCode");
        }
    }

    /**
     * Fee for one waybill = DeliverFee + AdditionalServiceFee from the reply; for example, 8.0 and
     * 2.0 store 10.0. postion is used only when isEdit is true.
     */
    private void getTransportOrderPrice(Map<String, Object> map, final boolean isEdit, final int postion) {
        volleyHelper.postWithCircle(GET_TRANSPORT_ORDER_PRICE, UrlConstant.GET_TRANSPORT_ORDER_PRICE, map, new VolleyListener(this) {
            @Override
            public void success(String date, String obj) {
                try {
                    JSONObject jb = new JSONObject(obj);
                    // An edit replaces the fee at the waybill's index. A new waybill's fee is
                    // appended, matching the waybill that was appended.
                    if (isEdit) {
                        transportOrderPriceList.remove(postion);
                        transportOrderPriceList.add(postion, jb.optDouble("DeliverFee") + jb.optDouble("AdditionalServiceFee"));

                    } else {
                        transportOrderPriceList.add(jb.optDouble("DeliverFee") + jb.optDouble("AdditionalServiceFee"));
                    }

                } catch (Exception e) {
                    // A reply that cannot be parsed stores 0.0 in the same slot, so the list
                    // length still matches the waybills.
                    if (isEdit) {
                        transportOrderPriceList.remove(postion);
                        transportOrderPriceList.add(postion, 0.0);

                    } else {
                        transportOrderPriceList.add(0.0d);
                    }

                    e.printStackTrace();
                }
                // Recomputes the shown total after either path.
                setPriceText();
            }

            @Override
            public void error(String error) {
                // On a network error a new waybill's fee counts as 0, as on a bad reply, so the fee
                // list stays index-aligned with the waybills.
                if (!isEdit) {
                    transportOrderPriceList.add(0.0d);
                }
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the default addresses. Every entry with Type 0 overwrites the shipper fields and
     * views, so if several match, the last one wins.
     */
    private void getAddressDate() {
        String url = UrlConstant.GET_DEFAULT_ADDRESS;
        list = new ArrayList<>();

        volleyHelper.getWithCircle(GET_ADDRESS_TAG, url, new VolleyListener(this) {
            @Override
            public void success(String msg, String obj) {
                list = DefaultAddressBookEntity.StringToList(obj, list);

                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).Type == 0) {
                        shipperName = CommonUtils.EmptyStringFormat(list.get(i).Name);
                        shipperMobile = CommonUtils.EmptyStringFormat(list.get(i).Mobile);
                        shipperAddress = CommonUtils.EmptyStringFormat(list.get(i).Address);
                        shipperCity = CommonUtils.EmptyStringFormat(list.get(i).RegionShow);
                        shipperCityCode = list.get(i).RegionCode;
                        sendNameTv.setText(shipperName);
                        sendMobileTv.setText(shipperMobile);
                        sendAddressTv.setText(shipperAddress);
                        sendCityTv.setText(shipperCity);
                    }
                }
            }

            @Override
            public void error(String error) {
                Toast.makeText(PlaceOrder.this, error, Toast.LENGTH_LONG).show();
            }
        }, true);
    }

    /**
     * Collects the order fields into a map. SiteId, Remark and DeliverTime are added only when
     * self-send, non-empty remark text or subscribe apply. TotalWeight is sent as the raw weight
     * text.
     */
    private void sendData() {
        Map<String, Object> map = new HashMap<>();
        if (isSelectSelfSend) {
            map.put("SiteId", pointId);
        }

        map.put("MailingAddress", shipperAddress);
        map.put("MailingName", shipperName);
        map.put("MailingPhone", shipperMobile);
        map.put("MailingReginCode", shipperCityCode);
        if (!CommonUtils.isEmpty(remarkEd.getText().toString())) {
            map.put("Remark", remarkEd.getText().toString());
        }
        map.put("TotalWeight", goodWeightEd.getText().toString());
        map.put("OrderSourceName", "App");
        map.put("OrderType", orderType);
        map.put("OrderSource", 2);
        map.put("SendType", sendType);
        if (isSelectSubscribe) {
            map.put("DeliverTime", subscribeTime);
        }
        // Converts the current waybills to JSON immediately before posting, so any earlier deletes
        // and edits are included.
        ListToJsonArray();
        // An empty list gives an empty array, so DeliverInfos is omitted.
        if (transportOrderJAry.length() > 0) {
            map.put("DeliverInfos", transportOrderJAry);
        }

        volleyHelper.postWithCircle(SEND_ORDER_TAG, UrlConstant.SEND_ORDER, map, new VolleyListener(this) {
            @Override
            public void success(String date, String obj) {
                // The reply body is passed on as the order number, together with the shipper
                // details. This screen then finishes so it is left off the back stack.
                Intent i = new Intent(PlaceOrder.this, SendOrderSucess.class);
                i.putExtra("OrderNum", obj);
                i.putExtra("ShipperName", shipperName);
                i.putExtra("ShipperAddress", shipperAddress);
                i.putExtra("ShipperMobile", shipperMobile);
                i.putExtra("ShipperCityCode", shipperCityCode);
                i.putExtra("ShipperCity", shipperCity);
                startActivity(i);
                finish();
            }

            @Override
            public void error(String error) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each waybill becomes a map through entityToMap, and the whole list replaces the previous
     * JSON array.
     */
    private void ListToJsonArray() {
        List<Map<String, Object>> listMap = new ArrayList<>();
        for (int i = 0; i < transportOrderList.size(); i++) {
            listMap.add(CommonUtils.entityToMap(transportOrderList.get(i)));
        }
        transportOrderJAry = new JSONArray(listMap);
        Log.e("aaa", transportOrderJAry.toString());

    }

    /**
     * Keeps the submit button in step with the weight field.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // The text is trimmed, so spaces alone count as empty; for example, "  " disables
            // submit and "3" enables it.
            String str = goodWeightEd.getText().toString().trim();
            if (str.length() > 0) {
                commitBtn.setEnabled(true);
                commitBtn.setBackgroundResource(R.drawable.btn_red_circle);

            } else {
                commitBtn.setBackgroundResource(R.drawable.bg_dark_gray_circle);
                commitBtn.setEnabled(false);
            }
        }
    };

}
