/*
 * Shows a paged list of send orders with pull-down refresh and pull-up paging, and opens order
 * details, order cancelling, urging and adding from each row. Every load goes through getDate,
 * which posts the page request; its success callback hands the response to initData, which
 * rebuilds or extends the list and adapter. The isRefresh and isLoadMore flags are set before a
 * request and cleared when it ends, and they decide whether the list is replaced or extended and
 * whether the loading dialog is shown. Cancelling an order, a successful return from adding an
 * order and onResume all reload from page 1.
 */
package com.cn.bravarel.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.order.activity.OrderDetails;
import com.cn.bravarel.order.adapter.NoGetOrderAdapter;
import com.cn.bravarel.order.entity.OrderEntity;
import com.cn.bravarel.sendorder.activity.AddTransportOrder;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.utils.ShowNoData;
import com.cn.bravarel.views.CircleDialog;
import com.cn.bravarel.views.SelfDialog;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SendTransportList extends BaseActivity {
	private static final String HURRY_TAG = "hurry_tag";
	private static final String CANCLE_TAG = "cancle_tag";
	/**
	 * Set by the pull gestures and cleared in initData or error, so a request started from
	 * anywhere else counts as a plain load.
	 */
	private boolean isRefresh = false;
	private boolean isLoadMore = false;
	/**
	 * One-based page index sent as CurrentPage; pageSize rows are asked for per page.
	 */
	int page = 1;
	int pageSize = 20;
	private PullToRefreshListView myListLv;
	private List<OrderEntity> list ;
	private NoGetOrderAdapter adapter;
	private static final String GET_ORDERLIST_FOR_NO_GET = "get_order_list_for__no_get_order";
	private VolleyHelper volleyHelper = new VolleyHelper();
	/**
	 * Row count before the latest response was merged, used to tell whether a load-more added
	 * anything.
	 */
	int listSizeOld= 0;
	private CommonUtils exampleUtil = new CommonUtils();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.fragment_no_get_order, "寄件");
		init();
	}
	private void init() {
		myListLv = (PullToRefreshListView) findViewById(R.id.my_listview);
		myListLv.setMode(PullToRefreshBase.Mode.BOTH);
		myListLv.setOnRefreshListener(refreshListener);
		myListLv.setOnItemClickListener(itemClick);
		getDate();
	}

	/**
	 * Sends PageSize, CurrentPage and OrderBigState as strings; with page 3 and pageSize 20 the
	 * request asks for rows 41 to 60.
	 */
	private void getDate() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("PageSize", "" + pageSize);
		map.put("CurrentPage", "" + page);
		map.put("OrderBigState", "1");
		// Pull gestures already show the list's own indicator, so the blocking dialog is shown
		// only for plain loads.
		if (!isRefresh && !isLoadMore) {
			CircleDialog.getInstance().showDialog(this,
					getString(R.string.loading), true);
		}

		volleyHelper.post(GET_ORDERLIST_FOR_NO_GET, UrlConstant.GET_ORDER_LIST,
				map, new VolleyListener(this) {
					@Override
					public void success(String msg, String obj) {
						myListLv.onRefreshComplete();
						CircleDialog.getInstance().dismiss();
						// A refresh and a plain load both start from an empty list, while a
						// load-more keeps the current list so initData can extend it.
						if (isRefresh) {
							list = new ArrayList<OrderEntity>();
						}
						if (!isRefresh && !isLoadMore) {
							list = new ArrayList<OrderEntity>();
						}
						initData(obj);
						ShowNoData.show(findViewById(R.id.no_data), list);
					}


					@Override
					public void error(String error) {
						myListLv.onRefreshComplete();
						CircleDialog.getInstance().dismiss();
						// Undoes the increment from the pull-up, so the next pull-up asks for the
						// same page again.
						if (isLoadMore) {
							page--;
						}
						isRefresh = false;
						isLoadMore = false;
						ShowNoData.show(findViewById(R.id.no_data), list);
						// A null error gets a default message before the retry dialog is shown.
						if (error == null) {
							error = "服务器连接失败！";
						}
						SelfDialog.getInstance().show(SendTransportList.this, error + "请重试！", retryClick);
					}
				});
	}
	private void initData(String data) {
		// After a refresh or plain load this is 0, since success has just replaced list with an
		// empty one.
		listSizeOld = list.size();
		list = OrderEntity.StringToList(data, list);
		// drop orders that are already fully added
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).AddDoneState) {
				list.remove(i);
				// Stepping back keeps the loop on the element that moved into the removed slot.
				i--;
			}
		}
		// If a load-more leaves the count unchanged, for example 20 rows before and 20 after
		// filtering, nothing new came back and a toast says so.
		if (listSizeOld == list.size() && isLoadMore) {
			exampleUtil.showToast("没有更多", SendTransportList.this);
			isLoadMore = false;
		} else if (isLoadMore) {
			adapter.notifyDataSetChanged();
			isLoadMore = false;
		} else {
			isRefresh = false;
			// Refreshes and plain loads build a new adapter over the new list object; load-more
			// only notifies the existing one.
			adapter = new NoGetOrderAdapter(list, this, hurryGetClick, cancleBtnClick, addClick);
			myListLv.setAdapter(adapter);
		}
	}

	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent i = new Intent(SendTransportList.this, OrderDetails.class);
			// The pull-to-refresh list counts a leading header row in the position, so one is
			// subtracted before indexing list.
			i.putExtra("Id", list.get(position - 1).OrderId);
			startActivity(i);
		}
	};
	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			page = 1;
			isRefresh = true;
			getDate();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Page is raised before the request and rolled back on error; before any list has
			// loaded, a pull-up loads the first page as a plain load.
			if (list != null) {
				page++;
				isLoadMore = true;
			}
			getDate();
		}
	};
	View.OnClickListener retryClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SelfDialog.getInstance().dismiss();
			page = 1;
			getDate();
		}
	};

	View.OnClickListener hurryGetClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The clicked view's tag is read as an index into list.
			int postion = (Integer) v.getTag();
			hurryGetOrder(postion);

		}
	};

	View.OnClickListener cancleBtnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int postion = (Integer) v.getTag();
			cancleOrder(postion);
		}
	};

	private void cancleOrder(int postion) {
		volleyHelper.getWithCircle(CANCLE_TAG, String.format(
				UrlConstant.CANCLE_ORDER, list.get(postion).OrderId),
				new VolleyListener(this) {
					@Override
					public void success(String date, String obj) {
						Toast.makeText(context, "订单取消成功", Toast.LENGTH_SHORT)
								.show();
						// After a successful cancel the list is reloaded from page 1 as a plain
						// load, with the loading dialog.
						page = 1;
						getDate();
					}

					@Override
					public void error(String error) {
						Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
					}
				}, true);

	}

	View.OnClickListener addClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int postion = (Integer) v.getTag();
			Intent i = new Intent(SendTransportList.this,AddTransportOrder.class);
			i.putExtra("CreateTime", list.get(postion).CreateTime);
			i.putExtra("OrderId", list.get(postion).OrderId);
			i.putExtra("ShipperName", list.get(postion).MailingName);
			i.putExtra("ShipperAddress", list.get(postion).MailingAddress);
			i.putExtra("ShipperMobile", list.get(postion).MailingPhone);
			i.putExtra("ShipperCityCode", list.get(postion).MailingReginCode);
			i.putExtra("isContinueAdd", true);
			// Passes the sender's details with isContinueAdd set; onActivityResult handles the
			// return.
			startActivityForResult(i, 1);
		}
	};
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from adding an order reloads the list.
		if (resultCode == RESULT_OK) {
			page = 1;
			getDate();
		}
	}
	/**
	 * A successful urge only shows a toast and leaves the list as it is.
	 */
	private void hurryGetOrder(int postion) {
		volleyHelper.getWithCircle(HURRY_TAG,
				String.format(UrlConstant.URGE_ORDER, list.get(postion).OrderId),
				new VolleyListener(this) {
					@Override
					public void success(String date, String obj) {
						Toast.makeText(context, "订单催收成功", Toast.LENGTH_SHORT)
								.show();

					}

					@Override
					public void error(String error) {
						Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
					}
				}, true);
	}
	@Override
	public void onResume() {
		super.onResume();
		// onResume also fetches from the first page, so when the activity first opens, this
		// request and the one from init both run.
		page = 1;
		getDate();
	}
}
