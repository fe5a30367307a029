/*
 * Home-screen fragment that wires the entry tiles, shows a summary of the latest waybill and runs
 * an auto-advancing advert carousel with page dots. Most tiles check the stored "isLogin" flag and
 * otherwise show a login dialog. getData fills the waybill panel and is triggered from init,
 * onResume, a visibility change through handler, and broadcasts caught by MessageReceiver. The
 * carousel is rebuilt by initViewpager, and a background thread drives it through
 * handlerForViewpager every 3000 ms. onDestroyView stops that thread, and onDestroy unregisters
 * the receiver that onCreateView registers once.
 */
package com.cn.bravarel.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.fragment.activity.MyWebView;
import com.cn.bravarel.fragment.activity.PayOrderList;
import com.cn.bravarel.fragment.activity.QueryService;
import com.cn.bravarel.fragment.activity.SendRecord;
import com.cn.bravarel.fragment.adapter.MyRollViewPagerAdapter;
import com.cn.bravarel.fragment.entity.AdvertManager;
import com.cn.bravarel.homepage.HomePageForLeft;
import com.cn.bravarel.login.activity.Login;
import com.cn.bravarel.order.entity.TransportOrderForListEntity;
import com.cn.bravarel.query.activity.OnlineCustomerService;
import com.cn.bravarel.query.activity.TransportDetailsNew;
import com.cn.bravarel.query.activity.TransportOrderQuery;
import com.cn.bravarel.query.activity.TransportTrail;
import com.cn.bravarel.sendorder.activity.PlaceOrder;
import com.cn.bravarel.usercenter.activity.JoinSmFirst;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.utils.PreferencesUtil;
import com.cn.bravarel.views.SelfDialog;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主页主界面
 */
public class Main extends Fragment {

	/**
	 * Root of the inflated layout; findview, initViewpager callers and GetAdvData look up child
	 * views through it.
	 */
	private View view;
	private ImageView serachImg;// 查询图片 
	private EditText transportNumEd;// 运单号
	private LinearLayout xdLl;// 下单
	private LinearLayout jjLl;// 揭件
	private LinearLayout payLl;// 支付
	private LinearLayout cxLl;// 查询
	private LinearLayout noDataLl;
	private LinearLayout haveDataLl;
	private LinearLayout queryServiceLl;// 查询业务服务
	private LinearLayout jmLl;//加盟商家
	private LinearLayout kfLl;//在线客服
	private ViewPager mVp;// 轮播图
	private TextView sendRecordTv;// 发件流程记录
	private TextView transportNumTv;// 运单号
	private TextView sendCityTv;// 出发地
	private TextView sendNameTv;// 发件人
	private TextView reciverCityTv;// 目的地
	private TextView reciverNameTv;// 收件人
	private TextView orderStateTv;// 订单最新状态
	private TextView reciverTimeTv;// 时间
	private TextView wasSendTv;// 已发件
	private TextView wasGetOrderTv;// 已接单
	private TextView transportingTv;// 运输中
	private TextView signTv;// 已签收
	private TextView evaluationTv;// 评价
	private LinearLayout llPoints;// 小红点

	private RelativeLayout wasSendRl;// 已发件
	private RelativeLayout wasGetOrderRl;// 已接单
	private RelativeLayout transportingRl;// 运输中
	private RelativeLayout signRl;// 已签收
	private RelativeLayout evaluationRl;// 评价
    /**
     * Broadcasts carrying this action make MessageReceiver call getData, which refreshes the
     * waybill panel.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.cn.customerclien.getnewdeliver";

    private MessageReceiver mMessageReceiver;
	/**
	 * Result of the last successful getData, replaced on every success; the haveDataLl click reads
	 * its DeliverId.
	 */
	private TransportOrderForListEntity transport;
	/**
	 * Requests go out with a tag: GET_DATA_TAG for the waybill and "get_adv_data" for adverts.
	 */
	VolleyHelper volleyHelper = new VolleyHelper();
	/**
	 * Carousel pages, in the same order as the dots in llPoints; handlerForViewpager wraps the
	 * page index by this list's size.
	 */
	private List<ImageView> list = new ArrayList<>();//轮播图集合
	/**
	 * Index of the dot now drawn as selected, so onPageSelected can reset it; initViewpager sets
	 * it back to 0.
	 */
	private int prevPosition = 0;
	private Thread rollThread;//轮播线程
	private static final String GET_DATA_TAG = "get_new_data_tag";//请求最新运单标签
	/**
	 * Its size decides how many pages and dots initViewpager builds.
	 */
	private List<AdvertManager> advList;//广告轮播图列表
	private int images[];//本地图片
	/**
	 * When the fragment becomes visible, a worker thread sleeps 2 ms and then posts message 0, so
	 * getData runs on handler's thread rather than on the worker.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Message 0 is the only value handler acts on.
                    handler.obtainMessage(0).sendToTarget();
                }
            }).start();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// findview and init both read child views through view, so it must be inflated first.
		view = inflater.inflate(R.layout.fragment_main_new, container, false);
		findview();
		init();
		// 一个fragment只注册一次，重新创建view时不再重复注册
		if (mMessageReceiver == null) {
			registerMessageReceiver();
		}
		return view;
	}
 
	/**
	 * Binds all child views and shows the carousel in place of the default image. It then seeds
	 * advList so the carousel has pages before any advert data arrives.
	 */
	private void findview() {
		serachImg = (ImageView) view.findViewById(R.id.img_serach);
		transportNumEd = (EditText) view.findViewById(R.id.ed_transport_num);
		xdLl = (LinearLayout) view.findViewById(R.id.ll_xd);
		jjLl = (LinearLayout) view.findViewById(R.id.ll_jj);
		payLl = (LinearLayout) view.findViewById(R.id.ll_zf);
		cxLl = (LinearLayout) view.findViewById(R.id.ll_cx);
		noDataLl = (LinearLayout) view.findViewById(R.id.ll_no_data);
		haveDataLl = (LinearLayout) view.findViewById(R.id.ll_have_data);
		queryServiceLl = (LinearLayout) view.findViewById(R.id.ll_service_query);
		jmLl = (LinearLayout) view.findViewById(R.id.ll_jm);
		kfLl = (LinearLayout) view.findViewById(R.id.ll_kf);
		sendRecordTv = (TextView) view.findViewById(R.id.tv_send_record);
		transportNumTv = (TextView) view.findViewById(R.id.tv_num);
		sendCityTv = (TextView) view.findViewById(R.id.tv_send_city);
		sendNameTv = (TextView) view.findViewById(R.id.tv_send_name);
		reciverCityTv = (TextView) view.findViewById(R.id.tv_reciver_city);
		reciverNameTv = (TextView) view.findViewById(R.id.tv_reciver_name);
		orderStateTv = (TextView) view.findViewById(R.id.tv_order_state);
		reciverTimeTv = (TextView) view.findViewById(R.id.tv_state_time);
		wasSendTv = (TextView) view.findViewById(R.id.tv_was_send);
		wasGetOrderTv = (TextView) view.findViewById(R.id.tv_was_get_order);
		transportingTv = (TextView) view.findViewById(R.id.tv_transporting);
		signTv = (TextView) view.findViewById(R.id.tv_sign);
		evaluationTv = (TextView) view.findViewById(R.id.tv_evaluation);
		mVp = (ViewPager) view.findViewById(R.id.vp);
		llPoints = (LinearLayout) view.findViewById(R.id.ll_points);
		wasSendRl = (RelativeLayout) view.findViewById(R.id.rl_was_send);
		wasGetOrderRl = (RelativeLayout) view.findViewById(R.id.rl_was_get_order);
		transportingRl = (RelativeLayout) view.findViewById(R.id.rl_transporting);
		signRl = (RelativeLayout) view.findViewById(R.id.rl_sign);
		evaluationRl = (RelativeLayout) view.findViewById(R.id.rl_evaluation);
        view.findViewById(R.id.img_default).setVisibility(View.GONE);
        mVp.setVisibility(View.VISIBLE);

		// Three entries are added, so initViewpager builds three pages and three dots; it picks
		// each page's picture by index, not from these objects.
		advList = new ArrayList<>();
		AdvertManager adv1 = new AdvertManager();
		adv1.ImageUrl = "";
		AdvertManager adv2 = new AdvertManager();
		adv2.ImageUrl = "";
		AdvertManager adv3 = new AdvertManager();
		adv3.ImageUrl = "";
        AdvertManager adv4 = new AdvertManager();
        adv4.ImageUrl = "";
		advList.add(adv1);
		advList.add(adv2);
		advList.add(adv3);
		// Called last because it needs mVp, llPoints and advList, all set above.
		initViewpager();

	}

	/**
	 * Sets the click listeners and then requests the waybill. Login-gated entries read "isLogin"
	 * with default false, so a missing flag counts as logged out and the login dialog is shown
	 * instead.
	 */
	private void init() {
		xdLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PreferencesUtil.getBoolean("isLogin", false)) {
					startActivity(new Intent(getActivity(), PlaceOrder.class));
				} else {
					// The listener runs on the "去登录" button; it dismisses the shared SelfDialog
					// instance before opening Login.
					SelfDialog.getInstance().show(getActivity(), "请先登录","去登录", "取消",  new View.OnClickListener() {
								@Override
							public void onClick(View v) {
									SelfDialog.getInstance().dismiss();
									startActivity(new Intent(getActivity(),Login.class));
								}
					});
				}
			}
		});

		jjLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PreferencesUtil.getBoolean("isLogin", false)) {
					// Order is not imported, so it resolves to a class in this same package.
					startActivity(new Intent(getActivity(), Order.class));
				} else {
                    SelfDialog.getInstance().show(getActivity(), "请先登录","去登录", "取消",  new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelfDialog.getInstance().dismiss();
                            startActivity(new Intent(getActivity(),Login.class));
                        }
                    });
				}

			}
		});

		payLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PreferencesUtil.getBoolean("isLogin", false)) {
					startActivity(new Intent(getActivity(), PayOrderList.class));
				} else {
                    SelfDialog.getInstance().show(getActivity(), "请先登录","去登录", "取消",  new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelfDialog.getInstance().dismiss();
                            startActivity(new Intent(getActivity(),Login.class));
                        }
                    });
				}

			}
		});

		cxLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (PreferencesUtil.getBoolean("isLogin", false)) {
					startActivity(new Intent(getActivity(),
							TransportOrderQuery.class));

				} else {
                    SelfDialog.getInstance().show(getActivity(), "请先登录","去登录", "取消",  new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelfDialog.getInstance().dismiss();
                            startActivity(new Intent(getActivity(),Login.class));
                        }
                    });

				}

			}
		});

		// 查询服务业务
		queryServiceLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//查询服务业务无需登录
				startActivity(new Intent(getActivity(), QueryService.class));
			}
		});

		// 加盟商家
        //请登录后才能申请加盟商家
        jmLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (PreferencesUtil.getBoolean("isLogin", false)) {
                    startActivity(new Intent(getActivity(), JoinSmFirst.class));
                } else {
                    SelfDialog.getInstance().show(getActivity(), "请先登录","去登录", "取消",  new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelfDialog.getInstance().dismiss();
                            startActivity(new Intent(getActivity(),Login.class));
                        }
                    });
                }
            }
        });

		// 在线客服
        //无需登录
		kfLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						OnlineCustomerService.class));
			}
		});

		// 发件流程
		sendRecordTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PreferencesUtil.getBoolean("isLogin", false)) {
					startActivity(new Intent(getActivity(), SendRecord.class));
				} else {
                    SelfDialog.getInstance().show(getActivity(), "请先登录","去登录", "取消",  new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelfDialog.getInstance().dismiss();
                            startActivity(new Intent(getActivity(),Login.class));
                        }
                    });
				}
			}
		});

		serachImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The raw field text is passed on; a non-empty value opens TransportTrail as the
				// "DeliverId" extra, with no login check.
				String deliverNo = transportNumEd.getText().toString();
				if (CommonUtils.isEmpty(deliverNo)) {
					Toast.makeText(getActivity(), "请输入运单号查询", Toast.LENGTH_SHORT)
							.show();
				} else {
					Intent i = new Intent(getActivity(), TransportTrail.class);
					i.putExtra("DeliverId", deliverNo);
					startActivity(i);
				}
			}
		});

		haveDataLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This panel is visible only after getData parsed a non-empty DeliverNo, so
				// transport holds the waybill shown.
				Intent i = new Intent(getActivity(), TransportDetailsNew.class);
				i.putExtra("DeliverId", transport.DeliverId);
				startActivity(i);
			}
		});

		// Loads the panel each time the view is built; onResume calls getData too.
		getData();
	}

    /**
     * The handler bound to the looper of the thread that builds the fragment. It lets
     * setUserVisibleHint's worker thread trigger getData on that thread.
     */
    Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getData();
				break;
			default:
				break;
			}
			// Passes on to the base Handler after handling; messages other than 0 fall through
			// here unchanged.
			super.handleMessage(msg);
		}

	};

    /**
     * Sends a GET tagged GET_DATA_TAG. On success it parses obj into transport and shows either
     * the empty panel or the filled summary. On error it shows the empty panel.
     */
    private void getData() {
        //获取最新运单
		volleyHelper.get(GET_DATA_TAG,UrlConstant.GET_NEW_DELIVER, new VolleyListener(
				getActivity()) {
			@Override
			public void success(String date, String obj) {
				Log.e("aaa",obj+"aaaa");
				transport = TransportOrderForListEntity
						.StringToEntity(obj);
				// An empty DeliverNo means there is no waybill to show, so only the empty-state
				// panel stays visible.
				if (CommonUtils.isEmpty(transport.DeliverNo)) {
					noDataLl.setVisibility(View.VISIBLE);
					haveDataLl.setVisibility(View.GONE);
				} else {
					noDataLl.setVisibility(View.GONE);
					haveDataLl.setVisibility(View.VISIBLE);
					// 发件人所在城市
					sendCityTv.setText(transport.MailingRegionShow);
					// 发件人姓名
					sendNameTv.setText(transport.MailingName);
					// 收件人所在城市
					reciverCityTv.setText(transport.ReceiveRegionShow);
					// 收件人姓名
					reciverNameTv.setText(transport.ReceiveUser);
					// 订单状态
					orderStateTv.setText(transport.DeliverStateShow);
					// 订单最新操作时间
					if (CommonUtils.isEmpty(transport.UpdateTime)) {
						// A waybill with no UpdateTime shows its CreateTime. One with both shows
						// UpdateTime, the latest change.
						reciverTimeTv.setText(transport.CreateTime);
					} else {
						reciverTimeTv.setText(transport.UpdateTime);
					}
					// 运单号
					transportNumTv.setText("运单号：" + transport.DeliverNo);
				}
			}

			@Override
			public void error(String error) {
				// Errors look the same as having no waybill; transport keeps its previous value
				// but its panel is hidden.
				noDataLl.setVisibility(View.VISIBLE);
				haveDataLl.setVisibility(View.GONE);
			}
		});
	}

	// 注册监听器
	public void registerMessageReceiver() {
		// Kept in a field: onCreateView checks it to avoid a second registration, and onDestroy
		// passes it to unregisterReceiver.
		mMessageReceiver = new MessageReceiver();	
		IntentFilter filter = new IntentFilter();	
		// The highest priority only matters for ordered broadcasts; the receiver just refreshes
		// the latest waybill. It is registered against the activity and unregistered in onDestroy.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);	
		// Registered on the host activity, so the fragment must be attached when this runs.
		getActivity().registerReceiver(mMessageReceiver, filter);	
	}

	/**
	 * Non-static inner class so onReceive can call the fragment's getData. It checks the action
	 * again before acting.
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				getData();
			}
		}
	}

    @Override
    public void onResume() {
        super.onResume();
       // Refreshes the panel on every resume, for example when returning from an opened screen.
       getData();
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 停止轮播，onCreateView会重新开始
		rollThread.interrupt();
		// Drops any advance messages already queued so that none reaches the ViewPager after the
		// view is gone.
		handlerForViewpager.removeMessages(0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Uses the same receiver object that registerMessageReceiver stored, on the same activity.
		getActivity().unregisterReceiver(mMessageReceiver);
	}

    /**
     * Posts for page 1 of up to 4 entries of Type 2. A non-empty parsed list replaces advList and
     * rebuilds the carousel. An empty result or an error leaves the current pages as they are.
     */
    private void GetAdvData(){
        HashMap<String,Object>map =new HashMap<>();
        map.put("PageSize",4);
        map.put("CurrentPage",1);
        map.put("Type",2);
        volleyHelper.post("get_adv_data",UrlConstant.GET_ADV_DATA,map,new VolleyListener(getActivity()) {
            @Override
            public void success(String backMessage, String data) {
                advList = new ArrayList<>();
                advList = AdvertManager.StringToList(data,advList);
                if (advList!=null&&advList.size()>0){
                    // Only the page count comes from the data: initViewpager still picks pictures
                    // by index. With 4 adverts the page at index 3 gets no background resource.
                    initViewpager();
                    mVp.setVisibility(View.VISIBLE);
                    view.findViewById(R.id.img_default).setVisibility(View.GONE);
                }
            }

            @Override
            public void error(String error) {

            }
        });
    }


	private void initViewpager(){
        // Each pass starts from an empty page list and no dots, so calling this again (a new view,
        // or GetAdvData's success) builds one page and one dot per advert.
        list.clear();
        llPoints.removeAllViews();
        prevPosition = 0;
        // Page i gets a local drawable chosen by index (0, 1 or 2). Clicks at 0 or 1 open
        // MyWebView with the index as "postion". Index 2 needs login and then calls setShow(2) on
        // the host. Other indices do nothing.
        for (int i = 0;i<advList.size();i++){
            ImageView iv = new ImageView(getActivity());
            if (i == 0){
                iv.setBackgroundResource(R.drawable.new_adv);
            }else if (i==1){
                iv.setBackgroundResource(R.drawable.adv1);
            }else if(i==2){
                iv.setBackgroundResource(R.drawable.show1);
            }
            list.add(iv);
            // A final copy of i is needed for the anonymous listener to capture the index.
            final int postion = i;
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (postion == 1||postion==0) {
                        Intent i = new Intent(getActivity(), MyWebView.class);
                        i.putExtra("postion", postion);
                        startActivity(i);
                    } else if (postion == 2) {
                        if (PreferencesUtil.getBoolean("isLogin", false)) {
                            ((HomePageForLeft) getActivity()).setShow(2);
                        } else {
                            SelfDialog.getInstance().show(getActivity(), "请先登录", "去登录", "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SelfDialog.getInstance().dismiss();
                                    startActivity(new Intent(getActivity(), Login.class));
                                }
                            });
                        }
                    }
                }
            });
            // This local view is a single dot and hides the fragment's root field inside the loop.
            View view = new View(getActivity());
            view.setBackgroundResource(R.drawable.radio_button_unselect);
            DisplayMetrics metrics = new DisplayMetrics();
            // With COMPLEX_UNIT_PX applyDimension returns the value as given, so each dot is 30×30
            // pixels on every screen density.
            float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                    30, metrics);
            float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                    30, metrics);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) width, (int) height);
            // Dots are spaced 5 pixels apart, also in raw pixels.
            params.leftMargin = 5;
            view.setLayoutParams(params);
            llPoints.addView(view);

        }

        try {
            // Marks the first dot selected. With an empty advList getChildAt(0) is null, and the
            // catch swallows the resulting exception.
            llPoints.getChildAt(0).setBackgroundResource(R.drawable.radio_button_select);

        }catch (Exception e) {
            }
        MyRollViewPagerAdapter adapter=new MyRollViewPagerAdapter(list, getActivity());
        mVp.setAdapter(adapter);
        // onPageSelected moves the highlight. For example, going from page 0 to 1 unselects dot 0,
        // selects dot 1 and sets prevPosition to 1.
        mVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            //		当页面改变时触发的方法
            @Override
            public void onPageSelected(int position) {
//			将radiobutton上一次状态更改为普通样式
                llPoints.getChildAt(prevPosition).setBackgroundResource(R.drawable.radio_button_unselect);
//			将radiobutton状态更改为选中状态
                llPoints.getChildAt(position).setBackgroundResource(R.drawable.radio_button_select);
//			记录当前的position
                prevPosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            //		当页面滑动状态改变时触发的方法
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if (rollThread != null) {
            // Stops the earlier ticker so that only one thread advances the pages. It exits after
            // its current sleep ends, up to 3000 ms later.
            rollThread.interrupt();
        }
        rollThread = new Thread(new Runnable() {
            //		在run方法中设置viewpager实现无限轮播

            @Override
            public void run() {
                // Posts a message every 3000 ms until interrupted: by the next initViewpager,
                // which starts its own thread, or by onDestroyView.
                while (true) {
                    // SystemClock.sleep does not end early on interrupt; it finishes the full wait
                    // and then sets the interrupt flag again. The flag check right after it is
                    // what stops the loop.
                    SystemClock.sleep(3000);
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    // The worker cannot touch the ViewPager itself, so it sends a message to
                    // handlerForViewpager on the UI thread.
                    handlerForViewpager.sendEmptyMessage(0);
                }
            }
        });
        rollThread.start();
    }

	/**
	 * Advances one page and wraps: with 3 pages, item 2 becomes 3 % 3 = 0, the first page.
	 * setCurrentItem fires onPageSelected, which moves the dot.
	 */
	private Handler handlerForViewpager = new Handler() {
		//	在Handler里面实现无限轮播
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					int item = mVp.getCurrentItem();
					item++;
					mVp.setCurrentItem(item%list.size());
					break;
				default:
					break;
			}
		}
	};

	 /**
	  * Expects the clicked view to carry an Integer tag that unboxes without error. Tag 0 switches
	  * the host HomePageForLeft to section 2, and other tags do nothing.
	  */
	 View.OnClickListener viewPagerItemClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			int tag = (Integer) v.getTag();
			if (tag==0){
                ((HomePageForLeft)getActivity()).setShow(2);
			}
		}
	};

}
