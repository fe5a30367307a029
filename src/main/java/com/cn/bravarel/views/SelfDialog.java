package com.cn.bravarel.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cn.bravarel.R;

/**
 * 确认/取消提示框，共用一个实例，每次 show 先关闭上一个
 */
public class SelfDialog {

    private static SelfDialog instance;

    /**
     * Public so tests can find the latest dialog and click its buttons.
     */
    public Dialog dlg;

    private SelfDialog() {
    }

    public static SelfDialog getInstance() {
        if (instance == null) {
            instance = new SelfDialog();
        }
        return instance;
    }

    public void show(Context context, View.OnClickListener submit) {
        // The default message asks the user to confirm the submit.
        show(context, "确定提交吗？", submit);
    }

    public void show(Context context, String message, View.OnClickListener submit) {
        show(context, message, "确定", "取消", submit);
    }

    public void show(Context context, String message, String ok, String cancel,
                     View.OnClickListener submit) {
        // By default cancel only closes the dialog.
        show(context, message, ok, cancel, submit, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show(Context context, String message, String ok, String cancel,
                     View.OnClickListener submit, View.OnClickListener cancelClick) {
        // Closes the previous dialog, so dlg always refers to the one now on screen. Tests rely on
        // this to find the dialog they wait for.
        dismiss();
        try {
            dlg = new Dialog(context, R.style.Translucent_NoTitle);
            dlg.show();
            Window window = dlg.getWindow();
            window.setContentView(R.layout.layout_self_dialog);
            // Only the two buttons can close it. A submit listener that should close the dialog
            // must call dismiss itself.
            dlg.setCancelable(false);
            TextView messageTv = (TextView) window.findViewById(R.id.dialog_message);
            messageTv.setText(message);
            Button btnOk = (Button) window.findViewById(R.id.dialog_ok);
            btnOk.setText(ok);
            btnOk.setOnClickListener(submit);
            Button btnCancel = (Button) window.findViewById(R.id.dialog_cancle);
            btnCancel.setText(cancel);
            btnCancel.setOnClickListener(cancelClick);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        try {
            dlg.dismiss();
        } catch (Exception e) {
        }
    }
}
