/*
 * A paged list of shipments the user received, with pull-down to reload and pull-up to load more.
 * The isRefresh and isLoadMore flags tell getDate and its callbacks which kind of load is running.
 * This decides whether a loading dialog appears, whether the list is replaced or extended, and how
 * page is corrected when a request fails. A row's button opens the evaluate screen for that
 * shipment.
 */
package com.cn.bravarel.query.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.order.activity.OrderEvaluate;
import com.cn.bravarel.order.entity.TransportOrderForListEntity;
import com.cn.bravarel.query.adapter.MyReciverAdapter;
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

/**
 * 我收的快件列表
 * 
 */
public class MyReciver extends BaseActivity {
	private PullToRefreshListView myListLv;
	private MyReciverAdapter adapter;
	private static final String TAG = "get_my_reciver_list";
	/**
	 * Both false means a plain load, from first open, a retry or a return from the evaluate
	 * screen. That case shows the loading dialog and rebuilds the adapter.
	 */
	private boolean isRefresh = false;
	private boolean isLoadMore = false;
	int page = 1;
	int pageSize = 20;
	private VolleyHelper volleyHelper = new VolleyHelper();
	int listSizeOld = 0;
	private CommonUtils exampleUtil = new CommonUtils();
	private List<TransportOrderForListEntity> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.fragment_no_get_order, getString(R.string.my_reciver));
		init();
	}

	private void init() {
		myListLv = (PullToRefreshListView) findViewById(R.id.my_listview);
		myListLv.setMode(PullToRefreshBase.Mode.BOTH);
		myListLv.setOnRefreshListener(refreshListener);
		getDate();
	}

	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			page = 1;
			isRefresh = true;
			getDate();

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The page is advanced before the request and rolled back if it fails. Before any list
			// exists (the first load failed) the pull-up loads the first page instead.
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
			// A retry reloads the list from the first page.
			page = 1;
			getDate();
		}
	};

	View.OnClickListener cancleBtnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reads the row index from the clicked view's tag, which must be an Integer, and
			// copies that row's fields into the evaluate intent.
			int postion = (Integer) v.getTag();
			Intent i = new Intent(MyReciver.this, OrderEvaluate.class);
			i.putExtra("DeliverNo", list.get(postion).DeliverNo);
			i.putExtra("ProductName", list.get(postion).ProductName);
			i.putExtra("UserId", list.get(postion).DeliveryUserId);
			i.putExtra("isGet", true);
			i.putExtra("DeliverId", list.get(postion).DeliverId);
			// The result is ignored, and onActivityResult reloads the list from its first page
			// whenever the evaluate screen returns.
			startActivityForResult(i, 0);
		}
	};

	private void getDate() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("PageSize", "" + pageSize);
		map.put("CurrentPage", "" + page);
		// Pull gestures show their own indicator, so the modal loading dialog appears only for
		// plain loads.
		if (!isRefresh && !isLoadMore) {
			CircleDialog.getInstance().showDialog(this,
					getString(R.string.loading), true);
		}
		volleyHelper.post(TAG, UrlConstant.GET_MY_RECIVER_LIST, map,
				new VolleyListener(this) {

					@Override
					public void success(String msg, String obj) {
						myListLv.onRefreshComplete();
						CircleDialog.getInstance().dismiss();
						// A refresh or plain load starts a new list. On a load-more the existing
						// list is passed to StringToList so the new page joins it.
						if (isRefresh) {
							list = new ArrayList<TransportOrderForListEntity>();
						}
						if (!isRefresh && !isLoadMore) {
							list = new ArrayList<TransportOrderForListEntity>();
						}
						initData(obj);
						ShowNoData.show(findViewById(R.id.no_data), list);
					}

					@Override
					public void error(String error) {
						myListLv.onRefreshComplete();
						CircleDialog.getInstance().dismiss();
						ShowNoData.show(findViewById(R.id.no_data), list);
						// Only a load-more advanced page, so only that case is rolled back. For
						// example, a failing request for page 3 returns page to 2. Both flags are
						// cleared so the retry counts as a plain load.
						if (isLoadMore) {
							page--;
						}
						isRefresh = false;
						isLoadMore = false;
						error = error == null ? "服务器连接失败！" : error;
						SelfDialog.getInstance().show(MyReciver.this,
								error + "请重试！", retryClick);
					}
				});
	}

	private void initData(String data) {
		// The size before parsing tells whether a load-more added anything. An unchanged size
		// shows the no-more toast and leaves the adapter as it is.
		listSizeOld = list.size();
		list = TransportOrderForListEntity.StringToList(data, list);
		if (listSizeOld == list.size() && isLoadMore) {
			exampleUtil.showToast("没有更多", this);
			isLoadMore = false;
		} else {
			if (isLoadMore) {
				adapter.notifyDataSetChanged();
				isLoadMore = false;
			} else {
				isRefresh = false;
				// Refreshes and plain loads build a new adapter around the new list. Load-more
				// only notifies the existing adapter.
				adapter = new MyReciverAdapter(list, this, cancleBtnClick);
				myListLv.setAdapter(adapter);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both flags are false here, so this reload shows the loading dialog and replaces the
		// list.
		page = 1;
		getDate();
	}
}
