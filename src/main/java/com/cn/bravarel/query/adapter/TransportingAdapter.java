/*
 * Binds transport orders into list rows and maps each DeliverState code to a coloured status label
 * and to the texts of up to two row buttons. The caller supplies the two button listeners, and
 * each button's tag holds the row position so a listener can find the order in the caller's own
 * list. A button is visible only when the isNeedShow flag is set, the state gives it a text, and
 * its listener is present. Rows are recycled through a holder stored in the view tag.
 */
package com.cn.bravarel.query.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.order.entity.TransportOrderForListEntity;
import com.cn.bravarel.utils.CommonUtils;

import java.util.List;

public class TransportingAdapter extends BaseAdapter {
	private List<TransportOrderForListEntity> mList;
	private Context mContext;
	/**
	 * Click handler for the first row button (complainBtn); it reads the row position back from
	 * the button's tag.
	 */
	private View.OnClickListener cancleBtnClick;
    /**
     * When false, both row buttons stay hidden whatever the order state is.
     */
    private boolean isNeedShow;
    /**
     * Click handler for the second row button (hurryBtn); a null value hides that button on every
     * row.
     */
    private View.OnClickListener hurryClick;
	public TransportingAdapter(List<TransportOrderForListEntity> list,Context context,View.OnClickListener cancleBtnClick,boolean isNeedShow,View.OnClickListener hurryClick){
		mList=list;
		mContext=context;
		this.cancleBtnClick=cancleBtnClick;
		this.isNeedShow=isNeedShow;
		this.hurryClick=hurryClick;
	}
	
	/**
	 * This constructor leaves hurryClick null, so the second button never appears even for states
	 * that give it a text.
	 */
	public TransportingAdapter(List<TransportOrderForListEntity> list,Context context,View.OnClickListener cancleBtnClick,boolean isNeedShow){
		mList=list;
		mContext=context;
		this.cancleBtnClick=cancleBtnClick;
		this.isNeedShow=isNeedShow;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Fills the order number, time, sender, receiver and state views, and shows the two row
	 * buttons for the states the caller's listeners handle, tagged with the row's position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_transporting_layout, null, false);
			holder.transportOrderNumTv = (TextView) convertView.findViewById(R.id.tv_order_num);
			holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
			holder.sendNameTv = (TextView) convertView.findViewById(R.id.tv_send_name);
			holder.sendCityTv = (TextView) convertView.findViewById(R.id.tv_send_city);
			holder.reciverNameTv = (TextView) convertView.findViewById(R.id.tv_reciver_name);
			holder.reciverCityTv = (TextView) convertView.findViewById(R.id.tv_reciver_city);
			holder.transportOrderTypeTv = (TextView) convertView.findViewById(R.id.tv_transport_order_type);
			holder.transportInfoTv = (TextView) convertView.findViewById(R.id.tv_tranpsort_info);
			holder.transportInfoTimeTv = (TextView) convertView.findViewById(R.id.tv_tranpsort_info_time);
			holder.complainBtn = (TextView) convertView.findViewById(R.id.cancle_order);
			holder.payModeTv=(TextView) convertView.findViewById(R.id.tv_pay_mode);
			holder.transportingLl=(LinearLayout) convertView.findViewById(R.id.ll_transport_info);
			holder.hurryBtn=(TextView) convertView.findViewById(R.id.btn_hurry_get);
			holder.deliverStateTv=(TextView) convertView.findViewById(R.id.tv_order_state_show);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mList != null) {
			// The delivery number is joined to a fixed label directly, while the other text fields
			// go through CommonUtils.EmptyStringFormat.
			holder.transportOrderNumTv.setText("运单号："+mList.get(position).DeliverNo);
			holder.timeTv.setText(CommonUtils.EmptyStringFormat(mList.get(position).CreateTime));
			holder.sendNameTv.setText(CommonUtils.EmptyStringFormat(mList.get(position).MailingName));
			holder.sendCityTv.setText(CommonUtils.EmptyStringFormat(mList.get(position).MailingRegionShow));
			holder.reciverNameTv.setText(CommonUtils.EmptyStringFormat(mList.get(position).ReceiveUser));
			holder.reciverCityTv.setText(CommonUtils.EmptyStringFormat(mList.get(position).ReceiveRegionShow));
			// This one code drives both the label chain below and the button texts after it. The
			// two mappings differ, so a state can have a label but no buttons (7), or buttons but
			// no label (8, 9, 12).
			int state=mList.get(position).DeliverState;
			// Any other state clears the label, so a recycled row never keeps the previous row's
			// state text.
			if(state==2){
				holder.deliverStateTv.setText("运送中");
				holder.deliverStateTv.setTextColor(mContext.getResources().getColor(R.color.yellow));}
			else if(state==3||state==4||state==15) {
				holder.deliverStateTv.setText("派送中");
				holder.deliverStateTv.setTextColor(mContext.getResources().getColor(R.color.yellow));}
			else if(state==6) {
				holder.deliverStateTv.setText("待评价");
				holder.deliverStateTv.setTextColor(mContext.getResources().getColor(R.color.green));
			}
			else if(state==7) {
				holder.deliverStateTv.setText("已签收");
				holder.deliverStateTv.setTextColor(mContext.getResources().getColor(R.color.blue));
			}else if(state==5||state==11||state==13) {
				holder.deliverStateTv.setText("异  常");
				holder.deliverStateTv.setTextColor(mContext.getResources().getColor(R.color.red));
			}else if(state==16||state==10) {
				holder.deliverStateTv.setText("退  回");
				holder.deliverStateTv.setTextColor(mContext.getResources().getColor(R.color.red));
			}else if(state==18) {
				holder.deliverStateTv.setText("退  件");
				holder.deliverStateTv.setTextColor(mContext.getResources().getColor(R.color.red));
			}else {
				holder.deliverStateTv.setText("");
			}
			// Both texts start as null on every bind, so a state with no mapping hides both
			// buttons. For example, state 6 sets only first, so only complainBtn can show.
			String first = null;
			String second = null;
			if(state==3) {
				first = "催派";
				second = "改派";
			}else if(state==6) {
				first = "评价";
			}else if(state==2) {
				first = "转寄";
			}else if(state==8) {
				first = "支付";
				second = "取消转寄";
			}else if(state==9) {
				first = "支付";
				second = "取消改派";
			}else if(state==10) {
				first = "支付";
				second = "取消退回";
			}else if(state==12) {
				first = "支付";
			}else if(state==13) {
				first = "退回";
				second = "作废";
			}else if(state==11) {
				first = "改付";
			}
			holder.complainBtn.setText(first);
			// The position is stored as an Integer, and the listener casts it back to index the
			// caller's list. That list must therefore be in the same order as this adapter's list.
			holder.complainBtn.setTag(position);
			// The listener is attached even when the button ends up hidden, because visibility is
			// decided separately just below.
			holder.complainBtn.setOnClickListener(cancleBtnClick);
			if(isNeedShow && first != null && cancleBtnClick != null) {
				holder.complainBtn.setVisibility(View.VISIBLE);
			}else {
				holder.complainBtn.setVisibility(View.GONE);
			}
			holder.hurryBtn.setText(second);
			holder.hurryBtn.setTag(position);
			holder.hurryBtn.setOnClickListener(hurryClick);
			// With state 3 the second text is set, but the four-argument constructor leaves
			// hurryClick null, so the button stays gone.
			if(isNeedShow && second != null && hurryClick != null) {
				holder.hurryBtn.setVisibility(View.VISIBLE);
			}else {
				holder.hurryBtn.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Holds the views found when a row is first inflated, so a reused row can be bound without
	 * searching its layout again.
	 */
	private static class ViewHolder {
		TextView transportOrderNumTv;
		TextView timeTv;
		TextView sendNameTv;
		TextView sendCityTv;
		TextView reciverNameTv;
		TextView reciverCityTv;
		TextView transportOrderTypeTv;
		TextView transportInfoTv;
		TextView transportInfoTimeTv;
		TextView complainBtn;
		TextView payModeTv;
		LinearLayout transportingLl;
		TextView hurryBtn;
		TextView deliverStateTv;
	}
}
