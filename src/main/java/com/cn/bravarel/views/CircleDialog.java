/*
 * Keeps one app-wide loading dialog. showDialog closes any dialog already held in dlg, then builds
 * a new one from layout_dialog_circle that shows the given message.
 */
package com.cn.bravarel.views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.cn.bravarel.R;

/**
 * 自定义提示框
 */
public class CircleDialog {
    private static CircleDialog instance;

    public AlertDialog dlg;

    /**
     * constructor
     */
    private CircleDialog() {
    }

    /**
     * singleton mode
     */
    public static CircleDialog getInstance() {
        if (instance == null)
            instance = new CircleDialog();
        return instance;
    }

    /**
     * 自定义提示框
     * message : 提示语
     */
    public void showDialog(Context context, String message, boolean cancelable) {
        dismiss();
        try {
            dlg = new AlertDialog.Builder(context).create();
            // show() runs before setContentView because AlertDialog installs its own content when
            // first shown, and that would replace a layout set earlier.
            dlg.show();
            Window window = dlg.getWindow();
            window.setContentView(R.layout.layout_dialog_circle);
            //内容
            TextView text_message = (TextView) window.findViewById(R.id.dialog_message);
            text_message.setText(message);
            //是否可以返回
            dlg.setCancelable(cancelable);
            dlg.show();
        } catch (Exception e) {

        }
    }

    //完成销毁对话框
    public void dismiss() {
        // Exceptions are swallowed, so calling this while dlg is still null does nothing.
        try {
            dlg.dismiss();
        } catch (Exception e) {

        }
    }
}
