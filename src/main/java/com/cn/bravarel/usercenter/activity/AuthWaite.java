/*
 * Waiting screen shown after a verification request has been submitted. Its single button sends a
 * GET to CANCLE_AUTH and closes the screen once the server confirms; an error only shows a long
 * toast and keeps the screen open.
 */
package com.cn.bravarel.usercenter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;

/**
 * 实名认证等待
 */
public class AuthWaite extends BaseActivity {

    VolleyHelper volleyHelper = new VolleyHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_auth_waite, "实名认证");

        findViewById(R.id.btn_submit).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CancelAuth();
                    }
                });
    }

    /**
     * Auth finishes itself when it opens this screen, so finishing here returns to whatever screen
     * was below Auth rather than to the form.
     */
    private void CancelAuth() {
        volleyHelper.getWithCircle("CancleAuth", UrlConstant.CANCLE_AUTH, new VolleyListener(this) {
            @Override
            public void success(String date, String obj) {
                finish();
            }

            @Override
            public void error(String error) {
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();
            }
        }, true);
    }
}
