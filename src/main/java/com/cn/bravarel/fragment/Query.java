/*
 * Shows a grid of category labels and routes each tap to a screen or a toast by comparing the text
 * of the tapped label. onCreateView inflates the layout and calls init, which builds the label
 * list, binds it to the grid through QueryAdapter, and installs the click listener. The adapter
 * and the listener share one list, so a grid position indexes the same label in both. Login-gated
 * branches read the isLogin preference and, when it is false, show a dialog whose confirm button
 * opens Login.
 */
package com.cn.bravarel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.fragment.activity.MyWebView;
import com.cn.bravarel.fragment.adapter.QueryAdapter;
import com.cn.bravarel.login.activity.Login;
import com.cn.bravarel.query.activity.CustomerService;
import com.cn.bravarel.query.activity.MyReciver;
import com.cn.bravarel.query.activity.MySend;
import com.cn.bravarel.query.activity.NoSendGoods;
import com.cn.bravarel.query.activity.OtherService;
import com.cn.bravarel.query.activity.PointQuery;
import com.cn.bravarel.query.activity.PriceAndTime;
import com.cn.bravarel.query.activity.ServiceAreaQuery;
import com.cn.bravarel.usercenter.activity.RecordGetCash;
import com.cn.bravarel.utils.PreferencesUtil;
import com.cn.bravarel.views.MyGridView;
import com.cn.bravarel.views.SelfDialog;

import java.util.ArrayList;
import java.util.List;

public class Query extends Fragment {

	private View view;
	private MyGridView myGrid;
	/**
	 * Label text doubles as the routing key: the click handler compares list.get(position) with
	 * string literals, so a label must match a branch exactly or the tap falls through to the
	 * final toast.
	 */
	private List<String> list;
	private QueryAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The container attaches the returned view itself, hence false; init has to run after this
		// assignment because it looks up the grid inside view.
		view = inflater.inflate(R.layout.fragment_discover, container, false);
		init();
		return view;
	}

	private void init() {
		myGrid = (MyGridView) view.findViewById(R.id.my_grid);
		list = new ArrayList<String>();
		list.add("生活用品");
		list.add("进口水果");
		list.add("有机蔬菜");
		list.add("鲜花礼品");
		// The adapter gets the same list instance the listener reads, so the order of the add
		// calls above decides which label each grid position maps to.
		adapter = new QueryAdapter(list, getActivity(), true);
		myGrid.setAdapter(adapter);
		myGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// isLogin is read at tap time and defaults to false when never stored. When it is
				// false, the shared SelfDialog is shown, and its confirm button dismisses it
				// before starting Login without a result.
				if (list.get(position).equals("我的寄件")) {
					if (PreferencesUtil.getBoolean("isLogin", false)) {
						startActivity(new Intent(getActivity(), MySend.class));
					} else {
						SelfDialog.getInstance().show(getActivity(), "请先登录",
								"去登录", "取消", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										SelfDialog.getInstance().dismiss();
										startActivity(new Intent(getActivity(),
												Login.class));
									}
								});
					}
				} else if (list.get(position).equals("我的收件")) {
					if (PreferencesUtil.getBoolean("isLogin", false)) {
						startActivity(new Intent(getActivity(), MyReciver.class));
					} else {
						SelfDialog.getInstance().show(getActivity(), "请先登录",
								"去登录", "取消", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										SelfDialog.getInstance().dismiss();
										startActivity(new Intent(getActivity(),
												Login.class));
									}
								});
					}
				} else if (list.get(position).equals("禁寄物品")) {
					startActivity(new Intent(getActivity(),NoSendGoods.class));
				}else if(list.get(position).equals("价格时效")){
					startActivity(new Intent(getActivity(),PriceAndTime.class));
				}else if(list.get(position).equals("附加服务")){
					startActivity(new Intent(getActivity(),OtherService.class));
				}else if(list.get(position).equals("客服服务")){
					startActivity(new Intent(getActivity(),CustomerService.class));
				}else if(list.get(position).equals("收送范围")){
					startActivity(new Intent(getActivity(),ServiceAreaQuery.class));
				}else if(list.get(position).equals("网点查询")){
					startActivity(new Intent(getActivity(),PointQuery.class));
				}else if(list.get(position).equals("积分兑换")){
					startActivity(new Intent(getActivity(),RecordGetCash.class));
				}else if(list.get(position).equals("神马商城")){
					// MyWebView receives the extra under the key "postion" with the value 1, and
					// the receiving activity has to read that exact key.
					Intent i = new Intent(getActivity(),MyWebView.class);
					i.putExtra("postion", 1);
					startActivity(i);
				}else if(list.get(position).equals("生活用品")){
					Intent i = new Intent(getActivity(),MyWebView.class);
					i.putExtra("postion", 1);
					startActivity(i);
				}else if(list.get(position).equals("进口水果")){
					// The last three labels added in init each show the same short toast instead
					// of opening a screen.
					Toast.makeText(getActivity(), "正在招商...", Toast.LENGTH_SHORT).show();
				}else if(list.get(position).equals("有机蔬菜")){
					Toast.makeText(getActivity(), "正在招商...", Toast.LENGTH_SHORT).show();
				}else if(list.get(position).equals("鲜花礼品")){
					Toast.makeText(getActivity(), "正在招商...", Toast.LENGTH_SHORT).show();
				}
				else {
					// Reached for any label that matches none of the equals checks above.
					Toast.makeText(getActivity(), "正在建设中，敬请期待…", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

}
