/*
 * Shows the user's withdrawal records as a paged list of 20 rows per request. getDate posts the
 * page number, and its success callback either starts a fresh list or keeps the current one.
 * initData then merges the parsed rows and either builds a new adapter or refreshes the old one.
 * The fields page, list, isRefresh and isLoadMore are shared by the pull listener, the retry
 * button and both callbacks, and together they say which kind of load is under way.
 */
package com.cn.bravarel.usercenter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cn.bravarel.R;
import com.cn.bravarel.application.CustomerClientApplication;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.usercenter.adapter.GetCashAdapter;
import com.cn.bravarel.usercenter.entity.Withdrawals;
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

//提现记录
public class GetCashRecord extends BaseActivity {
    public static final String TAG = "GetCashRecord";
    PullToRefreshListView expandListView;
    ListView lv;
    List<Withdrawals> list;
    GetCashAdapter adapter;
    /**
     * Set by a pull-down and cleared once initData builds the new adapter or the request fails;
     * while it is true the loading dialog is skipped and the list is rebuilt.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    /**
     * page is the 1-based value sent as CurrentPage: pull-up raises it, while pull-down and retry
     * put it back to 1.
     */
    int page = 1, pageSize = 20;
    private int listSizeOld = 0;
    private VolleyHelper volleyHelper = new VolleyHelper();
    private CommonUtils exampleUtil = new CommonUtils();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands CustomerClientApplication the same TAG that every getDate request is posted under,
        // tying the removal to this screen's requests.
        CustomerClientApplication.removeRequest(TAG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_get_cash_record, "提现记录");
        init();
    }

    private void init() {
        expandListView = findViewById(R.id.my_listview);
        // BOTH turns on pull-down and pull-up, which refreshListener maps to refresh and
        // load-more.
        expandListView.setMode(PullToRefreshBase.Mode.BOTH);
        expandListView.setOnRefreshListener(refreshListener);
        lv = expandListView.getRefreshableView();
        getDate();
    }

    private void getDate() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("PageSize", "" + pageSize);
        map.put("CurrentPage", "" + page);
        // The blocking dialog shows only for the first load and for retries, because during a pull
        // gesture the list shows its own indicator.
        if (!isRefresh && !isLoadMore) {
            CircleDialog.getInstance().showDialog(this, getString(R.string.loading), true);
        }
        volleyHelper.post(TAG, UrlConstant.GET_CASH_RECORD, map, new VolleyListener(this) {
            @Override
            public void success(String msg, String obj) {
                expandListView.onRefreshComplete();
                CircleDialog.getInstance().dismiss();
                // A refresh or a plain load starts from an empty list; a load-more keeps the rows
                // already shown so the new page is appended to them.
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
                expandListView.onRefreshComplete();
                CircleDialog.getInstance().dismiss();
                // The failed gesture is undone, so the next pull or retry starts from a clean state.
                if (isLoadMore) {
                    page--;
                }
                isRefresh = false;
                isLoadMore = false;
                ShowNoData.show(findViewById(R.id.no_data), list);
                if (error == null) {
                    error = "服务器连接失败！";
                }
                // The retry button closes the dialog and reloads from the first page.
                SelfDialog.getInstance().show(GetCashRecord.this, error + "请重试！", retryClick);
            }
        });
    }

    private void initData(String s) {
        // The size before the merge tells whether the page added anything: with 20 rows shown, a
        // load-more that still leaves 20 rows means there are no more records.
        listSizeOld = list.size();
        list = Withdrawals.StringToList(s, list);
        if (listSizeOld == list.size() && isLoadMore) {
            exampleUtil.showToast("没有更多", GetCashRecord.this);
            isLoadMore = false;
        } else if (isLoadMore) {
            adapter.notifyDataSetChanged();
            isLoadMore = false;
        } else {
            isRefresh = false;
            // The first load and a refresh both end here and get a new adapter, since the list
            // object was replaced in the success callback.
            adapter = new GetCashAdapter(list, GetCashRecord.this);
            lv.setAdapter(adapter);
        }
    }

    /**
     * Pull down resets to page 1; pull up asks for the next page once a list is shown.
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
            // With no list yet (the first load failed) a pull-up loads the first page instead.
            if (list != null) {
                page = page + 1;
                isLoadMore = true;
            }
            getDate();
        }
    };

    View.OnClickListener retryClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SelfDialog.getInstance().dismiss();
            // The error callback has already cleared both flags, so this reload counts as a first
            // load: the dialog is shown and the list is replaced.
            page = 1;
            getDate();
        }
    };

}
