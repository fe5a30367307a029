package com.cn.bravarel.views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cn.bravarel.R;

/**
 * Pay-method chooser. Every option row carries its method as an Integer tag (1 WeChat, 2 Alipay,
 * 3 bank card, 4 QQ wallet) and hands its click to the caller's listener.
 */
public class SelectPayMode {
	private AlertDialog dlg;
	private static SelectPayMode instance;

	public static SelectPayMode getInstance() {
		if (instance == null) {
			instance = new SelectPayMode();
		}
		return instance;
	}

	private SelectPayMode() {
	}

	public void show(Context context, View.OnClickListener itemClick) {
		dismiss();
		try {
			dlg = new AlertDialog.Builder(context).create();
			// An AlertDialog installs its own layout when first shown, so the width and content
			// are set after show; set before, they would be replaced.
			dlg.show();
			Window window = dlg.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setAttributes(lp);
			window.setContentView(R.layout.layout_select_pay_mode);
			int[] ids = {R.id.ll_wechat_pay, R.id.ll_ali_pay, R.id.ll_bank_pay, R.id.ll_qq_pay};
			for (int i = 0; i < ids.length; i++) {
				View item = window.findViewById(ids[i]);
				// Tags run 1 to 4 in the order of ids, so reordering ids changes the method code
				// the listener reads.
				item.setTag(i + 1);
				item.setOnClickListener(itemClick);
			}
			window.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
		} catch (Exception e) {
		}
	}

	public void dismiss() {
		try {
			dlg.dismiss();
		} catch (Exception e) {
		}
	}
}
