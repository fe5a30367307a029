/*
 * Feedback form: the contact field is prefilled with the stored UserName, and feedBack validates
 * both inputs before posting them to ADD_FEED_BACK. Success shows a toast and closes the screen;
 * failure shows the error and leaves the text in place for another try.
 */
package com.cn.bravarel.usercenter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.utils.PreferencesUtil;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;

import java.util.HashMap;

/**
 * 反馈；
 */
public class FeedBack extends BaseActivity {
    private static final String TAG = "FeedBack";
    private EditText contentEd;
    private EditText mobileEd;

    /**
     * content holds the feedback text and constant holds the contact value; feedBack sets both
     * before sendData reads them.
     */
    String content = null;
    String constant = null;

    private VolleyHelper volleyHelper = new VolleyHelper();
    private CommonUtils exampleUtil = new CommonUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_feed_back, getString(R.string.feed_back));
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        contentEd = (EditText) findViewById(R.id.ed_content);
        mobileEd = (EditText) findViewById(R.id.ed_mobile);

        mobileEd.setText(CommonUtils.EmptyStringFormat(PreferencesUtil.getString("UserName")));
    }

    /**
     * 反馈；
     */
    public void feedBack(View v) {
        // Contact is checked before content, so when both are empty only the contact prompt
        // appears; trimmed spaces-only input counts as empty.
        constant = mobileEd.getText().toString().trim();
        content = contentEd.getText().toString().trim();

        if (CommonUtils.isEmpty(constant)) {
            exampleUtil.showToast("请输入联系方式",this);
            return;
        }

        if (CommonUtils.isEmpty(content)) {
            exampleUtil.showToast("请输入反馈意见",this);
            return;
        }

        sendData();
    }

    private void sendData() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The contact value goes under LinkPhone whatever its format, since only emptiness was
        // checked.
        map.put("LinkPhone", constant);
        map.put("ProblemDescription", content);

        volleyHelper.postWithCircle("FeedBack", UrlConstant.ADD_FEED_BACK, map, new VolleyListener(this) {
            @Override
            public void success(String date, String obj) {
                exampleUtil.showToast("意见提交成功！",context);
                finish();
            }

            @Override
            public void error(String error) {
                exampleUtil.showToast(error,context);
            }
        },false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
