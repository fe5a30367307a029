/*
 * Quotes price and delivery time for a package: the user picks origin and destination regions,
 * sets a weight and three dimensions, and sendData posts them to UrlConstant.GET_PRICE_AND_TIME.
 * Both region taps open SelectProvince, and onActivityResult tells them apart by request code,
 * storing a region code to post and an address to display. The weight dialog and the edit fields
 * share goodsWeight and the dimension fields, but sendData re-reads all four inputs, so the edit
 * fields decide what is sent. A successful reply fills the result list, hides the goods input
 * section and turns the commit button into an order button that needs a stored login flag.
 */
package com.cn.bravarel.query.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.login.activity.Login;
import com.cn.bravarel.query.adapter.TimeAndPriceAdapter;
import com.cn.bravarel.query.entity.PriceAndTimeEntity;
import com.cn.bravarel.sendorder.activity.PlaceOrder;
import com.cn.bravarel.sendorder.adapter.TransportOrderTypeAdapter;
import com.cn.bravarel.sendorder.entity.TransportOrderTypeEntity;
import com.cn.bravarel.usercenter.activity.SelectProvince;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.utils.PreferencesUtil;
import com.cn.bravarel.views.GoodsWeightGrideDialog;
import com.cn.bravarel.views.MyGridView;
import com.cn.bravarel.views.MyListView;
import com.cn.bravarel.views.SelfDialog;
import com.cn.bravarel.views.TipMessageDialog;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 价格时效Activity
 */
public class PriceAndTime extends BaseActivity {
    private MyGridView transportGrid;
    private TextView startTv, endTv, goodsInfoTv, tipTv;
    private Button commitBtn;
    private MyListView myLv;

    /**
     * Request codes for the origin and destination picks; both open the same SelectProvince
     * screen, so only this code tells onActivityResult which side to fill.
     */
    public static final int SELECT_CITY_CODE = 0;
    public static final int SELECT_CONSTANT_CODE = 1;
    private String goodsNameStr;
    private List<String> goodsNameList, goodWeightList;
    private List<TransportOrderTypeEntity> transoprtTypeList;
    private TransportOrderTypeAdapter transportAdapter;
    private List<PriceAndTimeEntity> list;
    private TimeAndPriceAdapter adapter;
    /**
     * Request name passed with the quote post in sendData.
     */
    private static final String GET_TRANSPORT_ORDER_TYPE = "get_transport_order_type";
    /**
     * The region codes stay null until a pick succeeds, and sendData checks them before posting;
     * goodsWeight starts at "1", the first weight option without its unit.
     */
    private String startCityCode, endCityCode, goodsWeight = "1", time, price;
    private TextView tipClickTv;

    private EditText weightEd, heightEd, longEd, weidthEd;

    /**
     * Starting dimensions that init shows in the three size inputs.
     */
    private String goodsLong = "10", goodsWidth = "10", goodsHeight = "10";

    private VolleyHelper volleyHelper = new VolleyHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_price_and_time, "价格时效");
        findView();
        init();
    }

    private void findView() {
        transportGrid = (MyGridView) findViewById(R.id.order_type_list);
        startTv = (TextView) findViewById(R.id.tv_start_city);
        endTv = (TextView) findViewById(R.id.tv_end_city);
        goodsInfoTv = (TextView) findViewById(R.id.tv_goods_info);
        tipTv = (TextView) findViewById(R.id.tv_tip);
        commitBtn = (Button) findViewById(R.id.btn_commit);
        myLv = (MyListView) findViewById(R.id.my_list);
        tipClickTv = (TextView) findViewById(R.id.tv_tip_click);
        weightEd = (EditText) findViewById(R.id.ed_weight);
        heightEd = (EditText) findViewById(R.id.ed_height);
        longEd = (EditText) findViewById(R.id.ed_long);
        weidthEd = (EditText) findViewById(R.id.ed_width);
    }

    private void init() {
        //选择物品信息
        goodsInfoTv.setOnClickListener(goodsInfoClick);
        //物品种类
        goodsNameList = new ArrayList<String>();
        goodsNameList.add("文件资料");
        goodsNameList.add("数码电器");
        goodsNameList.add("工具配件");
        goodsNameList.add("生活用品");
        goodsNameList.add("服装鞋帽");
        goodsNameList.add("时令水果");
        //重量
        goodWeightList = new ArrayList<String>();
        goodWeightList.add("1kg");
        goodWeightList.add("1.5kg");
        goodWeightList.add("2kg");
        goodWeightList.add("2.5kg");
        goodWeightList.add("3kg");
        goodWeightList.add("3.5kg");
        //提交获取运输时效
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendData();
            }
        });
        //寄件城市
        startTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(PriceAndTime.this,
                        SelectProvince.class), SELECT_CITY_CODE);
            }
        });

        //收件人城市
        endTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(PriceAndTime.this,
                        SelectProvince.class), SELECT_CONSTANT_CODE);
            }
        });
        //运输方式
        transportGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                for (int i = 0; i < transoprtTypeList.size(); i++) {
                    if (i == position) {
                        transoprtTypeList.get(position).IsSelect = true;
                    } else {
                        transoprtTypeList.get(i).IsSelect = false;
                    }
                }
                transportAdapter.notifyDataSetChanged();
            }
        });

        tipClickTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                TipMessageDialog.getInstance().show(PriceAndTime.this);
            }
        });

        // Seeds the inputs from the defaults (weight 1, each side 10) through
        // CommonUtils.EmptyStringFormat, giving sendData values to post if the user types nothing.
        weightEd.setText(CommonUtils.EmptyStringFormat(goodsWeight));
        heightEd.setText(CommonUtils.EmptyStringFormat(goodsHeight));
        longEd.setText(CommonUtils.EmptyStringFormat(goodsLong));
        weidthEd.setText(CommonUtils.EmptyStringFormat(goodsWidth));
    }

    /**
     * 选择货物重量
     */
    private void inputGoodsWeight() {
        // The dialog gets the current weight and the option list, plus three listeners: one for
        // picking an option, one for confirming a typed weight and one for cancelling. Both
        // setters also copy the value into weightEd, because sendData reads weightEd and not
        // goodsWeight.
        GoodsWeightGrideDialog.getInstance().showSelectGoodWeight(this, goodsWeight, goodWeightList, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Stores the plain weight without the "kg" of the label, for example "1.5", as it
                // is later posted as GoodsWeight.
                goodsWeight = goodWeightList.get(position).replace("kg", "");
                weightEd.setText(goodsWeight);
                GoodsWeightGrideDialog.getInstance().dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text is kept as-is, with no unit stripping or number check, so an
                // empty entry is only caught in sendData if the length is empty too.
                goodsWeight = GoodsWeightGrideDialog.getInstance().weightEd.getText().toString();
                weightEd.setText(goodsWeight);
                GoodsWeightGrideDialog.getInstance().dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsWeightGrideDialog.getInstance().dismiss();
            }
        });

    }

    View.OnClickListener goodsInfoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            inputGoodsWeight();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read only on RESULT_OK, so a cancelled pick leaves the previous region code and
        // text in place.
        if (requestCode == SELECT_CITY_CODE && resultCode == RESULT_OK) {
            startCityCode = data.getStringExtra("RegionCode");
            startTv.setText(data.getStringExtra("address"));
        } else if (requestCode == SELECT_CONSTANT_CODE
                && resultCode == RESULT_OK) {
            endCityCode = data.getStringExtra("RegionCode");
            endTv.setText(data.getStringExtra("address"));
        }
    }

    /**
     * 发送获取时效包裹信息
     */
    private void sendData() {
        // Reading the inputs back overwrites whatever the dialog stored, so edits typed directly
        // into the fields always win.
        goodsHeight = heightEd.getText().toString();
        goodsLong = longEd.getText().toString();
        goodsWeight = weightEd.getText().toString();
        goodsWidth = weidthEd.getText().toString();
        if (CommonUtils.isEmpty(startCityCode)) {
            Toast.makeText(this, "寄件地不能为空！", Toast.LENGTH_SHORT).show();
        } else if (CommonUtils.isEmpty(endCityCode)) {
            Toast.makeText(this, "目的地不能为空！", Toast.LENGTH_SHORT).show();
        }
        else if (CommonUtils.isEmpty(goodsWeight) && CommonUtils.isEmpty(goodsLong)) {
            Toast.makeText(this, "重量体积不能为空！", Toast.LENGTH_SHORT).show();
        }
        else {
            Map<String, Object> map = new HashMap<>();
            map.put("MailingRegionCode", startCityCode);
            map.put("ReceiveRegionCode", endCityCode);
            map.put("GoodsWeight", goodsWeight);
            map.put("GoodsLength", goodsLong);
            map.put("GoodsWidth", goodsWidth);
            map.put("GoodsHeight", goodsHeight);
            // The VolleyListener gets this activity; success receives the reply body as obj, which
            // is parsed into the result list below, and error receives a message.
            volleyHelper.postWithCircle(GET_TRANSPORT_ORDER_TYPE, UrlConstant.GET_PRICE_AND_TIME,
                    map, new VolleyListener(PriceAndTime.this) {
                        @Override
                        public void success(String date, String obj) {
                            // Once a quote arrives, the tip link and the goods-info section are
                            // hidden for the rest of this screen's life, as nothing here makes
                            // them visible again.
                            tipClickTv.setVisibility(View.GONE);
                            findViewById(R.id.ll_goods_info).setVisibility(View.GONE);

                            list = new ArrayList<>();
                            // The list returned by StringToList is the one kept, not the empty
                            // list passed in.
                            list = PriceAndTimeEntity.StringToList(obj, list);

                            adapter = new TimeAndPriceAdapter(list, context);
                            myLv.setAdapter(adapter);
                            tipTv.setText("正常工作时间（8：00-18：00）内派送，" +
                                    "非市区和偏远地区需增加0.5-1个工作日。如是加急件，可选择加急、" +
                                    "夜晚派送和节日派送等附加服务。");
                            commitBtn.setText("下单寄件");
                            // Replaces the query listener, so from now on the button starts an
                            // order instead of calling sendData again; a failed reply leaves the
                            // query listener in place.
                            commitBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    // Login state comes from the stored "isLogin" flag, and a
                                    // missing flag counts as logged out.
                                    if (PreferencesUtil.getBoolean("isLogin", false)) {
                                        Intent i = new Intent(PriceAndTime.this, PlaceOrder.class);
                                        i.putExtra("isSend", true);
                                        startActivity(i);
                                        // The quote screen closes once the order screen opens.
                                        finish();
                                    } else {
                                        // Unlike the order path, this screen is not finished here,
                                        // so the quote stays on the back stack while Login runs.
                                        SelfDialog.getInstance().show(PriceAndTime.this, "请先登录", "去登录", "取消", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View arg0) {
                                                // 跳转登录页
                                                Intent i = new Intent(PriceAndTime.this, Login.class);
                                                startActivity(i);
                                                SelfDialog.getInstance().dismiss();
                                            }
                                        });
                                    }
                                }
                            });
                        }

                        @Override
                        public void error(String error) {
                            // Only shows the error text; the button keeps its query listener, so
                            // tapping again resends the same inputs.
                            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                        }
                    });
        }

    }

}
