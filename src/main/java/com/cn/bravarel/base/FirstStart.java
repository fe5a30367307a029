/*
 * Runs a five-page introductory pager that marks the first run as done as soon as it is built, so
 * Welcome routes later launches straight to HomePageForLeft. Five inflated pages feed a
 * ViewPagerAdapter; page changes move a highlighted indicator dot and show the start button only
 * on the last page. The skip text and the start button share one listener that opens
 * HomePageForLeft and closes this screen.
 */
package com.cn.bravarel.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.base.adapter.ViewPagerAdapter;
import com.cn.bravarel.homepage.HomePageForLeft;
import com.cn.bravarel.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/***
 * 进入应用程序的时候的初始化页面，以便于告知用户如何进入应用程序
 */
public class FirstStart extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager vp;
    private ViewPagerAdapter vpAdapter;
    private List<View> views;

    private ImageView[] dots;
    private int currentIndex;
    Boolean isFirst;
    
    Button btn;
    
    View.OnClickListener btnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(FirstStart.this, HomePageForLeft.class);
            startActivity(intent);
            // Finishing removes the guide from the back stack, so Back from the home screen does
            // not return here.
            FirstStart.this.finish();
        }
    };

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the base layout set by BaseActivity.onCreate, so no baseInit overload is used
        // and the title bar is not shown.
        setContentView(R.layout.activity_first_start);
        initViews();
        initDots();
    }

    private void initViews() {
        // Written before any page is shown, so leaving the guide early still counts as having seen
        // it.
        PreferencesUtil.putBoolean("NotFirstStart", true);
        btn=(Button)findViewById(R.id.btn_show_now);
        LayoutInflater inflater = LayoutInflater.from(this);

        TextView jumpTv = (TextView) findViewById(R.id.tv_jump);
        jumpTv.setOnClickListener(btnClick);
        btn.setOnClickListener(btnClick);

        views = new ArrayList<View>();

        views.add(inflater.inflate(R.layout.guid_one, null));
        views.add(inflater.inflate(R.layout.guid_two, null));
        views.add(inflater.inflate(R.layout.guid_three, null));
        views.add(inflater.inflate(R.layout.guid_four, null));
        views.add(inflater.inflate(R.layout.guid_five, null));

        vpAdapter = new ViewPagerAdapter(views);

        vp = (ViewPager) findViewById(R.id.viewpager);
        vp.setAdapter(vpAdapter);
        vp.setOnPageChangeListener(this);

    }

    private void initDots() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll);

        // Array size follows the page count, but the five dot IDs below are fixed, so adding a
        // page needs a matching dot view.
        dots = new ImageView[views.size()];
        dots[0] = (ImageView) findViewById(R.id.dots1);
        dots[1] = (ImageView) findViewById(R.id.dots2);
        dots[2] = (ImageView) findViewById(R.id.dots3);
        dots[3] = (ImageView) findViewById(R.id.dots4);
        dots[4] = (ImageView) findViewById(R.id.dots5);

        currentIndex = 0;
        dots[currentIndex].setImageResource(R.drawable.bg_red_gray_solid_circle);
    }

    private void setCurrentDot(int position) {
        // Ignores out-of-range positions and reselecting the current page. Example: moving from
        // page 0 to 1 colours dot 1 red, resets dot 0 and hides the button; reaching page 4, the
        // last of five, shows it.
        if (position < 0 || position > views.size() - 1 || currentIndex == position) {
            return;
        }
        if(position==4){
            btn.setVisibility(View.VISIBLE);
        }else{
            btn.setVisibility(View.GONE);
        }
        dots[position].setImageResource(R.drawable.bg_red_gray_solid_circle);
        dots[currentIndex].setImageResource(R.drawable.bg_white_gray_solid_big_circle);

        currentIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {


    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        setCurrentDot(arg0);
    }


}
