/*
 * Hosts a two-page ViewPager, with the in-transit list first and the received list second. Both
 * the header texts and the bottom tabs jump between the pages. pageListener keeps the bottom icons
 * and labels in step with the pager, using columnSelectIndex to find the page being left. The
 * static whatPage picks the page shown first when initFragment runs.
 */
package com.cn.bravarel.query.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.application.CustomerClientApplication;
import com.cn.bravarel.application.ExitApplication;
import com.cn.bravarel.fragment.adapter.MyFragmentPagerAdapter;
import com.cn.bravarel.query.fragment.MyReciverFragment;
import com.cn.bravarel.query.fragment.Transporting;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.volley.VolleyHelper;

import java.util.ArrayList;

public class TransportOrderQuery extends FragmentActivity {
    public static final String TAG = "AllCarOrder";
    public LinearLayout leftLl;
    public LinearLayout centerBtnLl;
    public TextView centerLeftTv;
    public TextView centerRightTv;
    /**
     * Static, so it is shared by every instance; it is read only in initFragment, so it must be
     * set before this activity is created to change the first page.
     */
    public static int whatPage = 0;
    ViewPager mViewPager;

    TextView transportTv;
    TextView alreadySignTv;

    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Page whose bottom indicator is lit; it starts at 0 to match the tab that init selects.
     */
    private int columnSelectIndex = 0;
    private VolleyHelper volleyHelper = new VolleyHelper();
    private CommonUtils exampleUtil = new CommonUtils();
    /**
     * Both indicator arrays are indexed by page number, so their length must equal the number of
     * fragments.
     */
    private ImageView[] menuImgs;// 底部菜单二级菜单
    private TextView[] muenTvs;// 底部菜单文字

    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int index) {
            // 设置对应的按钮和图片
            menuImgs[columnSelectIndex].setVisibility(View.GONE);
            menuImgs[index].setVisibility(View.VISIBLE);
            muenTvs[columnSelectIndex].setSelected(false);
            muenTvs[index].setSelected(true);
            // 设置当前的图片、按钮
            columnSelectIndex = index;
            mViewPager.setCurrentItem(index);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_transport_order_query);
        ExitApplication.getInstance().addActivity(this);
        // init must come first: initFragment uses mViewPager, and the page listener it installs
        // needs the indicator arrays that init fills.
        init();
        initFragment();
    }

    public void init() {
        leftLl = (LinearLayout) findViewById(R.id.ll_left);
        centerBtnLl = (LinearLayout) findViewById(R.id.ll_center);
        centerLeftTv = (TextView) findViewById(R.id.tv_center_left);
        centerRightTv = (TextView) findViewById(R.id.tv_center_right);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);

        centerLeftTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(0);
            }
        });
        centerRightTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
            }
        });
        leftLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.rl_transporting).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(0);
                    }
                });
        findViewById(R.id.rl_already_sign).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(1);
                    }
                });

        // 初始化底部的图片、按钮
        menuImgs = new ImageView[2];
        menuImgs[0] = (ImageView) findViewById(R.id.img_transporting);
        menuImgs[1] = (ImageView) findViewById(R.id.img_already_sign);

        transportTv = (TextView) findViewById(R.id.tv_transporting);
        alreadySignTv = (TextView) findViewById(R.id.tv_already_sign);

        muenTvs = new TextView[2];
        muenTvs[0] = transportTv;
        muenTvs[1] = alreadySignTv;
        // The first page starts selected, matching the initial value of columnSelectIndex.
        centerLeftTv.setSelected(true);
        centerRightTv.setSelected(false);
        muenTvs[0].setSelected(true);
    }

    private void initFragment() {
        fragments.clear();
        // Fragment order fixes the page indices used by the click handlers: 0 is the in-transit
        // list, 1 is the received list.
        fragments.add(new Transporting(true));
        fragments.add(new MyReciverFragment());

        MyFragmentPagerAdapter mAdapetr = new MyFragmentPagerAdapter(
                getSupportFragmentManager(), fragments);
        // ViewPager treats any limit below 1 as 1, so with two pages both stay alive.
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setAdapter(mAdapetr);
        mViewPager.setOnPageChangeListener(pageListener);
        // If whatPage is 1, this fires onPageSelected, which moves the indicator from tab 0 to tab
        // 1.
        mViewPager.setCurrentItem(whatPage);
    }

    public void setShowIndex() {
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks the application to drop any requests registered under TAG once the screen is gone.
        CustomerClientApplication.removeRequest(TAG);
    }

}
