/*
 * Shows a paged list of received transport orders fetched by POST from the server, with pull-down
 * to reload the first page and pull-up to append the next. Every load goes through getDate, whose
 * callbacks hand the response to initData. The isRefresh and isLoadMore flags, set by the gesture
 * listener before the call, decide whether the list is replaced or extended, and both are cleared
 * once the response or error is handled. Tapping a row opens the order details, and a row button
 * opens the evaluation screen, whose return triggers a fresh first-page load.
 */
package com.cn.bravarel.query.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.cn.bravarel.R;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.order.activity.OrderEvaluate;
import com.cn.bravarel.order.entity.TransportOrderForListEntity;
import com.cn.bravarel.query.activity.TransportDetailsFirst;
import com.cn.bravarel.query.adapter.MyReciverAdapter;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.utils.ShowNoData;
import com.cn.bravarel.views.CircleDialog;
import com.cn.bravarel.views.SelfDialog;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我收到的订单列表
 *
 */
public class MyReciverFragment extends Fragment {
	private View view;
	private static final String TAG = "get_my_reciver_list";
	/**
	 * The listeners never set isRefresh and isLoadMore together; when neither is set, the load is
	 * a first or reload call, which shows the spinner and rebuilds the adapter.
	 */
	private boolean isRefresh = false;
	private boolean isLoadMore = false;
	private List<TransportOrderForListEntity> list;
	private MyReciverAdapter adapter;
	private PullToRefreshListView myListLv;
	/**
	 * page is 1-based and sent as CurrentPage; it is advanced before a load-more request and
	 * stepped back if that request fails.
	 */
	int page = 1;
	int pageSize = 20;
	private VolleyHelper volleyHelper = new VolleyHelper();
	/**
	 * Row count before the last response was merged, used to detect an empty next page.
	 */
	int listSizeOld = 0;
	private CommonUtils exampleUtil = new CommonUtils();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_no_get_order, container, false);
		init();
		return view;
	}


	private void init() {
		myListLv = (PullToRefreshListView) view.findViewById(R.id.my_listview);
		// BOTH enables pull-down for refresh and pull-up for the next page, both handled by
		// refreshListener.
		myListLv.setMode(Mode.BOTH);
		myListLv.setOnRefreshListener(refreshListener);
		myListLv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent i = new Intent(getActivity(),
						TransportDetailsFirst.class);
				// Row positions run one ahead of list indexes here, so position 1 opens
				// list.get(0).
				i.putExtra("DeliverId", list.get(position - 1).DeliverId);
				i.putExtra("isNeedShow", true);
				i.putExtra("isReciver", true);
				startActivity(i);
			}
		});
		getDate();
	}

	private void getDate() {
		HashMap<String, Object> map;
		map = new HashMap<String, Object>();
		map.put("PageSize", "" + pageSize);
		map.put("CurrentPage", "" + page);
		// The blocking spinner is shown only for plain loads, because pull gestures show the
		// list's own refresh indicator.
		if (!isRefresh && !isLoadMore)
			CircleDialog.getInstance().showDialog(getActivity(),
					getString(R.string.loading), true);
		volleyHelper.post(TAG, UrlConstant.GET_MY_RECIVER_LIST, map, new VolleyListener(
				getActivity()) {

			@Override
			public void success(String msg, String obj) {
				myListLv.onRefreshComplete();
				CircleDialog.getInstance().dismiss();

				// A refresh or plain load starts from an empty list, while a load-more keeps the
				// current one so initData appends the new page to it.
				if (isRefresh) {
					list = new ArrayList<TransportOrderForListEntity>();
				}

				if (!isRefresh && !isLoadMore) {
					list = new ArrayList<TransportOrderForListEntity>();
				}
				initData(obj);

				ShowNoData.show(view.findViewById(R.id.no_data), list);

			}

			@Override
			public void error(String error) {
				myListLv.onRefreshComplete();
				CircleDialog.getInstance().dismiss();
				ShowNoData.show(view.findViewById(R.id.no_data), list);
				// Undoing the page advance makes the next pull-up ask for the same page again; for
				// example, a failed request for page 3 leaves page at 2.
				if (isLoadMore) {
					page--;
				}
				isRefresh = false;
				isLoadMore = false;

				if (error == null) {
					error = "\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25\uff01";
				}
				SelfDialog.getInstance().show(getActivity(), error + "\u8bf7\u91cd\u8bd5\uff01",
						retryClick);
			}
		});

	}

	private void initData(String data) {
		// If a load-more leaves the size unchanged, for example 20 rows before and after, the
		// server had no further rows, so a toast is shown and the existing adapter is left as is.
		listSizeOld = list.size();
		list = TransportOrderForListEntity.StringToList(data, list);
		if (listSizeOld == list.size() && isLoadMore) {
			exampleUtil.showToast("\u6ca1\u6709\u66f4\u591a", getActivity());
			isLoadMore = false;
		} else if (isLoadMore) {
			adapter.notifyDataSetChanged();
			isLoadMore = false;
		} else {
			// Refresh and plain loads bind a new adapter over the list built in success.
			isRefresh = false;
			adapter = new MyReciverAdapter(list, getActivity(), cancleBtnClick);
			myListLv.setAdapter(adapter);
		}
	}

	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			page = 1;
			isRefresh = true;
			getDate();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The next page is requested by advancing the page counter before the call; before any
			// list exists the first page is loaded instead.
			if (list != null) {
				page++;
				isLoadMore = true;
			}
			getDate();
		}
	};

	OnClickListener retryClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			SelfDialog.getInstance().dismiss();
			// The error callback already cleared both flags, so this retry is a plain first-page
			// load with the spinner.
			page = 1;
			getDate();
		}
	};

	/**
	 * 打开订单评价页面
	 */
	OnClickListener cancleBtnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The button's tag must hold an Integer row index into list.
			int postion = (Integer) v.getTag();
			Intent i = new Intent(getActivity(), OrderEvaluate.class);
			i.putExtra("DeliverNo", list.get(postion).DeliverNo);
			i.putExtra("ProductName", list.get(postion).ProductName);
			i.putExtra("UserId", list.get(postion).DeliveryUserId);
			i.putExtra("isGet", true);
			i.putExtra("DeliverId", list.get(postion).DeliverId);
			// Starting from the fragment itself routes the result back to this fragment's
			// onActivityResult.
			MyReciverFragment.this.startActivityForResult(i, 0);
		}
	};

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list is reloaded from its first page whenever the evaluation screen returns,
		// whatever its result code.
		page = 1;
		// With both flags clear, this load shows the spinner and replaces the list.
		getDate();
	}
}
