/*
 * Shows the photo upload requirements from its layout under a fixed title, with no logic of its
 * own.
 */
package com.cn.bravarel.query.activity;

import android.os.Bundle;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;

/**
 * 拍照上传要求
 */
public class TakePhotoRequire extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_take_photo_require, "拍照上传要求");
	}

}
