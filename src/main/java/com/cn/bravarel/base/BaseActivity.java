/*
 * Gives every screen the same frame: onCreate inflates a layout with a title bar and an empty
 * content container, registers the activity with ExitApplication, and tints the title bar red when
 * the isTest preference is set. A subclass then calls one baseInit overload, which looks up the
 * header views, shows and wires the header parts it needs, and inflates the subclass layout into
 * the container. onDestroy unregisters the activity, so each activity added on create is removed
 * on destroy.
 */
package com.cn.bravarel.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.application.ExitApplication;
import com.cn.bravarel.utils.PreferencesUtil;

@SuppressLint("NewApi") public class BaseActivity extends Activity {

	/* 头部 */
	public LinearLayout layoutContent; // 控件主体
	public LinearLayout leftLl; // 左边
	public LinearLayout rightLl; // 右边
	public LinearLayout centerBtnLl; // 左右切换
	public TextView titleTv; // 标题
	public ImageView leftImg;
	public ImageView rightImg;
	public TextView centerLeftTv;
	public TextView centerRightTv;
	public Button rightBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		ExitApplication.getInstance().addActivity(this);
		// isTest is read once per creation, so changing it affects only activities created
		// afterwards.
		if (PreferencesUtil.getBoolean("isTest", false)) {
			findViewById(R.id.layout_title).setBackgroundColor(
					getResources().getColor(R.color.red));
		}
		else {
			findViewById(R.id.layout_title).setBackgroundColor(
					getResources().getColor(R.color.head_bg));
		}

	}

	/** 无头部 */
	public void baseInit(int id) {
		// Header fields stay null until baseFindView runs, so every overload calls it before
		// touching any of them.
		baseFindView();
		// Only this overload hides the whole title bar; the other overloads show selected parts of
		// it and leave the bar's own visibility untouched.
		findViewById(R.id.layout_title).setVisibility(View.GONE);
		baseContentView(id);
	}

	/** 有后退键并有标题 */
	public void baseInit(int id, String title) {
		baseFindView();
		leftLl.setVisibility(View.VISIBLE);
		titleTv.setVisibility(View.VISIBLE);
		titleTv.setText(title);
		leftLl.setOnClickListener(baseFinish);
		baseContentView(id);
	}

	public void baseInit(int id, String title, boolean isVisableLeft) {
		baseFindView();
		if (isVisableLeft) {
			leftLl.setVisibility(View.VISIBLE);
		}
		else {
			// The back listener is still attached below even when the button is hidden, so it
			// fires if a later call shows it.
			leftLl.setVisibility(View.GONE);
		}
		titleTv.setVisibility(View.VISIBLE);
		titleTv.setText(title);
		leftLl.setOnClickListener(baseFinish);
		baseContentView(id);
	}

	/** 有左边返回键并有标题，返回监听事件自定义 */
	public void baseInit(int id, String title, OnClickListener baseFinish) {
		baseFindView();
		leftLl.setVisibility(View.VISIBLE);
		titleTv.setVisibility(View.VISIBLE);
		titleTv.setText(title);
		// The parameter shadows the baseFinish field, so the caller's listener replaces the
		// default finish behaviour.
		leftLl.setOnClickListener(baseFinish);
		baseContentView(id);
	}

	/** 有左边返回键并有标题，有一个图片作为右边按钮，自定义事件 */
	public void baseInit(int id, String title, int source, OnClickListener baseOnRightImg) {
		baseFindView();
		leftLl.setVisibility(View.VISIBLE);
		titleTv.setVisibility(View.VISIBLE);
		titleTv.setText(title);
		// This overload keeps the default baseFinish field, a field initializer that already
		// exists when onCreate runs, so the back button closes the activity.
		leftLl.setOnClickListener(baseFinish);
		rightImg.setImageResource(source);
		rightLl.setVisibility(View.VISIBLE);
		rightLl.setOnClickListener(baseOnRightImg);
		baseContentView(id);
	}

	/** 有左边返回键并有标题，有一个图片作为右边按钮，自定义事件（返回监听事件自定义） */
	public void baseInit(int id, String title, int source, OnClickListener baseFinish,
			OnClickListener baseOnRightImg) {
		baseFindView();
		leftLl.setVisibility(View.VISIBLE);
		titleTv.setVisibility(View.VISIBLE);
		titleTv.setText(title);
		leftLl.setOnClickListener(baseFinish);
		rightImg.setImageResource(source);
		rightLl.setVisibility(View.VISIBLE);
		rightLl.setOnClickListener(baseOnRightImg);
		baseContentView(id);
	}

	/**
	 * 中间左右切换的布局
	 */
	public void baseInit(int id, String centerLeftStr, String centerRightStr, OnClickListener baseFinish,
			OnClickListener centerLeftListener, OnClickListener centerRightListener) {
		baseFindView();
		leftLl.setVisibility(View.VISIBLE);
		leftLl.setOnClickListener(baseFinish);
		// This layout shows the two-tab switch in place of the title text, which is not made
		// visible here.
		centerBtnLl.setVisibility(View.VISIBLE);
		centerLeftTv.setText(centerLeftStr);
		centerRightTv.setText(centerRightStr);
		centerLeftTv.setOnClickListener(centerLeftListener);
		centerRightTv.setOnClickListener(centerRightListener);
		baseContentView(id);
	}

	/**
	 * 中间左右切换并带右边按钮的布局
	 */
	public void baseInit(int id, String centerLeftStr, String centerRightStr, OnClickListener baseFinish,
			OnClickListener centerLeftListener, OnClickListener centerRightListener, String rightStr,
			OnClickListener rightListener) {
		baseFindView();
		leftLl.setVisibility(View.VISIBLE);
		leftLl.setOnClickListener(baseFinish);
		centerBtnLl.setVisibility(View.VISIBLE);
		centerLeftTv.setText(centerLeftStr);
		centerRightTv.setText(centerRightStr);
		centerLeftTv.setOnClickListener(centerLeftListener);
		centerRightTv.setOnClickListener(centerRightListener);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(rightListener);
		baseContentView(id);
	}

	/** 有左边返回键并有标题，使用按钮作为右边控件 */
	public void baseInit(int id, String title, OnClickListener onLeftOnClick, String right,
			OnClickListener onRightOnClick) {
		baseFindView();
		leftLl.setVisibility(View.VISIBLE);
		titleTv.setVisibility(View.VISIBLE);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText(right);
		rightBtn.setOnClickListener(onRightOnClick);
		titleTv.setText(title);
		// Back behaviour comes from the caller here, while the four-argument overload below uses
		// the default finish listener.
		leftLl.setOnClickListener(onLeftOnClick);
		baseContentView(id); /*BaseActivity就是一个模板，根据不同需求调用不同模板样式*/
	}

	public void baseInit(int id, String title, String right, OnClickListener onClickListener) {
		baseFindView();
		leftLl.setVisibility(View.VISIBLE);
		titleTv.setVisibility(View.VISIBLE);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText(right);
		rightBtn.setOnClickListener(onClickListener);
		titleTv.setText(title);
		leftLl.setOnClickListener(baseFinish);
		baseContentView(id); /*BaseActivity就是一个模板，根据不同需求调用不同模板样式*/
	}

	/** 设置自定义内容布局 */
	public void baseContentView(int layoutID) {
		// Clearing first means a second baseInit call replaces the earlier content rather than
		// stacking a second layout.
		layoutContent.removeAllViews();
		// Inflating with a null parent drops the layout's own root layout parameters, so full-size
		// parameters are supplied when it is added.
		View view = LayoutInflater.from(this).inflate(layoutID, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutContent.addView(view, params);
	}

	/** 关闭当前页面 */
	public OnClickListener baseFinish = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Looks up views of the base layout, so it must run after onCreate's setContentView; before
	 * that, findViewById finds nothing.
	 */
	private void baseFindView() {
		layoutContent = (LinearLayout)findViewById(R.id.layout_content);
		leftLl = (LinearLayout)findViewById(R.id.ll_left);
		rightLl = (LinearLayout)findViewById(R.id.ll_right);
		titleTv = (TextView)findViewById(R.id.text_title);
		leftImg = (ImageView)findViewById(R.id.img_left);
		rightImg = (ImageView)findViewById(R.id.img_right);
		rightBtn = (Button)findViewById(R.id.btn_right);
		centerBtnLl = (LinearLayout)findViewById(R.id.ll_center);
		centerLeftTv = (TextView)findViewById(R.id.tv_center_left);
		centerRightTv = (TextView)findViewById(R.id.tv_center_right);
	}

	/** 页面跳转 */
	public void baseStart(Class mClss, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(this, mClss);
		// This variant passes the bundle's extras but keeps the default transition, unlike the
		// class-only variant below, which applies the zoom animations.
		intent.putExtras(bundle);
		startActivity(intent);
	}
	/** 页面跳转 */
	public void baseStart(Class mClss) {
		Intent intent = new Intent();
		intent.setClass(this, mClss);
		startActivity(intent);
		// Must follow startActivity to apply to that transition.
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the addActivity call in onCreate so the list does not keep destroyed activities.
		ExitApplication.getInstance().removeActivity(this);
	}
}
