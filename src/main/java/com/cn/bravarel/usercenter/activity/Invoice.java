/*
 * Menu screen for electronic invoices. Each of its four rows opens its own screen through open,
 * which attaches a click listener that starts the given activity class with no extras.
 */
package com.cn.bravarel.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;

/**
 * 电子发票：按支付记录或充值记录开票，查看开票历史和帮助
 */
public class Invoice extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_invoice, "电子发票");
        init();
    }

    private void init() {
        open(R.id.rl_pay_log, SelectPayLog.class);
        open(R.id.rl_recharge_log, SelectRechargeLog.class);
        open(R.id.rl_history, InvoiceHistory.class);
        open(R.id.rl_help, InvoiceHelp.class);
    }

    /**
     * The screen class is declared final so the anonymous listener can capture it.
     */
    private void open(int id, final Class<?> screen) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Invoice.this, screen));
            }
        });
    }
}
