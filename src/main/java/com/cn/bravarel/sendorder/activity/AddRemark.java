/*
 * Edits a remark: the text passed in the "Remark" extra fills the field, and the commit button
 * returns the edited text under the same key with RESULT_OK before closing the screen.
 */
package com.cn.bravarel.sendorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.utils.CommonUtils;

public class AddRemark extends BaseActivity{
	
	EditText remarkEd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_remark, "备注");
		
		remarkEd = (EditText) findViewById(R.id.ed_remark);
		
		remarkEd.setText(CommonUtils.EmptyStringFormat(getIntent().getStringExtra("Remark")));
		
		findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i= new Intent();
				// Appending an empty string turns the Editable into a plain String, so the caller
				// receives text rather than an Editable.
				i.putExtra("Remark", remarkEd.getText()+"");
				setResult(RESULT_OK,i);
				finish();
			}
		});
		
	};

}
