/*
 * Shows one dialog at a time, built from layout_dialog_delivery, which holds four checkboxes, a
 * text field, a confirm button and a close image. Each show overload first dismisses the dialog
 * the singleton holds, then sets up a different part of the layout. The checkbox overloads store
 * the boxes. The others set the text field's hint, text or length limit. getString builds an
 * answer from the boxes and text field last stored, and dismiss and setCancelOnClick act on the
 * current dialog.
 */
package com.cn.bravarel.views;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.cn.bravarel.R;
import com.cn.bravarel.utils.CommonUtils;

/**
 * 自定义提示框
 */
public class DeliveryDialog {
    /**
     * One instance serves all callers. Its view fields point at the last dialog that assigned
     * them, so two dialogs cannot be read at the same time.
     */
    private static DeliveryDialog instance;

    AlertDialog dlg;

    private ImageView btn_cancel;
    private Button btnOK;

    private CheckBox checkbox1;
    private CheckBox checkbox2;
    private CheckBox checkbox3;
    private CheckBox checkbox4;
    private EditText editText;

    /**
     * constructor
     */
    private DeliveryDialog() {
    }

    /**
     * singleton mode
     */
    public static DeliveryDialog getInstance() {
        if (instance == null)
            instance = new DeliveryDialog();
        return instance;
    }

    /**
     * 自定义提示框
     */
    public void show(Context context, View.OnClickListener submit) {
        // The previous dialog is closed first because dlg and the view fields are overwritten
        // below, which keeps at most one dialog open.
        dismiss();
        try {
            dlg = new AlertDialog.Builder(context).create();
            // The dialog is shown before setContentView because AlertDialog installs its own
            // content when first shown, and that would replace a layout set earlier.
            dlg.show();
            Window window = dlg.getWindow();
            //清除FLAG_ALT_FOCUSABLE_IM标记，这样就可以使用自动键盘
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setContentView(R.layout.layout_dialog_delivery);

            //是否可以返回
            dlg.setCancelable(false);

            checkbox1 = (CheckBox) window.findViewById(R.id.checkBox1);
            checkbox2 = (CheckBox) window.findViewById(R.id.checkBox2);
            checkbox3 = (CheckBox) window.findViewById(R.id.checkBox3);
            checkbox4 = (CheckBox) window.findViewById(R.id.checkBox4);

            //其他的原因
            editText = (EditText) window.findViewById(R.id.editText);

            Button btn_ok = (Button) window.findViewById(R.id.btnOK);
            // The dialog is not closed here before submit runs, so the submit listener must call
            // dismiss when it is done.
            btn_ok.setOnClickListener(submit);
            //取消监听
            btn_cancel = (ImageView) window.findViewById(R.id.img_cancle);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dlg is read at click time, so this closes whichever dialog the singleton
                    // holds at that moment.
                    dlg.dismiss();
                }
            });

            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
            // 显示或者隐藏输入法
            imm.showSoftInput(editText, 0);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }
    }

    /**
     * 自定义提示框 （自定义）限制字数
     */
    public void show(Context context, String message, int maxLength, View.OnClickListener submit) {
        // In this hint-and-limit variant the checkbox fields are left as they were. getString
        // after this overload reads the boxes of an earlier dialog, or throws NullPointerException
        // if none were ever stored.
        dismiss();
        try {
            dlg = new AlertDialog.Builder(context).create();
            dlg.show();
            Window window = dlg.getWindow();
            window.setContentView(R.layout.layout_dialog_delivery);

            //是否可以返回
            dlg.setCancelable(false);

            //其他的原因
            editText = (EditText) window.findViewById(R.id.editText);
            editText.setHint(message);

            // setFilters replaces every filter on the field, so this LengthFilter is the only one;
            // with maxLength 50, typing stops at 50 characters.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

            Button btn_ok = (Button) window.findViewById(R.id.btnOK);
            btn_ok.setOnClickListener(submit);
            //取消监听
            btn_cancel = (ImageView) window.findViewById(R.id.img_cancle);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });

            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
            // 显示或者隐藏输入法
            imm.showSoftInput(editText, 0);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }
    }

    /**
     * 自定义提示框 （自定义）限制字数
     */
    public void show(Context context, String message, boolean isNeedYuan, String oldMsg, int maxLength, View.OnClickListener submit) {
        // Builds the same hint-and-length dialog as the previous overload.
        dismiss();
        try {
            dlg = new AlertDialog.Builder(context).create();
            dlg.show();
            Window window = dlg.getWindow();
            window.setContentView(R.layout.layout_dialog_delivery);

            //是否可以返回
            dlg.setCancelable(false);

            //其他的原因
            editText = (EditText) window.findViewById(R.id.editText);
            editText.setHint(message);
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

            Button btn_ok = (Button) window.findViewById(R.id.btnOK);
            btn_ok.setOnClickListener(submit);
            //取消监听
            btn_cancel = (ImageView) window.findViewById(R.id.img_cancle);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });

            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
            // 显示或者隐藏输入法
            imm.showSoftInput(editText, 0);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }
    }

    /**
     * 自定义提示框（复选框）
     */
    public void show(Context context, String msg1, String msg2, String msg3, String msg4, View.OnClickListener submit) {
        // In this checkbox variant the four texts label the boxes, and the listeners below keep at
        // most one box checked.
        dismiss();
        try {
            dlg = new AlertDialog.Builder(context).create();
            dlg.show();
            Window window = dlg.getWindow();
            //清除FLAG_ALT_FOCUSABLE_IM标记，这样就可以使用自动键盘
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setContentView(R.layout.layout_dialog_delivery);

            //是否可以返回
            dlg.setCancelable(false);

            checkbox1 = (CheckBox) window.findViewById(R.id.checkBox1);
            checkbox2 = (CheckBox) window.findViewById(R.id.checkBox2);
            checkbox3 = (CheckBox) window.findViewById(R.id.checkBox3);
            checkbox4 = (CheckBox) window.findViewById(R.id.checkBox4);

            //其他的原因
            editText = (EditText) window.findViewById(R.id.editText);

            // Labels come straight from the caller, and getString later returns these same texts.
            checkbox1.setText(msg1);
            checkbox2.setText(msg2);
            checkbox3.setText(msg3);
            checkbox4.setText(msg4);

            //互斥
            checkbox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        checkbox2.setChecked(false);
                        checkbox3.setChecked(false);
                        checkbox4.setChecked(false);
                    }
                }
            });
            //互斥
            checkbox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        checkbox1.setChecked(false);
                        checkbox3.setChecked(false);
                        checkbox4.setChecked(false);
                    }
                }
            });
            //互斥
            checkbox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        checkbox2.setChecked(false);
                        checkbox1.setChecked(false);
                        checkbox4.setChecked(false);
                    }
                }
            });

            //互斥
            checkbox4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        checkbox2.setChecked(false);
                        checkbox3.setChecked(false);
                        checkbox1.setChecked(false);
                    }
                }
            });

            Button btn_ok = (Button) window.findViewById(R.id.btnOK);
            btn_ok.setOnClickListener(submit);
            //取消监听
            btn_cancel = (ImageView) window.findViewById(R.id.img_cancle);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });

            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
            // 显示或者隐藏输入法
            imm.showSoftInput(editText, 0);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        } catch (Exception e) {

        }
    }

    /**
     * 复选框参数
     *
     * @return
     */
    public String getString() {
        // Adds each checked box's label followed by a comma, then the text field. With box 2
        // labelled "Late" and an empty field, "Late," loses its trailing comma and gives "Late".
        // With "road closed" typed, the result is "Late,road closed". Nothing checked and nothing
        // typed gives "". Requires a checkbox overload to have run, or checkbox1 is null.
        String str = "";
        if (checkbox1.isChecked()) {
            str = str + checkbox1.getText().toString() + ",";
        }
        if (checkbox2.isChecked()) {
            str = str + checkbox2.getText().toString() + ",";
        }
        if (checkbox3.isChecked()) {
            str = str + checkbox3.getText().toString() + ",";
        }
        if (checkbox4.isChecked()) {
            str = str + checkbox4.getText().toString() + ",";
        }

        String otherText = editText.getText().toString();
        if (CommonUtils.isEmpty(otherText)) {
            if (str.endsWith(",")) {
                str = str.substring(0, str.length() - 1);
            }
        } else {
            str = str + otherText;
        }

        return str;
    }

    /**
     * 自定义提示框
     */
    public void show(Context context, String message, String ok, String cancel, View.OnClickListener submit) {
        // Sets the hint and the confirm button's label; the close image still dismisses the
        // current dialog.
        dismiss();
        try {
            dlg = new AlertDialog.Builder(context).create();
            dlg.show();
            Window window = dlg.getWindow();
            window.setContentView(R.layout.layout_dialog_delivery);

            //是否可以返回
            dlg.setCancelable(false);

            //其他的原因
            editText = (EditText) window.findViewById(R.id.editText);
            editText.setHint(message);

            Button btn_ok = (Button) window.findViewById(R.id.btnOK);
            btn_ok.setOnClickListener(submit);
            btn_ok.setText(ok);

            //取消监听
            btn_cancel = (ImageView) window.findViewById(R.id.img_cancle);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });

            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
            // 显示或者隐藏输入法
            imm.showSoftInput(editText, 0);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }
    }

    /**
     * Unlike the other overloads, message becomes editable text rather than a hint. cancleClick
     * replaces the built-in close handler, so that listener must dismiss the dialog itself or the
     * dialog stays open.
     */
    public void show(Context context, String message, String ok, String cancel, View.OnClickListener submit, View.OnClickListener cancleClick) {
        dismiss();
        try {
            dlg = new AlertDialog.Builder(context).create();
            dlg.show();
            Window window = dlg.getWindow();
            window.setContentView(R.layout.layout_dialog_delivery);

            //是否可以返回
            dlg.setCancelable(false);

            //其他的原因
            editText = (EditText) window.findViewById(R.id.editText);
            editText.setText(message);

            Button btn_ok = (Button) window.findViewById(R.id.btnOK);
            btn_ok.setOnClickListener(submit);
            btn_ok.setText(ok);

            //取消监听
            btn_cancel = (ImageView) window.findViewById(R.id.img_cancle);
            btn_cancel.setOnClickListener(cancleClick);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
            // 显示或者隐藏输入法
            imm.showSoftInput(editText, 0);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }
    }

    //设置取消
    public void setCancelOnClick(View.OnClickListener cancel) {
        //取消监听
        btn_cancel.setOnClickListener(cancel);
    }

    /**
     * Exceptions are swallowed, so this does nothing while dlg is null. It closes only the most
     * recent dialog.
     */
    public void dismiss() {
        try {
            dlg.dismiss();
        } catch (Exception e) {

        }
    }
}
