/*
 * Shows one dialog asking for a monthly account name and settlement password, under a title from
 * the caller. Both buttons run caller listeners, and neither closes the dialog itself. The caller
 * reads userNameEd and inputPassWordEd and then calls dismiss.
 */
package com.cn.bravarel.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.bravarel.R;

/**
 * 月结账号输入框：账号和结算密码，确定与取消都由调用方处理
 */
public class InputMonthDialog {

    Dialog dlg;
    public EditText userNameEd;
    public EditText inputPassWordEd;

    private static InputMonthDialog instance;

    private InputMonthDialog() {
    }

    public static InputMonthDialog getInstance() {
        if (instance == null) {
            instance = new InputMonthDialog();
        }
        return instance;
    }

    public void show(Context context, String title, View.OnClickListener submit,
            View.OnClickListener cancel) {
        dismiss();
        try {
            dlg = new Dialog(context, R.style.Translucent_NoTitle);
            dlg.show();
            Window window = dlg.getWindow();
            window.setContentView(R.layout.layout_input_month_dialog);
            // The back key cannot close it, so the two buttons are the only way out.
            dlg.setCancelable(false);
            ((TextView) window.findViewById(R.id.tv_title)).setText(title);
            userNameEd = (EditText) window.findViewById(R.id.ed_month_account);
            inputPassWordEd = (EditText) window.findViewById(R.id.ed_month_password);
            window.findViewById(R.id.dialog_ok).setOnClickListener(submit);
            window.findViewById(R.id.dialog_cancle).setOnClickListener(cancel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        // dlg is null before the first show; that and any other exception from dismiss are
        // swallowed.
        try {
            dlg.dismiss();
        } catch (Exception e) {
        }
    }
}
