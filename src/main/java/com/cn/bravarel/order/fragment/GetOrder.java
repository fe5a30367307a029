package com.cn.bravarel.order.fragment;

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

import com.cn.bravarel.R;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.order.activity.OrderDetails;
import com.cn.bravarel.order.activity.OrderEvaluate;
import com.cn.bravarel.order.adapter.GetOrderAdapter;
import com.cn.bravarel.order.entity.OrderEntity;
import com.cn.bravarel.query.activity.PayLogDetails;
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
 * Order list tab that asks the server for orders with OrderBigState "2", loaded in pages of
 * pageSize and refreshed by pull-down or extended by pull-up.
 */
public class GetOrder extends Fragment {
    private static final String GET_ORDERLIST_FOR_GET = "get_order_list_for_get_order";
    private View view;
    private PullToRefreshListView myListLv;
    private GetOrderAdapter adapter;
    private List<OrderEntity> list;
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    int page = 1;
    int pageSize = 10;
    private VolleyHelper volleyHelper = new VolleyHelper();
    int listSizeOld = 0;
    private CommonUtils exampleUtil = new CommonUtils();
    private boolean isRequest = false;//是否正在请求中
    private boolean isVisible = false;

    /**
     * Runs getDate() on the main thread when message 0 arrives, because the worker thread started
     * in setUserVisibleHint must not touch views or dialogs itself. Showing the tab reloads it from
     * page 1.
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
     * isVisible is set before anything else so that getDate(), which returns early while the tab
     * is hidden, sees the new state. It is a no-op if the hint arrives before the fragment is
     * attached and onCreateView has set up the list; init() then loads the tab.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        isVisible = isVisibleToUser;
        if (isVisibleToUser)
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A short pause, two milliseconds, taken off the main thread, after which
                        // the load is handed back to the handler.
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
     * Only one request can run at a time, and only while the tab is visible and its view exists. A
     * second pull or a resume during a load is dropped, not queued. The blocking dialog appears only
     * on a plain load, because pull-to-refresh already shows its own indicator.
     */
    private void getDate() {
        if (isRequest || !isVisible || getActivity() == null || view == null) return;
        isRequest = true;
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("PageSize", "" + pageSize);
        map.put("CurrentPage", "" + page);
        map.put("OrderBigState", "2");
        if (!isRefresh && !isLoadMore) {
            CircleDialog.getInstance().showDialog(getActivity(), getActivity().getString(R.string.loading), true);
        }
        volleyHelper.post(GET_ORDERLIST_FOR_GET, UrlConstant.GET_ORDER_LIST, map, new VolleyListener(getActivity()) {
            @Override
            public void success(String msg, String obj) {
                // isRequest is cleared first on both outcomes; otherwise every later getDate()
                // would return early and the list could never reload.
                isRequest = false;
                myListLv.onRefreshComplete();
                CircleDialog.getInstance().dismiss();
                // A refresh or a plain load starts from an empty list. Load-more keeps the current
                // list, so the parsed page is appended to it.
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
                // On failure the list keeps its previous contents; a failed pull-up steps page back
                // and the gesture's flags are cleared, so the next pull asks for the same page.
                if (isLoadMore) {
                    page--;
                }
                isRefresh = false;
                isLoadMore = false;
                myListLv.onRefreshComplete();
                CircleDialog.getInstance().dismiss();
                ShowNoData.show(view.findViewById(R.id.no_data), list);
                String s = error == null ? "服务器连接失败！" : error;
                SelfDialog.getInstance().show(getActivity(), s + "请重试！", retryClick);
            }
        });
    }

    View.OnClickListener retryClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SelfDialog.getInstance().dismiss();
            page = 1;
            getDate();
        }
    };

    /**
     * A load-more that adds no rows means the server has no further pages, for example 10 rows
     * before and 10 after. page is not stepped back, so the next pull-up asks for the page after
     * that. A refresh or plain load always builds a new adapter over the new list instance.
     * Load-more only notifies the existing adapter, which relies on StringToList returning the
     * same list it was given.
     */
    private void initData(String data) {
        listSizeOld = list.size();
        list = OrderEntity.StringToList(data, list);
        if (listSizeOld == list.size() && isLoadMore) {
            exampleUtil.showToast("没有更多", getActivity());
            isLoadMore = false;
        } else {
            if (isLoadMore) {
                adapter.notifyDataSetChanged();
                isLoadMore = false;
            } else {
                isRefresh = false;
                adapter = new GetOrderAdapter(list, getActivity(), btnClick);
                myListLv.setAdapter(adapter);
            }
        }
    }

    AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Intent i = new Intent(getActivity(), OrderDetails.class);
            // The pull-to-refresh list adds a header row, so the click position is one past the
            // data index.
            i.putExtra("Id", list.get(position - 1).OrderId);
            i.putExtra("IsNeedEdit", false);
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
     * The button tag holds the data index, with no header offset. OrderState 7 opens payment and 8
     * opens evaluation; other states do nothing.
     */
    View.OnClickListener btnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            if (list.get(position).OrderState == 7) {//立即支付
                Intent i = new Intent(getActivity(), PayLogDetails.class);
                i.putExtra("OrderId", list.get(position).OrderId);
                i.putExtra("PayType", 1);
                i.putExtra("IsNeedPay", true);
                startActivityForResult(i, 1);
            } else if (list.get(position).OrderState == 8) {//评价
                Intent i = new Intent(getActivity(), OrderEvaluate.class);
                i.putExtra("isOrder", true);
                i.putExtra("OrderId", list.get(position).OrderId);
                i.putExtra("UserId", list.get(position).DeliveryUserId);
                i.putExtra("OrderType", list.get(position).OrderType);
                startActivity(i);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 after any returned activity, whatever resultCode is, unless a load runs.
        if (!isRequest) {
            page = 1;
        }
        getDate();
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
