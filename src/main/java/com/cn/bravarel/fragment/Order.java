/*
 * Hosts three order-list fragments in a ViewPager under three tab headers, each with a text view
 * and an indicator image that follow the visible page. The static whatPage picks the page shown on
 * open and is shared by every instance. init must run before initFragment, because the page
 * listener and the first selection index into the arrays that init fills. onDestroy passes TAG to
 * the application's removeRequest.
 */
package com.cn.bravarel.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.application.CustomerClientApplication;
import com.cn.bravarel.application.ExitApplication;
import com.cn.bravarel.fragment.adapter.MyFragmentPagerAdapter;
import com.cn.bravarel.order.fragment.CancleOrder;
import com.cn.bravarel.order.fragment.GetOrder;
import com.cn.bravarel.order.fragment.NoGetOrder;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.volley.VolleyHelper;

import java.util.ArrayList;

@SuppressLint("NewApi") public class Order extends FragmentActivity {
	/**
	 * Read by init and initFragment and must be 0, 1 or 2, since it indexes three-element arrays;
	 * nothing in this class resets it.
	 */
	public static int whatPage = 0;
	public static final String TAG = "AllCarOrder";

	TextView pendingTv, underWayTv, finishTv;
	ViewPager mViewPager;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	/**
	 * Tab currently highlighted; onPageSelected uses it to clear the old tab before recording the
	 * new one.
	 */
	private int columnSelectIndex = 0;
	private TextView[] muenTvs;
	private ImageView[] menuImgs;
	private VolleyHelper volleyHelper = new VolleyHelper();

	@SuppressWarnings("unused")
	private CommonUtils exampleUtil = new CommonUtils();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_order);
		ExitApplication.getInstance().addActivity(this);
		init();
		initFragment();

	}

	/**
	 * Moving from page 0 to page 2 hides menuImgs[0], shows menuImgs[2], moves the selected state
	 * from text 0 to text 2 and sets columnSelectIndex to 2.
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			menuImgs[columnSelectIndex].setVisibility(View.GONE);
			menuImgs[arg0].setVisibility(View.VISIBLE);
			muenTvs[columnSelectIndex].setSelected(false);
			muenTvs[arg0].setSelected(true);
			columnSelectIndex = arg0;
			mViewPager.setCurrentItem(arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageScrollStateChanged(int arg0) {}
	};


	public void init() {
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		// Header clicks only change the pager page; the highlight then changes through
		// pageListener.
		findViewById(R.id.rl_pending).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mViewPager.setCurrentItem(0);
					}
				});
		
		findViewById(R.id.ll_left).setOnClickListener(
				new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						Order.this.finish();
					}
				});
		findViewById(R.id.rl_underway).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mViewPager.setCurrentItem(1);
					}
				});
		findViewById(R.id.rl_finish).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mViewPager.setCurrentItem(2);
					}
				});
		menuImgs = new ImageView[3];
		menuImgs[0] = (ImageView) findViewById(R.id.img_pending);
		menuImgs[1] = (ImageView) findViewById(R.id.img_underway);
		menuImgs[2] = (ImageView) findViewById(R.id.img_finish);

		pendingTv = (TextView) findViewById(R.id.tv_pending);
		underWayTv = (TextView) findViewById(R.id.tv_underway);
		finishTv = (TextView) findViewById(R.id.tv_finish);
		muenTvs = new TextView[3];
		muenTvs[0] = pendingTv;
		muenTvs[1] = underWayTv;
		muenTvs[2] = finishTv;
		// For a nonzero whatPage, indicator 0 is hidden and the chosen one shown; indicators at
		// other indexes keep their layout visibility.
		muenTvs[whatPage].setSelected(true);
		if (whatPage != 0) {
			menuImgs[0].setVisibility(View.GONE);
			menuImgs[whatPage].setVisibility(View.VISIBLE);
		}
	}

	private void initFragment() {
		// Clearing first keeps a repeated call from adding a second set of pages.
		fragments.clear();
		fragments.add(new NoGetOrder());
		fragments.add(new GetOrder());
		fragments.add(new CancleOrder());

		// List order sets page indexes 0, 1 and 2, matching the header order pending, underway and
		// finish.
		MyFragmentPagerAdapter mAdapetr = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setOffscreenPageLimit(0);
		mViewPager.setAdapter(mAdapetr);
		// The listener is attached before setCurrentItem(whatPage), so a nonzero start page passes
		// through onPageSelected; for example, whatPage 1 leaves columnSelectIndex at 1 and text 0
		// deselected.
		mViewPager.setOnPageChangeListener(pageListener);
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
		// Passes the same TAG as this class's request tag, so requests tagged with it are handed
		// to removeRequest when the screen closes.
		CustomerClientApplication.removeRequest(TAG);

	}

}
