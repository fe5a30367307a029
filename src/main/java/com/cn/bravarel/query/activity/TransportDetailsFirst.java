/*
 * Shows one shipment's details and the actions allowed on it. init wires views and click targets,
 * then getData fetches the shipment by the "DeliverId" extra and, on success, stores it in
 * transport and calls initData to fill the state label, product badge, addresses and trail list.
 * initBtn then builds the bottom action bar from the viewer's role, the "isNeedShow" extra and the
 * integer state code. The listeners read transport again at click time to choose an action: either
 * open another screen with shipment fields as extras, or confirm in a dialog and send a request
 * whose success toasts and calls getData, redrawing the whole page.
 */
package com.cn.bravarel.query.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.order.activity.OrderDetails;
import com.cn.bravarel.order.activity.OrderEvaluate;
import com.cn.bravarel.order.activity.OrderEvaluateDetails;
import com.cn.bravarel.order.entity.TransportOrderForListEntity;
import com.cn.bravarel.query.adapter.TrailAdapter;
import com.cn.bravarel.views.MyListView;
import com.cn.bravarel.views.SelfDialog;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;

import java.util.HashMap;

/**
 * 快件详情
 */
public class TransportDetailsFirst extends BaseActivity {
    /**
     * Request tag passed to volleyHelper for the details fetch; each action request passes its own
     * tag.
     */
    private static final String TAG = "get_trasnport_details";
    private LinearLayout collectionBtnLl;
    /**
     * Four slots of the expandable action group; initBtn relabels them and swaps their icons per
     * state, so one slot can mean different actions in different states.
     */
    private LinearLayout btn1, btn2, btn3, btn4;
    private TextView btnTv1, btnTv2, btnTv3, btnTv4;
    private ImageView btnImg1, btnImg2, btnImg3, btnImg4;
    /**
     * One helper for every request made by this screen, the details fetch and all actions alike.
     */
    private VolleyHelper volleyHelper = new VolleyHelper();
    /**
     * Null until the first successful details response and replaced on every refetch. The
     * listeners read its state when clicked rather than when attached, so they act on the latest
     * data.
     */
    private TransportOrderForListEntity transport;
    private ImageView moreImg;
    private LinearLayout deliverInfoLl;
    private TextView sendCityTv, sendNameTv, reciverCityTv, reciverNameTv, deliverNoTv, deliverTypeTv, deliverStateTv;
    private TextView moreTv, iconTv;
    private MyListView myLv;
    private TrailAdapter trailAdapter;
    private LinearLayout moreLl;
    private LinearLayout moreBtnLl;
    /**
     * Taken from the "isReciver" extra, default false. It hides the order info row and the title
     * icon, sets the "收" badge, and selects the receiver branches in initBtn and singleBtnClick.
     */
    private boolean isReciver = false;
    /**
     * Full-width button used when a state offers a single action; initBtn sets its label and
     * listener.
     */
    private Button singleBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_deliver_details_first, "快件详情");
        init();
    }

    private void init() {
        // Must be read before the views are configured below, since the receiver layout changes
        // depend on it.
        isReciver = getIntent().getBooleanExtra("isReciver", false);
        singleBtn = (Button) findViewById(R.id.btn_signle);
        moreLl = (LinearLayout) findViewById(R.id.ll_more);
        moreBtnLl = (LinearLayout) findViewById(R.id.btn_more);
        collectionBtnLl = (LinearLayout) findViewById(R.id.ll_btn_collection);
        btn1 = (LinearLayout) findViewById(R.id.btn_1);
        btn2 = (LinearLayout) findViewById(R.id.btn_2);
        btn3 = (LinearLayout) findViewById(R.id.btn_3);
        btn4 = (LinearLayout) findViewById(R.id.btn_4);
        btnTv1 = (TextView) findViewById(R.id.btn_tv_1);
        btnTv2 = (TextView) findViewById(R.id.btn_tv_2);
        btnTv3 = (TextView) findViewById(R.id.btn_tv_3);
        btnTv4 = (TextView) findViewById(R.id.btn_tv_4);
        btnImg1 = (ImageView) findViewById(R.id.btn_img_1);
        btnImg2 = (ImageView) findViewById(R.id.btn_img_2);
        btnImg3 = (ImageView) findViewById(R.id.btn_img_3);
        btnImg4 = (ImageView) findViewById(R.id.btn_img_4);
        moreImg = (ImageView) findViewById(R.id.img_more);
        moreTv = (TextView) findViewById(R.id.tv_more);
        deliverInfoLl = (LinearLayout) findViewById(R.id.ll_deliver_info);
        sendCityTv = (TextView) findViewById(R.id.tv_send_city);
        sendNameTv = (TextView) findViewById(R.id.tv_send_name);
        reciverCityTv = (TextView) findViewById(R.id.tv_reiver_city);
        reciverNameTv = (TextView) findViewById(R.id.tv_reciver_name);
        deliverNoTv = (TextView) findViewById(R.id.tv_orderNum);
        deliverTypeTv = (TextView) findViewById(R.id.tv_time);
        deliverStateTv = (TextView) findViewById(R.id.tv_order_state_show);
        iconTv = (TextView) findViewById(R.id.tv_icon);
        myLv = (MyListView) findViewById(R.id.my_list);
        // Passes on the "DeliverId" extra this screen was opened with, not a field of transport,
        // so this row works before the fetch returns.
        findViewById(R.id.rl_ele_transport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TransportDetailsFirst.this, TransportDetailsNew.class);
                i.putExtra("DeliverId", getIntent().getStringExtra("DeliverId"));
                startActivity(i);
            }
        });
        // Receiver view: the order info row is hidden, so the listener set on it next is never
        // reached by a receiver.
        if (isReciver) {
            findViewById(R.id.rl_order_info).setVisibility(View.GONE);
            findViewById(R.id.img_title_right).setVisibility(View.GONE);
            iconTv.setText("收");
            iconTv.setBackgroundColor(getResources().getColor(R.color.yellow));
        }

        findViewById(R.id.rl_order_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TransportDetailsFirst.this, OrderDetails.class);
                // Reads transport.OrderId when tapped, so the details response must have arrived
                // first.
                i.putExtra("Id", transport.OrderId);
                startActivity(i);
            }
        });
        deliverInfoLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the sender is taken to TransportDetails; for a receiver a tap on this block
                // does nothing.
                if (!isReciver) {
                    Intent i = new Intent(TransportDetailsFirst.this, TransportDetails.class);
                    i.putExtra("DeliverId", getIntent().getStringExtra("DeliverId"));
                    startActivity(i);
                }

            }
        });

        moreBtnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the action group: visible becomes gone with the whiteupa arrow, gone
                // becomes visible with whitedowna. Every initBtn branch that shows moreLl first
                // sets the group gone, so after each redraw the group starts collapsed and the
                // first tap opens it.
                if (collectionBtnLl.getVisibility() == View.VISIBLE) {
                    collectionBtnLl.setVisibility(View.GONE);
                    moreImg.setImageResource(R.drawable.whiteupa);
                } else {
                    collectionBtnLl.setVisibility(View.VISIBLE);
                    moreImg.setImageResource(R.drawable.whitedowna);
                }
            }
        });

        // First fetch; onResume also calls getData, so the page reloads each time the activity
        // returns to the foreground.
        getData();
    }

    private void getData() {
        // The "DeliverId" extra is formatted into GET_TRANSPORT_DETAILS and sent as a GET through
        // volleyHelper.
        volleyHelper.getWithCircle(TAG, String.format(UrlConstant.GET_TRANSPORT_DETAILS, getIntent().getStringExtra("DeliverId")), new VolleyListener(this) {
            @Override
            public void success(String date, String obj) {
                // The response body is parsed into a new entity, and initData redraws every field
                // and the action bar from it.
                transport = TransportOrderForListEntity.StringToEntity(obj);
                initData();
            }

            @Override
            public void error(String error) {
                // On failure only a toast appears; transport keeps its earlier value, or stays
                // null on first load, and nothing is redrawn.
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        }, true);
    }

    private void initData() {
        deliverNoTv.setText("运单号：" + transport.DeliverNo);
        // The first matching branch sets the label text and colour. For example, state 4 shows
        // "派送中" in yellow and 16 shows "退  回" in red. A state not listed, such as 8, 12 or 15,
        // reaches the last branch, which hides rl_ele_transport and leaves the label text as it
        // was.
        int state = transport.DeliverState;
        if (state == 2) {
            deliverStateTv.setText("运送中");
            deliverStateTv.setTextColor(getResources().getColor(R.color.yellow));

        } else if (state == 3 || state == 4) {
            deliverStateTv.setText("派送中");
            deliverStateTv.setTextColor(getResources().getColor(R.color.yellow));

        } else if (state == 6) {
            deliverStateTv.setText("待评价");
            deliverStateTv.setTextColor(getResources().getColor(R.color.green));
        } else if (state == 7) {
            deliverStateTv.setText("已签收");
            deliverStateTv.setTextColor(getResources().getColor(R.color.blue));
        } else if (state == 5 || state == 11 || state == 13) {
            deliverStateTv.setText("异  常");
            deliverStateTv.setTextColor(getResources().getColor(R.color.red));
        } else if (state == 10 || state == 16) {
            deliverStateTv.setText("退  回");
            deliverStateTv.setTextColor(getResources().getColor(R.color.red));
        } else if (state == 18) {
            deliverStateTv.setText("退  件");
            deliverStateTv.setTextColor(getResources().getColor(R.color.red));
        } else if (state == 0) {
            deliverStateTv.setText("待取件");
            deliverStateTv.setTextColor(getResources().getColor(R.color.text_gray));
        } else if (isReciver && transport.IsEvaluate && (state == 7 || state == 6)) {
            deliverStateTv.setText("已签收");
            deliverStateTv.setTextColor(getResources().getColor(R.color.blue));
        } else if (isReciver && !transport.IsEvaluate && (state == 7 || state == 6)) {
            deliverStateTv.setText("待评价");
            deliverStateTv.setTextColor(getResources().getColor(R.color.green));
        } else {
            findViewById(R.id.rl_ele_transport).setVisibility(View.GONE);
        }
        // Only the three names below get a coloured badge with white text; any other product name
        // keeps the layout's default style.
        deliverTypeTv.setText(transport.ProductName);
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
        // Concatenating with "" makes the value a String before setText; a null field shows as the
        // text "null".
        reciverCityTv.setText(transport.ReceiveRegionShow + "");
        reciverNameTv.setText(transport.ReceiveUser + "");
        // A new adapter over deliverLogsList is built on each refresh, so the trail list always
        // matches the latest response.
        trailAdapter = new TrailAdapter(transport.deliverLogsList, this);
        myLv.setAdapter(trailAdapter);
        // The bar is built last, once transport holds the current state.
        initBtn();
    }

    /**
     * Chooses the bottom action bar from three inputs: whether the viewer is the receiver, the
     * "isNeedShow" extra (default false), and the state code. The first branch that matches wins,
     * so the order of the conditions matters. The bar and all its buttons are made visible first;
     * each branch hides what it does not use, and the final else hides the bar.
     */
    private void initBtn() {
        // Defaults to false when the extra is absent. Without it, only branches that do not test
        // it can show buttons: sender payment for state 12, receiver evaluate or view for states 6
        // and 7, and sender view evaluation for state 7.
        boolean isNeedShow = getIntent().getBooleanExtra("isNeedShow", false);
        int deliverState = transport.DeliverState;
        Log.e("eee", isReciver + "-->" + transport.IsEvaluate + "-->" + deliverState + "--->" + transport.SendUserId);
        // Everything is reset to visible because initBtn runs on every refetch; without this, a
        // view hidden for an earlier state would stay hidden after the state changes.
        findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
        singleBtn.setVisibility(View.VISIBLE);
        moreLl.setVisibility(View.VISIBLE);
        btn1.setVisibility(View.VISIBLE);
        btn3.setVisibility(View.VISIBLE);
        btn4.setVisibility(View.VISIBLE);
        // Sender, state 6: a single "评价" button, handled by singleBtnClick's first branch, which
        // opens TransportEvaluate.
        if (!isReciver && isNeedShow && deliverState == 6) {
            moreLl.setVisibility(View.GONE);
            singleBtn.setText("评价");
            singleBtn.setOnClickListener(singleBtnClick);
        } else if (isNeedShow && (deliverState == 3 || deliverState == 15 || deliverState == 4)) {
            singleBtn.setVisibility(View.GONE);
            collectionBtnLl.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);
            btn1.setOnClickListener(btn1Click);
            btn3.setOnClickListener(btn3Click);
            btn2.setOnClickListener(btn2Click);
            if (isReciver) {
                btn1.setVisibility(View.GONE);
            }
            btnTv1.setText("催派");
            btnTv3.setText("改派");
            btnTv2.setText("跟踪");
            btnImg1.setImageResource(R.drawable.cuipai);
            btnImg2.setImageResource(R.drawable.genzong);
            btnImg3.setImageResource(R.drawable.gaipai);

        } else if (!isReciver && isNeedShow && deliverState == 2) {
            moreLl.setVisibility(View.VISIBLE);
            singleBtn.setVisibility(View.GONE);
            collectionBtnLl.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);
            btn3.setVisibility(View.GONE);
            btn1.setOnClickListener(btn1Click);
            btn2.setOnClickListener(singleBtnClick);
            if (isReciver) {
                btn1.setVisibility(View.GONE);
            }
            btnTv1.setText("退件");
            btnTv2.setText("转寄");
            btnImg1.setImageResource(R.drawable.tuihui);
            btnImg2.setImageResource(R.drawable.zhuanji);
        } else if (!isReciver && isNeedShow && (deliverState == 13 || deliverState == 5)) {
            singleBtn.setVisibility(View.GONE);
            collectionBtnLl.setVisibility(View.GONE);
            moreBtnLl.setBackgroundResource(R.drawable.btn_red);
            btn1.setOnClickListener(btn1Click);
            btn3.setOnClickListener(btn3Click);
            btn2.setOnClickListener(btn2Click);

            btn4.setOnClickListener(btn4Click);
            btnTv1.setText("退回");
            btnTv3.setText("客服");
            btnTv2.setText("作废");
            btnTv4.setText("索赔");
            btnImg1.setImageResource(R.drawable.tuihui);
            btnImg2.setImageResource(R.drawable.zuofei);
            btnImg3.setImageResource(R.drawable.kefu);
            btnImg4.setImageResource(R.drawable.suopei);
        } else if (!isReciver && isNeedShow && deliverState == 11) {
            moreLl.setVisibility(View.GONE);
            singleBtn.setText("改付");
            singleBtn.setOnClickListener(singleBtnClick);
        } else if (!isReciver && isNeedShow && (deliverState == 8 || deliverState == 9 || deliverState == 10)) {
            moreLl.setVisibility(View.GONE);
            singleBtn.setText("支付");
            singleBtn.setOnClickListener(singleBtnClick);
        } else if (!isReciver && deliverState == 12) {
            moreLl.setVisibility(View.GONE);
            singleBtn.setText("支付");
            singleBtn.setOnClickListener(singleBtnClick);
        } else if (isReciver && !transport.IsEvaluate && (deliverState == 7 || deliverState == 6)) {
            moreLl.setVisibility(View.GONE);
            singleBtn.setText("评价");
            singleBtn.setOnClickListener(singleBtnClick);
        } else if (!isReciver && deliverState == 7 || (isReciver && transport.IsEvaluate && (deliverState == 7 || deliverState == 6))) {
            moreLl.setVisibility(View.GONE);
            singleBtn.setText("查看评价");
            singleBtn.setOnClickListener(singleBtnClick);
        } else {
            // No branch matched, for example a sender in state 3 without isNeedShow, so the whole
            // bottom bar is hidden.
            findViewById(R.id.ll_bottom).setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches on the current state and role, mirroring the initBtn branches that attach it: the
     * single button, and btn2 in state 2. The sender's state-6 check comes first. The state-2 and
     * payment branches have no role test.
     */
    View.OnClickListener singleBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int deliverState = transport.DeliverState;
            if (deliverState == 6 && !isReciver) {
                Intent i = new Intent(TransportDetailsFirst.this, TransportEvaluate.class);
                i.putExtra("DeliverId", transport.DeliverId);
                i.putExtra("DeliverNo", transport.DeliverNo);
                i.putExtra("OrderId", transport.OrderId);
                i.putExtra("ProductName", transport.ProductName);
                // For the sender's evaluation the UserId extra is DeliveryUserId; the receiver's
                // evaluation below passes SendUserId instead.
                i.putExtra("UserId", transport.DeliveryUserId);
                startActivity(i);
            } else if (deliverState == 2) {
                Intent i = new Intent(TransportDetailsFirst.this, ChangeSend.class);
                i.putExtra("Name", transport.ReceiveUser);
                i.putExtra("DeliverState", deliverState);
                i.putExtra("Mobile", transport.ReceivePhone);
                i.putExtra("Address", transport.ReceiveAddress);
                i.putExtra("City", transport.ReceiveRegionShow);
                i.putExtra("DeliverNo", transport.DeliverNo);
                startActivity(i);
            } else if (deliverState == 8 || deliverState == 9 || deliverState == 10 || deliverState == 12) {
                Intent i = new Intent(TransportDetailsFirst.this, PayLogDetails.class);
                i.putExtra("DeliverId", transport.DeliverId);
                // The fee label and price follow the state. State 8 gives "转寄费" and "10", and
                // state 9 gives "改派费" and "5". States 10 and 12 send TotalFee turned into text.
                if (deliverState == 8) {
                    i.putExtra("PayTypeShow", "转寄费");
                    i.putExtra("Price", "10");
                } else if (deliverState == 9) {
                    i.putExtra("PayTypeShow", "改派费");
                    i.putExtra("Price", "5");
                } else if (deliverState == 10) {
                    i.putExtra("PayTypeShow", "退回费");
                    i.putExtra("Price", transport.TotalFee + "");
                } else if (deliverState == 12) {
                    i.putExtra("PayTypeShow", "快递费");
                    i.putExtra("Price", transport.TotalFee + "");
                }
                i.putExtra("DeliverNo", transport.DeliverNo);
                // IsNeedPay and isDeliverPay are always true on this path, so PayLogDetails
                // receives them for every payment state.
                i.putExtra("IsNeedPay", true);
                i.putExtra("DeliverNo", transport.DeliverNo);
                i.putExtra("DeliverState", deliverState);
                i.putExtra("isDeliverPay", true);
                startActivity(i);
            } else if (deliverState == 11) {
                // DeliverNo is captured before the dialog opens, so the confirm sends the number
                // seen at click time even if a refetch replaces transport while the dialog is up.
                final String dNo = transport.DeliverNo;
                SelfDialog.getInstance().show(TransportDetailsFirst.this, "您确定该运单支付方式改为寄付？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The shared dialog is dismissed before the request starts.
                        SelfDialog.getInstance().dismiss();
                        ChangePay(dNo);
                    }
                });
            } else if (isReciver && !transport.IsEvaluate && (deliverState == 7 || deliverState == 6)) {
                Intent i = new Intent(TransportDetailsFirst.this, OrderEvaluate.class);
                i.putExtra("isGet", true);
                i.putExtra("DeliverId", transport.DeliverId);
                i.putExtra("DeliverNo", transport.DeliverNo);
                i.putExtra("ProductName", transport.ProductName);
                i.putExtra("UserId", transport.SendUserId);
                // Request code 0; when this screen comes back, onResume refetches, so the label
                // and bar reflect the new evaluation.
                startActivityForResult(i, 0);
            } else if (!isReciver && deliverState == 7) {
                Intent i = new Intent(TransportDetailsFirst.this, OrderEvaluateDetails.class);
                // DeliverId is sent as a String here, while TransportEvaluate and PayLogDetails
                // receive it without conversion.
                i.putExtra("DeliverId", transport.DeliverId + "");
                i.putExtra("ProductName", transport.ProductName);
                i.putExtra("DeliverNo", transport.DeliverNo);
                startActivity(i);
            } else if (isReciver && transport.IsEvaluate && (deliverState == 7 || deliverState == 6)) {
                Intent i = new Intent(TransportDetailsFirst.this, OrderEvaluateDetails.class);
                i.putExtra("DeliverId", transport.DeliverId + "");
                i.putExtra("UserId", transport.SendUserId + "");
                i.putExtra("ProductName", transport.ProductName);
                i.putExtra("DeliverNo", transport.DeliverNo);
                // Marks the receiver's view of the evaluation; the sender's branch above does not
                // set this extra.
                i.putExtra("IsReciver", true);
                startActivity(i);
            }
        }
    };

    /**
     * Shared by btn1 in every bar layout. The state decides the meaning: "催派" for 3, 4 and 15,
     * "退回" for 13 and 5, and "退件" for 2. Other states do nothing.
     */
    View.OnClickListener btn1Click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int deliverState = transport.DeliverState;
            if (deliverState == 3 || deliverState == 15 || deliverState == 4) {
                // Uses DeliverId, not DeliverNo, and sends at once without a confirm dialog.
                cuiPai(transport.DeliverId);
            } else if (deliverState == 13 || deliverState == 5) {
                final String dNo = transport.DeliverNo;
                SelfDialog.getInstance().show(TransportDetailsFirst.this, "快件确定退回吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelfDialog.getInstance().dismiss();
                        deliverBack(dNo);
                    }
                });
            } else if (deliverState == 2) {
                final String dNo = transport.DeliverNo;
                SelfDialog.getInstance().show(TransportDetailsFirst.this, "您确定要退件吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelfDialog.getInstance().dismiss();
                        GoBack(dNo);
                    }
                });
            }
        }
    };
    /**
     * The meaning depends on state. States 8, 9 and 10 cancel a change after a confirm, sending
     * ChangeType 0, 1 or 2. States 3, 4 and 15 open the map. States 13 and 5 void the shipment.
     * initBtn attaches it only in the 3/4/15 and 13/5 layouts.
     */
    View.OnClickListener btn2Click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int deliverState = transport.DeliverState;
            if (deliverState == 8) {
                final String dNo = transport.DeliverNo;
                SelfDialog.getInstance().show(TransportDetailsFirst.this, "您确定要取消转寄吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelfDialog.getInstance().dismiss();
                        CancleChange(dNo, 0);
                    }
                });
            } else if (deliverState == 3 || deliverState == 15 || deliverState == 4) {
                // MapNormal is opened without any shipment extras.
                startActivity(new Intent(TransportDetailsFirst.this, MapNormal.class));
            } else if (deliverState == 9) {
                final String dNo = transport.DeliverNo;
                SelfDialog.getInstance().show(TransportDetailsFirst.this, "您确定取消改派吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelfDialog.getInstance().dismiss();
                        CancleChange(dNo, 1);
                    }
                });

            } else if (deliverState == 10) {
                final String dNo = transport.DeliverNo;
                SelfDialog.getInstance().show(TransportDetailsFirst.this, "您确定取消退回吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelfDialog.getInstance().dismiss();
                        CancleChange(dNo, 2);
                    }
                });
            } else if (deliverState == 13 || deliverState == 5) {
                final String dNo = transport.DeliverNo;
                SelfDialog.getInstance().show(TransportDetailsFirst.this, "快件确定作废处理吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelfDialog.getInstance().dismiss();
                        deliverTrash(dNo);
                    }
                });
            }
        }
    };

    /**
     * For states 3, 4 and 15 it opens ChangeDeliver, prefilled with the receiver's name, phone,
     * address and city plus the shipment keys. For states 13 and 5 it offers a call to customer
     * service. Other states do nothing.
     */
    View.OnClickListener btn3Click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int deliverState = transport.DeliverState;
            if (deliverState == 3 || deliverState == 15 || deliverState == 4) {
                Intent i = new Intent(TransportDetailsFirst.this, ChangeDeliver.class);
                i.putExtra("Name", transport.ReceiveUser);
                i.putExtra("Mobile", transport.ReceivePhone);
                i.putExtra("Address", transport.ReceiveAddress);
                i.putExtra("City", transport.ReceiveRegionShow);
                i.putExtra("DeliverNo", transport.DeliverNo);
                i.putExtra("DeliverState", transport.DeliverState);
                i.putExtra("DeliverId", transport.DeliverId);
                startActivity(i);
            } else if (deliverState == 13 || deliverState == 5) {
                // The hotline number comes from the customer_service_phone string resource and
                // appears in both the prompt and the dialed URI.
                SelfDialog.getInstance().show(TransportDetailsFirst.this, "拨打客户热线" + getResources().getString(R.string.customer_service_phone), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelfDialog.getInstance().dismiss();
                        // ACTION_CALL places the call directly rather than opening the dialer,
                        // which on Android needs the CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getResources().getString(R.string.customer_service_phone)));
                        startActivity(intent);
                    }
                });
            }
        }
    };

    /**
     * It opens ClaimDemage whatever the state; initBtn attaches it only in the 13/5 layout, where
     * it is labelled "索赔".
     */
    View.OnClickListener btn4Click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int deliverState = transport.DeliverState;
            Intent i = new Intent(TransportDetailsFirst.this, ClaimDemage.class);
            i.putExtra("DeliverId", transport.DeliverId);
            i.putExtra("DeliverNo", transport.DeliverNo);
            startActivity(i);
        }
    };

    /**
     * It posts the DeliverNo to CHANGE_PAY. On success it toasts and calls getData, so the new
     * state redraws the page and bar. deliverBack, GoBack, CancleChange and deliverTrash follow
     * the same pattern with their own URLs.
     */
    private void ChangePay(String deliverNo) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("DeliverNo", deliverNo);
        volleyHelper.postWithCircle("gai_pay", UrlConstant.CHANGE_PAY, map, new VolleyListener(this) {
            @Override
            public void success(String date, String obj) {
                Toast.makeText(context, "改付成功", Toast.LENGTH_SHORT).show();
                getData();
            }

            @Override
            public void error(String error) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        }, true);

    }

    /**
     * Called after the "退回" confirm for states 13 and 5; it posts DeliverNo to DELIVER_BACK and
     * refetches on success.
     */
    private void deliverBack(String deliverNo) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("DeliverNo", deliverNo);
        volleyHelper.postWithCircle("tuihui", UrlConstant.DELIVER_BACK, map, new VolleyListener(this) {
            @Override
            public void success(String date, String obj) {
                Toast.makeText(context, "退回成功", Toast.LENGTH_SHORT).show();
                getData();
            }

            @Override
            public void error(String error) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        }, true);

    }

    /**
     * Called after the "退件" confirm for state 2; it posts DeliverNo to GO_BACK and refetches on
     * success.
     */
    private void GoBack(String deliverNo) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("DeliverNo", deliverNo);
        volleyHelper.postWithCircle("GO_BACK", UrlConstant.GO_BACK, map, new VolleyListener(this) {
            @Override
            public void success(String date, String obj) {
                Toast.makeText(context, "退件成功", Toast.LENGTH_SHORT).show();
                getData();
            }

            @Override
            public void error(String error) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        }, true);

    }

    /**
     * type must be 0, 1 or 2, as set by btn2Click for states 8, 9 and 10.
     */
    private void CancleChange(String deliverNo, int type) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("DeliverNo", deliverNo);
        map.put("ChangeType", type); //0:转寄  1:改派  2:退回
        volleyHelper.postWithCircle("cancle_change", UrlConstant.CANCLE_CHANGE, map, new VolleyListener(this) {
            @Override
            public void success(String date, String obj) {
                Toast.makeText(context, "取消成功", Toast.LENGTH_SHORT).show();
                getData();
            }

            @Override
            public void error(String error) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        }, true);

    }

    /**
     * Unlike the other actions this is a GET, with the id formatted into CUI_PAI and no request
     * body.
     */
    private void cuiPai(String id) {
        volleyHelper.getWithCircle("cui_pai", String.format(UrlConstant.CUI_PAI, id), new VolleyListener(this) {
            @Override
            public void success(String date, String obj) {
                Toast.makeText(context, "催派成功", Toast.LENGTH_SHORT).show();
                getData();
            }

            @Override
            public void error(String error) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        }, true);

    }

    /**
     * Called after the "作废" confirm for states 13 and 5; it posts DeliverNo to DELIVER_TRASH and
     * refetches on success.
     */
    private void deliverTrash(String deliverNo) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("DeliverNo", deliverNo);
        volleyHelper.postWithCircle("zuo_fei", UrlConstant.DELIVER_TRASH, map, new VolleyListener(this) {
            @Override
            public void success(String date, String obj) {
                Toast.makeText(context, "作废成功", Toast.LENGTH_SHORT).show();
                getData();
            }

            @Override
            public void error(String error) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        }, true);

    }

    /**
     * Refetches whenever the activity resumes, including right after onCreate, so changes made on
     * a launched screen show up on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }
}
