/*
 * Login screen. It checks the mobile number and password locally, posts them, and on success
 * stores the parsed user in CustomerClientApplication.u. It also saves the token and credentials,
 * marks the session as logged in, sets the push alias and returns RESULT_OK. Fields are prefilled
 * from preferences, which ForgetPassword and Regist also write. When either of those screens
 * returns RESULT_OK, the fields are filled again from the same keys.
 */
package com.cn.bravarel.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.application.CustomerClientApplication;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.jpush.SetAlias;
import com.cn.bravarel.login.entity.User;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.utils.PreferencesUtil;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;
import com.cn.deliveryclient.application.ApplicationHelp;

import java.util.HashMap;

/**
 * description:登录页面
 */
public class Login extends BaseActivity {

	/**
	 * Also passed as the request tag for the login call.
	 */
	public final static String TAG = "Login";
	private EditText userNameEd;
	private EditText pwdEd;
	private TextView registTv;
	private TextView forgetPwdTv;

	private ApplicationHelp ap = new ApplicationHelp();
	private String userName;
	private String pwd;
	private VolleyHelper volleyHelper = new VolleyHelper();
	private CommonUtils exampleUtil = new CommonUtils();
	private SetAlias setAlias;

	/**
	 * Request code for ForgetPassword; Regist also uses it when it starts this screen itself.
	 */
	public static final int FORGET_PWD = 0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_login, getString(R.string.login));
		init();
	}

	private void init() {
		// Created before any login attempt, because both callbacks of the login request use it.
		setAlias = new SetAlias(Login.this);
		userNameEd = (EditText) findViewById(R.id.ed_user_name);
		pwdEd = (EditText) findViewById(R.id.ed_password);
		registTv = (TextView) findViewById(R.id.tv_regist);
		forgetPwdTv = (TextView) findViewById(R.id.tv_forget_pwd);

		registTv.setOnClickListener(registClick);
		forgetPwdTv.setOnClickListener(forgetPwdClick);
		// Prefills with whatever the last login, reset or registration saved.
		userNameEd.setText(PreferencesUtil.getString("UserName"));
		pwdEd.setText(PreferencesUtil.getString("Password"));
	}

	/**
	 * 登录按钮是点击事件
	 * 
	 * @param v
	 */
	public void login(View v) {
		// Validation stops at the first failure: the name must be 11 characters and the password 6
		// to 12, both after trimming.
		userName = userNameEd.getText().toString().trim();
		pwd = pwdEd.getText().toString().trim();
		if (CommonUtils.isEmpty(userName)) {
			Toast.makeText(Login.this, "请输入手机号", Toast.LENGTH_LONG).show();
		} else if (userName.length() != 11) {
			Toast.makeText(Login.this, "请输入11位手机号", Toast.LENGTH_LONG).show();
		} else if (CommonUtils.isEmpty(pwd)) {
			Toast.makeText(Login.this, "请输入密码", Toast.LENGTH_LONG).show();
		} else if (pwd.length() < 6 || pwd.length() > 12) {
			Toast.makeText(Login.this, "请输入6-12位密码", Toast.LENGTH_LONG).show();
		} else {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("LoginName", userName);
			map.put("Password", pwd);
			volleyHelper.postWithCircle(TAG, UrlConstant.LOGIN, map, new VolleyListener(this) {
				@Override
				public void success(String msg, String obj) {
					// u must be assigned before its Token is read on the next line.
					CustomerClientApplication.u = User.StringToClass(obj);
					PreferencesUtil.putString("token", CustomerClientApplication.u.Token);
					PreferencesUtil.putString("UserName", userName);
					PreferencesUtil.putString("Password", pwd);
					PreferencesUtil.putBoolean("isLogin", true);
					// The push alias follows the logged-in mobile number; a failed login clears it
					// with an empty string.
					setAlias.setAlias(userName);
					// Regist waits on this RESULT_OK when it starts Login itself, and finishes in
					// turn.
					setResult(RESULT_OK);
					finish();
				}

				@Override
				public void error(String error) {
					setAlias.setAlias("");
					Toast.makeText(Login.this, error, Toast.LENGTH_LONG).show();
				}

			}, false);

		}
	}

	View.OnClickListener registClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(Login.this, Regist.class);
			// This extra makes Regist return a result here instead of opening a new Login.
			i.putExtra("isLoginActivity", true);
			startActivityForResult(i, REGIST_CODE);
		}
	};
	/**
	 * Declared after its first use above; as a static constant it is set before any click can
	 * happen.
	 */
	public static final int REGIST_CODE = 1;

	View.OnClickListener forgetPwdClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(Login.this, ForgetPassword.class);
			startActivityForResult(i, FORGET_PWD);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes do the same thing: they reload the saved credentials only on
		// RESULT_OK.
		switch (requestCode) {
		// 忘记密码返回事件
		case FORGET_PWD:
			if (resultCode == RESULT_OK) {
				userNameEd.setText(PreferencesUtil.getString("UserName"));
				pwdEd.setText(PreferencesUtil.getString("Password"));
			}
			break;
		// 注册返回事件
		case REGIST_CODE:
			if (resultCode == RESULT_OK) {
				userNameEd.setText(PreferencesUtil.getString("UserName"));
				pwdEd.setText(PreferencesUtil.getString("Password"));
			}
			break;
		}
	};

}
