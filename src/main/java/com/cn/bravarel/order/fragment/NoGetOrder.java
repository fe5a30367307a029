/*
 * Shows one tab of orders, fetched page by page from the order list endpoint with OrderBigState
 * "1", and lets each row be urged, cancelled or sent again. Loads start from init(), the
 * visibility handler, pulls, onResume, onActivityResult, the retry click and a successful cancel,
 * and every one goes through getDate(). getDate() and its callbacks share page, isRefresh,
 * isLoadMore and isRequest to decide what to request and whether to append or replace. Row buttons
 * read a row index from the clicked view's tag and act on that element of list.
 */
package com.cn.bravarel.order.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.order.activity.OrderDetails;
import com.cn.bravarel.order.adapter.NoGetOrderAdapter;
import com.cn.bravarel.order.entity.OrderEntity;
import com.cn.bravarel.sendorder.activity.AddTransportOrder;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.utils.ShowNoData;
import com.cn.bravarel.views.CircleDialog;
import com.cn.bravarel.views.DeliveryDialog;
import com.cn.bravarel.views.SelfDialog;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 待取件
 */
public class NoGetOrder extends Fragment {

    /**
     * Tags passed to volleyHelper with each request, one for each kind of call made here.
     */
    private static final String CANCLE_TAG = "cancle_tag";
    private static final String HURRY_TAG = "hurry_tag";
    private static final String GET_ORDERLIST_FOR_NO_GET = "get_order_list_for__no_get_order";
    private View view;
    private PullToRefreshListView myListLv;
    private NoGetOrderAdapter adapter;
    /**
     * Stays null until the first successful load, which is why the pull-up handler checks it
     * before paging.
     */
    private List<OrderEntity> list;
    /**
     * These two flags record which gesture started the current load: getDate() skips the dialog
     * for either, and success and initData() use them to choose between replacing and appending.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    /**
     * One-based page number sent as CurrentPage; each request asks for pageSize rows.
     */
    int page = 1;
    int pageSize = 10;
    private VolleyHelper volleyHelper = new VolleyHelper();
    /**
     * Size of list before a response is merged, used by initData() to spot a page that added
     * nothing.
     */
    int listSizeOld = 0;
    private CommonUtils exampleUtil = new CommonUtils();
    private boolean isRequest = false;//是否正在请求中
    /**
     * Mirrors the last visibility hint and starts false, so getDate() does nothing until
     * setUserVisibleHint(true) has been called.
     */
    private boolean isVisible = false;

    /**
     * Runs getDate() on the main thread, because the worker thread from setUserVisibleHint may not
     * touch views. Showing the tab reloads it from page 1.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (!isRequest) {
                        page = 1;
                    }
                    getDate();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * isVisible is updated before the delayed load so getDate() honours the new visibility. The
     * hint can come before the fragment is attached and onCreateView has run; getDate() then does
     * nothing and init() loads the tab once its view exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        isVisible = isVisibleToUser;
        if (isVisibleToUser)
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.obtainMessage(0).sendToTarget();
                }
            }).start();
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载布局
        view = inflater.inflate(R.layout.fragment_no_get_order, container,
                false);
        init();
        return view;
    }

    private void init() {
        myListLv = (PullToRefreshListView) view.findViewById(R.id.my_listview);
        myListLv.setMode(PullToRefreshBase.Mode.BOTH);
        myListLv.setOnRefreshListener(refreshListener);
        myListLv.setOnItemClickListener(itemClick);
        getDate();
    }

    /**
     * Loads orders with OrderBigState "1" one page at a time. It returns early while a request is
     * in flight, the tab is hidden or it has no activity and view yet, so overlapping pulls,
     * resumes and action callbacks are dropped rather than queued. The blocking dialog is shown
     * only for a plain load, since pulls have their own indicator.
     */
    private void getDate() {
        if (isRequest || !isVisible || getActivity() == null || view == null) return;
        isRequest = true;
        // All values are sent as strings; for example, the second page sends CurrentPage "2" and
        // PageSize "10".
        HashMap<String, Object> map = new HashMap<>();
        map.put("PageSize", "" + pageSize);
        map.put("CurrentPage", "" + page);
        map.put("OrderBigState", "1");
        if (!isRefresh && !isLoadMore) {
            CircleDialog.getInstance().showDialog(getActivity(), getActivity().getString(R.string.loading), true);
        }
        volleyHelper.post(GET_ORDERLIST_FOR_NO_GET, UrlConstant.GET_ORDER_LIST, map, new VolleyListener(getActivity()) {
            @Override
            public void success(String msg, String obj) {
                isRequest = false;
                // Stops the pull indicator whichever path started the load.
                myListLv.onRefreshComplete();
                CircleDialog.getInstance().dismiss();
                // A plain load and a pull-down both start from an empty list, so only a pull-up
                // keeps the existing rows for initData() to append to.
                if (isRefresh) {
                    list = new ArrayList<OrderEntity>();
                }
                if (!isRefresh && !isLoadMore) {
                    list = new ArrayList<OrderEntity>();
                }
                initData(obj);
                ShowNoData.show(view.findViewById(R.id.no_data), list);
            }

            @Override
            public void error(String error) {
                isRequest = false;
                // On error the old list is kept; a failed pull-up steps page back and the
                // gesture's flags are cleared, so the next pull asks for the same page.
                if (isLoadMore) {
                    page--;
                }
                isRefresh = false;
                isLoadMore = false;
                myListLv.onRefreshComplete();
                CircleDialog.getInstance().dismiss();
                ShowNoData.show(view.findViewById(R.id.no_data), list);
                // A null error text falls back to a fixed message; the dialog's retry button runs
                // retryClick.
                String s = error == null ? "服务器连接失败！" : error;
                SelfDialog.getInstance().show(getActivity(), s + "请重试！", retryClick);
            }
        });
    }

    View.OnClickListener retryClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SelfDialog.getInstance().dismiss();
            // The error callback has already cleared both flags, so a retry is a plain load from
            // the first page with the blocking dialog.
            page = 1;
            getDate();
        }
    };

    private void initData(String data) {
        // Example: 10 rows are shown and a pull-up asks for page 2. If that page adds nothing, the
        // size stays 10 and equals listSizeOld, so only the toast appears, and page keeps its
        // incremented value of 2.
        listSizeOld = list.size();
        // The list returned by StringToList replaces the field, so the adapter and the row
        // handlers use whatever it returns.
        list = OrderEntity.StringToList(data, list);
        if (listSizeOld == list.size() && isLoadMore) {
            exampleUtil.showToast("没有更多", getActivity());
            isLoadMore = false;
        } else {
            // Appending reuses the adapter built on the last plain load or refresh and only asks
            // it to redraw; any other load builds a new adapter with the three row button
            // listeners and clears isRefresh.
            if (isLoadMore) {
                adapter.notifyDataSetChanged();
                isLoadMore = false;
            } else {
                isRefresh = false;
                adapter = new NoGetOrderAdapter(list, getActivity(),
                        hurryGetClick, cancleBtnClick,addClick);
                myListLv.setAdapter(adapter);
            }
        }
    }

    AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Intent i = new Intent(getActivity(), OrderDetails.class);
            // The pull-to-refresh list counts its header as position 0, so the first order is at
            // position 1.
            i.putExtra("Id", list.get(position - 1).OrderId);
            startActivity(i);
        }
    };

    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        // A pull during a running request is dropped by getDate(), so page and the flags are
        // changed only when no request runs. A pull-up before any list exists loads the first
        // page as a plain load.
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (!isRequest) {
                page = 1;
                isRefresh = true;
            }
            getDate();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (!isRequest && list != null) {
                page++;
                isLoadMore = true;
            }
            getDate();
        }

    };

    /**
     * 催促取件
     */
    View.OnClickListener hurryGetClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is read as the row's index into list.
            int postion = (int) v.getTag();
            hurryGetOrder(postion);
        }
    };

    /**
     * 取消订单
     */
    View.OnClickListener cancleBtnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The index is final so the dialog's listener can use it. The dialog offers four
            // preset reasons, and getString() returns the chosen or typed reason.
            final int postion = (int) v.getTag();
            DeliveryDialog.getInstance().show(getActivity(), "重复下单", "不想寄了", "改时间寄", "等太久了",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            String str = DeliveryDialog.getInstance().getString();
                            if (CommonUtils.isEmpty(str))//原因为空时
                            {
                                // An empty reason leaves the dialog open and sends nothing.
                                Toast.makeText(getActivity(), "原因不能为空！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            DeliveryDialog.getInstance().dismiss();
                            cancleOrder(postion, str);
                        }
                    });
        }
    };

    /*再寄一次*/
    View.OnClickListener addClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int postion = (int) v.getTag();
            Intent i = new Intent(getActivity(), AddTransportOrder.class);
            // The row's sender fields are copied into extras together with isContinueAdd; request
            // code 1 lets onActivityResult reload the list when the screen returns RESULT_OK.
            i.putExtra("CreateTime", list.get(postion).CreateTime);
            i.putExtra("OrderId", list.get(postion).OrderId);
            i.putExtra("OrderType", list.get(postion).OrderType);
            i.putExtra("ShipperName", list.get(postion).MailingName);
            i.putExtra("ShipperAddress", list.get(postion).MailingAddress);
            i.putExtra("ShipperMobile", list.get(postion).MailingPhone);
            i.putExtra("ShipperCityCode", list.get(postion).MailingReginCode);
            i.putExtra("ShipperCity", list.get(postion).MailingReginShow);
            i.putExtra("isContinueAdd", true);
            startActivityForResult(i, 1);
        }
    };

    /**
     * After a successful cancel the list reloads from page 1. A reload is skipped if another
     * request is already running.
     */
    private void cancleOrder(int postion, String str) {
        HashMap<String, Object> map = new HashMap<>();
        // The row is read when the cancel is sent, using the index captured when the button was
        // clicked.
        map.put("OrderId", list.get(postion).OrderId);
        map.put("Reason", str);
        volleyHelper.postWithCircle(CANCLE_TAG, UrlConstant.CANCLE_ORDER, map, new VolleyListener(getActivity()) {
            @Override
            public void success(String date, String obj) {
                Toast.makeText(context, "订单取消成功", Toast.LENGTH_SHORT).show();
                if (!isRequest) {
                    page = 1;
                }
                getDate();
            }

            @Override
            public void error(String error) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        }, true);
    }

    private void hurryGetOrder(int postion) {
        // URGE_ORDER is a format string that receives the order id. A successful urge only shows a
        // toast; the list is not reloaded.
        String url = String.format(UrlConstant.URGE_ORDER, list.get(postion).OrderId);
        volleyHelper.getWithCircle(HURRY_TAG, url, new VolleyListener(getActivity()) {
            @Override
            public void success(String date, String obj) {
                Toast.makeText(context, "订单催收成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void error(String error) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        }, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a reload; any other result leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            if (!isRequest) {
                page = 1;
            }
            getDate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While a load runs getDate() drops the reload, so page stays the page of that load.
        if (!isRequest) {
            page = 1;
        }
        getDate();
    }

}
