/*
 * The membership home screen. It sets its own layout with hand-wired back and introduction
 * buttons, and shows the app-wide user's display name. init wires the clicks, fills in the name,
 * and then calls getBalance. getBalance fetches the balance and puts the response's "Record" value
 * into recordTv.
 */
package com.cn.bravarel.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.application.CustomerClientApplication;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 会员主界面
 */

public class VipMain extends BaseActivity {

    private VolleyHelper volleyHelper = new VolleyHelper();
    private TextView recordTv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen uses setContentView instead of baseInit, so init wires the back button
        // (ll_left) and the introduction button (ll_right) itself.
        setContentView(R.layout.activity_vip_main_page);

        init();
    }
    private void init() {
        //返回键点击事件

        findViewById(R.id.ll_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipMain.this.finish();
            }
        });
        TextView nameTv = (TextView) findViewById(R.id.tv_name);
        // When no app-wide user exists, the name view keeps the text from the layout.
        if(CustomerClientApplication.u != null){
            nameTv.setText(CommonUtils.EmptyStringFormat(CustomerClientApplication.u.ShowName));
        }
        //右上角介绍栏点击事件
        findViewById(R.id.ll_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(VipMain.this, VipIntroduce.class);
                startActivity(i);

            }
        });

        recordTv = (TextView)findViewById(R.id.tv_gongxianzhi);
        // getBalance must come after recordTv is assigned, because its success callback writes to
        // that view.
        getBalance();
    }


    //获取会员记录
    public void getBalance() {
        //获取vip余额
        volleyHelper.getWithCircle("get_balance", UrlConstant.GET_BALANCE, new VolleyListener(this) {
            @Override
            public void success(String date, String obj) {
                //余额
                try {
                    JSONObject jb = new JSONObject(obj);
                    jb.optString("TotalBalance");
                    // optString gives an empty string when "Record" is missing, so the view is
                    // then cleared rather than left unchanged.
                    recordTv.setText(jb.optString("Record"));
                } catch (JSONException e) {
                    // Malformed JSON leaves the record text as it was; the only trace is the stack
                    // trace in the log.
                    e.printStackTrace();
                }

            }

            @Override
            public void error(String error) {
                Toast.makeText(context,error,Toast.LENGTH_SHORT).show();

            }
        },true);
    }
}
