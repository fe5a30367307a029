/*
 * Intermediate step of the agent application: next opens the JoinSmThree form and finishes this
 * page, so going back from the form skips it.
 */
package com.cn.bravarel.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;

public class JoinSmTwo extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_join_sm_two, "合作代理");
    }

    public void next(View view){
        startActivity(new Intent(this,JoinSmThree.class));
        finish();
    }

}
