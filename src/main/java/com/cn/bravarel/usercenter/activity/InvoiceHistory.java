/*
 * Lists the user's past invoices in pages of 20 and opens InvoiceDetails for a tapped row. getDate
 * posts the page, and the success callback decides whether to start a new list. initData then
 * merges the parsed rows and either builds a new adapter or refreshes the existing one. The shared
 * flags isRefresh and isLoadMore record which gesture started the request; a failure undoes that
 * gesture and shows the error as a toast.
 */
package com.cn.bravarel.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.usercenter.adapter.InvoiceHistoryAdapter;
import com.cn.bravarel.usercenter.entity.InvoiceEntity;
import com.cn.bravarel.views.CircleDialog;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InvoiceHistory extends BaseActivity {
    private PullToRefreshListView myListLv;
    private List<InvoiceEntity> list;
    InvoiceHistoryAdapter adapter;
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    int page = 1, pageSize = 20;
    private VolleyHelper volleyHelper = new VolleyHelper();
    /**
     * Row count before the latest merge, used by initData to spot a page that added nothing.
     */
    int listSizeOld = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_invoice_history, "开票历史");
        init();
    }

    private void init() {
        myListLv = findViewById(R.id.my_listview);
        myListLv.setMode(PullToRefreshBase.Mode.BOTH);
        myListLv.setOnRefreshListener(refreshListener);
        myListLv.setOnItemClickListener(itemClick);
        getDate();
    }


    AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            Intent i = new Intent(InvoiceHistory.this, InvoiceDetails.class);
            // The row positions reported here start one past the list index, so the first invoice
            // (position 1) is list.get(0); its Id goes to InvoiceDetails as a string extra.
            i.putExtra("InvoiceId", "" + list.get(position - 1).Id);
            startActivity(i);
        }
    };

    private void getDate() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("PageSize", "" + pageSize);
        map.put("CurrentPage", "" + page);
        // Only a first load shows the blocking dialog; pull gestures rely on the list's own
        // indicator.
        if (!isRefresh && !isLoadMore) {
            CircleDialog.getInstance().showDialog(this, getString(R.string.loading), true);
        }
        volleyHelper.post("GET_INVOICE", UrlConstant.GET_INVOICE, map, new VolleyListener(InvoiceHistory.this) {
            @Override
            public void success(String msg, String obj) {
                myListLv.onRefreshComplete();
                CircleDialog.getInstance().dismiss();
                // Refresh and first load discard the old rows; load-more keeps them so
                // StringToList can append the next page.
                if (isRefresh) {
                    list = new ArrayList<>();
                }
                if (!isRefresh && !isLoadMore) {
                    list = new ArrayList<>();
                }
                initData(obj);
            }

            @Override
            public void error(String error) {
                myListLv.onRefreshComplete();
                CircleDialog.getInstance().dismiss();
                // The failed gesture is undone, so the next pull starts from a clean state.
                if (isLoadMore) {
                    // Stepping page back means that if page 3 fails, page stays at 2 and the next
                    // pull-up asks for 3 again.
                    page--;
                }
                isRefresh = false;
                isLoadMore = false;
                if (error == null) {
                    error = "服务器连接失败！";
                }
                Toast.makeText(InvoiceHistory.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initData(String s) {
        // Comparing sizes detects an empty page: 40 rows before and 40 after a load-more gives the
        // 没有更多 toast instead of an adapter update.
        listSizeOld = list.size();
        list = InvoiceEntity.StringToList(s, list);
        if (listSizeOld == list.size() && isLoadMore) {
            Toast.makeText(InvoiceHistory.this, "没有更多", Toast.LENGTH_SHORT).show();
            isLoadMore = false;
        } else if (isLoadMore) {
            adapter.notifyDataSetChanged();
            isLoadMore = false;
        } else {
            // The first load and a refresh both get a new adapter bound to the new list object.
            isRefresh = false;
            adapter = new InvoiceHistoryAdapter(list, InvoiceHistory.this);
            myListLv.setAdapter(adapter);
        }
    }

    /**
     * Pull down restarts at page 1; pull up requests page + 1, or page 1 while no list is shown.
     */
    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            page = 1;
            isRefresh = true;
            getDate();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (list != null) {
                page = page + 1;
                isLoadMore = true;
            }
            getDate();
        }
    };

}
