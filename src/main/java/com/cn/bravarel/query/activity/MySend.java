/*
 * Hosts two pages in a ViewPager, Transporting at index 0 and AlreadySign at index 1, switched by
 * two centre tabs. Tapping a tab sets the pager's page, and onPageSelected keeps the tabs'
 * selected states in step with swipes as well. The static whatPage picks the first page shown, and
 * onDestroy removes requests queued under this class's TAG.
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
import com.cn.bravarel.query.fragment.AlreadySign;
import com.cn.bravarel.query.fragment.Transporting;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.volley.VolleyHelper;

import java.util.ArrayList;

/**
 * 发货
 * 
 */
public class MySend extends FragmentActivity {
	ViewPager mViewPager;
	TextView alreadySignTv, transportTv;
	public TextView titleTv;
	public LinearLayout centerBtnLl;
	public TextView centerLeftTv, centerRightTv;
	public LinearLayout leftLl;
	/**
	 * Static, so a value set before launch is shared by every instance and read in initFragment to
	 * choose the starting page.
	 */
	public static int whatPage = 0;
	public static final String TAG = "AllCarOrder";
	private ImageView[] menuImgs;
	private TextView[] muenTvs;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private int columnSelectIndex = 0;
	private VolleyHelper volleyHelper = new VolleyHelper();
	private CommonUtils exampleUtil = new CommonUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_send);
		// Registers with ExitApplication, which holds a reference to this activity.
		ExitApplication.getInstance().addActivity(this);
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

		// Matches the default starting page 0. If whatPage is 1, onPageSelected corrects the tabs
		// once the pager moves.
		centerLeftTv.setSelected(true);
		centerRightTv.setSelected(false);
	}

	private void initFragment() {
		fragments.clear();// 清空
		fragments.add(new Transporting());
		fragments.add(new AlreadySign());
		MyFragmentPagerAdapter mAdapetr = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);
		// ViewPager treats limits below 1 as 1, so one page on each side stays loaded.
		mViewPager.setOffscreenPageLimit(0);
		mViewPager.setAdapter(mAdapetr);
		mViewPager.setOnPageChangeListener(pageListener);
		mViewPager.setCurrentItem(whatPage);
	}

	public void setShowIndex() {
		mViewPager.setCurrentItem(0);
	}

	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Position 0 highlights the left tab and any other position the right one.
			// columnSelectIndex records the page.
			if (position == 0) {
				centerLeftTv.setSelected(true);
				centerRightTv.setSelected(false);
			} else {
				centerLeftTv.setSelected(false);
				centerRightTv.setSelected(true);
			}
			columnSelectIndex = position;
			mViewPager.setCurrentItem(position);
		}

		@Override
		public void onPageScrolled(int position, float arg1, int positionOffset) {

		}

		@Override
		public void onPageScrollStateChanged(int i) {

		}
	};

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
		// Removes pending requests tagged with TAG when the screen closes.
		CustomerClientApplication.removeRequest(TAG);
	}
}
