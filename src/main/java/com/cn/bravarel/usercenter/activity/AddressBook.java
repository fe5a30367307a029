/*
 * Shows a paged list of saved addresses, sender or receiver ones as chosen by the "isSend" extra,
 * with pull-down refresh, pull-up paging and a keyword search. The fields page, isRefresh and
 * isLoadMore describe the pending request; getDate sends it, and its callback, through initData,
 * decides whether to start a new list and adapter or append to the current one. With the
 * "isSelect" extra a row tap returns that address to the caller. Add and edit open AddAddressBook
 * with request code 0, and a RESULT_OK back reloads the first page.
 */
package com.cn.bravarel.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.application.CustomerClientApplication;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.usercenter.adapter.AddressBookAdapter;
import com.cn.bravarel.usercenter.entity.AddressBookEntity;
import com.cn.bravarel.utils.CommonUtils;
import com.cn.bravarel.utils.ShowNoData;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 地址簿
 * 
 */
public class AddressBook extends BaseActivity {
	public static final String TAG = "AddressBook";
	private PullToRefreshListView lv;
	AddressBookAdapter adapter;
	/**
	 * isSelect turns a row tap into a result for the caller; without it row taps do nothing.
	 */
	private boolean isSend = false, isSelect = false;// 默认收件地址簿，true为寄件地址簿
	private TextView titleTv;
	private EditText searchEd;
	private RelativeLayout normalRl, searchRl;
	private VolleyHelper volleyHelper = new VolleyHelper();
	/**
	 * Set by the pull gestures and cleared once a response is handled; both false means a first
	 * load, a search or a reload after editing, each of which starts a fresh list.
	 */
	private boolean isRefresh = false, isLoadMore = false;
	/**
	 * Null until the first successful response, which onPullUpToRefresh uses to tell a first load
	 * from paging.
	 */
	List<AddressBookEntity> list;
	/**
	 * page is 1-based and sent as CurrentPage with PageSize 20; listSizeOld holds the row count
	 * before a merge so initData can spot an empty page.
	 */
	int page = 1, pageSize = 20, listSizeOld = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isSend = getIntent().getBooleanExtra("isSend", false);
		isSelect = getIntent().getBooleanExtra("isSelect", false);
		setContentView(R.layout.activity_address_book);
		init();
	}

	private void init() {
		titleTv = (TextView) findViewById(R.id.text_title);
		if (isSend)
			titleTv.setText("寄件地址簿");
		else
			titleTv.setText("收件地址簿");
		normalRl = (RelativeLayout) findViewById(R.id.rl_normal);
		searchRl = (RelativeLayout) findViewById(R.id.rl_search);
		searchEd = (EditText) findViewById(R.id.ed_search);
		findViewById(R.id.btn_add).setOnClickListener(rightClick);
		findViewById(R.id.ll_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		findViewById(R.id.ll_right).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The search bar replaces the normal title bar; its close button ends the activity
				// instead of restoring the normal bar.
				normalRl.setVisibility(View.GONE);
				searchRl.setVisibility(View.VISIBLE);

			}
		});
		findViewById(R.id.ll_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		findViewById(R.id.ll_search_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// An empty key does not search; the current list stays as it is. A search
						// starts from the first page.
						if (!CommonUtils.isEmpty(searchEd.getText().toString())) {
							page = 1;
							getDate(searchEd.getText().toString());
						}

					}
				});
		lv = (PullToRefreshListView) findViewById(R.id.my_list);
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.setOnRefreshListener(refreshListener);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
									long id) {
				// The click position here is one ahead of the list index, whereas the delete and
				// edit buttons carry the plain list index in their view tags.
				if (isSelect) {
					Intent intent = new Intent();
					// Sender and receiver entries keep their data in separate field sets, so the
					// same five result keys are filled from whichever set matches isSend.
					if (isSend) {
						intent.putExtra("Address",
								list.get(position - 1).ShipperAddress);
						intent.putExtra("AddressMobile",
								list.get(position - 1).ShipperMobile);
						intent.putExtra("AddressName",
								list.get(position - 1).ShipperName);
						intent.putExtra("AddressRegionCode",
								list.get(position - 1).ShipperRegionCode);
						intent.putExtra("AddressRegionCodeShow",
								list.get(position - 1).ShipperRegionShow);
					} else {
						intent.putExtra("Address",
								list.get(position - 1).ConsigneeAddress);
						intent.putExtra("AddressMobile",
								list.get(position - 1).ConsigneeMobile);
						intent.putExtra("AddressName",
								list.get(position - 1).ConsigneeName);
						intent.putExtra("AddressRegionCode",
								list.get(position - 1).ConsigneeRegionCode);
						intent.putExtra("AddressRegionCodeShow",
								list.get(position - 1).ConsigneeRegionShow);
					}
					setResult(RESULT_OK, intent);
					finish();
				}

			}
		});
		// First load: both flags are false, so the callback starts a new list; the key is the
		// search box text, normally empty here.
		getDate(searchEd.getText().toString());

	}

	// 刷新监听
	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			page = 1;
			isRefresh = true;
			getDate(searchEd.getText().toString());
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The page is raised before the request; a failed request rolls it back, an empty page
			// does not. With no list yet (the first load failed) the first page is loaded instead.
			if (list != null) {
				page = page + 1;
				isLoadMore = true;
			}
			getDate(searchEd.getText().toString());
		}
	};
	// 添加按钮
	View.OnClickListener rightClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AddressBook.this, AddAddressBook.class);
			intent.putExtra("isSend", isSend);
			startActivityForResult(intent, 0);
		}
	};
	// 删除按钮
	View.OnClickListener delectClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The view tag holds the row's index in list, and the same index names the row dropped
			// once the delete succeeds.
			int postion = (Integer) v.getTag();
			deleteDate(list.get(postion).Id, postion);

		}
	};

	// 编辑按钮
	View.OnClickListener editClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			Intent intent = new Intent(AddressBook.this, AddAddressBook.class);
			intent.putExtra("isSend", isSend);
			intent.putExtra("isEdit", true);
			// The entity to edit is handed over through a static field on AddAddressBook, set just
			// before the launch, not through the intent.
			AddAddressBook.editAdd = list.get(position);
			startActivityForResult(intent, 0);
		}
	};

	/**
	 * Posts the paging parameters to the sender or receiver list URL; Key is added only for a
	 * non-empty search text.
	 */
	private void getDate(String key) {
		String url = "";
		if (isSend)
			url = UrlConstant.GET_SEND_ADDRESS;
		else
			url = UrlConstant.GET_RECIVER_ADDRESS;

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("PageSize", pageSize);
		map.put("CurrentPage", page);
		if (!CommonUtils.isEmpty(key))
			map.put("Key", key);

		volleyHelper.postWithCircle(TAG, url, map, new VolleyListener(this) {

			@Override
			public void success(String msg, String obj) {
				// Stops the pull indicator on every response. A refresh or fresh load replaces
				// list before the merge; load-more keeps it so the new page is appended.
				lv.onRefreshComplete();
				if (isRefresh)
					list = new ArrayList<AddressBookEntity>();
				if (!isRefresh && !isLoadMore)
					list = new ArrayList<AddressBookEntity>();
				initData(obj);
				ShowNoData.show(findViewById(R.id.no_data), list);

			}

			@Override
			public void error(String error) {
				lv.onRefreshComplete();
				// The failed gesture is undone, so the next pull starts from a clean state.
				if (isLoadMore) {
					page--;
				}
				isRefresh = false;
				isLoadMore = false;
				findViewById(R.id.no_data).setVisibility(View.VISIBLE);
				Toast.makeText(AddressBook.this, error, Toast.LENGTH_SHORT).show();

			}

		}, true);

	}

	/**
	 * 初始化数据
	 * 
	 * @param data
	 */
	private void initData(String data) {
		// Example: 20 rows loaded, pull up asks page 2; if 7 come back the size goes from 20 to 27
		// and the adapter is notified; if none come back the sizes match and only the toast shows.
		// A response that is not load-more builds a new adapter over the new list and clears
		// isRefresh.
		listSizeOld = list.size();
		list = AddressBookEntity.StringToList(data, list);
		if (listSizeOld == list.size() && isLoadMore) {
			Toast.makeText(AddressBook.this, "没有更多！", Toast.LENGTH_LONG).show();
			isLoadMore = false;
		} else if (isLoadMore) {
			adapter.notifyDataSetChanged();
			isLoadMore = false;
		} else {
			isRefresh = false;
			adapter = new AddressBookAdapter(list, AddressBook.this, delectClick,
					editClick, isSend);
			lv.setAdapter(adapter);
		}

	}

	/**
	 * 删除地址簿
	 */
	private void deleteDate(String id, final int postion) {
		String url;
		if (isSend)
			url = UrlConstant.DELETE_SEND;
		else
			url = UrlConstant.DELETE_RECIVER;
		// The delete URL is a format string filled with the entry id.
		volleyHelper.getWithCircle(TAG, String.format(url, id),
				new VolleyListener(this) {

					@Override
					public void success(String msg, String obj) {
						Toast.makeText(AddressBook.this, "删除成功",
								Toast.LENGTH_SHORT).show();
						// The row is removed locally only after the server confirms, by the index
						// the button carried, without reloading the page.
						list.remove(postion);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void error(String error) {
						Toast.makeText(AddressBook.this, error, Toast.LENGTH_SHORT).show();
					}
				}, true);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == RESULT_OK) {
			// Reloads from the first page with an empty key, dropping any active search.
			page = 1;
			getDate("");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes requests registered under TAG, the tag every request in this screen is sent
		// with.
		CustomerClientApplication.removeRequest(TAG);
	}
	
}
