package com.cn.bravarel.homepage;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.application.CustomerClientApplication;
import com.cn.bravarel.application.ExitApplication;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.fragment.Main;
import com.cn.bravarel.fragment.MyShareActivity;
import com.cn.bravarel.fragment.Query;
import com.cn.bravarel.fragment.QueryMap;
import com.cn.bravarel.fragment.UserCenter;
import com.cn.bravarel.fragment.activity.SendRecord;
import com.cn.bravarel.fragment.adapter.QueryAdapter;
import com.cn.bravarel.login.activity.Login;
import com.cn.bravarel.order.entity.OrderEntity;
import com.cn.bravarel.query.activity.CustomerService;
import com.cn.bravarel.query.activity.MyReciver;
import com.cn.bravarel.query.activity.NoSendGoods;
import com.cn.bravarel.query.activity.OtherService;
import com.cn.bravarel.query.activity.PointQuery;
import com.cn.bravarel.query.activity.PriceAndTime;
import com.cn.bravarel.query.activity.ServiceAreaQuery;
import com.cn.bravarel.usercenter.activity.AddressBook;
import com.cn.bravarel.usercenter.activity.MessageCenter;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.utils.PreferencesUtil;
import com.cn.bravarel.views.SelfDialog;
import com.cn.bravarel.views.SelfListDialog;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;
import com.cn.deliveryclient.application.ApplicationHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
@SuppressLint("NewApi")
public class HomePageForLeft extends FragmentActivity implements OnClickListener {
	public static boolean isForeground = false;

	private DrawerLayout mDrawerLayout;// 侧边栏主view
	private LinearLayout leftLl;
	private RelativeLayout rightLl;
	public TextView[] mTv;
	public ImageView[] mImg;
	private TextView titleTv;
	private int currentTabIndex;// 当前fragment的index
	private int index;// 设置的fragment的index
	private Fragment[] fragments;

	Main main = new Main();
	MyShareActivity share = new MyShareActivity();
	QueryMap map = new QueryMap();
	Query discover = new Query();
	UserCenter uCenter = new UserCenter();
	private LinearLayout headerLl;
	private long exitTime = 0;
	private List<OrderEntity> orderList;
	public static Context context;

	private LinearLayout myDrawerLine;
	private LinearLayout jjLl;
	private LinearLayout sjLl;
	private LinearLayout khLl;

	private LinearLayout sendAddressLl;
	private LinearLayout reciverAddressLl;
	private LinearLayout sxLl;
	private LinearLayout fwLl;
	private LinearLayout jinjiLl;
	private LinearLayout fjLl;
	private LinearLayout cxLl;

	private VolleyHelper volleyHelper = new VolleyHelper();
	public static final String TAG = "HOME_PAGE";
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	private CommonUtils exampleUtil = new CommonUtils();
	private MessageReceiver mMessageReceiver;
	private ApplicationHelp ap = new ApplicationHelp();
	private QueryAdapter adapter;

	private List<String> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_page_for_left);
		ExitApplication.getInstance().addActivity(this);
		initDrawer();
		init();
	}

	/**
	 * 绑定侧边栏单击行为
	 */
	private void initDrawer() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		myDrawerLine = (LinearLayout) findViewById(R.id.my_linelayout);
		mDrawerLayout.setDrawerShadow(R.drawable.touming, Gravity.START);
		jjLl = (LinearLayout) findViewById(R.id.ll_jj);
		sjLl = (LinearLayout) findViewById(R.id.ll_sj);
		khLl = (LinearLayout) findViewById(R.id.ll_kf);

		sendAddressLl = (LinearLayout) findViewById(R.id.ll_send_address_book);
		reciverAddressLl = (LinearLayout) findViewById(R.id.ll_reciver_address_book);
		sxLl = (LinearLayout) findViewById(R.id.ll_sx);
		fwLl = (LinearLayout) findViewById(R.id.ll_fw);
		jinjiLl = (LinearLayout) findViewById(R.id.ll_jinj);
		fjLl = (LinearLayout) findViewById(R.id.ll_fj);
		cxLl = (LinearLayout) findViewById(R.id.ll_cx);

		jjLl.setOnClickListener(this);
		sjLl.setOnClickListener(this);
		khLl.setOnClickListener(this);

		sendAddressLl.setOnClickListener(this);
		reciverAddressLl.setOnClickListener(this);
		sxLl.setOnClickListener(this);
		fwLl.setOnClickListener(this);
		jinjiLl.setOnClickListener(this);
		fjLl.setOnClickListener(this);
		cxLl.setOnClickListener(this);
	}

	private void init() {
		registerMessageReceiver();

		leftLl = (LinearLayout) findViewById(R.id.ll_left);
		if (PreferencesUtil.getBoolean("isTest", false)) {
			findViewById(R.id.layout_title).setBackgroundColor(getResources().getColor(R.color.red));
		} else {
			findViewById(R.id.layout_title).setBackgroundColor(getResources().getColor(R.color.head_bg));
		}
		context = this;
		fragments = new Fragment[] { main, map, share, discover, uCenter };
		mTv = new TextView[5];
		mImg = new ImageView[5];
		mTv[0] = (TextView) findViewById(R.id.tv_main);
		mTv[3] = (TextView) findViewById(R.id.tv_my_order);// 更新发现
		mTv[1] = (TextView) findViewById(R.id.tv_fujin);
		mTv[2] = (TextView) findViewById(R.id.tv_discover);// myshare
		mTv[4] = (TextView) findViewById(R.id.tv_user_center);
		mImg[0] = (ImageView) findViewById(R.id.img_main);
		mImg[3] = (ImageView) findViewById(R.id.img_my_order);// 更新发现
		mImg[1] = (ImageView) findViewById(R.id.img_fujin);
		mImg[2] = (ImageView) findViewById(R.id.img_discover);// myshare
		mImg[4] = (ImageView) findViewById(R.id.img_user_center);

		titleTv = (TextView) findViewById(R.id.text_title);
		rightLl = (RelativeLayout) findViewById(R.id.ll_right);
		headerLl = (LinearLayout) findViewById(R.id.layout_title);

		rightLl.setOnClickListener(rightClick);
		getIntent().getIntExtra("waht_pages", 0);
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, main).show(main).commit();
		mImg[0].setSelected(true);
		mTv[0].setSelected(true);
		titleTv.setText("神马客官");
		setShow(0);

		leftLl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.openDrawer(Gravity.START);
			}
		});

	}

	View.OnClickListener rightClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {// 通知消息
			if (PreferencesUtil.getBoolean("isLogin", false)) {
				findViewById(R.id.tip_view).setVisibility(View.GONE);
				startActivity(new Intent(HomePageForLeft.this, MessageCenter.class));
			} else {
				SelfDialog.getInstance().show(HomePageForLeft.this, "请先登录", "去登录", "取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
						SelfDialog.getInstance().dismiss();
						startActivity(new Intent(HomePageForLeft.this, Login.class));
					}
				});
			}

		}
	};

	/**
	 * button点击事件
	 * 
	 * @param view
	 */
	public void onTabClicked(View view) {
		switch (view.getId()) {
		case R.id.rl_main:
			setShow(0);
			titleTv.setText("神马客官");
			break;
		case R.id.rl_my_order:
			if (PreferencesUtil.getBoolean("isLogin", false)) {
				setShow(3);
				titleTv.setText("发现");
			} else {
				SelfDialog.getInstance().show(HomePageForLeft.this, "请先登录", "去登录", "取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
						SelfDialog.getInstance().dismiss();
						startActivity(new Intent(HomePageForLeft.this, Login.class));
					}
				});
			}
			break;
		case R.id.rl_discover:
			if (PreferencesUtil.getBoolean("isLogin", false)) {
				setShow(2);
				titleTv.setText("推荐");
			} else {
				SelfDialog.getInstance().show(HomePageForLeft.this, "请先登录", "去登录", "取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
						SelfDialog.getInstance().dismiss();
						startActivity(new Intent(HomePageForLeft.this, Login.class));
					}
				});
			}
			break;
		case R.id.rl_user_center:
			setShow(4);
			titleTv.setText(getString(R.string.user_center));
			break;
		case R.id.rl_fujin:
			setShow(1);
			titleTv.setText("附近");
			break;
		default:
			break;
		}

	}

	public void setShow(int i) {
		if (i == 0) {
			leftLl.setVisibility(View.VISIBLE);
			rightLl.setVisibility(View.VISIBLE);
		} else {
			leftLl.setVisibility(View.GONE);
			rightLl.setVisibility(View.GONE);
		}
		index = i;
		// 隐藏当前fragment，显示被点击tab对应的fragment
		if (currentTabIndex != index) {
			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			if (!fragments[index].isAdded()) {
				trx.add(R.id.fragment_container, fragments[index]);
			}
			trx.show(fragments[index]).commit();
		}
		mImg[currentTabIndex].setSelected(false);
		mTv[currentTabIndex].setSelected(false);
		// 把当前tab设为选中状态
		mImg[index].setSelected(true);
		mTv[index].setSelected(true);
		currentTabIndex = index;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), getString(R.string.click_again_exit), Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
			}
			return false;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * 设置红色通知点
	 */
	private void setPushStatus() {
		volleyHelper.get("get_message_status", UrlConstant.GET_IS_HAVE_READER, new VolleyListener(this) {
			public void success(String date, String obj) {
				boolean isHasMsg = Boolean.parseBoolean(obj);
				if (isHasMsg) {
					findViewById(R.id.tip_view).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.tip_view).setVisibility(View.GONE);
				}
			}
			public void error(String error) {
				findViewById(R.id.tip_view).setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 获取是否有待支付订单
	 */
	private void getHaveWaitPayOrder() {
		volleyHelper.get("get_have_pay_order", UrlConstant.GET_IS_HAVE_PAY_ORDER, new VolleyListener(this) {
			public void success(String date, String obj) {
				orderList = new ArrayList<OrderEntity>();
				orderList = OrderEntity.StringToList(obj, orderList);
				if (orderList.size() > 0) {
					SelfListDialog.getInstance().show(context, orderList, "您有待支付的订单");
				}else{
					SelfListDialog.getInstance().dismiss();
				}
			}
			public void error(String error) {
				SelfListDialog.getInstance().dismiss();
			}
		});
	}

	@Override
	protected void onResume() {
		setPushStatus();
		isForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mMessageReceiver);
		ExitApplication.getInstance().removeActivity(this);

		CustomerClientApplication.removeRequest(TAG);
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				setPushStatus();
				getHaveWaitPayOrder();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ll_jj:
			if (PreferencesUtil.getBoolean("isLogin", false)) {
				startActivity(new Intent(this, SendRecord.class));
			} else {
				SelfDialog.getInstance().show(this, "请先登录", "去登录", "取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
						SelfDialog.getInstance().dismiss();
						startActivity(new Intent(HomePageForLeft.this, Login.class));
					}
				});
			}
			break;
		case R.id.ll_cx:
			intent = new Intent(this, PointQuery.class);
			startActivity(intent);
			break;
		case R.id.ll_kf:
			intent = new Intent(this, CustomerService.class);
			startActivity(intent);
			break;
		case R.id.ll_sj:
			if (PreferencesUtil.getBoolean("isLogin", false)) {
				intent = new Intent(this, MyReciver.class);
				startActivity(intent);
			} else {
				SelfDialog.getInstance().show(this, "请先登录", "去登录", "取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
						SelfDialog.getInstance().dismiss();
						startActivity(new Intent(HomePageForLeft.this, Login.class));
					}
				});
			}
			break;
		case R.id.ll_send_address_book:
			if (PreferencesUtil.getBoolean("isLogin", false)) {
				intent = new Intent(this, AddressBook.class);
				intent.putExtra("isSend", true);
				startActivity(intent);
			} else {
				SelfDialog.getInstance().show(this, "请先登录", "去登录", "取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivityForResult(new Intent(HomePageForLeft.this, Login.class), 1);
						SelfDialog.getInstance().dismiss();
					}
				});
			}
			break;
		case R.id.ll_reciver_address_book:
			if (PreferencesUtil.getBoolean("isLogin", false)) {
				intent = new Intent(this, AddressBook.class);
				startActivity(intent);
			} else {
				SelfDialog.getInstance().show(this, "请先登录", "去登录", "取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivityForResult(new Intent(HomePageForLeft.this, Login.class), 1);
						SelfDialog.getInstance().dismiss();
					}
				});
			}
			break;
		case R.id.ll_sx:
			intent = new Intent(this, PriceAndTime.class);
			startActivity(intent);
			break;
		case R.id.ll_fw:
			intent = new Intent(this, ServiceAreaQuery.class);
			startActivity(intent);
			break;
		case R.id.ll_jinj:
			intent = new Intent(this, NoSendGoods.class);
			startActivity(intent);
			break;
		case R.id.ll_fj:
			intent = new Intent(this, OtherService.class);
			startActivity(intent);
			break;
		}
	}
}
