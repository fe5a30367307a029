/*
 * Shows the sending service agreement as a fixed layout under its title, with no logic beyond the
 * base screen setup.
 */
package com.cn.bravarel.sendorder.activity;

import android.os.Bundle;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;

/**
 * 寄件服务协议
 */
public class SendAgreement extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_send_agreement, "寄件服务协议");
    }
}
