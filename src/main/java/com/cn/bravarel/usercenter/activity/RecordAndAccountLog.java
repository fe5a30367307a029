/*
 * Shows a paged, pull-to-refresh log of account entries, either money or points records depending
 * on the Type extra, which defaults to 1. getDate posts the page number, page size and type. The
 * isRefresh and isLoadMore flags record which gesture started the request. The success path uses
 * them to start a new list, append to the current one, or report that there are no more entries,
 * and the error path rolls the page and flags back.
 */
package com.cn.bravarel.usercenter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.usercenter.adapter.RecordAndAccountLogAdapter;
import com.cn.bravarel.usercenter.entity.RecordAndAccountLogEntity;
import com.cn.bravarel.views.CircleDialog;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecordAndAccountLog extends BaseActivity {
	private PullToRefreshListView myListLv;
	private List<RecordAndAccountLogEntity> list;
	RecordAndAccountLogAdapter adapter;
	
	/**
	 * Each request sets at most one of these; the code that handles the reply clears it again.
	 */
	private boolean isRefresh = false;
	private boolean isLoadMore = false;
	
	/**
	 * One-based page number sent as CurrentPage, with a fixed page size of 20.
	 */
	int page = 1;
	int pageSize = 20;
	
	private VolleyHelper volleyHelper = new VolleyHelper();
	
	/**
	 * List size before the latest page was merged, used to spot a page that added nothing.
	 */
	int listSizeOld = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Type is also sent as LogType in every request, so the title and the data come from the
		// same extra.
		if(getIntent().getIntExtra("Type", 1) == 1) {
			baseInit(R.layout.activity_record_and_account_log, "收支明细");
		} else {
			baseInit(R.layout.activity_record_and_account_log, "积分明细");
		}
		
		init();
	}

	private void init() {
		myListLv = (PullToRefreshListView) findViewById(R.id.my_listview);
		
		// BOTH enables pull-down, which reloads page 1, and pull-up, which fetches the next page.
		myListLv.setMode(PullToRefreshBase.Mode.BOTH);
		myListLv.setOnRefreshListener(refreshListener);
		myListLv.setOnItemClickListener(itemClick);
		
		getDate();
	}
	
	private void getDate() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("PageSize", "" + pageSize);
		map.put("CurrentPage", "" + page);
		map.put("LogType", getIntent().getIntExtra("Type", 1));
		
		// The blocking loading dialog is shown only for a plain load; pull gestures rely on the
		// list's own indicator.
		if(!isRefresh && !isLoadMore) {
			CircleDialog.getInstance().showDialog(this, getString(R.string.loading), true);
		}
		
		volleyHelper.post("GET_ACCOUNT_LOG", UrlConstant.GET_RECORD_AND_ACCOUNT_LOG, map, new VolleyListener(this) {

			@Override
			public void success(String msg, String obj) {
				myListLv.onRefreshComplete();
				CircleDialog.getInstance().dismiss();
				
				// A refresh or a plain load starts a new list, while load-more keeps the old one
				// so the next page is added to it.
				if(isRefresh) {
					list = new ArrayList<RecordAndAccountLogEntity>();
				}
				
				if(!isRefresh && !isLoadMore) {
					list = new ArrayList<RecordAndAccountLogEntity>();
				}
				
                initData(obj);
            }
			
			@Override
			public void error(String error) {
				myListLv.onRefreshComplete();
				CircleDialog.getInstance().dismiss();
				// The failed gesture is undone, so the next pull starts from a clean state.
				if(isLoadMore) {
					page--;
				}
				isRefresh = false;
				isLoadMore = false;
				
				error = error == null ? "服务器连接失败！" : error;
				Toast.makeText(RecordAndAccountLog.this, error, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void initData(String data) {
		// Example: with 40 entries loaded, if page 3 adds nothing the size stays 40 and the
		// no-more toast appears.
		listSizeOld = list.size();
		
		list = RecordAndAccountLogEntity.StringToList(data, list);
		
		// nothing was appended by the last page
		if(listSizeOld == list.size() && isLoadMore) {
			Toast.makeText(RecordAndAccountLog.this, "没有更多", Toast.LENGTH_SHORT).show();
			isLoadMore = false;
			return;
		}
		
		if(isLoadMore) {
			// The existing adapter already wraps this list, so redrawing is enough to show the
			// added rows.
			adapter.notifyDataSetChanged();
			isLoadMore = false;
			return;
		} 
			
		isRefresh = false;
		// Plain loads and refreshes build a new adapter over the newly created list.
		adapter = new RecordAndAccountLogAdapter(list, RecordAndAccountLog.this);
		myListLv.setAdapter(adapter);
	}

	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };
    
    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Resetting to page 1 makes the reply replace the list instead of extending it.
            page = 1;
            isRefresh = true;
            getDate();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        	// With no list yet (the first load failed) a pull-up loads the first page instead.
        	if(list != null) {
        		page++;
        		isLoadMore = true;
        	}
        	getDate();
        }
    };
	
}
