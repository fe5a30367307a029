/*
 * Shows one order fetched from the server, using the order id passed in the "Id" extra, and offers
 * the actions that fit the order's state. Control runs from onCreate through findView and init to
 * getData, whose success callback parses the reply into the shared order field and calls initData
 * to fill the views and build the waybill list adapter. Every button and list handler reads that
 * order field, which is set only after a successful fetch. Returning from an activity started for
 * a result, or deleting a waybill, triggers a fresh fetch and a full re-render.
 */
package com.cn.bravarel.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.order.adapter.DetailsTransportOrderAdapter;
import com.cn.bravarel.order.entity.OrderEntity;
import com.cn.bravarel.order.entity.TransportOrderForListEntity;
import com.cn.bravarel.query.activity.PayLogDetails;
import com.cn.bravarel.query.activity.TransportDetailsFirst;
import com.cn.bravarel.sendorder.activity.AddTransportOrder;
import com.cn.bravarel.sendorder.entity.AdditionalService;
import com.cn.bravarel.sendorder.entity.TransportOrder;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.views.DeliveryDialog;
import com.cn.bravarel.views.MyListView;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderDetails extends BaseActivity {

	/**
	 * One helper sends every request on this screen; each request passes a string tag, and the
	 * waybill delete uses the same tag as the detail fetch.
	 */
	private VolleyHelper volleyHelper = new VolleyHelper();
	private static final String GET_DETAILS = "get_details";
	private TextView orderNumTv, timeTv, sendNameTv, sendMobileTv, sendCityTv,
			sendAddressTv, sendTypeTv, orderTypeTv, transportNumTv,
			onlinePayNumTv, toPayNumTv, monthPayNumTv, remarkTv, orderPriceTv;
	private MyListView myLv;
	private OrderEntity order;
	private DetailsTransportOrderAdapter adapter;
	private TextView btn1, btn2, btn3;
	private LinearLayout btnLl, orderInfoLl, cancleReasonLl;
	private RelativeLayout hidenOrShowRl;
	private ImageView upOrDownImg;
	private TextView subTimeTv, cancleReasonTv;
	private static final String CANCLE_TAG = "cancle_tag";
	private static final String HURRY_TAG = "hurry_tag";
	/**
	 * Read once from the launching intent in init and only handed to the list adapter; it does not
	 * affect the buttons drawn here.
	 */
	private boolean IsCancle = false;  //是否无有修改权

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_order_details, "订单信息");
		// findView must run before init, because init attaches listeners to the button and list
		// fields and the fetch callback writes into the text views.
		findView();
		init();
	}

	private void findView() {
		orderNumTv = (TextView) findViewById(R.id.tv_orderNum);
		timeTv = (TextView) findViewById(R.id.tv_time);
		sendNameTv = (TextView) findViewById(R.id.tv_send_name);
		sendMobileTv = (TextView) findViewById(R.id.tv_send_mobile);
		sendCityTv = (TextView) findViewById(R.id.tv_send_city);
		sendAddressTv = (TextView) findViewById(R.id.tv_send_address);
		sendTypeTv = (TextView) findViewById(R.id.tv_send_type);// 寄件方式
		orderTypeTv = (TextView) findViewById(R.id.tv_order_type);
		transportNumTv = (TextView) findViewById(R.id.tv_transport_num);
		onlinePayNumTv = (TextView) findViewById(R.id.tv_online_pay_num);
		toPayNumTv = (TextView) findViewById(R.id.tv_to_pay_num);
		monthPayNumTv = (TextView) findViewById(R.id.tv_month_pay_num);
		remarkTv = (TextView) findViewById(R.id.tv_remark_info);
		myLv = (MyListView) findViewById(R.id.my_list);
		orderPriceTv = (TextView) findViewById(R.id.tv_order_price);
		btnLl = (LinearLayout) findViewById(R.id.ll_btn);
		btn1 = (TextView) findViewById(R.id.tv_btn1);
		btn2 = (TextView) findViewById(R.id.tv_btn2);
		btn3 = (TextView) findViewById(R.id.tv_btn3);
		orderInfoLl = (LinearLayout) findViewById(R.id.ll_order_info);
		hidenOrShowRl = (RelativeLayout) findViewById(R.id.rl_hiden_order_info);
		upOrDownImg = (ImageView) findViewById(R.id.img_up_or_down);
		subTimeTv = (TextView) findViewById(R.id.tv_sub_time);
		cancleReasonLl = (LinearLayout) findViewById(R.id.ll_cancle_reason);
		cancleReasonTv = (TextView) findViewById(R.id.tv_cancle_reason);
		// The header row collapses and expands the order info block; the arrow shows downa while
		// the block is hidden and upa while it is shown.
		hidenOrShowRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (orderInfoLl.getVisibility() == View.VISIBLE) {
					orderInfoLl.setVisibility(View.GONE);
					upOrDownImg.setImageResource(R.drawable.downa);
				} else {
					orderInfoLl.setVisibility(View.VISIBLE);
					upOrDownImg.setImageResource(R.drawable.upa);
				}
			}
		});
	}

	private void init() {
		// Defaults to false when the launching intent has no such extra.
		IsCancle = getIntent().getBooleanExtra("IsCancle", false);
		myLv.setFocusable(false);
		// The fetch is asynchronous, so the listeners below are attached before the order exists
		// and only work once a fetch has succeeded.
		getData();
		btn1.setOnClickListener(btn1Click);
		btn2.setOnClickListener(btn2Click);
		btn3.setOnClickListener(btn3Click);
		myLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row position indexes order.transportOrderList, the same list given to the
				// adapter in initData, so rows and entries line up.
				Intent i = new Intent(OrderDetails.this,
						TransportDetailsFirst.class);
				i.putExtra("DeliverId",
						order.transportOrderList.get(position).DeliverId);
				i.putExtra("isNeedShow", true);
				startActivity(i);
			}
		});
	}

	private void getData() {
		// The URL is built from the "Id" extra. On success the reply string is parsed and
		// rendered. On error only a toast appears and any earlier order stays in place.
		volleyHelper.getWithCircle(GET_DETAILS,
				String.format(UrlConstant.GET_ORDER_DETAILS,
						getIntent().getStringExtra("Id")), new VolleyListener(
						OrderDetails.this) {

					@Override
					public void error(String error) {
						Toast.makeText(context, error, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void success(String date, String obj) {
						order = OrderEntity.StringToEntity(obj);
						initData();
					}

				}, true);
	}
	
	/**
	 * Posts the order id and the reason text. On success the activity finishes instead of
	 * refreshing, so the user goes back to the previous screen.
	 */
	private void cancleOrder(String str) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("OrderId", order.OrderId);
		map.put("Reason", str);
		volleyHelper.postWithCircle(CANCLE_TAG, UrlConstant.CANCLE_ORDER, map,
				new VolleyListener(OrderDetails.this) {

					@Override
					public void error(String error) {
						Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void success(String date, String obj) {
						Toast.makeText(context, "订单取消成功", Toast.LENGTH_SHORT).show();
						finish();
					}
				}, true);
	}
	
	/**
	 * Sends the order id in the URL. Success only shows a toast and does not refetch, so the
	 * displayed state is not updated.
	 */
	private void hurryGetOrder() {
		volleyHelper.getWithCircle(HURRY_TAG, String.format(UrlConstant.URGE_ORDER, order.OrderId),
				new VolleyListener(OrderDetails.this) {

					@Override
					public void error(String error) {
						Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void success(String date, String obj) {
						Toast.makeText(context, "订单催收成功", Toast.LENGTH_SHORT).show();
					}
				}, true);
	}

	/**
	 * Missing text values go through EmptyStringFormat. The waybill count is the size of the
	 * parsed list, so three entries show "3". Send type 1 or 2 and order type 1, 2 or 3 get a
	 * label, and any other value hides the view.
	 */
	private void initData() {
		orderNumTv.setText("订单号：" + CommonUtils.EmptyStringFormat(order.OrderId));
		sendNameTv.setText(CommonUtils.EmptyStringFormat(order.MailingName));
		sendMobileTv.setText(CommonUtils.EmptyStringFormat(order.MailingPhone));
		sendCityTv.setText(CommonUtils.EmptyStringFormat(order.MailingReginShow));
		sendAddressTv
				.setText(CommonUtils.EmptyStringFormat(order.MailingAddress));
		orderPriceTv.setText("¥" + order.OrderTotalPrice);
		subTimeTv.setText(CommonUtils.EmptyStringFormat(order.DeliverTime));
		((TextView) findViewById(R.id.tv_order_create_time)).setText(order.CreateTime);
		transportNumTv.setText("" + order.transportOrderList.size());
		if (order.SendType == 1) {
			sendTypeTv.setText("上门取件");
		} else if (order.SendType == 2) {
			sendTypeTv.setText("服务点自寄");
		} else {
			sendTypeTv.setVisibility(View.GONE);
		}
		// Urgent, normal and reservation orders set the same label and colour on both the time and
		// type views; only reservations also colour the submit-time view.
		if (order.OrderType == 1) {
			timeTv.setText("加急");
			orderTypeTv.setText("加急");
			timeTv.setTextColor(getResources().getColor(R.color.red));
			orderTypeTv.setTextColor(getResources().getColor(R.color.red));
		} else if (order.OrderType == 2) {
			orderTypeTv.setText("普通");
			timeTv.setText("普通");
			timeTv.setTextColor(getResources().getColor(R.color.text_6767));
			orderTypeTv.setTextColor(getResources().getColor(R.color.text_6767));
		} else if (order.OrderType == 3) {
			orderTypeTv.setText("预约");
			timeTv.setText("预约");
			timeTv.setTextColor(getResources().getColor(R.color.blue));
			orderTypeTv.setTextColor(getResources().getColor(R.color.blue));
			subTimeTv.setTextColor(getResources().getColor(R.color.blue));
		} else {
			orderTypeTv.setVisibility(View.GONE);
		}
		if (!CommonUtils.isEmpty(order.Remark)) {
			remarkTv.setText("" + order.Remark);
		} else {
			remarkTv.setVisibility(View.GONE);
		}
		// States 1 to 5 show "fill waybill" (btn1) and cancel (btn3), and states 3 to 5 add urge
		// (btn2). btn1 is hidden once AddDoneState is true, since the visibility check runs after
		// btn1 is made visible.
		if (order.OrderState == 1) {
			btnLl.setVisibility(View.VISIBLE);
			btn1.setVisibility(View.VISIBLE);
			btn2.setVisibility(View.GONE);
			btn3.setVisibility(View.VISIBLE);
			if(order.AddDoneState) {
				btn1.setVisibility(View.GONE);
			}
			btn1.setText("填写运单");
			btn3.setText("取消寄件");
		} else if (order.OrderState == 2) {
			btnLl.setVisibility(View.VISIBLE);
			btn1.setVisibility(View.VISIBLE);
			btn2.setVisibility(View.GONE);
			btn3.setVisibility(View.VISIBLE);
			if(order.AddDoneState) {
				btn1.setVisibility(View.GONE);
			}
			btn1.setText("填写运单");
			btn3.setText("取消寄件");
		} else if (order.OrderState == 3) {
			btnLl.setVisibility(View.VISIBLE);
			btn1.setVisibility(View.VISIBLE);
			btn2.setVisibility(View.VISIBLE);
			btn3.setVisibility(View.VISIBLE);
			if(order.AddDoneState) {
				btn1.setVisibility(View.GONE);
			}
			btn1.setText("填写运单");
			btn2.setText("催收");
			btn3.setText("取消寄件");
		} else if (order.OrderState == 4) {
			btnLl.setVisibility(View.VISIBLE);
			btn1.setVisibility(View.VISIBLE);
			btn2.setVisibility(View.VISIBLE);
			btn3.setVisibility(View.VISIBLE);
			btn1.setText("填写运单");
			if(order.AddDoneState) {
				btn1.setVisibility(View.GONE);
			}
			btn2.setText("催收");
			btn3.setText("取消寄件");
		} else if (order.OrderState == 5) {
			btnLl.setVisibility(View.VISIBLE);
			btn1.setVisibility(View.VISIBLE);
			btn2.setVisibility(View.VISIBLE);
			btn3.setVisibility(View.VISIBLE);
			if(order.AddDoneState) {
				btn1.setVisibility(View.GONE);
			}
			btn1.setText("填写运单");
			btn2.setText("催收");
			btn3.setText("取消寄件");
		} else if (order.OrderState == 6 || order.OrderState==13) {  //已取消
			btnLl.setVisibility(View.GONE);
			cancleReasonLl.setVisibility(View.VISIBLE);
			cancleReasonTv.setText(CommonUtils.EmptyStringFormat(order.CancleReason));
		} else if (order.OrderState == 7) {  //待支付
			// States 7 to 9 only set btn1; btn2 and btn3 keep whatever visibility they had before.
			// A state not listed leaves the bar as it was.
			btnLl.setVisibility(View.VISIBLE);
			btn1.setVisibility(View.VISIBLE);
			btn1.setText("去支付");
		} else if (order.OrderState == 8) {  //待评价 
			btnLl.setVisibility(View.VISIBLE);
			btn1.setVisibility(View.VISIBLE);
			btn1.setText("评价");					
		} else if (order.OrderState == 9) {  //已评价
			btnLl.setVisibility(View.VISIBLE);
			btn1.setVisibility(View.VISIBLE);
			btn1.setText("查看评价");					
		}
		// A new adapter is built on every render from the freshly parsed list. Its two listeners
		// find their row through the view tag.
		adapter = new DetailsTransportOrderAdapter(order.transportOrderList, this,
				cancleClick, editClick, IsCancle);
		myLv.setAdapter(adapter);
	}
	
	/**
	 * The handler checks OrderState again instead of the button label, so each branch must match
	 * the states initData shows btn1 for.
	 */
	View.OnClickListener btn1Click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            //去填写运单 
            if (order.OrderState == 1 || order.OrderState == 2 || order.OrderState == 3 || order.OrderState == 4 || order.OrderState == 5) {
                Intent i = new Intent(OrderDetails.this, AddTransportOrder.class);
                i.putExtra("CreateTime", order.CreateTime);
                i.putExtra("OrderId", order.OrderId);
                i.putExtra("ShipperName", order.MailingName);
                i.putExtra("ShipperAddress", order.MailingAddress);
                i.putExtra("ShipperMobile", order.MailingPhone);
                i.putExtra("ShipperCityCode", order.MailingReginCode);
                i.putExtra("ShipperCity",
                        order.MailingReginShow);
                i.putExtra("isContinueAdd", true);
                // Request code 1 makes onActivityResult refetch, so waybills added there show up
                // on return.
                startActivityForResult(i, 1);
            } else if (order.OrderState == 7) {  //去支付
            	Intent i = new Intent(OrderDetails.this, PayLogDetails.class);
            	i.putExtra("OrderId", order.OrderId);
				i.putExtra("PayType", 1);
				i.putExtra("IsNeedPay", true);
				// Opens payment details for this order with PayType 1. On return the order is
				// fetched again to pick up the new state.
				startActivityForResult(i, 2);
            } else if (order.OrderState == 8) {  //评价
            	Intent i = new Intent(OrderDetails.this, OrderEvaluate.class);
            	i.putExtra("isOrder", true);
    			i.putExtra("OrderId", order.OrderId);
    			i.putExtra("UserId", order.DeliveryUserId);
    			// Started without a result, so returning from the evaluation screen does not
    			// refresh this order.
    			startActivity(i);
            } else if (order.OrderState == 9) {  //查看评价
            	Intent i = new Intent(OrderDetails.this, OrderEvaluateDetails.class);
            	i.putExtra("isOrder", true);
    			i.putExtra("OrderId", order.OrderId);
    			i.putExtra("UserId", order.DeliveryUserId);
    			startActivity(i);
            }
        }
    };

    // 催收
    View.OnClickListener btn2Click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Same states 3 to 5 in which initData shows the urge button.
            if (order.OrderState == 3 || order.OrderState == 4
                    || order.OrderState == 5) {  //催收
                hurryGetOrder();
            }
        }
    };

    // 取消寄件
    View.OnClickListener btn3Click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (order.OrderState == 1 || order.OrderState == 2
                    || order.OrderState == 3 || order.OrderState == 4
                    || order.OrderState == 5) {
                // The dialog offers four preset reasons. Its confirm listener reads the chosen or
                // typed text from the same singleton instance.
                DeliveryDialog.getInstance().show(OrderDetails.this,
                        "重复下单", "不想寄了","改时间寄", "等太久了",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                String str = DeliveryDialog.getInstance().getString();
                                // An empty reason shows a toast and leaves the dialog open.
                                // Otherwise the dialog is dismissed before the cancel request is
                                // sent.
                                if (CommonUtils.isEmpty(str)) {
                                    Toast.makeText(OrderDetails.this,
                                            "原因不能为空！", Toast.LENGTH_SHORT).show();
                                } else {
                                    DeliveryDialog.getInstance().dismiss();
                                    cancleOrder(str);
                                }
                            }
                        });
            }
        }
    };
    
    View.OnClickListener cancleClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag must hold an Integer row position, which is used as an index into the
			// current order's waybill list. Any other tag type makes this cast throw.
			int postion = (Integer) v.getTag();
			delDeliver(order.transportOrderList.get(postion).DeliverId);
		}
	};

	View.OnClickListener editClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Same tag contract as cancleClick; the chosen row is copied into an editable waybill
			// and opened for editing.
			int postion = (Integer) v.getTag();
			setTransportOrderData(order.transportOrderList.get(postion));
		}
	};

	private void delDeliver(String id) {
		// Deletes one waybill by its deliver id. On success the whole order is fetched again so
		// the list, count and buttons reflect the deletion.
		volleyHelper.getWithCircle(GET_DETAILS,
				String.format(UrlConstant.DEL_DELIVER, id),
				new VolleyListener(OrderDetails.this) {

					@Override
					public void error(String error) {
						Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void success(String date, String obj) {
						Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
						getData();
					}

				}, true);
	}

	// 赋值填写运单的值
	private void setTransportOrderData(TransportOrderForListEntity trso) {
		// Copies the list entity field by field into the form model used by AddTransportOrder.
		// Receiver user maps to receiver name, goods length to goods long, pay mode to pay type
		// and product id to service type.
		TransportOrder tranSportOrder = new TransportOrder();
		tranSportOrder.setDeliverId(trso.DeliverId);
		tranSportOrder.setReciverAddress(trso.ReceiveAddress);
		tranSportOrder.setReciverCity(trso.ReceiveRegionShow);
		tranSportOrder.setReciverMobile(trso.ReceivePhone);
		tranSportOrder.setReciverName(trso.ReceiveUser);
		tranSportOrder.setReciverCityCode(trso.ReceiveRegionCode);
		tranSportOrder.setSendAddress(trso.MailingAddress);
		tranSportOrder.setSendCity(trso.MailingRegionShow);
		tranSportOrder.setSendName(trso.MailingName);
		tranSportOrder.setSendMobile(trso.MailingPhone);
		tranSportOrder.setSendCityCode(trso.MailingRegionCode);
		tranSportOrder.setGoodsHeight(trso.GoodsHeight);
		tranSportOrder.setGoodsLong(trso.GoodsLength);
		tranSportOrder.setGoodsWeight(trso.GoodsWeight);
		tranSportOrder.setGoodsWidth(trso.GoodsWidth);
		tranSportOrder.setGoodsName(trso.GoodsName);
		tranSportOrder.setPayType(trso.PayMode);
		List<AdditionalService> addList = new ArrayList<AdditionalService>();
		// Each additional service is rebuilt from its Id and ServiceValue. An empty source list
		// gives an empty service list.
		for(int i=0;i<trso.additionServiceList.size();i++){
			AdditionalService adds = new AdditionalService();
			adds.setServiceId(trso.additionServiceList.get(i).Id);
			adds.setServiceValue(trso.additionServiceList.get(i).ServiceValue);
			addList.add(adds);
		}
		tranSportOrder.setServiceList(addList);
		tranSportOrder.setServiceType(trso.ProductId);
		tranSportOrder.setAdditionalService(trso.AdditionalService);
		tranSportOrder.setRemark(trso.Remark);
		Intent intent = new Intent(OrderDetails.this, AddTransportOrder.class);
		Bundle bundle = new Bundle();
		// The waybill travels as a Serializable extra alongside the IsEdit and IsHaveOrder flags.
		// It is started with request code 1, so the order is refetched when the edit screen
		// returns.
		bundle.putSerializable("TransportOrder", tranSportOrder);
		intent.putExtra("IsEdit", true);
		// 是否订单填写运单
		intent.putExtra("IsHaveOrder", true);
		intent.putExtra("OrderId", order.OrderId);
		intent.putExtra("CreateTime", order.CreateTime);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refetches for every request code and result code, including a cancelled return, so the
		// screen always shows the server's current state.
		getData();
	}

}
