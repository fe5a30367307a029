/*
 * A feedback form: a description field and a contact phone field that is pre-filled from the saved
 * "UserName" preference. The submit button is enabled only while the description has text.
 * feedBack validates the trimmed input, and sendData posts both fields; on success it shows a
 * dialog whose button closes the screen.
 */
package com.cn.bravarel.query.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.utils.PreferencesUtil;
import com.cn.bravarel.views.TipMessageDialog;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;

import java.util.HashMap;

/**
 * 意见反馈
 */
public class CustomerService extends BaseActivity {
	private EditText contentEd, mobileEd;
	private Button commitBtn;
	String content = null;
	/**
	 * Holds the contact phone read from mobileEd at submit time.
	 */
	String constant = "";
	private static final String TAG = "Customer_service";
	private VolleyHelper volleyHelper = new VolleyHelper();
	private CommonUtils exampleUtil = new CommonUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_customer_service, "在线客服");
		init();
	}

	private void init() {
		contentEd = (EditText) findViewById(R.id.ed_content);
		mobileEd = (EditText) findViewById(R.id.ed_mobile);
		commitBtn = (Button) findViewById(R.id.btn_commit);
		commitBtn.setEnabled(false);
		commitBtn.setBackgroundResource(R.drawable.btn_gray);
		mobileEd.setText(CommonUtils.EmptyStringFormat(PreferencesUtil
				.getString("UserName")));
		contentEd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The check uses the untrimmed length, so text made only of spaces enables the
				// button. feedBack then rejects it after trimming.
				if (contentEd.getText().toString().length() > 0) {
					commitBtn.setEnabled(true);
					commitBtn.setBackgroundResource(R.drawable.btn_blue);
				} else {
					commitBtn.setEnabled(false);
					commitBtn.setBackgroundResource(R.drawable.btn_gray);
				}

			}
		});

	}

	/**
	 * Takes a View so it can serve as a click handler. Both fields are trimmed before the empty
	 * check and before sendData reads them.
	 */
	public void feedBack(View v) {
		constant = mobileEd.getText().toString().trim();
		content = contentEd.getText().toString().trim();
		if (CommonUtils.isEmpty(content)) {
			exampleUtil.showToast("请输问题描述", CustomerService.this);
		} else {
			sendData();
		}
	}

	private void sendData() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ProblemDescription", content);
		map.put("LinkPhone", constant);
		volleyHelper.postWithCircle(TAG, UrlConstant.ADD_ONLINE_SERVICE, map,
				new VolleyListener(this) {
					@Override
					public void success(String date, String obj) {

						// The screen closes only after the user dismisses this dialog. On error
						// the form stays open with its input kept.
						TipMessageDialog.getInstance().showNormal(context,
								"提交成功！",
								"       感谢您选择示例物流，我们将在24小时内给您回复，谢谢！",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										TipMessageDialog.getInstance()
												.dismiss();
										finish();
									}
								});

					}

					@Override
					public void error(String error) {
						exampleUtil.showToast(error, context);
					}
				}, false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
