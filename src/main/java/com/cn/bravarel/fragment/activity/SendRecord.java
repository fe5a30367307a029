/*
 * Shows a paged, pull-to-refresh list of send records fetched from GET_MY_SEND_TRASPORT_ORDER,
 * with a search box that filters by DeliverNo. Every fetch goes through getDate. isRefresh and
 * isLoadMore tell its callbacks whether to show the loading dialog and whether to replace list or
 * add to it, and both are cleared after the reply. page and the two flags are shared by the
 * refresh listener, the search button, the retry dialog and the callbacks, so each caller sets
 * them before calling getDate.
 */
package com.cn.bravarel.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.fragment.adapter.SendRecordAdapter;
import com.cn.bravarel.order.activity.OrderEvaluate;
import com.cn.bravarel.order.entity.TransportOrderForListEntity;
import com.cn.bravarel.query.activity.TransportDetailsNew;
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
 * 我的寄件记录
 *
 */

public class SendRecord extends BaseActivity {
    private static final String GET_TAG = "get_transporting_data";
    private SendRecordAdapter adapter;
    private List<TransportOrderForListEntity> list;
    private PullToRefreshListView myListLv;
    /**
     * isRefresh marks a pull-down reload and isLoadMore a pull-up for the next page; with both
     * false, a fetch is a plain load that shows the loading dialog and rebuilds the list.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    /**
     * 1-based page sent as CurrentPage; for example, the first load sends CurrentPage "1" with
     * PageSize "20", and a pull-up then asks for page 2.
     */
    int page = 1;
    int pageSize = 20;
    private VolleyHelper volleyHelper = new VolleyHelper();
    int listSizeOld = 0;
    private CommonUtils exampleUtil = new CommonUtils();
    String searchStr = "";
    EditText searchEd;
    ImageView cxImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.fragment_no_get_order, "寄件记录");
        init();
    }

    private void init() {
        myListLv = (PullToRefreshListView) findViewById(R.id.my_listview);
        myListLv.setMode(PullToRefreshBase.Mode.BOTH);
        myListLv.setOnRefreshListener(refreshListener);
        myListLv.setOnItemClickListener(itemClick);
        cxImg=(ImageView)findViewById(R.id.img_cx);
        searchEd=(EditText)findViewById(R.id.ed_search);
        cxImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search starts from the first page, and an empty text sends no DeliverNo
                // filter.
                searchStr=searchEd.getText().toString();
                page = 1;
                getDate();
            }
        });
        getDate();

    }

    AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent i = new Intent(SendRecord.this, TransportDetailsNew.class);
            // Subtracts one because the pull-to-refresh list view counts its header row in item
            // positions, so tapped position 1 is list index 0.
            i.putExtra("DeliverId", list.get(position - 1).DeliverId);
            startActivity(i);
        }

    };


    /**
     * 上\下拉刷新
     */
    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull-down restarts at page 1, and the success callback swaps in a fresh list,
            // dropping the pages loaded earlier.
            page = 1;
            isRefresh = true;
            getDate();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Before any list has loaded, a pull-up loads the first page as a plain load.
            if (list != null) {
                // Advances page before fetching; the error callback steps it back so that a failed
                // pull-up asks for the same page next time.
                page++;
                isLoadMore = true;
            }
            getDate();
        }
    };

    View.OnClickListener retryClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A retry restarts from page 1 as a plain load, since the error callback has already
            // cleared both flags.
            SelfDialog.getInstance().dismiss();
            page = 1;
            getDate();

        }
    };

    private void getDate() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("PageSize", pageSize + "");
        map.put("CurrentPage", page + "");
        if (!CommonUtils.isEmpty(searchStr)){
            map.put("DeliverNo",searchStr);
        }

        if (!isRefresh && !isLoadMore) {//如果不是"列表刷新、加载操作"，则需要等待动画
            CircleDialog.getInstance().showDialog(this, getString(R.string.loading), true);
        }
        volleyHelper.post(GET_TAG, UrlConstant.GET_MY_SEND_TRASPORT_ORDER, map, new VolleyListener(this) {
            @Override
            public void success(String msg, String obj) {
                myListLv.onRefreshComplete();
                CircleDialog.getInstance().dismiss();
                // A refresh or a plain load starts from an empty list, while a load-more keeps the
                // existing list so initData merges the new page into it.
                if (isRefresh) {
                    list = new ArrayList<>();
                }
                if (!isRefresh && !isLoadMore) {
                    list = new ArrayList<>();
                }
                initData(obj);
                ShowNoData.show(findViewById(R.id.no_data), list);
            }

            @Override
            public void error(String error) {
                myListLv.onRefreshComplete();
                CircleDialog.getInstance().dismiss();
                // Undoes the page++ from onPullUpToRefresh; for example, a failed pull-up from
                // page 2 to 3 returns page to 2.
                if (isLoadMore) {
                    page--;
                }
                isRefresh = false;
                isLoadMore = false;
                ShowNoData.show(findViewById(R.id.no_data), list);
                // With no error text from the listener, a generic connection message is shown, and
                // the retry dialog reloads from the first page.
                if (error == null) {
                    error = "服务器连接失败！";
                }
                SelfDialog.getInstance().show(SendRecord.this, error + "请重试！", retryClick);
            }
        });

    }

    private void initData(String data) {
        // Compares the sizes around the merge: a load-more that leaves the count unchanged, say 20
        // rows before and 20 after, reports that there are no more records.
        listSizeOld = list.size();
        list = TransportOrderForListEntity.StringToList(data, list);
        if (listSizeOld == list.size() && isLoadMore == true) {
            exampleUtil.showToast("没有更多", this);
            isLoadMore = false;
        } else {
            if (isLoadMore) {
                // Load-more reuses the adapter built by an earlier plain load or refresh and only
                // redraws it.
                adapter.notifyDataSetChanged();
                isLoadMore = false;
            } else {
                isRefresh = false;
                // Plain loads and refreshes build a new adapter around the new list instance,
                // because the old adapter still holds the discarded list.
                adapter = new SendRecordAdapter(list, this);
                myListLv.setAdapter(adapter);
            }
        }


    }

    /**
     * Expects the clicked view's tag to be an Integer index into list, with no header offset
     * unlike itemClick, and opens OrderEvaluate with that order's ids, number and product name.
     */
    View.OnClickListener cancleBtnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int postion = (Integer) v.getTag();
            Intent i = new Intent(SendRecord.this, OrderEvaluate.class);
            i.putExtra("DeliverId", list.get(postion).DeliverId);
            i.putExtra("DeliverNo", list.get(postion).DeliverNo);
            i.putExtra("ProductName", list.get(postion).ProductName);
            i.putExtra("UserId", list.get(postion).DeliveryUserId);
            i.putExtra("OrderId", list.get(postion).OrderId);
            startActivity(i);
        }
    };


}
