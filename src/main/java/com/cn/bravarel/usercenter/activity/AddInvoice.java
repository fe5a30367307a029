/*
 * Collects the data for an electronic invoice request and posts it to the server. On start it
 * fetches the customer's saved invoice details to prefill title, tax number and email, keeps
 * address, phone and bank data in fields, and shows the amount passed in the "Money" extra. The
 * company/personal choice lives only in the selected state of two images, which SendData reads.
 * The optional-info dialog overwrites the kept fields, SendData sends whichever are non-empty, and
 * a successful post closes the screen.
 */
package com.cn.bravarel.usercenter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.views.InputInvoiceOtherInfoDialog;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 开具电子发票
 * 
 */
public class AddInvoice extends BaseActivity {
	private EditText headerEd, dutyParagraphEd, invoiceMoneyEd, emailEd;
	private TextView moreInfoTv;
	private LinearLayout companyLl, personalLl, dutyParagraphLl;
	private Button sureBtn;
	private ImageView companyImg, personalImg;
	private VolleyHelper volleyHelper = new VolleyHelper();
	/**
	 * Read once from the "Money" extra in init; 0 when the extra is absent.
	 */
	private double canInvoiceAmount = 0.0;// 可开票金额
	/**
	 * Optional details filled by the saved-info response and by the dialog in show(), then read by
	 * SendData; remark only ever comes from the dialog.
	 */
	private String address, bankCard, bankName, phone, remark;
	public String befoEdValue = ""; // 修改前内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_add_invoice, "开具电子发票");
		init();
	}

	private void init() {
		headerEd = (EditText) findViewById(R.id.ed_header);
		dutyParagraphEd = (EditText) findViewById(R.id.ed_duty_paragraph);
		invoiceMoneyEd = (EditText) findViewById(R.id.ed_invoice_money);
		emailEd = (EditText) findViewById(R.id.ed_email);
		moreInfoTv = (TextView) findViewById(R.id.tv_more_info);
		companyLl = (LinearLayout) findViewById(R.id.ll_company);
		personalLl = (LinearLayout) findViewById(R.id.ll_personal);
		companyImg = (ImageView) findViewById(R.id.img_company);
		personalImg = (ImageView) findViewById(R.id.img_personal);
		dutyParagraphLl = (LinearLayout) findViewById(R.id.ll_duty_paragraph);
		sureBtn = (Button) findViewById(R.id.btn_sure);

		// The selected state of companyImg is the invoice type flag: SendData treats selected as
		// company and anything else as personal, so one of the two images must stay selected.
		companyImg.setSelected(true);// 默认选中

		companyLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking an already selected option does nothing; otherwise both images flip and
				// the tax number row is shown again.
				if (!companyImg.isSelected()) {
					companyImg.setSelected(true);
					personalImg.setSelected(false);
					dutyParagraphLl.setVisibility(View.VISIBLE);
				}
			}
		});
		personalLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!personalImg.isSelected()) {
					companyImg.setSelected(false);
					personalImg.setSelected(true);
					// The tax number row is hidden for personal invoices; its text stays, but
					// SendData does not send it in this case.
					dutyParagraphLl.setVisibility(View.GONE);
				}
			}
		});
		moreInfoTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				show();

			}
		});
		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SendData();
			}
		});
		// The request is asynchronous, so the amount below is normally shown before the saved
		// details arrive.
		GetCustomerInvoiceInfo();
		canInvoiceAmount = getIntent().getDoubleExtra("Money", 0);
		 // "#.00" always gives two decimals and drops a lone leading zero: 12.5 shows as 12.50,
		 // 0.5 as .50, and a missing extra as .00.
		 DecimalFormat df=new DecimalFormat("#.00");
		 String amount=df.format(canInvoiceAmount);
		invoiceMoneyEd.setText(amount);
	}

	private void GetCustomerInvoiceInfo() {

		volleyHelper.getWithCircle("get_customer_invoice_info",
				UrlConstant.GET_CUSTOMER_INVOICE_INFO, new VolleyListener(
						AddInvoice.this) {

					@Override
					public void success(String msg, String obj) {
						try {
							// Title, tax number and email go to the inputs through
							// EmptyStringFormat; the other four values are only kept in fields for
							// the dialog and SendData. A parse failure is swallowed, leaving
							// whatever was set before it.
							JSONObject jb = new JSONObject(obj);
							headerEd.setText(CommonUtils.EmptyStringFormat(jb
									.optString("Title")));
							dutyParagraphEd
									.setText(CommonUtils.EmptyStringFormat(jb
											.optString("DutyParagraph")));
							emailEd.setText(CommonUtils.EmptyStringFormat(jb
									.optString("Email")));
							address = jb.optString("Address");
							bankCard = jb.optString("BankCard");
							bankName = jb.optString("BankName");
							phone = jb.optString("Phone");
						} catch (Exception e) {

						}
					}

					@Override
					public void error(String error) {
						Toast.makeText(context, error, Toast.LENGTH_SHORT).show();

					}
				}, true);
	}

	/**
	 * 选填内容弹框
	 */
	private void show() {

		// The current address, phone, bank name and card are handed to the dialog; its confirm
		// listener reads the dialog's static inputs back into the fields.
		InputInvoiceOtherInfoDialog.getInstance().show(this,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						remark = InputInvoiceOtherInfoDialog.remarkEd.getText()
								.toString();
						address = InputInvoiceOtherInfoDialog.addressEd
								.getText().toString();
						bankCard = InputInvoiceOtherInfoDialog.bankCardEd
								.getText().toString();
						bankName = InputInvoiceOtherInfoDialog.bankNameEd
								.getText().toString();
						phone = InputInvoiceOtherInfoDialog.phoneEd.getText()
								.toString();

						// Builds a comma-joined summary in the order remark, address, phone, bank
						// name, bank card, skipping empty parts: remark A and phone 123 give A,123
						// once the trailing comma is cut. When all are empty the label keeps its
						// old text.
						String info = "";
						if (!CommonUtils.isEmpty(remark)) {
							info += remark + ",";
						}
						if (!CommonUtils.isEmpty(address)) {
							info += address + ",";
						}
						if (!CommonUtils.isEmpty(phone)) {
							info += phone + ",";
						}
						if (!CommonUtils.isEmpty(bankName)) {
							info += bankName + ",";
						}
						if (!CommonUtils.isEmpty(bankCard)) {
							info += bankCard + ",";
						}
						if (!CommonUtils.isEmpty(info)) {
							info = info.substring(0, info.length() - 1);
							moreInfoTv.setText(info);
						}
						InputInvoiceOtherInfoDialog.getInstance().dismiss();

					}
				}, address, phone, bankName, bankCard);
	}

	private void SendData() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Checks run in the order title, email, amount, then tax number for companies; the first
		// empty one shows its toast and nothing is sent.
		String title = headerEd.getText().toString();
		if (CommonUtils.isEmpty(title)) {
			Toast.makeText(this, "请输入发票抬头", Toast.LENGTH_SHORT).show();
			return;
		}
		String email = emailEd.getText().toString();
		if (CommonUtils.isEmpty(email)) {
			Toast.makeText(this, "请输入接收邮箱", Toast.LENGTH_SHORT).show();
			return;
		}

		String money = invoiceMoneyEd.getText().toString();
		if (CommonUtils.isEmpty(money)) {
			Toast.makeText(this, "请输入开票金额", Toast.LENGTH_SHORT).show();
			return;
			
		}

		// Company invoices send type 1 plus the tax number; personal ones send type 2 and no tax
		// number.
		if (companyImg.isSelected()) {// 企业
			String duty = dutyParagraphEd.getText().toString();
			if (CommonUtils.isEmpty(duty)) {
				Toast.makeText(this, "请输入纳税人识别号", Toast.LENGTH_SHORT).show();
				return;
			}
			map.put("DutyParagraph", duty);
			map.put("InvoiceType", 1);
		} else {// 个人
			map.put("InvoiceType", 2);
		}
		// 开票金额
		map.put("InvoiceAmount", money);
		// 接收邮箱
		map.put("Email", email);
		// 发票抬头
		map.put("Title", title);
		// 申请发票
		if (getIntent().getIntExtra("Type", 1) == 1) {
			// The "Type" extra, default 1, picks the payment ids: 1 takes those held statically by
			// SelectPayLog, 3 those of SelectRechargeLog; any other value sends neither
			// DrawInvoiceType nor PayInfosIds.
			map.put("DrawInvoiceType", 1);
			map.put("PayInfosIds", SelectPayLog.payInfosIds);
		} else if (getIntent().getIntExtra("Type", 1) == 3) {
			map.put("DrawInvoiceType", 3);
			map.put("PayInfosIds", SelectRechargeLog.payInfosIds);
		}
		// 发票内容
		map.put("Content", "快递服务费");
		// Optional fields go in only when non-empty, so saved values the dialog never changed are
		// sent too.
		if (!CommonUtils.isEmpty(remark)) {
			map.put("Remark", remark);
		}
		if (!CommonUtils.isEmpty(phone)) {
			map.put("Phone", phone);
		}
		if (!CommonUtils.isEmpty(bankName)) {
			map.put("BankName", bankName);
		}
		if (!CommonUtils.isEmpty(bankCard)) {
			map.put("BankCard", bankCard);
		}
		if (!CommonUtils.isEmpty(address)) {
			map.put("Address", address);
		}

		volleyHelper.postWithCircle("add_invoice", UrlConstant.ADD_INVOICE,
				map, new VolleyListener(AddInvoice.this) {

					@Override
					public void success(String msg, String obj) {

						// Closing is the only success feedback; an error keeps the form filled so
						// the user can retry.
						finish();
					}

					@Override
					public void error(String error) {

						Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
					}
				}, true);
	}
}
