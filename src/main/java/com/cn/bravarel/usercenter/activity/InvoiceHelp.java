/*
 * Static help screen for electronic invoices: it only sets the activity_invoice_help layout and
 * its title through baseInit.
 */
package com.cn.bravarel.usercenter.activity;

import android.os.Bundle;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;

public class InvoiceHelp extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_invoice_help,"电子发票帮助");
    }
}
