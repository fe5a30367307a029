package com.cn.bravarel.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cn.bravarel.R;

/**
 * 只有一个确定按钮的提示框，共用一个实例，每次 show 先关闭上一个
 */
public class SelfAlert {

    private static SelfAlert instance;

    public Dialog dlg;

    private SelfAlert() {
    }

    public static SelfAlert getInstance() {
        if (instance == null) {
            instance = new SelfAlert();
        }
        return instance;
    }

    public void show(Context context, String message) {
        // By default the button only closes the alert.
        show(context, message, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show(Context context, String message, View.OnClickListener submit) {
        // Closes the previous alert first; dlg always holds the latest one.
        dismiss();
        try {
            dlg = new Dialog(context, R.style.Translucent_NoTitle);
            dlg.show();
            Window window = dlg.getWindow();
            window.setContentView(R.layout.layout_self_alert);
            // Back and outside touches cannot close it, so a custom submit listener that never
            // calls dismiss leaves it open.
            dlg.setCancelable(false);
            TextView messageTv = (TextView) window.findViewById(R.id.dialog_message);
            messageTv.setText(message);
            Button btnOk = (Button) window.findViewById(R.id.dialog_ok);
            btnOk.setOnClickListener(submit);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The catch covers dlg still being null before the first show.
     */
    public void dismiss() {
        try {
            dlg.dismiss();
        } catch (Exception e) {
        }
    }
}
