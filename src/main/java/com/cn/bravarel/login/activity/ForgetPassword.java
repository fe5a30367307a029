/*
 * Password-reset screen. The user requests an SMS verification code for a mobile number, then
 * submits that code with a new password typed twice. On success the number and password go to
 * preferences and RESULT_OK goes back, which Login uses to refill its fields. After a successful
 * code request, a 60-second CountDownTimer keeps the code button disabled. onCreate must run
 * findView before init, because init attaches listeners to the buttons that findView looks up.
 */
package com.cn.bravarel.login.activity;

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
 * Description: 重置密码
 */
public class ForgetPassword extends BaseActivity {

	private Button getVerifyCodeBtn;
	private Button comitBtn;
	private EditText mobileEd;
	private EditText verifyCodeEd;
	private EditText passwordEd;
	private EditText configPasswordEd;

	private VolleyHelper volleyHelper = new VolleyHelper();

	/**
	 * Created in init, started only from the success callback of the code request.
	 */
	private MyCountDownTimer myCountDownTimer;
	/**
	 * These values are shared by getEditStr, verifyStr, sendData and the network callbacks. The
	 * click listeners overwrite them before each use.
	 */
	private String mobile;
	private String verfyCode;
	private String password;
	private String configPassword;
	private static String FORGET_TAG = "reset_tag";
	private static String GET_AUTHEN_CODE = "get_authen_code";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_forget_password, "忘记密码");
		findView();
		init();
	}

	private void findView() {
		getVerifyCodeBtn = (Button) findViewById(R.id.btn_get_verifycode);
		comitBtn = (Button) findViewById(R.id.btn_commit);
		mobileEd = (EditText) findViewById(R.id.ed_mobile);
		verifyCodeEd = (EditText) findViewById(R.id.ed_verify_code);
		passwordEd = (EditText) findViewById(R.id.ed_password);
		configPasswordEd = (EditText) findViewById(R.id.ed_config_password);

	}

	private void init() {
		getVerifyCodeBtn.setOnClickListener(getVerifyBtnClick);
		comitBtn.setOnClickListener(commitBtnClick);
		// 60000 ms in 1000 ms steps gives about sixty onTick calls before onFinish.
		myCountDownTimer = new MyCountDownTimer(60000, 1000);
	}

	/**
	 * Trims all four inputs into the fields; it must run before verifyStr, which only reads the
	 * fields.
	 */
	private void getEditStr() {
		mobile = mobileEd.getText().toString().trim();
		verfyCode = verifyCodeEd.getText().toString().trim();
		password = passwordEd.getText().toString().trim();
		configPassword = configPasswordEd.getText().toString().trim();

	}

	/**
	 * Checks run in order and only the first failure is toasted. Example: mobile "1380000" has
	 * length 7, so the user sees the wrong-number toast and false is returned. A password must be
	 * 6 to 12 characters inclusive, checked only after both entries match.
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
		} else if (CommonUtils.isEmpty(configPassword)) {
			Toast.makeText(this, "确认密码不能为空！", Toast.LENGTH_SHORT).show();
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
			// Disabled at once so repeated taps cannot send several requests. Empty input or an
			// error enables it again; on success it stays disabled until the timer's onFinish.
			getVerifyCodeBtn.setClickable(false);
			// Unlike getEditStr this is not trimmed, and only emptiness is checked here, not the
			// 11-digit length.
			mobile = mobileEd.getText().toString();
			if (CommonUtils.isEmpty(mobile)) {
				Toast.makeText(ForgetPassword.this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
				getVerifyCodeBtn.setClickable(true);
			} else {
				volleyHelper.get(GET_AUTHEN_CODE, String.format(UrlConstant.GET_VERIFY_CODE, mobile),
						new VolleyListener(ForgetPassword.this) {

							@Override
							public void success(String date,String obj) {
								Toast.makeText(ForgetPassword.this,
										"获取验证码成功！", Toast.LENGTH_LONG).show();
								myCountDownTimer.start();
							}
							
							@Override
							public void error(String error) {
								getVerifyCodeBtn.setClickable(true);
								Toast.makeText(ForgetPassword.this, error, Toast.LENGTH_LONG).show();							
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
			// Re-disabled on every tick. l is the remaining milliseconds, and integer division
			// truncates, so 59999 shows "59S".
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
			// Only the end of the countdown makes the button clickable again after a successful
			// request.
			getVerifyCodeBtn.setClickable(true);
		}

	}

	// 提交按钮点击事件
	View.OnClickListener commitBtnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Fields must be refreshed before verifyStr reads them.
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
		// The server receives the confirmation password as well as the password itself.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("MobilePhone", mobile);
		map.put("Password", password);
		map.put("ConfirmPwd", configPassword);
		map.put("AuthenCode", verfyCode);
		volleyHelper.postWithCircle(FORGET_TAG, UrlConstant.REST_PWD, map, new VolleyListener(this) {

			@Override
			public void success(String date,String obj) {
				// 保存密码、用户名
				PreferencesUtil.putString("UserName", mobile);
				PreferencesUtil.putString("Password", password);
				Toast.makeText(ForgetPassword.this, "重置成功", Toast.LENGTH_LONG).show();
				// Login starts this screen with FORGET_PWD, and on RESULT_OK it reloads the
				// credentials just saved.
				setResult(RESULT_OK);
				finish();				
			}
			
			@Override
			public void error(String error) {
				// On failure the screen stays open with its inputs, so the user can retry.
				Toast.makeText(ForgetPassword.this, error, Toast.LENGTH_LONG).show();
			}

			
		}
		);

	}
}
