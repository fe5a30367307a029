/*
 * Shows a full-width sharing sheet from one shared instance and wires the caller's listeners to
 * the share targets in layout_share_dialog. Each show closes the previous sheet first, and dismiss
 * tolerates a null dialog.
 */
package com.cn.bravarel.views;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cn.bravarel.R;

@SuppressLint("NewApi")
public class ShareDialog {

	public AlertDialog dlg;

	public static ShareDialog instance;

	private ShareDialog() {
	}

	public static ShareDialog getInstance() {
		if (instance == null) {
			instance = new ShareDialog();
		}
		return instance;
	}


	/**
	 * sinaClick, wechatClick, wechatFeClick and wechatMoClick go to the matching ll_ views and
	 * qqFeClick to ll_qzone, while tapping ll_qq only closes the sheet.
	 */
	public void show(Context context, View.OnClickListener sinaClick,
			View.OnClickListener qqMoClick, View.OnClickListener wechatClick,
			View.OnClickListener wechatFeClick, View.OnClickListener wechatMoClick,
			View.OnClickListener qqFeClick) {
		dismiss();
		try {
			dlg = new AlertDialog.Builder(context).create();
				dlg.show();
				Window window = dlg.getWindow();
				// Zero decor padding plus MATCH_PARENT width makes the sheet span the screen edge
				// to edge, with height following its content.
				window.getDecorView().setPadding(0, 0, 0, 0);
				WindowManager.LayoutParams lp = window.getAttributes(); 
				lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT; 
				lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT; 
				window.setAttributes(lp); 
				window.setContentView(R.layout.layout_share_dialog);
				window.findViewById(R.id.ll_sina).setOnClickListener(sinaClick);
				window.findViewById(R.id.ll_wechat).setOnClickListener(wechatClick);
				window.findViewById(R.id.ll_wechat_fe).setOnClickListener(wechatFeClick);
				window.findViewById(R.id.ll_wechat_mo).setOnClickListener(wechatMoClick);
				window.findViewById(R.id.ll_qzone).setOnClickListener(qqFeClick);
				window.findViewById(R.id.ll_qq).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						try {
							dlg.dismiss();
						} catch (Exception e) {
						}
					}
				});
		} catch (Exception e) {
			// Unlike the other dialogs here, setup errors are printed rather than dropped
			// silently.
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
