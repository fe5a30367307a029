/*
 * Shows a help screen with three collapsible sections, a feedback entry and a hotline entry. Each
 * section header flips its content panel between shown and hidden and swaps its arrow icon, using
 * the panel's current visibility as the only state. The feedback entry reads the stored login flag
 * at tap time and opens CustomerService, or asks the user to log in first. The hotline entry asks
 * for confirmation through SelfDialog and then opens the phone dialer.
 */
package com.cn.bravarel.query.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.login.activity.Login;
import com.cn.bravarel.utils.PreferencesUtil;
import com.cn.bravarel.views.SelfDialog;

/**
 * 在线客服
 */

public class OnlineCustomerService extends BaseActivity {
    /**
     * Each content panel is paired with the arrow icon that shows its state.
     */
    private LinearLayout chaxunContenLl;
    private LinearLayout suopeContentLl;
    private LinearLayout tousuContentLl;
    private ImageView cxImg;
    private ImageView suopeiImg;
    private ImageView tousuImg;
    private LinearLayout tousuLl;
    private LinearLayout suopeiLl;
    private LinearLayout chaxunLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_online_customer_service, "在线客服");
        init();
    }

    /**
     * Looks up the panels and icons and attaches all click listeners; the toggles depend on these
     * fields being set here first.
     */
    private void init() {
        suopeContentLl = (LinearLayout) findViewById(R.id.ll_suopei_content);
        tousuContentLl = (LinearLayout) findViewById(R.id.ll_tousu_content);
        chaxunContenLl = (LinearLayout) findViewById(R.id.ll_chaxun_content);
        cxImg = (ImageView) findViewById(R.id.img_cx);
        tousuImg = (ImageView) findViewById(R.id.img_tousu);
        suopeiImg = (ImageView) findViewById(R.id.img_suopei);
        // Toggle rule: a VISIBLE panel becomes GONE with the arr icon; any other state, GONE or
        // INVISIBLE, becomes VISIBLE with ico_por_down.
        findViewById(R.id.ll_suopei).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (suopeContentLl.getVisibility() == View.VISIBLE) {
                    suopeiImg.setImageResource(R.drawable.arr);
                    suopeContentLl.setVisibility(View.GONE);
                } else {
                    suopeiImg.setImageResource(R.drawable.ico_por_down);
                    suopeContentLl.setVisibility(View.VISIBLE);
                }
            }
        });
        // Same toggle as the ll_suopei section, applied to chaxunContenLl and cxImg.
        findViewById(R.id.ll_chaxun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chaxunContenLl.getVisibility() == View.VISIBLE) {
                    cxImg.setImageResource(R.drawable.arr);
                    chaxunContenLl.setVisibility(View.GONE);
                } else {
                    cxImg.setImageResource(R.drawable.ico_por_down);
                    chaxunContenLl.setVisibility(View.VISIBLE);
                }
            }
        });
        // Same toggle again, for tousuContentLl and tousuImg.
        findViewById(R.id.ll_tousu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tousuContentLl.getVisibility() == View.VISIBLE) {
                    tousuImg.setImageResource(R.drawable.arr);
                    tousuContentLl.setVisibility(View.GONE);
                } else {
                    tousuImg.setImageResource(R.drawable.ico_por_down);
                    tousuContentLl.setVisibility(View.VISIBLE);
                }
            }
        });
        findViewById(R.id.ll_feed_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read on every tap rather than cached, so a login made elsewhere
                // counts on the next tap; a missing key counts as logged out.
                boolean isLogin = PreferencesUtil.getBoolean("isLogin", false);
                if (isLogin) {
                    startActivity(new Intent(OnlineCustomerService.this, CustomerService.class));
                } else {
                    // The confirm listener dismisses the shared SelfDialog before starting Login;
                    // what the cancel button does is left to SelfDialog.
                    SelfDialog.getInstance().show(OnlineCustomerService.this, "请先登录", "去登录", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelfDialog.getInstance().dismiss();
                            startActivity(new Intent(OnlineCustomerService.this, Login.class));
                        }
                    });
                }
            }
        });
        findViewById(R.id.ll_customer_service_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialer opens only after the user confirms in this dialog.
                SelfDialog.getInstance().show(OnlineCustomerService.this, "拨打客服热线4000 000 000", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call, so no call permission is needed.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        // The dialog is dismissed after the dialer starts, so it is gone on
                        // return.
                        SelfDialog.getInstance().dismiss();
                    }
                });
            }
        });
    }
}
