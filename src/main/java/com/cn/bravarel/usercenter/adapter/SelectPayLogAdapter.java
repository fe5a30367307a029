/*
 * Lists online payment records to pick from, showing either the order number or the waybill number
 * by pay type, along with the creation time, the paid amount and the pay type label. An entry's
 * IsSelect flag chooses a checked or unchecked icon. Rows are inflated once and reused through a
 * ViewHolder stored in the view's tag.
 */
package com.cn.bravarel.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.usercenter.entity.OnlinePayLog;

import java.util.List;

/**
 * 选择支付记录
 */
public class SelectPayLogAdapter extends BaseAdapter {
    private List<OnlinePayLog> mList;
    private Context mContext;

    public SelectPayLogAdapter(List<OnlinePayLog> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override public int getCount() {
        // A null list yields zero rows.
        return mList == null ? 0 : mList.size();
    }

    @Override public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override public long getItemId(int position) {
        // The position is reused as the id, so ids are not stable across list changes.
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_online_pay_log, null, false);
            holder.orderNumTv = (TextView) convertView.findViewById(R.id.tv_order_num);
            holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
            holder.countTv = (TextView) convertView.findViewById(R.id.tv_count);
            holder.priceTv = (TextView) convertView.findViewById(R.id.tv_price);
            holder.typeTv = (TextView) convertView.findViewById(R.id.tv_type);
            holder.checkImg = (ImageView) convertView.findViewById(R.id.img_check);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mList != null) {
            // Pay type 1 shows OrderId under the order-number label; any other type shows
            // DeliverNo under the waybill label, both in timeTv.
            if (mList.get(position).PayType == 1) {
                holder.timeTv.setText("订  单  号："  + mList.get(position).OrderId);
            }else {
                holder.timeTv.setText("运  单  号："  + mList.get(position).DeliverNo);
            }
            // The creation time is written to countTv, not timeTv, which already holds the number
            // line.
            holder.countTv.setText(mList.get(position).CreateTime);
            // Joining with an empty string turns the amount into text, e.g. 12.5 becomes "12.5",
            // so setText gets a CharSequence and not the setText(int) overload that treats a
            // number as a resource id.
            holder.priceTv.setText(mList.get(position).ActualPayMoney +"");
            // Both visibilities are set on every bind, so typeTv always shows and orderNumTv
            // always stays hidden, even on recycled rows.
            holder.typeTv.setVisibility(View.VISIBLE);
            holder.orderNumTv.setVisibility(View.GONE);
            holder.typeTv.setText(mList.get(position).PayTypeShow);
            // The icon is set in both branches so that a recycled row does not keep the check
            // state of the entry it showed before.
            if (mList.get(position).IsSelect) {
                holder.checkImg.setImageResource(R.drawable.ssdk_oks_classic_check_checked);
            }else {
                holder.checkImg.setImageResource(R.drawable.ssdk_oks_classic_check_default);
            }
        }
        return convertView;
  }

    private static class ViewHolder {
        TextView priceTv, countTv, orderNumTv, timeTv, typeTv;
        ImageView checkImg;
    }
}
