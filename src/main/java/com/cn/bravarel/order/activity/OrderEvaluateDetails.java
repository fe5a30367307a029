/*
 * Shows the read-only evaluation of one order or one waybill, with the mode chosen by the
 * "isOrder" intent extra, and fills it from two network requests. onCreate sets the layout and
 * title, binds the views in findView, and then runs init. init styles the header from intent
 * extras and starts both requests through the shared volleyHelper. getUserEvData fills the courier
 * block: the star score, plus the job number, name and phone unless the id is "1". getData fills
 * the environment rating and the grid of comma-separated evaluation tags.
 */
package com.cn.bravarel.order.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.order.adapter.EvaluateGridAdapter;
import com.cn.bravarel.order.entity.EvaluateEntity;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.views.MyGridView;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单评价页面
 */
public class OrderEvaluateDetails extends BaseActivity {
    private TextView deliverNameTv;//快递员姓名
    private TextView jobNumTv;//工号
    private TextView deliverRatingTv;//快递员评分
    private ImageView callImg;//打电话
    private RatingBar deliverRatingBar;//快递员评分
    private RatingBar ratingBar;//环境评分
    private EditText evContentEd;//环境评分内容
    private EditText tousuEd;//投诉内容
    private MyGridView myGrid;
    private EvaluateGridAdapter adapter;
    private LinearLayout gridLl;//好评环境
    private LinearLayout tousuLl;//投诉环境
    private CheckBox tousuCheckBox;
    private TextView tellPhone;//客服电话
    private TextView resonTv;//原因
    private Button commitBtn;//提交
    private LinearLayout lipeiLl;//理赔环节
    private TextView lipeiTv;//理赔任务
    private LinearLayout lipeiYuanyLl;//理赔原因
    private CheckBox lipeiCheckBox;//理赔原因
    private LinearLayout henzanLl;
    private LinearLayout manyiLl;
    private LinearLayout zaogaoLL;

    private TextView orderNumTv;
    private TextView orderTimeTv;
    private TextView orderOrDeliverTv;

    private String deliverMobileStr;

    /**
     * One helper carries both requests of this screen, and each request passes its own tag string.
     */
    private VolleyHelper volleyHelper = new VolleyHelper();
    private static final String SEND_TAG = "send_tag_evaluate";
    private List<EvaluateEntity> listHaoping;
    /**
     * Holds the tags parsed from the latest non-empty getData response, rebuilt from scratch on
     * each such response.
     */
    private List<EvaluateEntity> listChaping;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_order_evaluate_details, "评价");
        // findView must run before init, because init and both response callbacks use the bound
        // view fields without null checks.
        findView();
        init();
    }

    private void findView() {
        deliverNameTv = (TextView) findViewById(R.id.tv_deliver_name);
        jobNumTv = (TextView) findViewById(R.id.tv_job_no);
        deliverRatingTv = (TextView) findViewById(R.id.tv_deliver_rating);
        callImg = (ImageView) findViewById(R.id.img_call);
        deliverRatingBar = (RatingBar) findViewById(R.id.deliver_rating_bar);
        ratingBar = (RatingBar) findViewById(R.id.enviroment_room_ratingbar);
        evContentEd = (EditText) findViewById(R.id.ed_content);
        tousuEd = (EditText) findViewById(R.id.ed_tousu_content);
        myGrid = (MyGridView) findViewById(R.id.my_list);
        gridLl = (LinearLayout) findViewById(R.id.ll_grid);
        tousuLl = (LinearLayout) findViewById(R.id.ll_tousu);
        tousuCheckBox = (CheckBox) findViewById(R.id.check_box_tousu);
        tellPhone = (TextView) findViewById(R.id.tv_tell_phone);
        resonTv = (TextView) findViewById(R.id.tv_resone);
        commitBtn = (Button) findViewById(R.id.btn_commit);
        lipeiLl = (LinearLayout) findViewById(R.id.ll_lipei);
        lipeiTv = (TextView) findViewById(R.id.tv_lipei);
        lipeiYuanyLl = (LinearLayout) findViewById(R.id.ll_lipei_yuany);
        lipeiCheckBox = (CheckBox) findViewById(R.id.check_box_lipei);
        henzanLl = (LinearLayout) findViewById(R.id.ll_henzan);
        manyiLl = (LinearLayout) findViewById(R.id.ll_manyi);
        zaogaoLL = (LinearLayout) findViewById(R.id.ll_zaogao);
        orderNumTv = (TextView) findViewById(R.id.tv_orderNum);
        orderTimeTv = (TextView) findViewById(R.id.tv_time);
        orderOrDeliverTv = (TextView) findViewById(R.id.tv_order_or_deliver);
    }

    private void init() {
        // The environment bar only displays the score that getData loads, so touch input is
        // switched off.
        ratingBar.setEnabled(false);

        manyiLl.setBackgroundResource(R.drawable.bg_white_yellow_solid_circle);

        // Dials deliverMobileStr as it stands when tapped. The field is only filled when the
        // user-data response arrives for an id other than "1". A tap before that, or on the "1"
        // path, does nothing.
        callImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isEmpty(deliverMobileStr)) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + deliverMobileStr));
                startActivity(intent);
            }
        });

        // In order mode the header shows the OrderId extra and a green "订" badge, and orderTimeTv
        // maps OrderType to a label: 1 is red 加急, 2 is 普通, 3 is blue 预约. Any other value hides it,
        // including the default 0 when the extra is absent.
        if (getIntent().getBooleanExtra("isOrder", false)) {
            orderNumTv.setText("订单号：" + getIntent().getStringExtra("OrderId"));
            orderOrDeliverTv.setText("订");
            orderOrDeliverTv.setBackgroundColor(getResources().getColor(R.color.green));
            if (getIntent().getIntExtra("OrderType", 0) == 1) {
                orderTimeTv.setVisibility(View.VISIBLE);
                orderTimeTv.setText("加急");
                orderTimeTv.setTextColor(getResources().getColor(R.color.red));
            } else if (getIntent().getIntExtra("OrderType", 0) == 2) {
                orderTimeTv.setVisibility(View.VISIBLE);
                orderTimeTv.setText("普通");
                orderTimeTv.setTextColor(getResources().getColor(R.color.text_333));
            } else if (getIntent().getIntExtra("OrderType", 0) == 3) {
                orderTimeTv.setVisibility(View.VISIBLE);
                orderTimeTv.setText("预约");
                orderTimeTv.setTextColor(getResources().getColor(R.color.blue));
            } else {
                orderTimeTv.setVisibility(View.GONE);
            }
        } else {
            // In waybill mode the header shows a yellow "运" badge, the DeliverNo extra and the
            // product name. The ProductName extra must be set because equals is called on it.
            // Names other than the three listed keep the layout's default background and colour.
            orderOrDeliverTv.setText("运");
            orderOrDeliverTv.setBackgroundColor(getResources().getColor(R.color.yellow));
            orderNumTv.setText("运单号：" + getIntent().getStringExtra("DeliverNo"));
            String productName = getIntent().getStringExtra("ProductName");
            orderTimeTv.setText(productName);

            if (productName.equals("飞快")) {
                orderTimeTv.setBackgroundResource(R.drawable.btn_red);
                orderTimeTv.setTextColor(getResources().getColor(R.color.white));
            } else if (productName.equals("特快")) {
                orderTimeTv.setBackgroundResource(R.drawable.btn_yellow);
                orderTimeTv.setTextColor(getResources().getColor(R.color.white));
            } else if (productName.equals("普快")) {
                orderTimeTv.setBackgroundResource(R.drawable.btn_blue);
                orderTimeTv.setTextColor(getResources().getColor(R.color.white));
            }
        }


        // Receiver and order views load the stats of the UserId extra. Every other case passes the
        // fixed id "1", which getUserEvData answers with a slogan instead of the job number, name
        // and phone.
        if (getIntent().getBooleanExtra("IsReciver", false) || getIntent().getBooleanExtra("isOrder", false)) {
            getUserEvData(getIntent().getStringExtra("UserId"));
        } else {
            getUserEvData("1");
        }
        // getData starts right away without waiting for the user request; the two responses write
        // to separate views, so they may arrive in either order.
        getData();
    }

    /**
     * Formats userId into GET_USER_EVA_DATA and fills the courier section on success. userId must
     * be non-null, because the callback calls equals on it.
     */
    public void getUserEvData(final String userId) {
        volleyHelper.getWithCircle("get_evl_data", String.format(UrlConstant.GET_USER_EVA_DATA, userId), new VolleyListener(this) {
            @Override
            public void success(String date, String obj) {
                try {
                    JSONObject jb = new JSONObject(obj);
                    // EvaluateStar is read twice: as a float for the bar, and as a double's text
                    // for the label, so 4.5 shows "4.5" and 4 shows "4.0". A missing key makes
                    // optDouble return NaN.
                    deliverRatingBar.setRating((float) jb.optDouble("EvaluateStar"));
                    deliverRatingTv.setText(jb.optDouble("EvaluateStar") + "");
                    if (userId.equals("1")) {
                        jobNumTv.setText("示例物流、不辱使命！");
                    } else {
                        jobNumTv.setText("工号：" + jb.optString("JobNumber", ""));

                        // An absent "MobiePhone" key gives an empty string, which leaves the call
                        // icon doing nothing.
                        deliverMobileStr = jb.optString("MobiePhone");
                        deliverNameTv.setText(jb.optString("ShowName", ""));
                    }
                } catch (JSONException e) {
                    // Malformed JSON only prints the stack trace, and the views keep whatever they
                    // showed before.
                    e.printStackTrace();
                }
            }

            @Override
            public void error(String error) {
                Toast.makeText(OrderEvaluateDetails.this, error, Toast.LENGTH_SHORT).show();
            }
        }, true);
    }

    /**
     * isOrder is checked before IsReciver, so an order view always queries by OrderId. Otherwise
     * the DeliverId extra goes into either the receiver URL or the plain deliver URL.
     */
    private void getData() {
        String Url;
        if (getIntent().getBooleanExtra("isOrder", false)) {
            Url = String.format(UrlConstant.GET_ORDER_EVALUATE_DATA, getIntent().getStringExtra("OrderId"));
        } else if (getIntent().getBooleanExtra("IsReciver", false)) {
            Url = String.format(UrlConstant.GET_RECIVER_DELIVER_EVALUATE_DATA, getIntent().getStringExtra("DeliverId"));
        } else {
            Url = String.format(UrlConstant.GET_DELIVER_EVALUATE_DATA, getIntent().getStringExtra("DeliverId"));
        }

        volleyHelper.getWithCircle("GET_EVALUATE_DATA", Url, new VolleyListener(OrderEvaluateDetails.this) {
            @Override
            public void success(String date, String obj) {
                try {
                    JSONObject jb = new JSONObject(obj);
                    // A missing EvaluateStar falls back to 0 stars.
                    ratingBar.setRating((float) jb.optDouble("EvaluateStar", 0));

                    String content = jb.optString("EvaluateContent");

                    // The content is split on commas into tags that all start selected. For
                    // example, "快,准" gives two tags, and "快,准," also gives two because split drops
                    // trailing empty strings. An empty string leaves the grid without an adapter.
                    if (!CommonUtils.isEmpty(content)) {
                        listChaping = new ArrayList<>();
                        String[] ary = content.split(",");
                        for (int i = 0; i < ary.length; i++) {
                            EvaluateEntity ev = new EvaluateEntity();
                            ev.title = ary[i];
                            ev.isSelect = true;
                            listChaping.add(ev);
                        }
                        adapter = new EvaluateGridAdapter(OrderEvaluateDetails.this, listChaping);
                        myGrid.setAdapter(adapter);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void error(String error) {
                // Errors show a long toast here, while getUserEvData shows a short one.
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();
            }
        }, true);

    }
}
