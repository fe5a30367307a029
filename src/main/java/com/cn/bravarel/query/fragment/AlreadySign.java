/*
 * Shows one page at a time of the orders requested with DeliverBigState "2". The list supports
 * pull-to-refresh at both ends and a search by delivery number. The page counter and the isRefresh
 * and isLoadMore flags decide how getDate's response is merged. A first load, a search or a pull
 * down starts a new list, and a pull up appends to the current one. initData then either builds a
 * new adapter or tells the existing one to redraw. Tapping a row opens its details, and the row
 * button opens the evaluation screen for that order.
 */
package com.cn.bravarel.query.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.cn.bravarel.R;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.order.activity.OrderEvaluate;
import com.cn.bravarel.order.entity.TransportOrderForListEntity;
import com.cn.bravarel.query.activity.TransportDetailsNew;
import com.cn.bravarel.query.adapter.TransportingAdapter;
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

public class AlreadySign extends Fragment{
	/**
	 * Tag passed to VolleyHelper.post to identify this fragment's requests.
	 */
	private static final String GET_TAG="get_already_sign_data";
	private PullToRefreshListView myListLv;
	private TransportingAdapter adapter; 
	private List<TransportOrderForListEntity> list;
	private View view;
	/**
	 * Set by a pull down. While it or isLoadMore is set, the loading dialog is skipped and the
	 * list's own indicator is used.
	 */
	private boolean isRefresh=false;/*是否下拉刷新*/
	/**
	 * Set by a pull up when a list exists, so the next response is appended instead of replacing
	 * the list.
	 */
	private boolean isLoadMore=false;
	private ImageView serachImg;
	private EditText transportNumEd;
	private String deliverNo;/*运单号*/
	/**
	 * One-based page number, sent as CurrentPage together with the pageSize of 20.
	 */
	int page = 1;
	int pageSize = 20;
	private VolleyHelper volleyHelper = new VolleyHelper();
	/**
	 * The list size before parsing, compared afterwards to tell whether a load more brought any
	 * rows.
	 */
	int listSizeOld = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view =  inflater.inflate(R.layout.fragment_transport_order_list, container, false);
		init();
		return view;
	}

    private void init()
    {
    	myListLv=(PullToRefreshListView) view.findViewById(R.id.my_listview);
    	serachImg=(ImageView) view.findViewById(R.id.img_serach);
    	transportNumEd=(EditText) view.findViewById(R.id.ed_transport_num);
    	// BOTH enables pull down (refresh) and pull up (load more) on the same list.
    	myListLv.setMode(PullToRefreshBase.Mode.BOTH);
    	myListLv.setOnRefreshListener(refreshListener);
    	myListLv.setOnItemClickListener(itemClick);
    	serachImg.setOnClickListener(searchClick);
    	getDate();
    	
    }
    
    AdapterView.OnItemClickListener itemClick=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position,
				long id) {
			// list positions are offset by the pull-to-refresh header
			Intent i=new Intent(getActivity(), TransportDetailsNew.class);
			i.putExtra("DeliverId", list.get(position-1).DeliverId);
			startActivity(i);
		}
	};
	
	View.OnClickListener searchClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			deliverNo=transportNumEd.getText().toString();
			// A search starts from the first page, and a blank field clears the filter because
			// empty values are not sent.
			page=1;
			getDate();
		}
	};
	
	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener=new PullToRefreshBase.OnRefreshListener2<ListView>(){

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			page=1;
			isRefresh=true;
			getDate();
			}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The next page is requested, and the result is appended to the current list. Before
			// any list exists the first page is loaded instead.
			if(list!=null){
				page+=1;
				isLoadMore=true;
			}
			getDate();
		}
 	}; 
 	
 	View.OnClickListener retryClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			SelfDialog.getInstance().dismiss();
			page=1;
			getDate();
		}
	};
	
	View.OnClickListener cancleBtnClick=new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The adapter tagged this button with the raw row position, so no header offset is
			// subtracted here, unlike in the item click handler.
			int postion = (Integer) view.getTag();  
			Intent i=new Intent(getActivity(), OrderEvaluate.class);
			i.putExtra("DeliverNo", list.get(postion).DeliverNo);
			i.putExtra("ProductName", list.get(postion).ProductName);
			i.putExtra("UserId", list.get(postion).DeliveryUserId);
			i.putExtra("DeliverId", list.get(postion).DeliverId);
			startActivity(i);
		}
	};
	
	
    /**
     * Builds the request from the current page state and posts it. The response handlers then use
     * the two flags to decide whether to replace or append the list.
     */
    private void getDate() {
    	HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("PageSize", "" + pageSize);/*每页条数*/
		map.put("CurrentPage", "" + page);
		map.put("DeliverBigState", "2");
		if(!CommonUtils.isEmpty(deliverNo))
			map.put("DeliverNo", deliverNo);
		// The loading dialog is shown only for a plain load, such as the first load, a search or a
		// retry.
		if(!isRefresh&&!isLoadMore)
			{CircleDialog.getInstance().showDialog(getActivity(), getActivity().getString(R.string.loading), true);}
		volleyHelper.post(GET_TAG, UrlConstant.GET_MY_SEND_TRASPORT_ORDER, map, new VolleyListener(
				getActivity()) {

			@Override
			public void success(String msg, String obj) {
				myListLv.onRefreshComplete();
				CircleDialog.getInstance().dismiss();
				// A refresh or a plain load starts a new list, and a load more keeps the current
				// one. For example, after 20 rows a page 2 response is parsed onto those same 20
				// rows.
				if(isRefresh)  list=new ArrayList<TransportOrderForListEntity>();
				if(!isRefresh&&!isLoadMore) list=new ArrayList<TransportOrderForListEntity>();
				initData(obj);
				ShowNoData.show(view.findViewById(R.id.no_data), list);
			}

			@Override
			public void error(String error) {
				myListLv.onRefreshComplete();
				CircleDialog.getInstance().dismiss();
				ShowNoData.show(view.findViewById(R.id.no_data), list);
				// A failed load more steps the page back, so the next pull up asks for the same
				// page again.
				if(isLoadMore) page--;
				// Both flags are cleared so the retry button triggers a plain load with the
				// dialog.
				isRefresh=false;
				isLoadMore=false;
				String s = error == null ? "服务器连接失败！" : error;
				SelfDialog.getInstance().show(getActivity(), s + "请重试！", retryClick);
			}

		});
	}
    
    private CommonUtils exampleUtil = new CommonUtils();
	private void initData(String message) {
		// The list is never null here: success has just created one, or a load more was only
		// started because one already existed.
		listSizeOld = list.size();
		list=TransportOrderForListEntity.StringToList(message, list);
		// If no rows were added on a load more, a toast is shown, and the list and adapter stay as
		// they were.
		if (listSizeOld == list.size()&&isLoadMore) {
			exampleUtil.showToast("没有更多", getActivity());
			isLoadMore=false;
			return;
		} 
		else
		{	if(isLoadMore)
		    {
			// StringToList appends to the same list object the adapter already holds, so a redraw
			// is enough.
			adapter.notifyDataSetChanged();
		    isLoadMore=false;
		    }
		else
			{
			// A refresh or a plain load replaced the list object, so a new adapter is built around
			// it. That adapter uses the four-argument constructor, so only the first row button
			// can appear.
			isRefresh=false;
			adapter = new TransportingAdapter(list, getActivity(),cancleBtnClick,true);
			myListLv.setAdapter(adapter);
			}
		}
	}
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
    	
    	super.onActivityResult(requestCode, resultCode, data);
    	// Reloads from the first page whenever a started activity returns, so a rated order shows
    	// its new state.
    	page=1;
    	getDate();
	}

}
