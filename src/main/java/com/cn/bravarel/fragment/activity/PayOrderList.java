/*
 * Shows the user's payment orders as a paginated pull-to-refresh list with two tabs: awaiting
 * payment (list, page, getDate) and paid (sucessList, finishPage, getSucessData), where isFinish
 * selects the tab every handler acts on. Both tabs share one list view, and each successful
 * first-page load installs that tab's adapter on it, replacing the other tab's rows. The isRefresh
 * and isLoadMore flags record what kind of request is in flight and decide whether a response
 * resets or extends the list. Tab clicks, pull gestures, the retry dialog, returning from a
 * details screen and onResume all start requests.
 */
package com.cn.bravarel.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.order.adapter.PayOrderAdapter;
import com.cn.bravarel.order.adapter.PaySucessAdapter;
import com.cn.bravarel.order.entity.PaySucessEntity;
import com.cn.bravarel.query.activity.PayLogDetails;
import com.cn.bravarel.query.activity.PayLogDetailsById;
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

public class PayOrderList extends BaseActivity {
    /**
     * One request tag is used for both endpoints.
     */
    private static final String GET_ORDERLIST_FOR_GET = "get_order_list_for_get_order"; 
    private PullToRefreshListView myListLv;
    private List<PaySucessEntity> list;
    private PayOrderAdapter adapter;
    private LinearLayout waiPayLl;
    private TextView hashPayTv;
    private LinearLayout hasPayLl;
    private TextView waitPayTv;
    View waitPayLine;
	View hasPayLine;
    /**
     * isRefresh marks a pull-down and isLoadMore a pull-up; with both false a request counts as a
     * plain load, which shows the blocking dialog and resets the list.
     */
    private boolean isRefresh=false;
    private boolean isLoadMore=false;
    /**
     * Pages are 1-based and counted separately per tab: page for awaiting, finishPage for paid.
     */
    int page = 1;
    int pageSize = 20;
    int finishPage = 1;
    private VolleyHelper volleyHelper=new VolleyHelper();
    /**
     * Size before parsing a response, compared afterwards to detect an empty next page.
     */
    int listSizeOld  = 0;
    private CommonUtils  exampleUtil = new CommonUtils();
    private boolean isFinish = false;//等待支付
    private List<PaySucessEntity> sucessList;
    private PaySucessAdapter sucessAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	baseInit(R.layout.activity_pay_order, "支付");
    	init();
    }
    private void init(){
    	myListLv = (PullToRefreshListView) findViewById(R.id.my_listview);
    	// BOTH enables pull-down refresh and pull-up load-more.
    	myListLv.setMode(PullToRefreshBase.Mode.BOTH);
    	myListLv.setOnRefreshListener(refreshListener);
    	myListLv.setOnItemClickListener(itemClick);
    	waiPayLl = (LinearLayout) findViewById(R.id.ll_wait_pay);
    	hashPayTv = (TextView) findViewById(R.id.tv_has_pay);
    	hasPayLl = (LinearLayout) findViewById(R.id.ll_has_pay);
    	waitPayTv = (TextView) findViewById(R.id.tv_wait_pay);
    	hasPayLine = findViewById(R.id.has_pay_line);
        waitPayLine = findViewById(R.id.wait_pay_line);
    	waiPayLl.setOnClickListener(waiPayClick);
    	hasPayLl.setOnClickListener(hasPayClick);
    	getDate();
    }
    View.OnClickListener waiPayClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// Switching tabs reloads from the first page; the flags are left as they are, so
			// normally a plain load with the dialog.
			isFinish = false;
			waitPayTv.setTextColor(getResources().getColor(R.color.main_color));
			hashPayTv.setTextColor(getResources().getColor(R.color.text_333));
			waitPayLine.setVisibility(View.VISIBLE);
			hasPayLine.setVisibility(View.GONE);
			page = 1;
			getDate();
		}
	};
	View.OnClickListener hasPayClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			isFinish = true;
			waitPayTv.setTextColor(getResources().getColor(R.color.text_333));
			hashPayTv.setTextColor(getResources().getColor(R.color.main_color));
			waitPayLine.setVisibility(View.GONE);
			hasPayLine.setVisibility(View.VISIBLE);
			finishPage = 1;
			getSucessData();
		}
	};
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tab's list is null until its first load succeeds, while the other tab's rows
			// may still be shown.
			if ((!isFinish && list == null) || (isFinish && sucessList == null)) {
				return;
			}
			if(!isFinish){// 等待支付
				Intent i = new Intent(PayOrderList.this, PayLogDetails.class);
				// The first data row arrives as position 1, so position-1 is the list index:
				// tapping the top row reads index 0.
				i.putExtra("OrderId", list.get(position-1).OrderId);//订单id
				i.putExtra("DeliverId", list.get(position-1).DeliverId);//配送员ID
				i.putExtra("PayType", list.get(position-1).PayType);//支付类型 
				i.putExtra("PayTypeShow", list.get(position-1).PayTypeShow);
				i.putExtra("DeliverNo", list.get(position-1).DeliverNo);
				i.putExtra("Price", list.get(position-1).PayMoney);//订单金额
				i.putExtra("IsNeedPay", true);
				i.putExtra("WhatPay", list.get(position-1).WhatPay);
				// Request code 1; onActivityResult reloads without checking codes.
				startActivityForResult(i, 1);
			}else{
				Intent i = new Intent(PayOrderList.this, PayLogDetailsById.class);
				i.putExtra("OrderId", sucessList.get(position-1).OrderId);//订单id
				i.putExtra("DeliverId", sucessList.get(position-1).DeliverId);//配送员ID
				i.putExtra("PayType", sucessList.get(position-1).PayType);//支付类型 
				i.putExtra("PayTypeShow", sucessList.get(position-1).PayTypeShow);
				i.putExtra("Price", sucessList.get(position-1).PayMoney);//订单金额
				i.putExtra("PayTime", sucessList.get(position-1).CreateTime);//支付时间
				i.putExtra("WhatPay", sucessList.get(position-1).WhatPay);
				// Started without a result; the paid tab is refreshed by onResume when it returns.
				startActivity(i);
			}
			
		}
	};
    /**
	 * 上下拉刷新
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-down always restarts the active tab at page 1 and replaces its rows.
			if (!isFinish) {// 等待支付
			page = 1;
			isRefresh = true;
			getDate();
			}else{
				finishPage = 1;
				isRefresh = true;
				getSucessData();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Before any list has loaded, a pull-up loads the first page as a plain load.
			if (!isFinish) {// 等待支付
			if (list != null) {
				page++;
				isLoadMore = true;
			}
			getDate();
			}else{
				if (sucessList != null) {
					finishPage++;
					isLoadMore = true;
				}
				getSucessData();
			}
		}
	};
	View.OnClickListener retryClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The retry button closes the error dialog and reloads page 1 of the active tab.
			SelfDialog.getInstance().dismiss();
			if (!isFinish) {// 等待支付
			page = 1;
			getDate();
			}else{
				finishPage = 1;
				getSucessData();
			}
		}
	};
   ///等待支付数据
   private void getDate(){
	   HashMap<String, Object> map=new HashMap<String, Object>();
	   // Sent as strings, e.g. page 3 gives CurrentPage "3" with PageSize "20".
	   map.put("PageSize", ""+pageSize);
	   map.put("CurrentPage", "" + page);
	   // Pull gestures show their own indicator, so the blocking dialog is only for plain loads.
	   if(!isRefresh&&!isLoadMore)
		 CircleDialog.getInstance().showDialog(this, getString(R.string.loading), true);   
	    volleyHelper.post(GET_ORDERLIST_FOR_GET, UrlConstant.GET_PAY_LIST, map, new VolleyListener(this) {
			/** 成功 */
			@Override
			public void success(String msg, String obj) {
				// Called in both outcomes so the pull indicator always stops.
				myListLv.onRefreshComplete();
				CircleDialog.getInstance().dismiss();
				// A refresh or plain load starts an empty list; a load-more keeps the current one
				// so the new page is added to it.
				if (isRefresh) {
					list = new ArrayList<PaySucessEntity>();
				}
				if (!isRefresh && !isLoadMore)
					list = new ArrayList<PaySucessEntity>();
				initData(obj);
				ShowNoData.show(findViewById(R.id.no_data), list);
			}

			/** 失败 */
			@Override
			public void error(String error) {
				myListLv.onRefreshComplete();
				CircleDialog.getInstance().dismiss();
				if (isLoadMore) {
					// Undoes the increment from onPullUpToRefresh so the next pull-up asks for the
					// same page again, e.g. failing page 2 goes back to 1 and the next pull asks
					// for 2.
					page--;
				}
				// Clearing both flags makes the next request a plain load.
				isRefresh = false;
				isLoadMore = false;
				ShowNoData.show(findViewById(R.id.no_data), list);
				if (error == null) {
					// A null message is replaced by a fixed one before the retry dialog is shown.
					error = "服务器连接失败！";
				}
				SelfDialog.getInstance().show(PayOrderList.this,
						error + "请重试！", retryClick);
			}
		});
    }
   ///支付成功数据
   private void getSucessData(){
	   HashMap<String, Object> map=new HashMap<String, Object>();
	   map.put("PageSize", ""+pageSize);
	   map.put("CurrentPage", "" + finishPage);
	   if(!isRefresh&&!isLoadMore)
		 CircleDialog.getInstance().showDialog(this, getString(R.string.loading), true);   
	    // Same flow as getDate, using finishPage, sucessList and the paid-list endpoint.
	    volleyHelper.post(GET_ORDERLIST_FOR_GET, UrlConstant.GET_SUCESS_PAY_LIST, map, new VolleyListener(this) {
			/** 成功 */
			@Override
			public void success(String msg, String obj) {
				myListLv.onRefreshComplete();
				CircleDialog.getInstance().dismiss();
				if (isRefresh) {
					sucessList = new ArrayList<PaySucessEntity>();
				}
				if (!isRefresh && !isLoadMore)
					sucessList = new ArrayList<PaySucessEntity>();
				initSucessData(obj);
				ShowNoData.show(findViewById(R.id.no_data), sucessList);
			}

			/** 失败 */
			@Override
			public void error(String error) {
				myListLv.onRefreshComplete();
				CircleDialog.getInstance().dismiss();
				if (isLoadMore) {
					// Same rollback as in getDate, for the paid tab's page.
					finishPage--;
				}
				isRefresh = false;
				isLoadMore = false;
				ShowNoData.show(findViewById(R.id.no_data), sucessList);
				if (error == null) {
					error = "服务器连接失败！";
				}
				SelfDialog.getInstance().show(PayOrderList.this,
						error + "请重试！", retryClick);
			}
		});
  }
   private void initData(String data) {
		// StringToList receives the current list and its result replaces it; an unchanged size
		// during load-more means the page was empty, e.g. 20 rows before and 20 after shows the
		// toast.
		listSizeOld = list.size();
		list = PaySucessEntity.StringToList(data, list);
		if (listSizeOld == list.size() && isLoadMore) {
			exampleUtil.showToast("没有更多", this);
			isLoadMore = false;
		} else {
			if (isLoadMore) {
				// Load-more only notifies the existing adapter; other loads build a new adapter
				// and set it on the shared view, which is also how a tab switch replaces the
				// displayed rows.
				adapter.notifyDataSetChanged();
				isLoadMore = false;
			} else {
				// isRefresh is cleared only once a refresh response has been applied.
				isRefresh = false;
				adapter = new PayOrderAdapter(list, this);
				myListLv.setAdapter(adapter);
			}
		}
	}
   private void initSucessData(String data) {
		// Mirrors initData for the paid tab, with its own list and adapter.
		listSizeOld = sucessList.size();
		sucessList = PaySucessEntity.StringToList(data, sucessList);
		if (listSizeOld == sucessList.size() && isLoadMore) {
			exampleUtil.showToast("没有更多", this);
			isLoadMore = false;
		} else {
			if (isLoadMore) {
				sucessAdapter.notifyDataSetChanged();
				isLoadMore = false;
			} else {
				isRefresh = false;
				sucessAdapter = new PaySucessAdapter(sucessList, this);
				myListLv.setAdapter(sucessAdapter);
			}
		}
	}
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from the details screen reloads the current tab from its first page so a
		// completed payment is reflected.
		if (!isFinish) {// 等待支付
			page = 1;
			getDate();
			}else{
				finishPage = 1;
				getSucessData();
			}
	}
   @Override
public void onResume() {
	// Also runs after onCreate and on return from either details screen, reloading the active tab
	// from page 1.
	super.onResume();
		// 进来加载数据，从第一页
	if (!isFinish) {// 等待支付
		page = 1;
		getDate();
		}else{
			finishPage = 1;
			getSucessData();
		}
}
}
