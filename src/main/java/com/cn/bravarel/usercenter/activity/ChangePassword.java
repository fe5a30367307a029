/*
 * Password change form: a tap on the commit button copies the three trimmed inputs into fields,
 * validates them, and only then posts them along with the user's phone number. Validation and
 * sending share those fields, so getStr must run before verifyStr and sendData. On success the new
 * password is saved locally, the login flag is cleared and the user is sent to the Login screen.
 */
package com.cn.bravarel.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.application.CustomerClientApplication;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.login.activity.Login;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.utils.PreferencesUtil;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;

import java.util.HashMap;

/**
 * 更改密码
 */
public class ChangePassword extends BaseActivity {
    private static final String CHANGE_PWD = "change_pwd";
    private EditText oldPasswordEd;
    private EditText passwordEd;
    private EditText configPasswordEd;
    private Button commitBtn;
    /**
     * Snapshot of the inputs taken by getStr; verifyStr and sendData read these fields, not the
     * edit texts.
     */
    private String oldPassword;
    private String password;
    private String configPassword;

    private VolleyHelper volleyHelper = new VolleyHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_change_password, "修改密码");
        findView();
        init();
    }

    /**
     * 控件实例化
     */
    private void findView() {
        oldPasswordEd = (EditText) findViewById(R.id.ed_old_password);
        passwordEd = (EditText) findViewById(R.id.ed_password);
        configPasswordEd = (EditText) findViewById(R.id.ed_config_password);

        commitBtn = (Button) findViewById(R.id.btn_commit);
    }

    /**
     * 控件初始化
     */
    private void init() {
        commitBtn.setOnClickListener(commitClick);
    }

    /**
     * 提交按钮点击监听；
     */
    View.OnClickListener commitClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getStr();
            if (verifyStr()) {
                sendData();
            }
        }
    };

    /**
     * 获取输入框中的字符串
     */
    private void getStr() {
        // Trimming means leading or trailing spaces never become part of a password, and a
        // spaces-only entry counts as empty.
        oldPassword = oldPasswordEd.getText().toString().trim();
        password = passwordEd.getText().toString().trim();
        configPassword = configPasswordEd.getText().toString().trim();
    }

    /**
     * 检验字符串是否合法；
     */
    private boolean verifyStr() {
        boolean b = false;

        // Checks stop at the first failure, in this order: old empty, new empty, confirm empty,
        // new differing from confirm, new equal to old. For example, old "abc", new "abc", confirm
        // "abc" passes the match check but fails the last one.
        if (CommonUtils.isEmpty(oldPassword)) {
            Toast.makeText(this, "旧密码不能为空！", Toast.LENGTH_SHORT).show();
        } else if (CommonUtils.isEmpty(password)) {
            Toast.makeText(this, "新密码不能为空！", Toast.LENGTH_SHORT).show();
        } else if (CommonUtils.isEmpty(configPassword)) {
            Toast.makeText(this, "确认密码不能为空！", Toast.LENGTH_SHORT).show();
        } else if (!password.equals(configPassword)) {
            Toast.makeText(this, "两次输入密码不一致！", Toast.LENGTH_SHORT).show();
        } else if (oldPassword.equals(password)) {
            Toast.makeText(this, "新密码不能和原密码一样！", Toast.LENGTH_SHORT).show();
        } else {
            b = true;
        }

        return b;
    }

    /**
     * 传递数据；
     */
    private void sendData() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The phone number comes from the logged-in user, so CustomerClientApplication.u must
        // already be set.
        map.put("MobilePhone", CustomerClientApplication.u.MobilePhone);
        map.put("OldPassword", oldPassword);
        map.put("NewPassword", password);
        map.put("ConfirmNewPassword", configPassword);

        volleyHelper.postWithCircle(CHANGE_PWD, UrlConstant.CHANGE_PWD, map, new VolleyListener(this) {
            @Override
            public void success(String date, String obj) {
                // Stores the new password and marks the user logged out before opening Login, then
                // finishes so Back does not return to this form.
                PreferencesUtil.putString("Password",password);
                Toast.makeText(ChangePassword.this, "修改密码成功", Toast.LENGTH_LONG).show();
                PreferencesUtil.putBoolean("isLogin", false);
                startActivity(new Intent(ChangePassword.this, Login.class));
                finish();
            }

            @Override
            public void error(String error) {
                Toast.makeText(ChangePassword.this, error, Toast.LENGTH_LONG).show();
            }
        });
    }
}
