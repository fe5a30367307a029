/*
 * Shows single-line text-entry popups from one lazily created shared instance, in five show
 * variants that differ in layout, hint, prefill, input type and who handles cancel. Each show
 * first closes the previous dialog, then builds a non-cancelable Dialog, stores its EditText and
 * cancel button in fields and asks for the soft keyboard. getString and setCancelOnClick act on
 * whatever the most recent show stored, so they must run after a show. The ok button only runs the
 * caller's listener, which typically reads getString and closes the popup through dismiss.
 */
package com.cn.bravarel.views;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.utils.CommonUtils;

public class SelfEditDialog {

	/**
	 * Latest dialog built by a show; null until the first show, which dismiss tolerates.
	 */
	Dialog dlg;
	/**
	 * Cancel button of the latest dialog, kept so setCancelOnClick can replace its listener later.
	 */
	Button btn_cancel;
	private static SelfEditDialog instance;
	private SelfEditDialog() {
	}

	/**
	 * Creates the instance on first call and returns the same one afterwards, so every caller
	 * shares the fields here.
	 */
	public static SelfEditDialog getInstance() {
		if (instance == null) {
			instance = new SelfEditDialog();
		}
		return instance;
	}

	/**
	 * Input field of the most recent dialog; getString reads it.
	 */
	private EditText editText;

	/**
	 * Hint-only variant with no prefill; the default cancel button just closes the dialog.
	 */
	public void show(Context context,String message,int length,
			View.OnClickListener submit) {
		// Closes any dialog this instance still shows, so it has at most one open at a time.
		dismiss();
		// Any exception during setup is swallowed, so a failed lookup leaves the dialog partly set
		// up with no error raised.
		try {
			dlg = new Dialog(context, R.style.Translucent_NoTitle);
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.layout_alter_edit);
			// The back key can't close it; only the cancel button or a dismiss call can.
			dlg.setCancelable(false);
			editText=(EditText)window.findViewById(R.id.edit);
			editText.setHint(message);
			// Replaces any filters from the layout; for example length 11 lets at most 11
			// characters be typed, and 0 blocks all input.
			editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
			Button btn_ok = (Button) window.findViewById(R.id.dialog_ok);
			// The ok button doesn't close the dialog by itself; submit must call dismiss when it
			// is done.
			btn_ok.setOnClickListener(submit);
			btn_cancel = (Button) window.findViewById(R.id.dialog_cancle);
			btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			// Asks the window to show the keyboard when it gains focus, then requests it directly
			// for editText.
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE); 
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editText,0); 
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Can prefill oldMsg and hide the tv_yuan label: when isNeedYuan is true the label is set to
	 * GONE, otherwise it keeps the layout's visibility.
	 */
	public void show(Context context,String message,boolean isNeedYuan,String oldMsg,int length,
			View.OnClickListener submit) {
		dismiss();
		try {
			dlg = new Dialog(context, R.style.Translucent_NoTitle);
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.layout_alter_edit);
			dlg.setCancelable(false);
			editText=(EditText)window.findViewById(R.id.edit);
			TextView yuanTv=(TextView)window.findViewById(R.id.tv_yuan);
			editText.setHint(message);
			editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
			if(isNeedYuan){
				yuanTv.setVisibility(View.GONE);
			}
			// Prefill is skipped when CommonUtils.isEmpty reports oldMsg empty; text set here also
			// passes the length filter, so with length 6 an 8-character oldMsg is cut to its first
			// 6.
			if(!CommonUtils.isEmpty(oldMsg))
				editText.setText(oldMsg);
			Button btn_ok = (Button) window.findViewById(R.id.dialog_ok);
			btn_ok.setOnClickListener(submit);
			btn_cancel = (Button) window.findViewById(R.id.dialog_cancle);
			btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE); 
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editText,0); 
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	/**
	 * Variant with a caller-chosen input type; tv_yuan is always hidden and oldMsg is prefilled as
	 * in the variant above.
	 */
	public void show(Context context,String message,String oldMsg,int length,int inputType,
			View.OnClickListener submit) {
		dismiss();
		try {
			dlg = new Dialog(context, R.style.Translucent_NoTitle);
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.layout_alter_edit);
			dlg.setCancelable(false);
			editText=(EditText)window.findViewById(R.id.edit);
			TextView yuanTv=(TextView)window.findViewById(R.id.tv_yuan);
			editText.setHint(message);
			// 0 keeps the input type from the layout; any other value replaces it, such as an
			// InputType constant for digits.
			if(inputType!=0)
				editText.setInputType(inputType);
			editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
			yuanTv.setVisibility(View.GONE);
			if(!CommonUtils.isEmpty(oldMsg))
				editText.setText(oldMsg);
			Button btn_ok = (Button) window.findViewById(R.id.dialog_ok);
			btn_ok.setOnClickListener(submit);
			btn_cancel = (Button) window.findViewById(R.id.dialog_cancle);
			btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE); 
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editText,0); 
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}
	/**
	 * Returns the latest dialog's text, or an empty string when CommonUtils.isEmpty reports it
	 * empty; it throws if no show has run, since editText is still null then.
	 */
	public String getString(){
		String str=editText.getText().toString();
		if(CommonUtils.isEmpty(str)){
			str="";
		}
		return str;
	}
	
	
	/**
	 * Uses layout_alert_dialog and labels the ok button with ok; message becomes the hint and no
	 * length filter is set.
	 */
	public void show(Context context,String message,String ok,String cancel,
			View.OnClickListener submit) {
		dismiss();
		try {
			dlg = new Dialog(context, R.style.Translucent_NoTitle);
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.layout_alert_dialog);
			dlg.setCancelable(false);
			editText=(EditText)window.findViewById(R.id.edit);
			editText.setHint(message);
			Button btn_ok = (Button) window.findViewById(R.id.dialog_ok);
			btn_ok.setOnClickListener(submit);
			btn_ok.setText(ok);
			btn_cancel = (Button) window.findViewById(R.id.dialog_cancle);
			btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE); 
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editText,0); 
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Same layout, but message becomes the editable text rather than a hint, and cancelClick
	 * replaces the default close handler, so it must call dismiss itself if the dialog should
	 * close.
	 */
	public void show(Context context,String message,String ok,String cancel,
			View.OnClickListener submit,View.OnClickListener cancleClick) {
		dismiss();
		try {
			dlg = new Dialog(context, R.style.Translucent_NoTitle);
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.layout_alert_dialog);
			dlg.setCancelable(false);
			editText=(EditText)window.findViewById(R.id.edit);
			editText.setText(message);
			Button btn_ok = (Button) window.findViewById(R.id.dialog_ok);
			btn_ok.setOnClickListener(submit);
			btn_ok.setText(ok);
			btn_cancel = (Button) window.findViewById(R.id.dialog_cancle);
			btn_cancel.setOnClickListener(cancleClick);
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE); 
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editText,0); 
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}
	/**
	 * 设置取消按钮的点击事件
	 */
	public void setCancelOnClick(View.OnClickListener cancel){
		// Overrides the listener a show attached; needs a prior show, because btn_cancel is null
		// before then and this call has no try block.
		btn_cancel.setOnClickListener(cancel);
	}
	/**
	 * 销毁dialog
	 */
	public void dismiss(){
		// The catch absorbs the NullPointerException when no show has run yet, and any error from
		// closing a dialog that is already gone.
		try {
			dlg.dismiss();
		} catch (Exception e) {
		}
	}
}
