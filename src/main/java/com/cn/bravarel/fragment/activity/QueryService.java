/*
 * Builds the service-query screen: three question rows whose answers fold open and shut, and a
 * grid of query entries that open other screens. onCreate sets the layout through baseInit before
 * init runs, because init's findViewById lookups need that layout in place. The grid shows the
 * strings in list. Its click handler picks a target by comparing the clicked label with the public
 * label constants, not by position. Entries that need an account check the stored login flag first
 * and otherwise offer a login dialog.
 */
package com.cn.bravarel.fragment.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.fragment.adapter.QueryAdapter;
import com.cn.bravarel.login.activity.Login;
import com.cn.bravarel.query.activity.MyReciver;
import com.cn.bravarel.query.activity.MySend;
import com.cn.bravarel.query.activity.NoSendGoods;
import com.cn.bravarel.query.activity.OtherService;
import com.cn.bravarel.query.activity.PriceAndTime;
import com.cn.bravarel.query.activity.ServiceAreaQuery;
import com.cn.bravarel.utils.PreferencesUtil;
import com.cn.bravarel.views.MyGridView;
import com.cn.bravarel.views.SelfDialog;
import com.cn.bravarel.views.TipMessageDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务查询
 */

public class QueryService extends BaseActivity {
    /**
     * Each question row is a trio of container, arrow image and answer text; clicking the
     * container toggles the answer and flips the arrow.
     */
    private LinearLayout howRegLl;
    private ImageView howRegImg;
    private TextView asRegTv;

    private LinearLayout whatVipGoodLl;
    private ImageView whatVipGoodImg;
    private TextView asVipGoodTv;

    private LinearLayout howAddReLl;
    private ImageView howAddReImg;
    private TextView asAddReTv;

    private MyGridView myGrid;
    private QueryAdapter adapter;

    /**
     * These labels are both the text placed in the grid and the keys the item click handler
     * matches with equals, so changing a label changes its shown text and its routing together.
     */
    public static String JIN_JI_WU_PING = "禁寄物品";
    public static String WO_DE_SHOU_JIAN = "我的收件";
    public static String WO_DE_JI_JIAN = "我的寄件";
    public static String JIA_GE_SHI_XIAO = "价格时效";
    public static String FU_JIA_FU_WU = "附加服务";
    public static String FU_WU_RE_XIAN = "服务热线";
    public static String SHOU_SONG_FAN_WEI = "收送范围";
    public static String WANG_DIAN_CHA_XUN = "网点查询";

    /**
     * The same list instance is given to the adapter and read by the click handler, so a click
     * position indexes it directly.
     */
    private List<String> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.fragment_query, "服务查询");
        init();
    }

    private void init() {
        howRegLl = (LinearLayout) findViewById(R.id.ll_how_regist);
        whatVipGoodLl = (LinearLayout) findViewById(R.id.ll_vip_what_good);
        howAddReLl = (LinearLayout) findViewById(R.id.ll_how_add_record);

        howRegImg = (ImageView) findViewById(R.id.img_how_regist);
        whatVipGoodImg = (ImageView) findViewById(R.id.img_vip_what_good);
        howAddReImg = (ImageView) findViewById(R.id.img_how_add_record);

        asRegTv = (TextView) findViewById(R.id.tv_as_how_regist);
        asVipGoodTv = (TextView) findViewById(R.id.tv_as_vip_whta_good);
        asAddReTv = (TextView) findViewById(R.id.tv_as_how_how_add_record);

        // Every answer starts collapsed with the down arrow, which is the state the click handlers
        // test for, so a fresh row expands on its first click.
        asRegTv.setVisibility(View.GONE);
        howRegImg.setImageResource(R.drawable.ico_por_down);
        asVipGoodTv.setVisibility(View.GONE);
        whatVipGoodImg.setImageResource(R.drawable.ico_por_down);
        asAddReTv.setVisibility(View.GONE);
        howAddReImg.setImageResource(R.drawable.ico_por_down);


        howRegLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility itself is the toggle state: a visible answer collapses and shows the
                // down arrow; a GONE answer expands and shows the up arrow.
                if (asRegTv.getVisibility() == View.VISIBLE) {
                    asRegTv.setVisibility(View.GONE);
                    howRegImg.setImageResource(R.drawable.ico_por_down);
                } else {
                    asRegTv.setVisibility(View.VISIBLE);
                    howRegImg.setImageResource(R.drawable.ico_por_up);
                }
            }
        });
        // Same toggle as the first row, applied to the second question's answer and arrow.
        whatVipGoodLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (asVipGoodTv.getVisibility() == View.VISIBLE) {
                    asVipGoodTv.setVisibility(View.GONE);
                    whatVipGoodImg.setImageResource(R.drawable.ico_por_down);
                } else {
                    asVipGoodTv.setVisibility(View.VISIBLE);
                    whatVipGoodImg.setImageResource(R.drawable.ico_por_up);
                }
            }
        });
        // Same toggle again, for the third question.
        howAddReLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (asAddReTv.getVisibility() == View.VISIBLE) {
                    asAddReTv.setVisibility(View.GONE);
                    howAddReImg.setImageResource(R.drawable.ico_por_down);
                } else {
                    asAddReTv.setVisibility(View.VISIBLE);
                    howAddReImg.setImageResource(R.drawable.ico_por_up);
                }
            }
        });

        myGrid = (MyGridView) findViewById(R.id.my_grid);
        list = new ArrayList<String>();
        // Only JIN_JI_WU_PING, JIA_GE_SHI_XIAO, FU_JIA_FU_WU and SHOU_SONG_FAN_WEI are placed in
        // the grid, in that order.
        list.add(JIN_JI_WU_PING);
        list.add(JIA_GE_SHI_XIAO);
        list.add(FU_JIA_FU_WU);
        list.add(SHOU_SONG_FAN_WEI);

        adapter = new QueryAdapter(list, this, false);
        myGrid.setAdapter(adapter);
        myGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Routing goes by label text, so reordering list moves an entry without changing
                // where it leads; a label that matches no branch does nothing when clicked.
                if (list.get(position).equals(WO_DE_JI_JIAN)) {
                    // Reads the stored "isLogin" flag, and a missing value counts as logged out;
                    // in that case the dialog's confirm button dismisses it and opens Login
                    // instead of the record screen.
                    if (PreferencesUtil
                            .getBoolean("isLogin", false)) {
                        startActivity(new Intent(QueryService.this, MySend.class));
                    } else {
                        SelfDialog.getInstance().show(QueryService.this, "请先登录",
                                "去登录", "取消", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        SelfDialog.getInstance().dismiss();
                                        startActivity(new Intent(QueryService.this, Login.class));
                                    }
                                });
                    }
                } else if (list.get(position).equals(WO_DE_SHOU_JIAN)) {
                    if (PreferencesUtil
                            .getBoolean("isLogin", false)) {
                        startActivity(new Intent(QueryService.this, MyReciver.class));
                    } else {
                        SelfDialog.getInstance().show(QueryService.this, "请先登录",
                                "去登录", "取消", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        SelfDialog.getInstance().dismiss();
                                        startActivity(new Intent(QueryService.this, Login.class));

                                    }
                                });
                    }
                } else if (list.get(position).equals(JIN_JI_WU_PING)) {
                    startActivity(new Intent(QueryService.this, NoSendGoods.class));
                } else if (list.get(position).equals(JIA_GE_SHI_XIAO)) {
                    startActivity(new Intent(QueryService.this, PriceAndTime.class));
                } else if (list.get(position).equals(FU_JIA_FU_WU)) {
                    startActivity(new Intent(QueryService.this, OtherService.class));
                } else if (list.get(position).equals(FU_WU_RE_XIAN)) {
                    // Shows the hotline number from the customer_service_phone string along with
                    // its working hours; confirming dismisses the dialog and opens the dialer
                    // through ACTION_DIAL with a tel: URI built from the same string, which fills
                    // in the number without placing the call.
                    TipMessageDialog.getInstance().show(QueryService.this, "拨打客服热线："
                            + QueryService.this.getString(R.string.customer_service_phone),
                            "服务热线工作时间，08:00--20:00,其他时间请使用首页在线客服。", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TipMessageDialog.getInstance().dismiss();
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                                            + QueryService.this.getString(R.string.customer_service_phone)));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            });
                } else if (list.get(position).equals(SHOU_SONG_FAN_WEI)) {
                    startActivity(new Intent(QueryService.this, ServiceAreaQuery.class));
                } else if (list.get(position).equals(WANG_DIAN_CHA_XUN)) {
                    // This entry only shows a short under-construction toast and opens no screen.
                    Toast.makeText(QueryService.this, "正在建设中，敬请期待…", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

}
