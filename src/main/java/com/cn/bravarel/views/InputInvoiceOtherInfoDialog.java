/*
 * Fills the address, phone, bank name and bank account boxes from the arguments and leaves the
 * remark empty. OK runs the caller's listener, and cancel only closes the dialog.
 */
package com.cn.bravarel.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.cn.bravarel.R;

/**
 * 发票选填内容弹框（备注、单位地址、电话、开户银行、银行账号）. One shared instance; the fields are
 * static so the caller's sure listener can read them, and every show rebinds them to the new
 * dialog.
 */
public class InputInvoiceOtherInfoDialog {

    Dialog dlg;
    private static InputInvoiceOtherInfoDialog instance;
    public static EditText remarkEd, addressEd, phoneEd, bankNameEd, bankCardEd;

    private InputInvoiceOtherInfoDialog() {
    }

    public static InputInvoiceOtherInfoDialog getInstance() {
        if (instance == null) {
            instance = new InputInvoiceOtherInfoDialog();
        }
        return instance;
    }

    public void show(Context context, View.OnClickListener submit, String address, String phone,
            String bankName, String bankCard) {
        // Closes a dialog left open by an earlier show before dlg is replaced; the null check in
        // dismiss covers the first call.
        dismiss();
        dlg = new Dialog(context, R.style.Translucent_NoTitle);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.layout_invoice_other_info);
        remarkEd = (EditText) window.findViewById(R.id.ed_remark);
        addressEd = (EditText) window.findViewById(R.id.ed_address);
        phoneEd = (EditText) window.findViewById(R.id.ed_phone);
        bankNameEd = (EditText) window.findViewById(R.id.ed_bank_name);
        bankCardEd = (EditText) window.findViewById(R.id.ed_bank_card);
        addressEd.setText(address);
        phoneEd.setText(phone);
        bankNameEd.setText(bankName);
        bankCardEd.setText(bankCard);
        // OK does not close the dialog here; the caller's listener reads the static fields and
        // calls dismiss.
        Button okBtn = (Button) window.findViewById(R.id.dialog_ok);
        okBtn.setOnClickListener(submit);
        window.findViewById(R.id.dialog_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes directly, leaving the static fields pointing at this closed
                // dialog's views.
                dlg.dismiss();
            }
        });
    }

    public void dismiss() {
        if (dlg != null) {
            dlg.dismiss();
        }
    }
}
