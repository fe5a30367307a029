/*
 * Shows the signed-in customer's own number and the list of users they referred. init fills the
 * number from the application-wide user, then getData fetches the referral list from the server.
 * Each returned User is turned into a row by getView and appended straight to a LinearLayout,
 * without an adapter.
 */
package com.cn.bravarel.usercenter.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.application.CustomerClientApplication;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.login.entity.User;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;

import java.util.ArrayList;
import java.util.List;

public class MyShareUser extends BaseActivity {
	private static final String TAG = "MyShareUser";
	private TextView myShareCodeTv;
	private LinearLayout contentLl;
	VolleyHelper volleyHelper = new VolleyHelper();
	
	/**
	 * Replaced on each successful fetch, but rows already added to contentLl are not removed.
	 */
	List<User> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		baseInit(R.layout.activity_my_share_user, "我的推荐");
		init();
	}

	private void init() {
		myShareCodeTv = (TextView) findViewById(R.id.tv_my_share_code);
		contentLl = (LinearLayout) findViewById(R.id.ll_my_share_user);

		// CustomerClientApplication.u is dereferenced here, so it has to be set before this screen
		// opens; EmptyStringFormat handles the number itself.
		myShareCodeTv.setText(CommonUtils.EmptyStringFormat(CustomerClientApplication.u.CustomerNumber));
		
		getData();
	}
	
	private void getData() {
		volleyHelper.getWithCircle(TAG, UrlConstant.GET_MY_SHARE_USER, new VolleyListener(this) {
			@Override
			public void success(String date, String obj) {
				// A fresh empty list is handed to StringToList together with the reply, and its
				// return value becomes the field.
				list = new ArrayList<User>();
				list = User.StringToList(obj, list);
				
				for (int i = 0; i < list.size(); i++) {
					// Rows are added in the order the server returned them; an empty reply adds
					// nothing and leaves the layout empty.
					contentLl.addView(getView(list.get(i)));
				}
			}

			@Override
			public void error(String error) {
				Toast.makeText(MyShareUser.this, error, Toast.LENGTH_SHORT).show();
			}
		}, true);
	}

	private View getView(User u) {
		// With a null parent, the layout_* attributes on the row's root are not applied, and
		// addView gives the row default layout params instead.
		View view = LayoutInflater.from(this).inflate(R.layout.item_my_share_user, null);
		TextView customerNo = (TextView) view.findViewById(R.id.tv_customer_no);
		TextView customerPhone = (TextView) view.findViewById(R.id.tv_mobile_phone);
		TextView time = (TextView) view.findViewById(R.id.tv_time);
		
		customerNo.setText(u.CustomerNumber);
		customerPhone.setText(u.MobilePhone);
		time.setText(u.CreateTime);
		
		return view;
	}

}
