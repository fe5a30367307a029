/*
 * Opening step of the 合作代理 flow: it shows a fixed layout and hands over to JoinSmTwo when next is
 * clicked.
 */
package com.cn.bravarel.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;

public class JoinSmFirst extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_join_sm_first, "合作代理");
    }

    public void next(View v) {
        startActivity(new Intent(this, JoinSmTwo.class));
        // Finishing here takes this step off the back stack, so pressing Back from JoinSmTwo does
        // not return to it.
        finish();
    }

}
