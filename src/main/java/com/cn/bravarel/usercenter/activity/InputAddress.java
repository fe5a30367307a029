/*
 * Edits a detailed address. It shows the city from the "city" extra, pre-fills the field from
 * "address", and on confirm returns the trimmed text in the "input_address" extra with RESULT_OK.
 * Empty input shows a toast and keeps the screen open.
 */
package com.cn.bravarel.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.utils.CommonUtils;

/**
 * 输入详细地址：显示所选城市，输入后以 input_address 返回
 */
public class InputAddress extends BaseActivity {

    private EditText addressEd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The confirm listener reads addressEd, which is assigned further down. It is safe because
        // the listener runs only on a click, after onCreate has finished.
        baseInit(R.layout.activity_input_address, "详细地址", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = addressEd.getText().toString().trim();
                if (CommonUtils.isEmpty(address)) {
                    Toast.makeText(InputAddress.this, "请输入详细地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("input_address", address);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_city)).setText(CommonUtils.EmptyStringFormat(getIntent().getStringExtra("city")));
        addressEd = (EditText) findViewById(R.id.ed_input_address);
        addressEd.setText(CommonUtils.EmptyStringFormat(getIntent().getStringExtra("address")));
        // Places the cursor after the pre-filled text.
        addressEd.setSelection(addressEd.getText().length());
    }
}
