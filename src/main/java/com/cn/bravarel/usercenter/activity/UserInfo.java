/*
 * Shows and edits the signed-in user's profile, which is either a personal or a company profile.
 * getData fetches the profile once at start, fills the text fields and shows only the section
 * matching the customer type. The two check rows switch between the sections by flipping which
 * icon is selected, and sendData reads that icon state to choose which fields to check and send.
 * After a successful save the shared application user gets the new name and email and the screen
 * closes.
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
import com.cn.bravarel.application.CustomerClientApplication;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.login.entity.User;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.views.SelectDateSmall;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;

import java.util.HashMap;

/**
 * 用户信息
 * 
 */
public class UserInfo extends BaseActivity {

	/**
	 * Shared by the profile fetch and the save request.
	 */
	private static final String SEND_TAG = "edit_user_info";

	private EditText nameEd, mobileEd, emailEd;

	private Button commitBtn;
	
	private LinearLayout checkCompanyLl,checkPersonalLl;
	private ImageView checkCompanyImg,checkPersonalImg;
	
	private EditText realNameEd,idCardEd,companyNameEd,companyNumEd;
	private LinearLayout companyInfoLl,personalInfoLl;
	private LinearLayout birthDayLl;
	private TextView birthDayTv;
	
	private SelectDateSmall selectData;
	
	User u;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_user_info, "个人信息");
		findView();
		init();
	}

	private void findView() {
		nameEd = (EditText) findViewById(R.id.ed_name);
		mobileEd = (EditText) findViewById(R.id.ed_mobile);
		emailEd = (EditText) findViewById(R.id.ed_email);
		commitBtn = (Button) findViewById(R.id.btn_commit);
		
		checkCompanyLl=(LinearLayout) findViewById(R.id.ll_check_company);
		checkPersonalLl=(LinearLayout) findViewById(R.id.ll_check_personal);
		checkCompanyImg=(ImageView) findViewById(R.id.img_check_company);
		checkPersonalImg=(ImageView) findViewById(R.id.img_check_personal);
		personalInfoLl=(LinearLayout) findViewById(R.id.ll_personal_info);
		companyInfoLl=(LinearLayout) findViewById(R.id.ll_company_info);
		birthDayLl=(LinearLayout) findViewById(R.id.ll_birth_day);
		birthDayTv=(TextView) findViewById(R.id.tv_birth_day);
		idCardEd=(EditText) findViewById(R.id.ed_id_card);
		companyNameEd=(EditText) findViewById(R.id.ed_company_name);
		companyNumEd=(EditText) findViewById(R.id.ed_company_num);
		realNameEd=(EditText) findViewById(R.id.ed_real_name);
		selectData=(SelectDateSmall) findViewById(R.id.select_date);
		
	}

	private void init() {
		commitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtils.isEmpty(nameEd.getText().toString())) {
					Toast.makeText(UserInfo.this, "用户名不能为空！",
							Toast.LENGTH_SHORT).show();
				}else if(CommonUtils.isEmpty(emailEd.getText().toString())){
					Toast.makeText(UserInfo.this, "邮箱不能为空！",
							Toast.LENGTH_SHORT).show();
				} else {
					sendData();
				}
			}
		});
		
		// Personal is the selected type until the fetched profile says otherwise.
		checkPersonalImg.setSelected(true);
		// Only the selected-icon state and section visibility change here; entered field values
		// stay in place when switching.
		checkCompanyLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkCompanyImg.setSelected(true);
				checkPersonalImg.setSelected(false);
				personalInfoLl.setVisibility(View.GONE);
				companyInfoLl.setVisibility(View.VISIBLE);
			}
		});
		checkPersonalLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkCompanyImg.setSelected(false);
				checkPersonalImg.setSelected(true);
				personalInfoLl.setVisibility(View.VISIBLE);
				companyInfoLl.setVisibility(View.GONE);
			}
		});
		
		birthDayLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker's confirm click copies its date into the birthday text and closes it.
				selectData.show(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						birthDayTv.setText(selectData.getDate());
						selectData.dismiss();
					}
				}, true);
			}
		});
		
		
		getData();

	}

	/**
	 * Name and email have already been checked for emptiness by the commit button before this
	 * runs.
	 */
	private void sendData() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("CustomerName", nameEd.getText().toString());
		map.put("Email", emailEd.getText().toString());

		// CustomerType 1 marks a company profile; both its fields must be filled before anything
		// is sent.
		if(checkCompanyImg.isSelected()){
			map.put("CustomerType", 1);
			if(CommonUtils.isEmpty(companyNameEd.getText().toString())){
				Toast.makeText(this, "单位名称不能为空", Toast.LENGTH_SHORT).show();
				// Returning here sends no request, so a partly filled form never reaches the
				// server.
				return;
			}
			if(CommonUtils.isEmpty(companyNumEd.getText().toString())){
				Toast.makeText(this, "营业执照号不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			map.put("CompanyName", companyNameEd.getText().toString());
			map.put("BusinessLicense", companyNumEd.getText().toString());
		}
		// CustomerType 2 marks a personal profile; real name and ID number are required, the
		// birthday is not.
		if(checkPersonalImg.isSelected()){
			map.put("CustomerType", 2);
			if(CommonUtils.isEmpty(realNameEd.getText().toString())){
				Toast.makeText(this, "真实姓名不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(CommonUtils.isEmpty(idCardEd.getText().toString())){
				Toast.makeText(this, "身份证号不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			
			map.put("RealName", realNameEd.getText().toString());
			map.put("IdCarde", idCardEd.getText().toString());
			// Sent as whatever the birthday text shows, which can be empty if the user never
			// picked a date.
			map.put("BirthDay", birthDayTv.getText().toString());
		}
		
		
		
		// The mobile field is filled on load but is not part of this request.
		volletHelper.post(SEND_TAG, UrlConstant.EDIT_USER_INFO, map,
				new VolleyListener(this) {

					@Override
					public void success(String date,
							String obj) {
						Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT)
								.show();
						// Keeps the in-memory user in step with what was just saved, since the
						// server is not read again.
						CustomerClientApplication.u.Email = emailEd.getText()
								.toString();
						CustomerClientApplication.u.ShowName = nameEd.getText()
								.toString();
						UserInfo.this.finish();
					}

					@Override
					public void error(String error) {
						Toast.makeText(context, error, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * One helper serves both the fetch and the save.
	 */
	VolleyHelper volletHelper = new VolleyHelper();

	/**
	 * 获取数据
	 */
	public void getData() {
		// Runs once from init, so returning to this screen does not reload the profile.
		volletHelper.getWithCircle(SEND_TAG, UrlConstant.GET_USER_INFO,
				new VolleyListener(this) {

					@Override
					public void success(String date,
							String obj) {
						User u = new User();
						u = User.StringToClass(obj);
						
						nameEd.setText(CommonUtils.EmptyStringFormat(u.ShowName));
						mobileEd.setText(CommonUtils.EmptyStringFormat(u.MobilePhone));
						emailEd.setText(CommonUtils.EmptyStringFormat(u.Email));
						
						// Type 2 shows the personal section; any other value, 1 included, falls
						// through to the company section.
						if(u.CustomerType==2){
							checkPersonalImg.setSelected(true);
							checkCompanyImg.setSelected(false);
							personalInfoLl.setVisibility(View.VISIBLE);
							companyInfoLl.setVisibility(View.GONE);
							
							// Only the fields of the shown section are filled; the other section's
							// fields stay empty.
							realNameEd.setText(CommonUtils.EmptyStringFormat(u.RealName));
							idCardEd.setText(CommonUtils.EmptyStringFormat(u.IdCarde));
							birthDayTv.setText(CommonUtils.EmptyStringFormat(u.BirthDay));
						}else{
							checkPersonalImg.setSelected(false);
							checkCompanyImg.setSelected(true);
							personalInfoLl.setVisibility(View.GONE);
							companyInfoLl.setVisibility(View.VISIBLE);
							
							companyNameEd.setText(CommonUtils.EmptyStringFormat(u.CompanyName));
							companyNumEd.setText(CommonUtils.EmptyStringFormat(u.BusinessLicense));
						}
					}

					@Override
					public void error(String error) {
						Toast.makeText(context, error, Toast.LENGTH_SHORT)
								.show();
					}
				}, true);
	}
}
