/*
 * Lists paid records in a pull-to-refresh list, lets the user tick them one by one or all at once,
 * shows the count and total of ticked records, and opens AddInvoice with that total. getDate posts
 * one page; isRefresh and isLoadMore record which gesture started it. In the success callback they
 * decide whether list is replaced or appended to. initSucessData then either notifies the existing
 * adapter (load more) or builds a new one and resets select-all. Every selection change ends in
 * updateNumAndMoney, which recomputes count and money from the IsSelect flags. The next button
 * fills the static payInfosIds before starting AddInvoice.
 */
package com.cn.bravarel.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.usercenter.adapter.SelectPayLogAdapter;
import com.cn.bravarel.usercenter.entity.OnlinePayLog;
import com.cn.bravarel.utils.ShowNoData;
import com.cn.bravarel.views.CircleDialog;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectPayLog extends BaseActivity {
	/**
	 * 下拉刷新
	 */
	private boolean isRefresh = false;
	/**
	 * 上拉加载更多
	 */
	private boolean isLoadMore = false;
	private PullToRefreshListView myListLv;
	private List<OnlinePayLog> list;

	/**
	 * page is 1-based and sent as CurrentPage; pageSize is sent as PageSize on every request.
	 */
	int page = 1;
	int pageSize = 20;
	private VolleyHelper volleyHelper = new VolleyHelper();
	/**
	 * Holds the list size from before parsing, so initSucessData can tell whether a load-more page
	 * added anything.
	 */
	int listSizeOld = 0;

	


	private ImageView checkAllImg;
	private LinearLayout checkAllLl;
	private TextView numTv,moneyTv;
	private Button nextBtn;
	/**
	 * money and count are only written by updateNumAndMoney and are read by the next button's
	 * check.
	 */
	private double money=0.0;
	private int count=0;
	/**
	 * Static, so the next screen can read the picked ids; next clears it before gathering them.
	 */
	public static List<Integer> payInfosIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_record_and_account_log, "选择支付记录");
		init();
	}

	private void init() {

		myListLv = (PullToRefreshListView) findViewById(R.id.my_listview);
		myListLv.setMode(PullToRefreshBase.Mode.BOTH);
		myListLv.setOnRefreshListener(refreshListener);
		myListLv.setOnItemClickListener(itemClick);
		
	
		checkAllImg=(ImageView)findViewById(R.id.img_check_all);
		
		checkAllLl=(LinearLayout)findViewById(R.id.ll_check_all);
		
		 numTv=(TextView)findViewById(R.id.tv_num);
		 moneyTv=(TextView)findViewById(R.id.tv_money);
		 nextBtn=(Button)findViewById(R.id.btn_next);

		 // A new id list is created each time the screen is built, replacing whatever the previous
		 // instance left.
		 payInfosIds=new ArrayList<Integer>();
		checkAllLl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					// Nothing to toggle until a list has loaded.
					if(list==null){
						return;
					}
					// The icon's selected state is the toggle flag; the chosen state is applied to
					// every loaded record, including records appended by earlier load-more pages.
					if(checkAllImg.isSelected()){
						checkAllImg.setSelected(false);
						checkAllImg.setImageResource(R.drawable.ssdk_oks_classic_check_default);
						for(OnlinePayLog o:list){
							o.IsSelect=false;
						}
						
					}else{
						checkAllImg.setSelected(true);
						checkAllImg.setImageResource(R.drawable.ssdk_oks_classic_check_checked);
						
						for(OnlinePayLog o:list){
							o.IsSelect=true;
						}
					
					}
					
					adapter.notifyDataSetChanged();
					
					updateNumAndMoney();
			}
		});
		
		nextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Either zero blocks moving on; ticking only records whose ActualPayMoney is 0
				// still shows the toast.
				if(count==0||money==0.0){
					Toast.makeText(SelectPayLog.this, "请选择订单", Toast.LENGTH_LONG).show();
				}else{
					payInfosIds.clear();
					// Ids are gathered in list order, from every loaded page.
					for(OnlinePayLog o:list){
						if(o.IsSelect){
							payInfosIds.add(o.Id);
						}
					}
					Intent i = new Intent(SelectPayLog.this, AddInvoice.class);
        			i.putExtra("Type", 1);
        			// The raw double is passed, not the two-decimal text shown on screen.
        			i.putExtra("Money", money);
        			startActivity(i);
				}
				
			}
		});

		getDate();

	}
	
	private void updateNumAndMoney() {
		
		count=0;
		money=0.0;
		for(OnlinePayLog o:list){
			if(o.IsSelect){
				count++;
				money+=o.ActualPayMoney;
			}
		}
		
		numTv.setText(""+count);
		
		// The pattern "#.00" prints no digit before the point below 1: 0.0 shows ".00" and 0.5
		// shows ".50".
		DecimalFormat df=new DecimalFormat("#.00");
		String d=df.format(money);
		moneyTv.setText(""+d);
	}

	private void getDate() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("PageSize", "" + pageSize);
		params.put("CurrentPage", "" + page);
		params.put("Type", "1");

		// The dialog only covers plain loads; a pull gesture already shows its own progress
		// header.
		if (!isRefresh && !isLoadMore) {
			CircleDialog.getInstance().showDialog(this,
					getString(R.string.loading),true);
		}
		volleyHelper.post("get_pay_log", UrlConstant.GET_SUCESS_PAY_LIST,  params,
				new VolleyListener(this) {

					@SuppressWarnings("static-access")
					@Override
					public void success(String msg, String data) {
						// Both callbacks end the pull indicator and dismiss the dialog, whichever
						// of them started.
						myListLv.onRefreshComplete();
						CircleDialog.getInstance().dismiss();
						// A refresh or plain load starts from an empty list; on load more the list
						// is kept, so the parsed page is appended to it.
						if (isRefresh) {
							list = new ArrayList<OnlinePayLog>();
						}
						if (!isRefresh && !isLoadMore) {
							list = new ArrayList<OnlinePayLog>();
						}
						initSucessData(data);
						ShowNoData.show(findViewById(R.id.no_data), list);
					}

					@SuppressWarnings("static-access")
					@Override
					public void error(String error) {
						myListLv.onRefreshComplete();
						CircleDialog.getInstance().dismiss();
						// The failed gesture is undone, so the next pull starts from a clean state.
						if (isLoadMore) {
							page--;
						}
						isRefresh = false;
						isLoadMore = false;
						ShowNoData.show(findViewById(R.id.no_data), list);
					}
				});

	}

	private void initSucessData(String data) {
		// The size is read before parsing because StringToList returns the grown list.
		listSizeOld = list.size();
		list = OnlinePayLog.StringToList(data,list);
		

		// An unchanged size after a load more means the page was empty; the adapter is left as it
		// is.
		if (listSizeOld == list.size() && isLoadMore) {
			Toast.makeText(this, "没有更多", Toast.LENGTH_LONG).show();
			isLoadMore = false;

		} else {
			if (isLoadMore) {
				adapter.notifyDataSetChanged();
				isLoadMore = false;
			} else {
				// Refreshes and plain loads get a new adapter over the new list, so the select-all
				// icon and the totals are reset to match it.
				isRefresh = false;
				adapter = new SelectPayLogAdapter(list, this);
				myListLv.setAdapter(adapter);
				checkAllImg.setSelected(false);
				checkAllImg.setImageResource(R.drawable.ssdk_oks_classic_check_default);
				updateNumAndMoney();
				
			}
		}

	}

	/**
	 * Assigned only in initSucessData, on the first load that is not a load more.
	 */
	SelectPayLogAdapter adapter;

	AdapterView.OnItemClickListener itemClick=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// 列表带有刷新头部，位置需减一
			if(list.get(arg2-1).IsSelect){
				// Tapping the first record gives position 1 and flips index 0; the select-all icon
				// is not updated here, even when every record ends up ticked or unticked.
				list.get(arg2-1).IsSelect=false;
			}else{
				list.get(arg2-1).IsSelect=true;
			}
			adapter.notifyDataSetChanged();
			updateNumAndMoney();

		}
	};
	
	/**
	 * 刷新加载更多监听器
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-down goes back to page 1; pull-up asks for the next page and relies on
			// appending, or loads the first page while no list is shown.
			page = 1;
			isRefresh = true;
			getDate();

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (list != null) {
				page++;
				isLoadMore = true;
			}
			getDate();
		}

	};
	
	@Override
	protected void onResume() {
		super.onResume();
		

		// Reloads from the first page each time the screen returns; with onCreate this fetches
		// twice on first open.
		page = 1;
		// Both flags are normally false here, so this is a plain load: the dialog shows, the list
		// is rebuilt from the reply and the select-all icon is reset.
		getDate();

	}
	

}
