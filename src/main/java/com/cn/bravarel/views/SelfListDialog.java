/*
 * Pops up list dialogs from one shared instance: a titled list of orders, the same list with item
 * clicks and a cancelable flag, or plain strings. Each show closes the previous dialog, builds an
 * AlertDialog, swaps in a list layout and binds one of two inner adapters to the list. The order
 * adapter gives each row a pay button that closes the dialog and opens PayLogDetails for that
 * order. The list view and title are static fields, so they always refer to the dialog shown last
 * by any caller.
 */
package com.cn.bravarel.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.order.entity.OrderEntity;
import com.cn.bravarel.query.activity.PayLogDetails;
import com.cn.bravarel.utils.CommonUtils;

import java.util.List;

public class SelfListDialog {

	/**
	 * Latest dialog; null before the first show, which dismiss tolerates.
	 */
	public AlertDialog dlg;
	/**
	 * Static, so it is shared across the class and overwritten by each show.
	 */
	public static MyListView listView;
	public static ImageView closeImg;
	public static TextView titleTv;
	
	private static SelfListDialog instance;
	private SelfListDialog() {
	}

	public static SelfListDialog getInstance() {
		if (instance == null) {
			instance = new SelfListDialog();
		}
		return instance;
	}

	/**
	 * Order list without item clicks; the dialog keeps the AlertDialog default of being
	 * cancelable, and img_cancle also closes it.
	 */
	public void show(Context context,List<OrderEntity> list,String title) {
		dismiss();
		try {
			dlg = new AlertDialog.Builder(context).create();
			// show() comes before setContentView because AlertDialog installs its own content when
			// first shown; a layout set earlier would be replaced.
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.layout_dialog_list);
			listView=(MyListView)window.findViewById(R.id.dialog_list);
			listView.setAdapter(new TextAdapter(context, list));
			titleTv=(TextView)window.findViewById(R.id.tv_title);
			titleTv.setText(title);
			window.findViewById(R.id.img_cancle).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					try {
						dlg.dismiss();
					} catch (Exception e) {
					}
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * @param cancle 点击空白区域能否移除界面
	 */
	public void show(Context context,List<OrderEntity> list,String title,AdapterView.OnItemClickListener itemListener,
			boolean cancle) {
		dismiss();
		try {
			dlg = new AlertDialog.Builder(context).create();
			// With cancle false, neither the back key nor a tap outside closes it; only img_cancle
			// or dismiss does.
			dlg.setCancelable(cancle);
			dlg.show();
			
			Window window = dlg.getWindow();
			// Separate address-list layout, but the same order adapter and pay buttons.
			window.setContentView(R.layout.layout_address_dialog_list);
			listView=(MyListView)window.findViewById(R.id.dialog_list);
			listView.setAdapter(new TextAdapter(context, list));
			listView.setOnItemClickListener(itemListener);
			titleTv=(TextView)window.findViewById(R.id.tv_title);
			titleTv.setText(title);
			window.findViewById(R.id.img_cancle).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					try {
						dlg.dismiss();
					} catch (Exception e) {
					}
					
				}
			});
			
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * String list with no title; itemClick gets the tapped position, which indexes list.
	 */
	public void show(Context context,List<String> list,AdapterView.OnItemClickListener itemClick){
		dismiss();
		try {
			dlg = new AlertDialog.Builder(context).create();
			dlg.show();
			
			Window window = dlg.getWindow();
			window.setContentView(R.layout.layout_dialog_list_normal);
			listView=(MyListView)window.findViewById(R.id.dialog_list);
			listView.setAdapter(new TextNoramlAdapter(context,list));
			listView.setOnItemClickListener(itemClick);
			window.findViewById(R.id.img_cancle).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					try {
						dlg.dismiss();
					} catch (Exception e) {
						
					}
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Binds each string to an item_text row, shown in its tv_title.
	 */
	class TextNoramlAdapter extends BaseAdapter{
		private Context context;
		public List<String> list;
		private LayoutInflater inflater;

		
		public TextNoramlAdapter(Context context,List<String> list){
			this.context = context;
			this.list=list;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when there is none to reuse and caches its TextView in the tag,
			// so reused rows skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_text, null);
				holder = new ViewHolder();
				holder.orderNum = (TextView) convertView
						.findViewById(R.id.tv_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.orderNum.setText(CommonUtils.EmptyStringFormat(list.get(position)));
			return convertView;
		}
		
	}
	
	/**
	 * Binds OrderEntity items to rows showing order number, total price and a pay button.
	 */
	class TextAdapter extends BaseAdapter {

		private Context context;
		public List<OrderEntity> list;
		private LayoutInflater inflater;

		public TextAdapter(Context context, List<OrderEntity> list) {
			this.context = context;
			this.list = list;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_wait_pay_order_layout,
						null);
				holder = new ViewHolder();
				holder.orderNum = (TextView) convertView
						.findViewById(R.id.tv_order_num);
				holder.payPrice = (TextView) convertView
						.findViewById(R.id.tv_pay_price);
				holder.payBtn = (Button) convertView.findViewById(R.id.pay_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The order number gets a fixed Chinese label prefix, and the price is appended after
			// the yuan sign as is.
			holder.orderNum.setText("订单号："
					+CommonUtils.EmptyStringFormat(list.get(position).OrderId));
			holder.payPrice.setText("¥"+list.get(position).OrderTotalPrice);
			// Captured on each bind because a reused row's button must open the order it shows
			// now, not the one it was first built for.
			final String OrderId=list.get(position).OrderId;
			holder.payBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Closes the list first, then opens PayLogDetails for this order with PayType
					// 1 and IsNeedPay true.
					SelfListDialog.this.dismiss();
					Intent i=new Intent(context,PayLogDetails.class);
					i.putExtra("OrderId", OrderId);
					i.putExtra("PayType", 1);
					i.putExtra("IsNeedPay", true);
					context.startActivity(i);
				}
			});
			
			return convertView;
		}
	}

	/**
	 * Shared by both adapters; the string adapter fills only orderNum.
	 */
	static class ViewHolder {
		TextView orderNum;
		TextView payPrice;
		Button payBtn;
	}
	public void dismiss(){
		try {
			// The catch covers a null dlg before the first show and a dialog already closed.
			dlg.dismiss();
		} catch (Exception e) {
		}
	}
}
