/*
 * Confirmation screen opened after the server accepts an agent application; back simply closes it.
 */
package com.cn.bravarel.usercenter.activity;

import android.os.Bundle;
import android.view.View;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;

public class JoinSmTip extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_join_sm_tip, "合作代理");
    }

    public void back(View view){
        finish();
    }

}
