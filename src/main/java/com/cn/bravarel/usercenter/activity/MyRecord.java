/*
 * Points home page that shows the Record value returned by the balance endpoint and links to the
 * points rule and points cash-out screens. The value is loaded from init and again in onResume,
 * which also follows onCreate on first start.
 */
package com.cn.bravarel.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.usercenter.adapter.MyRecordDetailsAdapter;
import com.cn.bravarel.views.MyListView;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的积分主页
 */
public class MyRecord extends BaseActivity {

    private MyListView myLv;
    private TextView myRecordTv;
    MyRecordDetailsAdapter adapter;
    VolleyHelper volleyHelper = new VolleyHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_my_record, "我的积分");
        init();
    }

    private void init() {
        myRecordTv = (TextView) findViewById(R.id.tv_my_record);
        myLv = (MyListView) findViewById(R.id.my_list);
        findViewById(R.id.ll_record_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyRecord.this, RecordRoule.class));
            }
        });
        findViewById(R.id.ll_get_cash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyRecord.this, RecordGetCash.class));
            }
        });
        getBalance();
    }

    public void getBalance() {
        // Posted under its own tag "get_balance", separate from MyAccount's "GET_BALANCE".
        volleyHelper.getWithCircle("get_balance", UrlConstant.GET_BALANCE, new VolleyListener(this) {
            @Override
            public void success(String date, String obj) {
                try {
                    JSONObject jb = new JSONObject(obj);
                    jb.optString("TotalBalance");
                    // optString returns an empty string when Record is missing, so the view is
                    // blanked rather than left as it was; an unparseable body leaves it unchanged.
                    myRecordTv.setText( jb.optString("Record"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void error(String error) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        }, true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        getBalance();
    }

}
