package com.cn.bravarel.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.bravarel.R;

/**
 * 多选格子框：格子由调用方的适配器提供并自己切换选中，另有一个“其他”输入框
 */
public class SelectGrideDialog {

    Dialog dlg;
    /**
     * Static and replaced on every show, so it always refers to the "other" input of the latest
     * dialog. It keeps pointing at that input after the dialog is closed.
     */
    public static EditText otherNameEd;

    private static SelectGrideDialog instance;

    private SelectGrideDialog() {
    }

    public static SelectGrideDialog getInstance() {
        if (instance == null) {
            instance = new SelectGrideDialog();
        }
        return instance;
    }

    public void show(Context context, String title, String otherTitle,
            AdapterView.OnItemClickListener itemClick, View.OnClickListener submit, BaseAdapter adapter) {
        // Closes a dialog left open by an earlier call, because the one shared instance holds only
        // one dialog at a time.
        dismiss();
        try {
            dlg = new Dialog(context, R.style.Translucent_NoTitle);
            dlg.show();
            Window window = dlg.getWindow();
            window.setContentView(R.layout.layout_select_gride_dialog);
            ((TextView) window.findViewById(R.id.tv_title)).setText(title);
            ((TextView) window.findViewById(R.id.tv_other)).setText(otherTitle);
            MyGridView grid = (MyGridView) window.findViewById(R.id.grid_select);
            grid.setAdapter(adapter);
            grid.setOnItemClickListener(itemClick);
            otherNameEd = (EditText) window.findViewById(R.id.ed_other);
            window.findViewById(R.id.btn_ok).setOnClickListener(submit);
            window.findViewById(R.id.img_cancle).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } catch (Exception e) {
            // A failure here is only printed. The dialog may already be showing, partly set up,
            // and the caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * The catch covers dlg still being null before the first show, and a dialog that can no longer
     * be closed.
     */
    public void dismiss() {
        try {
            dlg.dismiss();
        } catch (Exception e) {
        }
    }
}
