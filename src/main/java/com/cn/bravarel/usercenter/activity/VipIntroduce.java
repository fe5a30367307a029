/*
 * Shows the membership introduction layout under its title, with no logic of its own; VipMain
 * opens it from its right-hand header.
 */
package com.cn.bravarel.usercenter.activity;

import android.os.Bundle;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;

/**
 *
 * 会员介绍
 */

public class VipIntroduce extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_vip_introduce,"会员介绍");
    }
}
