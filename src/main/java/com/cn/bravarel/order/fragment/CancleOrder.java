/*
 * Shows a paged list of the orders fetched with OrderBigState 3, ten per page, in a
 * pull-to-refresh list. Tab visibility, pull-down, pull-up, retry and deletion all load through
 * getDate, which posts the request. The success callback and initData then read the isRefresh and
 * isLoadMore flags to decide whether the result replaces the list under a new adapter or is
 * appended to the existing one. These callbacks share page, list, adapter and both flags, and the
 * flags are cleared once a response is handled. Tapping a row opens OrderDetails, and a row button
 * deletes that order and reloads page 1.
 */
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
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.order.activity.OrderDetails;
import com.cn.bravarel.order.adapter.CancleOrderAdapter;
import com.cn.bravarel.order.entity.OrderEntity;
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
 * 取消订单
 */
public class CancleOrder extends Fragment {

    public static final String GET_ORDER_LIST = "get_order_list";
    /**
     * 刷新
     */
    private boolean isRefresh = false;
    /***
     * 加载
     */
    private boolean isLoadMore = false;
    private View view;
    private List<OrderEntity> list;
    private CancleOrderAdapter adapter;
    /**
     * One-based page number, sent as CurrentPage together with pageSize as PageSize; pull-up
     * raises it, and pull-down, retry and deletion set it back to 1.
     */
    int page = 1;
    int pageSize = 10;
    private PullToRefreshListView myListLv;
    private VolleyHelper volleyHelper = new VolleyHelper();
    /**
     * Row count before the latest page is merged; initData compares it with the new size to notice
     * a load-more that brought nothing.
     */
    int listSizeOld = 0;
    private CommonUtils exampleUtil = new CommonUtils();
    /**
     * Loading is tied to tab visibility, and getDate only sends a request while isVisible is true
     * and the fragment has its activity and view, so a fragment that was never shown fetches
     * nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            // 延迟 时间自定义
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The reload goes through handler, so getDate, which touches views and
                    // dialogs, runs on the handler's thread instead of this worker thread.
                    handler.obtainMessage(0).sendToTarget();
                }
            }).start();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
    /**
     * Read by getDate; it starts false, so nothing loads until setUserVisibleHint(true) arrives.
     */
    private boolean isVisible = false;
  /**
   * Message 0 triggers a reload from page 1 on the thread that created the fragment.
   */
  Handler handler=new Handler(){
      @Override
      public void handleMessage(Message msg) {
          switch (msg.what){
              case 0:
                  page = 1;
                  getDate();
                  break;
          }
          super.handleMessage(msg);
      }
  };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_no_get_order, container, false);
        init();
        return view;
    }
    private void init() {
        myListLv = (PullToRefreshListView) view.findViewById(R.id.my_listview);
        myListLv.setMode(PullToRefreshBase.Mode.BOTH);
        myListLv.setOnRefreshListener(refreshListener);
        myListLv.setOnItemClickListener(itemClick);
        // This first call fetches only if the tab was already marked visible; otherwise the
        // visibility message does the first load.
        getDate();
    }

    /**
     * 回调
     */
    AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                long l) {
            Intent d = new Intent(getActivity(), OrderDetails.class);
            // The pull-to-refresh list counts its header row in item positions, so row i maps to
            // list index i - 1.
            d.putExtra("Id", list.get(i - 1).OrderId);
            d.putExtra("IsCancle",true);
            startActivity(d);
        }
    };

    /**
     * listview 刷新监听
     */
    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down restarts at page 1 with isRefresh set, so the result replaces the list and
            // no loading dialog is shown.
            page = 1;
            isRefresh = true;
            getDate();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The page is incremented before the request; a failed load steps it back, and a
            // pull-up before any list exists loads the first page as a plain load.
            if (list != null) {
                page++;
                isLoadMore = true;
            }
            getDate();
        }

    };

    /**
     * 重试读取数据
     */
    View.OnClickListener retryClick = new View.OnClickListener() {
        public void onClick(View v){
            SelfDialog.getInstance().dismiss();
            page = 1;
            getDate();
        }
    };
    private void getDate() {
        if (isVisible && getActivity() != null && view != null) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("PageSize", "" + pageSize);
            map.put("CurrentPage", "" + page);
            map.put("OrderBigState", "" + 3);// 3: 取消
            // The blocking loading dialog appears only for plain loads, because pull gestures
            // already show the list's own indicator.
            if (!isRefresh && !isLoadMore) {
                CircleDialog.getInstance().showDialog(getActivity(), getActivity().getString(R.string.loading),true);
            }
            volleyHelper.post(GET_ORDER_LIST, UrlConstant.GET_ORDER_LIST, map,
                    new VolleyListener(
                            getActivity()) {
                        @Override
                        public void success(String msg, String obj) {
                            myListLv.onRefreshComplete();
                            CircleDialog.getInstance().dismiss();
                            // Refreshes and plain loads start a fresh list. For load-more the old
                            // list is kept so initData adds the new page after it, e.g. 10 rows
                            // plus a full page 2 gives 20.
                            if (isRefresh) {
                                list = new ArrayList<OrderEntity>();
                            }
                            if (!isRefresh && !isLoadMore) {
                                list = new ArrayList<OrderEntity>();
                            }
                            initData(obj);
                            // Shows or hides the no-data view based on the list as it now stands.
                            ShowNoData.show(view.findViewById(R.id.no_data), list);
                        }
                        @Override
                        public void error(String error) {
                            // Only load-more changes page, so only it is rolled back; both flags
                            // are then cleared so the next gesture starts from a plain state.
                            if (isLoadMore) {
                                page--;
                            }
                            isRefresh = false;
                            isLoadMore = false;
                            myListLv.onRefreshComplete();
                            CircleDialog.getInstance().dismiss();
                            ShowNoData.show(view.findViewById(R.id.no_data), list);
                            // A null error gets a default connection-failure text before the retry
                            // dialog is shown.
                            if(error==null){
                                error="服务器连接失败！";
                            }
                            SelfDialog.getInstance().show(getActivity(),error + "请重试！", retryClick);
                        }
                    });
        }
    }


    /**
     * 根据返回的字符串创建解析Json
     *
     * @param resultString
     */
    private void initData(String resultString) {
        // During load-more, an unchanged size means no further rows came back. For example, 10
        // rows before and 10 after shows the no-more toast and leaves the adapter alone, while
        // page keeps its raised value.
        listSizeOld=list.size();
        list = OrderEntity.StringToList(resultString, list);
        if(listSizeOld==list.size()&&isLoadMore){
            exampleUtil.showToast("没有更多",getActivity());
            isLoadMore = false;
        }else {
            if (isLoadMore) {
                // The adapter from an earlier plain load or refresh is reused and only redrawn.
                adapter.notifyDataSetChanged();
                isLoadMore = false;
            } else {
                isRefresh = false;
                // Plain loads and refreshes build a new adapter over the current list and pass
                // btnClick for each row's button.
                adapter = new CancleOrderAdapter(list,
                        getActivity(), btnClick);
                myListLv.setAdapter(adapter);
            }
        }
    }

    View.OnClickListener btnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the row index stored as the button's tag, and the cast requires that tag to be
            // an Integer.
            int postion = (Integer)v.getTag();
            String orderId = list.get(postion).OrderId;
            DelOrder(orderId);
        }
    };

    /**
     * Sends a GET to DELETE_ORDER with orderId filled into the format string, tagged "del_order";
     * a failure only shows a toast with the error text.
     */
    private void DelOrder(String orderId){
        VolleyListener volley = new VolleyListener(getActivity()) {
            public void success(String msg, String obj) {
                Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                // After deletion the first page is reloaded. If a flag is still set, that flag
                // decides whether the list is replaced or appended.
                page = 1;
                getDate();
            }
            public void error(String error) {
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }
        };
        volleyHelper.getWithCircle("del_order", String.format(UrlConstant.DELETE_ORDER, orderId), volley, true);
    }
}
