/*
 * Shows one shared, non-cancelable message dialog with an OK and a cancel button. The three show
 * overloads differ only in whether the button texts and the cancel handler are supplied. Each
 * first dismisses the previous dialog. OK runs only the given listener, so that listener must
 * dismiss the dialog if needed. The default cancel simply dismisses it.
 */
package com.cn.bravarel.views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cn.bravarel.R;

public class PayResultDialog {
	AlertDialog dlg;
	private static PayResultDialog instance;
	public static PayResultDialog getInstance(){
		if (instance==null) {
			instance=new PayResultDialog();
		}
		return instance;
	}
	private PayResultDialog(){
	}
	public void show(Context context, String message,
			View.OnClickListener submit) {
		dismiss();
		try {
			dlg = new AlertDialog.Builder(context).create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.layout_pay_result_dialog);
			// Back and outside touches cannot close it, so only the two buttons act.
			dlg.setCancelable(false);

			TextView text_message = (TextView) window
					.findViewById(R.id.dialog_message);
			// Clears the layout's background so only its inner content is drawn.
			window.findViewById(R.id.rl_bg).setBackgroundResource(android.R.color.transparent);
			text_message.setText(message);

			Button btn_ok = (Button) window.findViewById(R.id.dialog_ok);
			btn_ok.setOnClickListener(submit);
		
			btn_cancel = (Button) window.findViewById(R.id.dialog_cancle);
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});

		} catch (Exception e) {
		}

	}
	public void show(Context context, String message,String ok,String cancel,
			View.OnClickListener submit) {
		dismiss();
		try {
			dlg = new AlertDialog.Builder(context).create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.layout_pay_result_dialog);
			dlg.setCancelable(false);
			TextView text_message = (TextView) window
					.findViewById(R.id.dialog_message);
			text_message.setText(message);
			window.findViewById(R.id.rl_bg).setBackgroundResource(android.R.color.transparent);

			Button btn_ok = (Button) window.findViewById(R.id.dialog_ok);
			btn_ok.setOnClickListener(submit);
			btn_ok.setText(ok);
			btn_cancel = (Button) window.findViewById(R.id.dialog_cancle);
			btn_cancel.setText(cancel);
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});

		} catch (Exception e) {
		}

	}
	public void show(Context context, String message,String ok,String cancel,
			View.OnClickListener submit,View.OnClickListener cancleClick) {
		dismiss();
		try {
			dlg = new AlertDialog.Builder(context).create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.layout_pay_result_dialog);
			dlg.setCancelable(false);

			TextView text_message = (TextView) window
					.findViewById(R.id.dialog_message);
			window.findViewById(R.id.rl_bg).setBackgroundResource(android.R.color.transparent);
			text_message.setText(message);

			Button btn_ok = (Button) window.findViewById(R.id.dialog_ok);
			btn_ok.setOnClickListener(submit);
			btn_ok.setText(ok);
			btn_cancel = (Button) window.findViewById(R.id.dialog_cancle);
			btn_cancel.setText(cancel);
			// Here cancel runs only the given listener and does not dismiss the dialog by itself.
			btn_cancel.setOnClickListener(cancleClick);

		} catch (Exception e) {
		}

	}
	/**
	 * Rebound by every show(). setCancelOnClick needs a prior show(), since this is null until
	 * then.
	 */
	Button btn_cancel;
	public void setCancelOnClick(View.OnClickListener cancel) {
		btn_cancel.setOnClickListener(cancel);
	}

	/**
	 * The catch also covers dlg being null before the first show().
	 */
	public void dismiss() {
		try {
			dlg.dismiss();
		} catch (Exception e) {
		}
	}
}
