/*
 * Registration screen. The user requests an SMS code for a mobile number, then submits the code, a
 * password with its confirmation and an optional invite code. On success the number and password
 * go to preferences. If Login started this screen, it returns RESULT_OK; otherwise it opens Login
 * itself and finishes once Login returns RESULT_OK. A 60-second countdown controls the code button
 * after a successful request, as in ForgetPassword.
 */
package com.cn.bravarel.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.utils.PreferencesUtil;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;

import java.util.HashMap;

/**
 * description:注册
 */
public class Regist extends BaseActivity {

	private Button getVerifyCodeBtn;
	private Button comitBtn;
	private EditText mobileEd;
	private EditText verifyCodeEd;
	private EditText userNameEd;
	private EditText passwordEd;
	private EditText configPasswordEd;
	/**
	 * Optional invite code, read only in sendData.
	 */
	private EditText shareCodeEd;

	private VolleyHelper volleyHelper = new VolleyHelper();

	/**
	 * Created in init, started only after a verification code was sent successfully.
	 */
	private MyCountDownTimer myCountDownTimer;
	private String mobile;
	private String verfyCode;
	private String password;
	private String userName;
	private String configPassword;
	private static String REGIST_TAG = "regist_tag";
	private static String GET_CODE_TAG = "get_code";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activiti_regist, "注册");
		findView();
		// findView must come first, because init uses the buttons it looks up.
		init();
	}

	private void findView() {
		getVerifyCodeBtn = (Button) findViewById(R.id.btn_get_verifycode);
		comitBtn = (Button) findViewById(R.id.btn_commit);
		mobileEd = (EditText) findViewById(R.id.ed_mobile);
		verifyCodeEd = (EditText) findViewById(R.id.ed_verify_code);
		userNameEd = (EditText) findViewById(R.id.ed_user_name);
		passwordEd = (EditText) findViewById(R.id.ed_password);
		configPasswordEd = (EditText) findViewById(R.id.ed_config_password);
		shareCodeEd = (EditText) findViewById(R.id.ed_share_code);

	}

	private void init() {
		getVerifyCodeBtn.setOnClickListener(getVerifyBtnClick);
		comitBtn.setOnClickListener(commitBtnClick);
		// 60000 ms in 1000 ms steps gives about sixty ticks.
		myCountDownTimer = new MyCountDownTimer(60000, 1000);
	}

	private void getEditStr() {
		mobile = mobileEd.getText().toString().trim();
		verfyCode = verifyCodeEd.getText().toString().trim();
		userName = userNameEd.getText().toString().trim();
		password = passwordEd.getText().toString().trim();
		configPassword = configPasswordEd.getText().toString().trim();

	}

	/**
	 * No separate empty check exists for the confirmation, so an empty one fails the equality
	 * test. Example: password "abc123" with an empty confirmation shows the mismatch toast and
	 * returns false. Length 6 to 12 is checked last.
	 */
	private boolean verifyStr() {
		boolean result = false;
		if (CommonUtils.isEmpty(mobile)) {
			Toast.makeText(this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
		} else if (mobile.length() != 11) {
			Toast.makeText(this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
		} else if (CommonUtils.isEmpty(verfyCode)) {
			Toast.makeText(this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
		} else if (CommonUtils.isEmpty(password)) {
			Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
		} else if (!password.equals(configPassword)) {
			Toast.makeText(this, "两次输入密码不一致！", Toast.LENGTH_SHORT).show();
		} else if (password.length() < 6 || password.length() > 12) {
			Toast.makeText(this, "请输入与6~12位密码！", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	// 获取验证码按钮点击事件
	View.OnClickListener getVerifyBtnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Not trimmed here, and only emptiness is checked before the request.
			mobile = mobileEd.getText().toString();
			// Blocks repeat taps while the request runs. It is enabled again on empty input or
			// error, and after success only by the timer's onFinish.
			getVerifyCodeBtn.setClickable(false);
			if (CommonUtils.isEmpty(mobile)) {
				Toast.makeText(Regist.this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
				getVerifyCodeBtn.setClickable(true);
			} else {

				// 获取验证码
				volleyHelper.get(GET_CODE_TAG, String.format(UrlConstant.GET_VERIFY_CODE, mobile),
						new VolleyListener(Regist.this) {

							@Override
							public void success(String date, String obj) {
								Toast.makeText(Regist.this, "获取验证码成功！", Toast.LENGTH_LONG).show();
								myCountDownTimer.start();
							}

							@Override
							public void error(String error) {
								getVerifyCodeBtn.setClickable(true);
								Toast.makeText(Regist.this, error, Toast.LENGTH_LONG).show();

							}

						});

			}

		}
	};

	// 按钮倒计时
	private class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long l) {
			// l is the remaining milliseconds; truncating division turns 30500 into "30S".
			getVerifyCodeBtn.setClickable(false);
			getVerifyCodeBtn.setText((l / 1000) + "S后重新获取");
			getVerifyCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray_circle));
			getVerifyCodeBtn.setTextColor(getResources().getColor(R.color.text_333));

		}

		@Override
		public void onFinish() {
			getVerifyCodeBtn.setText("重新获取验证码");
			getVerifyCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_yellow_circle));
			getVerifyCodeBtn.setTextColor(getResources().getColor(R.color.white));
			// After a successful request this is the only place the button is enabled again.
			getVerifyCodeBtn.setClickable(true);
		}

	}

	// 提交按钮点击事件
	View.OnClickListener commitBtnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Refreshes the fields before verifyStr checks them.
			getEditStr();
			if (verifyStr()) {
				sendData();
			}
		}
	};

	/**
	 * 发送数据、保存密码。
	 */
	private void sendData() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The mobile number fills both CustomerName and MobilePhone.
		map.put("CustomerName", mobile);
		map.put("MobilePhone", mobile);
		map.put("Password", password);
		map.put("ConfirmPwd", configPassword);
		map.put("AuthenCode", verfyCode);
		// The trimmed invite code is read twice; when it is empty the InviteCode key is left out
		// of the request entirely.
		if (!CommonUtils.isEmpty(shareCodeEd.getText().toString().trim())) {
			map.put("InviteCode", shareCodeEd.getText().toString().trim());
		}

		volleyHelper.postWithCircle(REGIST_TAG, UrlConstant.REGIST, map, new VolleyListener(this) {

			@Override
			public void success(String date, String obj) {
				// 保存密码、用户名
				PreferencesUtil.putString("UserName", mobile);
				PreferencesUtil.putString("Password", password);
				Toast.makeText(Regist.this, "注册成功", Toast.LENGTH_LONG).show();
				// Login sets this extra when it opens this screen, so finishing returns straight
				// to it.
				if (getIntent().getBooleanExtra("isLoginActivity", false)) {
					setResult(RESULT_OK);
					finish();
				} else {
					Intent i = new Intent(Regist.this, Login.class);
					// Login prefills from the preferences saved above. Its RESULT_OK after a
					// successful login comes back to onActivityResult here.
					startActivityForResult(i, Login.FORGET_PWD);
				}
			}

			@Override
			public void error(String error) {
				// The screen stays open with its inputs after a failed registration.
				Toast.makeText(Regist.this, error, Toast.LENGTH_LONG).show();
			}

		}

		);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code counts, so a successful login started from here finishes this screen
		// too and passes RESULT_OK back.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}

	};
}
