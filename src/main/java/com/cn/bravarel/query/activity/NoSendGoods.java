/*
 * Shows a screen with two tabs, each a header layout with a label and an underline, over two
 * content panels. Tapping a tab recolors both labels, shows that tab's underline and panel, and
 * hides the other tab's underline and panel. The only state is the views' own colors and
 * visibility.
 */
package com.cn.bravarel.query.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;

/**
 * 查询禁寄物品
 */
public class NoSendGoods extends BaseActivity {
    /**
     * Tab headers: ll_wait_pay goes with waitPayTv and waitPayLine, and ll_has_pay goes with
     * hashPayTv and hasPayLine.
     */
    private LinearLayout waiPayLl;
    private TextView hashPayTv;
    private LinearLayout hasPayLl;
    private TextView waitPayTv;
    View hasPayLine;
    View waitPayLine;

    /**
     * Content panels, one visible at a time: hangkongjinjiLL goes with the wait-pay tab and
     * weifajinjiLl with the has-pay tab.
     */
    private LinearLayout weifajinjiLl;
    private LinearLayout hangkongjinjiLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_no_send_goods, "禁寄物品");
        waiPayLl = (LinearLayout) findViewById(R.id.ll_wait_pay);
        hashPayTv = (TextView) findViewById(R.id.tv_has_pay);
        hasPayLl = (LinearLayout) findViewById(R.id.ll_has_pay);
        waitPayTv = (TextView) findViewById(R.id.tv_wait_pay);
        hasPayLine = findViewById(R.id.has_pay_line);
        waitPayLine = findViewById(R.id.wait_pay_line);
        weifajinjiLl = (LinearLayout) findViewById(R.id.ll_weifajinji);
        hangkongjinjiLL = (LinearLayout) findViewById(R.id.ll_hangkongjinji);
        // Starts with the panels as a tap on the wait-pay tab leaves them; label colors and
        // underlines stay as the layout defines them.
        weifajinjiLl.setVisibility(View.GONE);
        hangkongjinjiLL.setVisibility(View.VISIBLE);

        waiPayLl.setOnClickListener(waiPayClick);
        hasPayLl.setOnClickListener(hasPayClick);
    }

    /**
     * Selects the wait-pay tab: main_color on its label, text_333 on the other label, and only its
     * own underline and panel shown.
     */
    View.OnClickListener waiPayClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            waitPayTv.setTextColor(getResources().getColor(R.color.main_color));
            hashPayTv.setTextColor(getResources().getColor(R.color.text_333));

            waitPayLine.setVisibility(View.VISIBLE);
            hasPayLine.setVisibility(View.GONE);
            weifajinjiLl.setVisibility(View.GONE);
            hangkongjinjiLL.setVisibility(View.VISIBLE);

        }
    };

    /**
     * Mirror of waiPayClick for the has-pay tab.
     */
    View.OnClickListener hasPayClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            waitPayTv.setTextColor(getResources().getColor(R.color.text_333));
            hashPayTv.setTextColor(getResources().getColor(R.color.main_color));

            waitPayLine.setVisibility(View.GONE);
            hasPayLine.setVisibility(View.VISIBLE);
            weifajinjiLl.setVisibility(View.VISIBLE);
            hangkongjinjiLL.setVisibility(View.GONE);
        }
    };

}
