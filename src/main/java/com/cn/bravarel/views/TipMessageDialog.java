/*
 * Shows tip popups in three forms: a fixed tip whose ok button just closes it, a two-message tip
 * with the caller's ok handler, and a plainer two-message layout. None can be closed with the back
 * key; the two-message forms close through img_cancle or a dismiss call.
 */
package com.cn.bravarel.views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cn.bravarel.R;

/**
 * One shared instance; each show replaces the last dialog, and btn_ok always refers to the
 * current dialog's ok button.
 */
public class TipMessageDialog {

	public AlertDialog dlg;
	/**
	 * Public so callers can relabel the ok button or swap its listener after a show.
	 */
	public Button btn_ok;
	private static TipMessageDialog instance;
	private TipMessageDialog() {
	}

	public static TipMessageDialog getInstance() {
		if (instance == null) {
			instance = new TipMessageDialog();
		}
		return instance;
	}

	/**
	 * Shows layout_dialog_tip_message unchanged, with the ok button calling dismiss.
	 */
	public void show(Context context) {
		dismiss();
		try {
			dlg = new AlertDialog.Builder(context).create();
			// show() precedes setContentView so the custom layout replaces the content AlertDialog
			// installs when first shown.
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.layout_dialog_tip_message);
			dlg.setCancelable(false);

			btn_ok = (Button) window.findViewById(R.id.dialog_ok);
			btn_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Hides img_1 and img_2 and fills dialog_message and dialog_message1; onClickListener replaces
	 * closing on ok, so it must call dismiss if the tip should close.
	 */
	public void show(Context context, String message1, String message2,
			View.OnClickListener onClickListener) {
		dismiss();
		try {
			dlg = new AlertDialog.Builder(context).create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.layout_dialog_tip_message);
			dlg.setCancelable(false);
			window.findViewById(R.id.img_1).setVisibility(View.GONE);
			window.findViewById(R.id.img_2).setVisibility(View.GONE);
			TextView message1Tv = (TextView) window
					.findViewById(R.id.dialog_message);
			TextView message2Tv = (TextView) window
					.findViewById(R.id.dialog_message1);
			message1Tv.setText(message1);
			message2Tv.setText(message2);
			btn_ok = (Button) window.findViewById(R.id.dialog_ok);
			btn_ok.setOnClickListener(onClickListener);
			window.findViewById(R.id.img_cancle).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dlg.dismiss();
						}
					});
		} catch (Exception e) {
		}
	}

	/**
	 * Uses layout_noraml_tip_dialog, with message2 going into dialog_content; ok and close behave
	 * as in the two-message show.
	 */
	public void showNormal(Context context, String message1, String message2,
			View.OnClickListener onClickListener) {
		dismiss();
		try {
			dlg = new AlertDialog.Builder(context).create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.layout_noraml_tip_dialog);
			dlg.setCancelable(false);
			TextView message1Tv = (TextView) window
					.findViewById(R.id.dialog_message);
			TextView message2Tv = (TextView) window
					.findViewById(R.id.dialog_content);
			message1Tv.setText(message1);
			message2Tv.setText(message2);
			btn_ok = (Button) window.findViewById(R.id.dialog_ok);
			btn_ok.setOnClickListener(onClickListener);
			window.findViewById(R.id.img_cancle).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dlg.dismiss();
						}
					});
		} catch (Exception e) {
		}
	}

	/**
	 * 销毁dialog
	 */
	public void dismiss() {
		try {
			// Swallows the exception from a null dlg before any show, or from a dialog already
			// gone.
			dlg.dismiss();
		} catch (Exception e) {
		}
	}
}
