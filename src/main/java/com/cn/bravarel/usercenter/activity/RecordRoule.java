/*
 * Shows the points-rules page as a static layout with only a title set.
 */
package com.cn.bravarel.usercenter.activity;

import android.os.Bundle;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;

public class RecordRoule extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		baseInit(R.layout.activity_record_roule, "积分规则");
		
	}

}
