/*
 * Lists the user's recharge records in a pull-to-refresh list, lets the user tick records one by
 * one or all at once, and keeps a running count and money total of the ticked ones. getDate posts
 * the page request and initSucessData merges the reply into list, using the isRefresh and
 * isLoadMore flags to choose between replacing and appending. The next button copies the ticked
 * record ids into payInfosIds and opens AddInvoice with the total.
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
import com.cn.bravarel.usercenter.adapter.SelectRechargeLogAdapter;
import com.cn.bravarel.usercenter.entity.RechargeEntity;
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

/**
 * 选择充值记录 
 *
 */
public class SelectRechargeLog extends BaseActivity {

	private PullToRefreshListView myListLv;

	/**
	 * Null until the first successful reply; after that, one list that refreshes replace and
	 * load-more pages extend.
	 */
	private List<RechargeEntity> list;

	SelectRechargeLogAdapter adapter;
	// 下拉刷新
	private boolean isRefresh = false;
	// 加载更多
	private boolean isLoadMore = false;
	// 页码
	int page = 1;
	// 每页记录数
	int pageSize = 20;

	private VolleyHelper volleyHelper = new VolleyHelper();
	
	/**
	 * Size of list before the latest reply was merged, used to spot a load-more page that added
	 * nothing.
	 */
	int listSizeOld = 0;

	private LinearLayout checkAllLl;
	private ImageView checkAllImg;
	private TextView numTv;
	private Button nextBtn;

	private TextView moneyTv;
	
	/**
	 * Both are recomputed from scratch by updateNumAndMoney, never adjusted incrementally.
	 */
	private double money=0;
	private int count=0;

	/**
	 * Filled only by the next button, which clears it first, and read by the next screen.
	 */
	public static List<Integer> payInfosIds ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_record_and_account_log, "选择充值记录");
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {

		myListLv = (PullToRefreshListView) findViewById(R.id.my_listview);
		myListLv.setMode(PullToRefreshBase.Mode.BOTH);
		myListLv.setOnRefreshListener(refreshListener);
		myListLv.setOnItemClickListener(itemClick);
		
		checkAllImg=(ImageView) findViewById(R.id.img_check_all);
		checkAllLl=(LinearLayout) findViewById(R.id.ll_check_all);
		numTv=(TextView) findViewById(R.id.tv_num);
		moneyTv=(TextView) findViewById(R.id.tv_money);
		nextBtn=(Button) findViewById(R.id.btn_next);
		
		// Recreated on every onCreate, so ids from an earlier visit to this screen do not survive
		// a new one.
		payInfosIds=new ArrayList<Integer>();
		
		checkAllLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing to toggle until a list has loaded.
				if(list==null){
					return;
				}
				// The icon's selected state is the only record of "all ticked", so the toggle
				// direction is read from it.
				if(checkAllImg.isSelected()){
				checkAllImg.setSelected(false);
				checkAllImg.setImageResource(R.drawable.ssdk_oks_classic_check_default);
					for(RechargeEntity log:list){
						log.IsSelect=false;
					}
				}else{
					checkAllImg.setSelected(true);
					checkAllImg.setImageResource(R.drawable.ssdk_oks_classic_check_checked);
					for(RechargeEntity log:list){
						log.IsSelect=true;
					}
				}
				adapter.notifyDataSetChanged();
				updateNumAndMoney();
			}
		});
		
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A selection whose amounts add up to zero is refused just like an empty one.
				if (count ==0||money==0) {
					Toast.makeText(SelectRechargeLog.this, "请选择订单", Toast.LENGTH_LONG).show();
				} else {
					// Cleared first so that going back and pressing next again does not add the
					// same ids twice.
					payInfosIds.clear();
					for(RechargeEntity log:list){
						if(log.IsSelect){
							payInfosIds.add(log.Id);
						}
					}
					Intent i=new Intent(SelectRechargeLog.this,AddInvoice.class);
					i.putExtra("Type", 3);
					i.putExtra("Money", money);
					startActivity(i);
				}
			}
		});
		

		getDate();
	}
	
	
	/**
	 * Walks the whole list each time, so the totals stay right after taps, select-all and reloads
	 * alike.
	 */
	private void updateNumAndMoney(){
		count=0;
		money=0;
		for(RechargeEntity log:list){
			if(log.IsSelect){
				count+=1;
				money+=log.ReChargeMoney;
			}
		}
		
		numTv.setText(""+count);
		// Always two decimals, e.g. ticked amounts 12.5 and 3 give 15.5, shown as "15.50".
		DecimalFormat df = new DecimalFormat("#.00");
		String str = df.format(money);
		moneyTv.setText(""+str);
	}

	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The pull-to-refresh list counts its header row, so adapter position 1 is list index
			// 0.
			if (list.get(position-1).IsSelect) {
				list.get(position-1).IsSelect=false;
			}else{
				list.get(position-1).IsSelect=true;
			}
			adapter.notifyDataSetChanged();
			updateNumAndMoney();
		}
	};

	// 上拉 下拉 接口
	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// A refresh always restarts at page 1, whatever page load-more had reached.
			page = 1;
			isRefresh = true;
			getDate();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Moves to the next page before the request; the page number stays raised when that
			// page comes back empty. With no list yet (the first load failed) the first page is
			// loaded instead.
			if (list != null) {
				page++;
				isLoadMore = true;
			}
			getDate();
		}

	};

	private void getDate() {
		HashMap<String, Object> map = new HashMap<String, Object>();

		map.put("PageSize", "" + pageSize);
		map.put("CurrentPage", "" + page);
		map.put("Type", "1");

		// The blocking dialog appears only for loads not started by a pull gesture, since those
		// already show the list's own indicator.
		if (!isRefresh && !isLoadMore) {
			CircleDialog.getInstance().showDialog(this,
					getString(R.string.loading), true);
		}

		volleyHelper.post("get_pay_log", UrlConstant.GET_RECHARGE_LIST, map,
				new VolleyListener(this) {

					@Override
					public void success(String msg, String obj) {
						myListLv.onRefreshComplete();
						CircleDialog.getInstance().dismiss();
						// Refresh and first load start from an empty list; a load-more reply keeps
						// the current list so the new page is appended to it.
						if (isRefresh) {
							// 下拉刷新
							list = new ArrayList<RechargeEntity>();
						}
						if (!isRefresh && !isLoadMore) {
							// 第一次加载
							list = new ArrayList<RechargeEntity>();
						}

						initSucessData(obj);

						ShowNoData.show(findViewById(R.id.no_data), list);
					}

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

	/**
	 * Merges the reply into list and then decides how to redraw: append in place or rebuild the
	 * adapter.
	 */
	private void initSucessData(String data) {
		listSizeOld = list.size();
		list = RechargeEntity.StringToList(data, list);

		// No growth after a load-more means the last page was passed; e.g. 40 rows before and 40
		// after shows "没有更多".
		if (listSizeOld == list.size() && isLoadMore) {
			Toast.makeText(this, "没有更多", Toast.LENGTH_LONG).show();
			isLoadMore = false;
		} else {
			if (isLoadMore) {
				adapter.notifyDataSetChanged();
				isLoadMore = false;
			} else {
				// Reached on refresh or first load; a new adapter is set, and select-all and the
				// totals are reset to match the fresh, unticked rows.
				isRefresh = false;
				adapter = new SelectRechargeLogAdapter(list, this);
				myListLv.setAdapter(adapter);
				checkAllImg.setSelected(false);
				checkAllImg.setImageResource(R.drawable.ssdk_oks_classic_check_default);
				updateNumAndMoney();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the first page; runs after onCreate on first start too, so the first page is
		// requested twice.
		page = 1;
		getDate();
	}
}
