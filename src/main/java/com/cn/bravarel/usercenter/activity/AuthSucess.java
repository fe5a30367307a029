/*
 * Shows the verified user's name and a masked ID number read from CustomerClientApplication.u.
 */
package com.cn.bravarel.usercenter.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.application.CustomerClientApplication;
import com.cn.bravarel.base.BaseActivity;

/**
 * 实名认证成功
 */
public class AuthSucess extends BaseActivity {

    private TextView nameTv;
    private TextView idCardTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_auth_sucess, "实名认证");
        nameTv= (TextView) findViewById(R.id.tv_name);
        idCardTv= (TextView) findViewById(R.id.tv_id_card);

        nameTv.setText(CustomerClientApplication.u.RealName);
        // Keeps the first four and last four characters with ten asterisks between them, so
        // ABCDxxxxWXYZ appears as ABCD**********WXYZ; IdCarde must hold at least four characters
        // for these substrings.
        idCardTv.setText(CustomerClientApplication.u.IdCarde.substring(0,4) + "**********"
        + CustomerClientApplication.u.IdCarde.substring(CustomerClientApplication.u.IdCarde.length() - 4,
                CustomerClientApplication.u.IdCarde.length()));
    }
}
