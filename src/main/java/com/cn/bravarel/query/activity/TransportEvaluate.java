/*
 * Lets a customer rate a delivery and posts that rating to the server. Intent extras supply the
 * waybill number, product name, order id, deliverer id and user id. onCreate binds the views, then
 * init wires the listeners, styles the product label and requests the deliverer's score. Four
 * toggle tags and three face buttons feed the environment RatingBar and the views' selected state,
 * and both setCommitEnable and sendData read these back. sendData posts the chosen tags and stars
 * and closes the screen with RESULT_OK on success; sendComplaint first posts a complaint or claim,
 * then chains into sendData.
 */
package com.cn.bravarel.query.activity;

import android.content.Intent;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TransportEvaluate extends BaseActivity {
    /**
     * Tags handed to VolleyHelper to label the evaluation request and the complaint request.
     */
    private static final String SEND_TAG = "send_tag_evaluate";
    private static final String SEND_COMPLAINT = "send_complaint";
    private TextView deliverNameTv;
    private TextView jobNumTv;
    private TextView deliverRatingTv;
    private ImageView callImg;
    private RatingBar deliverRatingBar;
    /**
     * Holds the star value sent as EvaluateStar; the face buttons set it to 5, 3 or 0, and its
     * change listener refreshes the commit button.
     */
    private RatingBar ratingBar;
    private EditText evContentEd;
    private EditText tousuEd;

    private MyGridView myGrid;
    private LinearLayout gridLl;
    private LinearLayout tousuLl;
    private CheckBox tousuCheckBox;
    private TextView tellPhone;
    private TextView resonTv;
    private Button commitBtn;
    private LinearLayout lipeiLl;
    private TextView lipeiTv;
    private LinearLayout lipeiYuanyLl;
    private CheckBox lipeiCheckBox;
    private LinearLayout henzanLl;
    private LinearLayout manyiLl;

    private LinearLayout zaogaoLL;//糟糕
    private LinearLayout feedBackLl;

    // 运单号 运输类型
    private TextView orderNumTv;
    private TextView deliverTypeTv;
    /**
     * The four tag toggles keep their on/off state only in View.isSelected(); each click swaps the
     * background to match.
     */
    private LinearLayout fastLl;
    private LinearLayout serverLl;
    private LinearLayout safeLl;
    private LinearLayout easyLl;

    private VolleyHelper volleyHelper = new VolleyHelper();
    private EvaluateGridAdapter adapter;
    private List<EvaluateEntity> listChaping;
    private List<EvaluateEntity> listHaoping;
    private String deliverMobileStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run before init, because init uses every view field that findView binds.
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_transport_evaluate, "评价");
        findView();
        init();
    }

    private void findView() {
        deliverNameTv = (TextView) findViewById(R.id.tv_deliver_name);// 司机姓名
        jobNumTv = (TextView) findViewById(R.id.tv_job_no);// 工号
        deliverRatingTv = (TextView) findViewById(R.id.tv_deliver_rating);// 评分
        callImg = (ImageView) findViewById(R.id.img_call);//  打电话
        deliverRatingBar = (RatingBar) findViewById(R.id.deliver_rating_bar);// 司机评分
        ratingBar = (RatingBar) findViewById(R.id.enviroment_room_ratingbar);// 环境评分
        evContentEd = (EditText) findViewById(R.id.ed_content);
        tousuEd = (EditText) findViewById(R.id.ed_tousu_content);
        myGrid = (MyGridView) findViewById(R.id.my_list);// 投诉原因列表
        gridLl = (LinearLayout) findViewById(R.id.ll_grid);// 投诉原因列表
        tousuLl = (LinearLayout) findViewById(R.id.ll_tousu);
        tousuCheckBox = (CheckBox) findViewById(R.id.check_box_tousu);
        tellPhone = (TextView) findViewById(R.id.tv_tell_phone);
        resonTv = (TextView) findViewById(R.id.tv_resone);
        commitBtn = (Button) findViewById(R.id.btn_commit);
        lipeiLl = (LinearLayout) findViewById(R.id.ll_lipei);
        lipeiTv = (TextView) findViewById(R.id.tv_lipei);// 理赔视图
        lipeiYuanyLl = (LinearLayout) findViewById(R.id.ll_lipei_yuany);
        lipeiCheckBox = (CheckBox) findViewById(R.id.check_box_lipei);
        henzanLl = (LinearLayout) findViewById(R.id.ll_henzan);
        manyiLl = (LinearLayout) findViewById(R.id.ll_manyi);
        zaogaoLL = (LinearLayout) findViewById(R.id.ll_zaogao);
        orderNumTv = (TextView) findViewById(R.id.tv_orderNum);
        deliverTypeTv = (TextView) findViewById(R.id.tv_time);
        fastLl = (LinearLayout) findViewById(R.id.ll_fase);
        safeLl = (LinearLayout) findViewById(R.id.ll_safe);
        serverLl = (LinearLayout) findViewById(R.id.ll_servers);
        easyLl = (LinearLayout) findViewById(R.id.ll_easy);
        feedBackLl = (LinearLayout) findViewById(R.id.ll_feed_back);

        feedBackLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(TransportEvaluate.this, CustomerService.class));
            }
        });
        // The commit button posts only the evaluation through sendData; it does not call
        // sendComplaint.
        commitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendData();
            }
        });

    }

    private void init() {
        // 环境评分设置为0
        ratingBar.setRating(0);
        manyiLl.setBackgroundResource(
                R.drawable.bg_white_yellow_solid_circle);
        // Calls to setRating from the face buttons also fire this listener when the value changes,
        // so those buttons need no direct call to setCommitEnable.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                setCommitEnable();
            }
        });
        // The three face buttons act as one choice: each sets a fixed star value, highlights
        // itself and greys the other two.
        henzanLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TransportEvaluate.this.ratingBar.setRating(5);// 很赞
                henzanLl.setBackgroundResource(
                        R.drawable.bg_white_yellow_solid_circle);
                manyiLl.setBackgroundResource(
                        R.drawable.bg_white_gray_solid_big_circle);
                zaogaoLL.setBackgroundResource(
                        R.drawable.bg_white_gray_solid_big_circle);
            }
        });

        fastLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the selected flag and the background together; sendData and
                // setCommitEnable read only the flag.
                if (fastLl.isSelected()) {
                    fastLl.setSelected(false);
                    fastLl.setBackgroundResource(R.drawable.bg_white_gray_solid_big_circle);
                } else {
                    fastLl.setSelected(true);
                    fastLl.setBackgroundResource(R.drawable.bg_white_yellow_solid_circle);
                }
                setCommitEnable();
            }
        });

        safeLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (safeLl.isSelected()) {
                    safeLl.setSelected(false);
                    safeLl.setBackgroundResource(R.drawable.bg_white_gray_solid_big_circle);
                } else {
                    safeLl.setSelected(true);
                    safeLl.setBackgroundResource(R.drawable.bg_white_yellow_solid_circle);
                }
                setCommitEnable();
            }
        });

        serverLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (serverLl.isSelected()) {
                    serverLl.setSelected(false);
                    serverLl.setBackgroundResource(R.drawable.bg_white_gray_solid_big_circle);
                } else {
                    serverLl.setSelected(true);
                    serverLl.setBackgroundResource(R.drawable.bg_white_yellow_solid_circle);
                }
                setCommitEnable();
            }
        });

        easyLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (easyLl.isSelected()) {
                    easyLl.setSelected(false);
                    easyLl.setBackgroundResource(R.drawable.bg_white_gray_solid_big_circle);
                } else {
                    easyLl.setSelected(true);
                    easyLl.setBackgroundResource(R.drawable.bg_white_yellow_solid_circle);
                }
                setCommitEnable();
            }
        });

        manyiLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TransportEvaluate.this.ratingBar.setRating(3);// 满意
                henzanLl.setBackgroundResource(
                        R.drawable.bg_white_gray_solid_big_circle);
                manyiLl.setBackgroundResource(
                        R.drawable.bg_white_yellow_solid_circle);
                zaogaoLL.setBackgroundResource(
                        R.drawable.bg_white_gray_solid_big_circle);
            }
        });

        zaogaoLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TransportEvaluate.this.ratingBar.setRating(0);// 糟糕
                henzanLl.setBackgroundResource(
                        R.drawable.bg_white_gray_solid_big_circle);
                manyiLl.setBackgroundResource(
                        R.drawable.bg_white_gray_solid_big_circle);
                zaogaoLL.setBackgroundResource(
                        R.drawable.bg_white_yellow_solid_circle);
            }
        });
        orderNumTv.setText("运单号：" + getIntent().getStringExtra("DeliverNo"));
        String productName = getIntent().getStringExtra("ProductName");
        deliverTypeTv.setText(productName);
        // Only these three product names get a coloured badge with white text; any other name
        // keeps the style from the layout.
        if (productName.equals("飞快")) {
            deliverTypeTv.setBackgroundResource(R.drawable.btn_red);
            deliverTypeTv.setTextColor(getResources().getColor(R.color.white));
        } else if (productName.equals("特快")) {
            deliverTypeTv.setBackgroundResource(R.drawable.btn_yellow);
            deliverTypeTv.setTextColor(getResources().getColor(R.color.white));
        } else if (productName.equals("普快")) {
            deliverTypeTv.setBackgroundResource(R.drawable.btn_blue);
            deliverTypeTv.setTextColor(getResources().getColor(R.color.white));
        }
        // Runs last, after every view it fills has been bound.
        getUserEvData();
    }// init() end

    /**
     * 发送评价
     */
    private void sendData() {
        Map<String, Object> map = new HashMap<String, Object>();
        // EvaluateType is always 1 here; OrderId and DeliverId are copied from the launching
        // intent as they are.
        map.put("EvaluateType", 1);
        map.put("OrderId", getIntent().getStringExtra("OrderId"));
        map.put("DeliverId", getIntent().getStringExtra("DeliverId"));
        String evalText = "";
        //评价内容：选中的项用逗号分割
        // 速度
        if (fastLl.isSelected()) {
            evalText = evalText + "速度,";
        }
        // 安全
        if (safeLl.isSelected()) {
            evalText = evalText + "安全,";
        }
        // 服务
        if (serverLl.isSelected()) {
            evalText = evalText + "服务,";
        }
        // 便捷
        if (easyLl.isSelected()) {
            evalText = evalText + "便捷,";
        }
        // Drops the trailing comma. For example, with fast and easy selected the text builds to
        // "速度,便捷," and is sent as "速度,便捷". With no tag selected the text stays empty and is sent
        // empty.
        if (!CommonUtils.isEmpty(evalText)) {
            evalText = evalText.substring(0, evalText.length() - 1);
        }
        map.put("EvaluateContent", evalText);
        //评价星级
        map.put("EvaluateStar", ratingBar.getRating());

        volleyHelper.postWithCircle(SEND_TAG, UrlConstant.ADD_EVALUATE,
                map, new VolleyListener(this) {

                    @Override
                    public void success(String date, String obj) {
                        Toast.makeText(context, "谢谢您的评价，我们将努力做到更好！", Toast.LENGTH_SHORT).show();
                        // RESULT_OK lets a caller that used startActivityForResult see that the
                        // evaluation was stored before this screen closes.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void error(String error) {
                        // On failure the screen stays open and every selection is kept, so the
                        // user can submit again.
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 投诉
     */
    private void sendComplaint() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The isGet extra picks a claim (Mode 1, text from lipeiTv) over a complaint (Mode 0, text
        // from tousuEd); in both branches empty text stops with a toast before any request is
        // made.
        if (getIntent().getBooleanExtra("isGet", false)) {
            if (CommonUtils.isEmpty(lipeiTv.getText().toString())) {
                Toast.makeText(this, "理赔原因不能为空！", Toast.LENGTH_SHORT).show();
                return;
            }
            map.put("Mode", 1);
            map.put("ProblemDescription", lipeiTv.getText().toString());
        } else {
            if (CommonUtils.isEmpty(tousuEd.getText().toString())) {
                Toast.makeText(this, "投诉内容不能为空！", Toast.LENGTH_SHORT).show();
                return;
            }
            map.put("Mode", 0);
            map.put("ProblemDescription", tousuEd.getText().toString());
        }
        // The isOrder extra decides whether the complaint is tied to the order or to the
        // deliverer; only one of the two ids is sent.
        if (getIntent().getBooleanExtra("isOrder", false)) {
            map.put("OrderId", getIntent().getStringExtra("OrderId"));
        } else {
            map.put("DeliverId", getIntent().getStringExtra("DeliverId"));
        }
        volleyHelper.postWithCircle(SEND_COMPLAINT, UrlConstant.ADD_COMPLAINT,
                map, new VolleyListener(this) {

                    @Override
                    public void success(String date, String obj) {
                        Toast.makeText(context, "投诉成功", Toast.LENGTH_SHORT).show();
                        // Once the complaint is accepted, the evaluation is posted as well, so a
                        // full success here ends with sendData closing the screen.
                        sendData();
                    }

                    @Override
                    public void error(String error) {
                        Toast.makeText(TransportEvaluate.this, error, Toast.LENGTH_SHORT).show();
                    }
                }, false);
    }

    /**
     * 获取用户的数据
     */
    public void getUserEvData() {
        // Fetches the average stars of the driver in the "UserId" extra.
        volleyHelper.getWithCircle("get_evl_data", String.format(UrlConstant.GET_USER_EVA_DATA, getIntent().getStringExtra("UserId")),
                new VolleyListener(this) {

                    @Override
                    public void success(String date, String obj) {

                        // optDouble returns NaN instead of throwing when EvaluateStar is missing,
                        // so the catch handles only a body that is not a JSON object.
                        try {
                            JSONObject jb = new JSONObject(obj);
                            deliverRatingBar.setRating((float) jb.optDouble("EvaluateStar"));
                            // Shows the raw double as text, for example 4.5 becomes "4.5".
                            deliverRatingTv.setText(jb.optDouble("EvaluateStar") + "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void error(String error) {
                        Toast.makeText(TransportEvaluate.this, error, Toast.LENGTH_SHORT).show();
                    }
                }, true);
    }// 自定义方法 getUserEvData() 结束

    /**
     * Commit is allowed once any star is given or any tag is on. For example, rating 0 with only
     * safeLl selected still enables it, and clearing everything greys it out again.
     */
    private void setCommitEnable() {
        if (ratingBar.getRating() > 0 ||
                fastLl.isSelected() ||
                safeLl.isSelected() ||
                serverLl.isSelected() ||
                easyLl.isSelected()) {
            commitBtn.setEnabled(true);
            commitBtn.setBackgroundResource(R.drawable.btn_red_circle);
        } else {
            commitBtn.setEnabled(false);
            commitBtn.setBackgroundResource(R.drawable.btn_gray_circle);
        }
    }
}
