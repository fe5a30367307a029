/*
 * Withdrawal screen: on creation it fetches the balance and shows it both as text and as the
 * amount field's hint. A tap on confirm sends the entered amount to the GET_CASH endpoint. A
 * successful withdrawal and a tap on the details row both open GetCashRecord; only the withdrawal
 * also closes this screen.
 */
package com.cn.bravarel.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现
 */
public class GetCash extends BaseActivity {
    private static final String GET_DATA = "get_my_account";
    private TextView myAccountTv;
    private EditText cashNumEd;
    private Button sureBtn;
    VolleyHelper volleyHelper = new VolleyHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_get_cash, "提现");
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        myAccountTv = (TextView) findViewById(R.id.tv_my_account);
        cashNumEd = (EditText) findViewById(R.id.ed_cash_num);
        sureBtn = (Button) findViewById(R.id.btn_sure);

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only local check is that the amount text is non-empty; whatever else was
                // typed is passed on unchanged.
                if (!CommonUtils.isEmpty(cashNumEd.getText().toString())) {
                    SendData();
                } else {
                    Toast.makeText(GetCash.this, "提现金额不能为空", Toast.LENGTH_LONG).show();
                }
            }
        });

        findViewById(R.id.ll_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GetCash.this,GetCashRecord.class));
            }
        });

        getData();
    }

    private void getData() {
        volleyHelper.getWithCircle(GET_DATA, UrlConstant.GET_BALANCE, new VolleyListener(this) {
            @Override
            public void success(String date, String obj) {
                try {
                    // optString yields an empty string when TrueBalance is missing, and that case
                    // is shown as ¥0. For example, "120.5" gives ¥120.5 and the hint
                    // 最大可提现余额：¥120.5. Unparseable JSON is only logged, leaving both views
                    // unchanged.
                    String str = new JSONObject(obj).optString("TrueBalance");
                    if (CommonUtils.isEmpty(str)) {
                        myAccountTv.setText("\u00A50");
                        cashNumEd.setHint("最大可提现余额：\u00A50");
                    } else {
                        myAccountTv.setText("\u00A5" + str);
                        cashNumEd.setHint("最大可提现余额：\u00A5" + str);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(String error) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        },true);
    }

    private void SendData() {
        // The raw amount text is formatted into the GET_CASH URL, so the request carries it
        // exactly as entered; on success the record screen replaces this one.
        volleyHelper.get("get_cash", String.format(UrlConstant.GET_CASH, cashNumEd.getText().toString()), new VolleyListener(this) {
            @Override
            public void success(String date, String obj) {
                startActivity(new Intent(GetCash.this, GetCashRecord.class));
                finish();
            }

            @Override
            public void error(String error) {
                Toast.makeText(GetCash.this, error, Toast.LENGTH_LONG).show();
            }
        });

    }
}
