/*
 * Shows a paged list of the user's sent transport orders in a pull-to-refresh list, filtered by a
 * delivery state group and optionally by one waybill number. onCreateView inflates the layout, and
 * init wires the listeners and calls getDate, which posts the paging and filter parameters. Its
 * success callback decides whether to start a fresh list or keep the old one, and initData merges
 * the response and then installs or notifies the adapter. The page field and the isRefresh and
 * isLoadMore flags are shared state: each trigger sets them before calling getDate, and the
 * callbacks clear them. Row buttons dispatch on each order's DeliverState to other screens, to
 * direct requests or to confirmation dialogs, and every server action that succeeds reloads the
 * first page.
 */
package com.cn.bravarel.query.fragment;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.order.activity.OrderEvaluate;
import com.cn.bravarel.order.entity.TransportOrderForListEntity;
import com.cn.bravarel.query.activity.ChangeDeliver;
import com.cn.bravarel.query.activity.ChangeSend;
import com.cn.bravarel.query.activity.PayLogDetails;
import com.cn.bravarel.query.activity.TransportDetailsFirst;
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

public class Transporting extends Fragment{
	
	/**
	 * Set by a pull-down before getDate; it makes the success callback discard the old list, and
	 * it is cleared once the new adapter is installed.
	 */
	private boolean isRefresh = false;
	/**
	 * Set by a pull-up so that the next response is merged into the existing list instead of
	 * replacing it.
	 */
	private boolean isLoadMore = false;
	/**
	 * One-based page number sent as CurrentPage; every reload resets it to 1 and each pull-up
	 * raises it by one.
	 */
	int page = 1;
	int pageSize = 20;
	
	/**
	 * Volley request tag for the list query.
	 */
	private static final String GET_TAG = "get_transporting_data";
	private PullToRefreshListView myListLv;
	private VolleyHelper volleyHelper = new VolleyHelper();
	/**
	 * Null until the first successful response, which the pull-up handler checks.
	 */
	private List<TransportOrderForListEntity> list;
	private TransportingAdapter adapter;
	/**
	 * Size of list before the latest response is merged; equal sizes after a load-more mean the
	 * server returned no new rows.
	 */
	int listSizeOld = 0;
	private View view;
	private CommonUtils exampleUtil = new CommonUtils();
	
	private ImageView serachImg;
	private EditText transportNumEd;
	/**
	 * Waybill number filter; once set by a search it is sent with every later reload, until a
	 * search with empty input clears it.
	 */
	private String deliverNo;
	
	/**
	 * Chooses DeliverBigState 0 when true and 1 when false.
	 */
	private boolean isAll = false;
	/**
	 * Tag shared by the return, payment-change and cancel requests.
	 */
	private static final String TUI_HUI = "tui_hui";
	
	/**
	 * Used when the system recreates the fragment, in which case isAll stays false.
	 */
	@SuppressLint({ "InlinedApi", "ValidFragment" })
	public Transporting (){
		
	}
	/**
	 * Lets the caller pick the state group; the value is kept only in this field and is not put
	 * into fragment arguments.
	 */
	@SuppressLint({ "NewApi", "ValidFragment" })
	public Transporting(boolean isAll) {
		super();
		this.isAll = isAll;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field because init and both request callbacks look up child views through it.
		view = inflater.inflate(R.layout.fragment_transport_order_list, container, false);
		init();
		return view;
	}
	private void init() {
		myListLv = (PullToRefreshListView) view.findViewById(R.id.my_listview);
		serachImg = (ImageView) view.findViewById(R.id.img_serach);
		transportNumEd = (EditText) view.findViewById(R.id.ed_transport_num);
		// BOTH enables pull-down refresh and pull-up load-more, both handled by refreshListener.
		myListLv.setMode(PullToRefreshBase.Mode.BOTH);
		myListLv.setOnRefreshListener(refreshListener);
		myListLv.setOnItemClickListener(itemClick);
		serachImg.setOnClickListener(searchClick);
		getDate();
	}
	/**
	 * Builds the query from page, pageSize, isAll and deliverNo and posts it; numbers are sent as
	 * strings, so page 2 gives CurrentPage "2".
	 */
	private void getDate() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("PageSize", "" + pageSize);
		map.put("CurrentPage", "" + page);
		if(isAll){
			map.put("DeliverBigState", "0");
		}else{
			map.put("DeliverBigState", "1");
		}
		// With an empty number no DeliverNo is sent, so the whole state group comes back.
		if(!CommonUtils.isEmpty(deliverNo)){
			map.put("DeliverNo", deliverNo);
		}
		// The blocking loading dialog appears only for first loads, searches, retries and reloads
		// after an action; pull gestures already show the list's own indicator.
		if(!isRefresh && !isLoadMore){
			CircleDialog.getInstance().showDialog(getActivity(),getActivity().getString(R.string.loading),true);
		}
		volleyHelper.post(GET_TAG, UrlConstant.GET_MY_SEND_TRASPORT_ORDER,
						map, new VolleyListener( getActivity()) {
							@Override
							public void  success(String msg,String obj) {
								// Ends the pull indicator, whichever gesture started the request.
								myListLv.onRefreshComplete();
								CircleDialog.getInstance().dismiss();
								// Pull-down and plain loads both start a new list; only a
								// load-more keeps the old entries for StringToList to build on.
								if (isRefresh) {
									list = new ArrayList<TransportOrderForListEntity> ();
								}
								if (!isRefresh && !isLoadMore) {
									list = new ArrayList<TransportOrderForListEntity> ();
								}
								initData(obj);
								// Shows or hides the empty-state view according to the current
								// list.
								ShowNoData.show(view.findViewById(R.id.no_data), list);
							}

							@Override
							public void error(String error) {
								myListLv.onRefreshComplete();
								CircleDialog.getInstance().dismiss();
								// On error, list keeps its previous contents, a failed pull-up gives
								// its page back, and a retry reloads from the first page.
								ShowNoData.show(view.findViewById(R.id.no_data), list);
								if (isLoadMore) {
									page--;
								}
								isRefresh = false;
								isLoadMore = false;
								// A null message is replaced by a default connection-failure text.
								String s = error == null ? "服务器连接失败！" : error;
								SelfDialog.getInstance().show(getActivity(), s +"请重试！",retryClick);
							}
						});
	}
	
	
	/**
	 * StringToList gets the current list and its result replaces the field; on a load-more the
	 * size check shows whether rows arrived, e.g. 40 before and 40 after means no further page, so
	 * a toast is shown and the flag is cleared.
	 */
	private void initData(String data) {
		listSizeOld = list.size();
		list = TransportOrderForListEntity.StringToList(data, list);
		if (listSizeOld == list.size() && isLoadMore) {
			exampleUtil.showToast("没有更多", getActivity());
			isLoadMore = false;
		} else {
			// On a load-more that added rows, the existing adapter is only told to redraw.
			if (isLoadMore) {
				adapter.notifyDataSetChanged();
				isLoadMore = false;
			} else {
				// Any other load builds a new adapter around the new list, with cancleBtnClick and
				// hurryClick as the handlers for the row buttons.
				isRefresh = false;
				adapter = new TransportingAdapter(list,
						getActivity(),cancleBtnClick,true, hurryClick);
				myListLv.setAdapter(adapter);
			}
		}
	}
	
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position runs one ahead of the list index here, so position 1 opens list entry 0.
			Intent i = new Intent(getActivity(), TransportDetailsFirst.class);
			i.putExtra("DeliverId",list.get( position-1).DeliverId);
			i.putExtra("isNeedShow", true);
			startActivity(i);
		}
	};
	
	View.OnClickListener searchClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Stored before the empty check, so an empty search still clears the filter for later
			// reloads.
			deliverNo = transportNumEd.getText().toString();
			if(CommonUtils.isEmpty(deliverNo)){
				Toast.makeText(getActivity(), "请输入运单号查询", Toast.LENGTH_SHORT).show();
			}
			else{
				// A search always restarts at the first page and, with both flags false, replaces
				// the list.
				page = 1;
				getDate();
			}
		}
	};
	
	PullToRefreshBase.OnRefreshListener2<ListView>  refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Restart at the first page; the success callback will replace the list.
			page = 1;
			isRefresh = true;
			getDate();
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Before any list exists the pull-up loads the first page instead.
			if (list != null) {
				page++;
				isLoadMore = true;
			}
			getDate();
		}
	};
	
	View.OnClickListener retryClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The error callback has already cleared both flags, so this reloads the first page
			// with the current filter and the loading dialog.
			SelfDialog.getInstance().dismiss();
			page = 1;
			getDate();
		}
	};
	
	/**
	 * First button of each row; the view's tag holds the row index into list. Only states 2, 3, 6,
	 * 8, 9, 10, 11, 12 and 13 act; any other state is ignored.
	 */
	View.OnClickListener cancleBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int postion = (Integer) v.getTag();
			if(list.get(postion).DeliverState == 3){//催派
				cuiPai(list.get(postion).DeliverId);
			}
			else if(list.get(postion).DeliverState == 6){//评价
				// The evaluation screen receives the order ids, the waybill number, the product
				// name and the delivery user id.
				Intent i = new Intent(getActivity(), OrderEvaluate.class);
				i.putExtra("DeliverId", list.get(postion).DeliverId);
				i.putExtra("DeliverNo", list.get(postion).DeliverNo);
				i.putExtra("ProductName", list.get(postion).ProductName);
				i.putExtra("OrderId", list.get(postion).OrderId);
				i.putExtra("UserId", list.get(postion).DeliveryUserId);
				startActivity(i);
			}
			else if(list.get(postion).DeliverState == 2){//改派
				Intent i = new Intent(getActivity(), ChangeSend.class);
				i.putExtra("Name", list.get(postion).ReceiveUser);
				i.putExtra("DeliverState",list.get(postion).DeliverState);
				i.putExtra("Mobile", list.get(postion).ReceivePhone);
				i.putExtra("Address", list.get(postion).ReceiveAddress);
				i.putExtra("City", list.get(postion).ReceiveRegionShow);
				i.putExtra("DeliverNo", list.get(postion).DeliverNo);
				startActivity(i);
			}
			else if(list.get(postion).DeliverState == 8 || list.get(postion).DeliverState == 9 || list.get(postion).DeliverState == 10 || list.get(postion).DeliverState == 12){//查看日志
				// States 8, 9, 10 and 12 open the payment log with a fee label and a price: 8 and
				// 9 use fixed prices of 10 and 5, while 10 and 12 use the row's TotalFee.
				Intent i = new Intent(getActivity(), PayLogDetails.class);
				i.putExtra("DeliverId", list.get(postion).DeliverId);
				int deliverState = list.get(postion).DeliverState;
				if(deliverState == 8){//转寄费
					i.putExtra("PayTypeShow", "转寄费");
					i.putExtra("Price", "10");
				}
				else if(deliverState == 9){//改派费
					i.putExtra("PayTypeShow", "改派费");
					i.putExtra("Price", "5");
				}
				else if(deliverState == 10){//退回费
					i.putExtra("PayTypeShow", "退回费");
					i.putExtra("Price", "" + list.get(postion).TotalFee);
				}
				else if(deliverState == 12){//快递费
					i.putExtra("PayTypeShow", "快递费");
					i.putExtra("Price", "" + list.get(postion).TotalFee);
				}
				i.putExtra("DeliverNo", list.get(postion).DeliverNo);
				i.putExtra("IsNeedPay", true);
				i.putExtra("DeliverState", deliverState);
				i.putExtra("isDeliverPay", true);
				startActivity(i);
			}
			else if(list.get(postion).DeliverState == 13){//退回
				// The number is captured before the dialog opens, so the confirm click acts on
				// this row even if list is replaced in between.
				final String dNo = list.get(postion).DeliverNo;
				SelfDialog.getInstance().show(getActivity(), "确定退回该运单", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SelfDialog.getInstance().dismiss();
						deliverBack(dNo);
					}
				});
				
			}
			else if(list.get(postion).DeliverState == 11){//改付
				final String dNo = list.get(postion).DeliverNo;
				SelfDialog.getInstance().show(getActivity(), "确定该运单支付方式改为寄付？", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SelfDialog.getInstance().dismiss();
						ChangePay(dNo);
					}
				});
			}
			
		}
	};
	
	/**
	 * Second row button, also indexed by its tag: state 3 opens the change-deliver screen, 13 asks
	 * before scrapping the waybill, and 8, 9 and 10 ask before cancelling with ChangeType 0, 1 and
	 * 2.
	 */
	View.OnClickListener hurryClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int postion = (Integer) v.getTag();
			if(list.get(postion).DeliverState == 3){//改派修改
				Intent i = new Intent(getActivity(), ChangeDeliver.class);
				i.putExtra("Name", list.get(postion).ReceiveUser);
				i.putExtra("Mobile", list.get(postion).ReceivePhone);
				i.putExtra("Address", list.get(postion).ReceiveAddress);
				i.putExtra("City", list.get(postion).ReceiveRegionShow);
				i.putExtra("DeliverNo", list.get(postion).DeliverNo);
				i.putExtra("DeliverState",list.get(postion).DeliverState);
				startActivity(i);
			}
			else if(list.get(postion).DeliverState == 13){//作废
				final String dNo = list.get(postion).DeliverNo;
				SelfDialog.getInstance().show(getActivity(), "确定作废该运单", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SelfDialog.getInstance().dismiss();
						deliverTrash(dNo);
					}
				});
				
			}
			else if(list.get(postion).DeliverState == 8){//取消转寄
				final String dNo = list.get(postion).DeliverNo;
				SelfDialog.getInstance().show(getActivity(), "确定取消转寄", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SelfDialog.getInstance().dismiss();
						CancleChange(dNo,0);
					}
				});
				
			}
			else if(list.get(postion).DeliverState == 9){//取消改派
				final String dNo = list.get(postion).DeliverNo;
				SelfDialog.getInstance().show(getActivity(), "确定取消改派", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SelfDialog.getInstance().dismiss();
						CancleChange(dNo,1);
					}
				});
				
			}
			else if(list.get(postion).DeliverState == 10){//取消退回
				final String dNo = list.get(postion).DeliverNo;
				SelfDialog.getInstance().show(getActivity(), "确定取消退回", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SelfDialog.getInstance().dismiss();
						CancleChange(dNo,2);
					}
				});
				
			}
		}
	};
	/**
	 * Volley tag for the request in cuiPai.
	 */
	private static final String CUI_PAI_TAG = "cui_pai_tag";
	
	/**
	 * The id is put into the CUI_PAI URL through String.format. On success the list is reloaded
	 * from its first page so the row shows its new state, as after each action below.
	 */
	private void cuiPai(String id){
		volleyHelper.getWithCircle(CUI_PAI_TAG, String.format(UrlConstant.CUI_PAI,id),
				new VolleyListener(getActivity()) {
					@Override
					public void success(String date,String obj) {
						Toast.makeText(context, "催派成功", Toast.LENGTH_SHORT).show();
						page = 1;
						getDate();
					}
					@Override
					public void error(String error) {
						Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
					}
				}, true);
	}
	
	private static final String ZUO_FEI = "zuo_fei";
	/**
	 * Posts the waybill number to DELIVER_TRASH with the circle dialog; a failure only shows the
	 * server's message and leaves the list as it is.
	 */
	private void deliverTrash(String deliverNo) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("DeliverNo", deliverNo);
		volleyHelper.postWithCircle(ZUO_FEI, UrlConstant.DELIVER_TRASH, map,
				new VolleyListener(getActivity()) {
					@Override
					public void success(String date,String obj) {
						Toast.makeText(context, "作废成功", Toast.LENGTH_SHORT).show();
						// Reloads from the first page, with the search filter.
						page = 1;
						getDate();
					}

					@Override
					public void error(String error) {
						Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
					}
				}, true);
	}
	/**
	 * Same request shape as deliverTrash, sent to DELIVER_BACK; success reloads the first page.
	 */
	private void deliverBack(String deliverNo) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("DeliverNo", deliverNo);
		volleyHelper.postWithCircle(TUI_HUI, UrlConstant.DELIVER_BACK, map,
				new VolleyListener(getActivity()) {
					@Override
					public void success(String date,String obj) {
						Toast.makeText(context, "退回成功", Toast.LENGTH_SHORT).show();
						page = 1;
						getDate();
					}

					@Override
					public void error(String error) {
						Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
					}
				}, true);
	}
	/**
	 * Same request shape, sent to CHANGE_PAY; success reloads the first page.
	 */
	private void ChangePay(String deliverNo) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("DeliverNo", deliverNo);
		volleyHelper.postWithCircle(TUI_HUI, UrlConstant.CHANGE_PAY, map,
				new VolleyListener(getActivity()) {
					@Override
					public void success(String date,String obj) {
						Toast.makeText(context, "改付成功", Toast.LENGTH_SHORT).show();
						page = 1;
						getDate();
					}

					@Override
					public void error(String error) {
						Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
					}
				}, true);
	}
	/**
	 * Sends ChangeType along with DeliverNo; hurryClick derives it from the row state, so state 8
	 * gives 0, 9 gives 1 and 10 gives 2.
	 */
	private void CancleChange(String deliverNo,int type) {//0，转寄；1，改派 ；2，退回  
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("DeliverNo", deliverNo);
		map.put("ChangeType", type);
		volleyHelper.postWithCircle(TUI_HUI, UrlConstant.CANCLE_CHANGE, map,
				new VolleyListener(getActivity()) {
					@Override
					public void success(String date,String obj) {
						Toast.makeText(context, "取消成功", Toast.LENGTH_SHORT).show();
						page = 1;
						getDate();
					}

					@Override
					public void error(String error) {
						Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
					}
				}, true);
	}

	
}
