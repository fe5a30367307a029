/*
 * Lists PaySucessEntity payment records in rows built from the same item_pay_order layout as the
 * order payment list, with child views cached in a ViewHolder. Each row shows an order or waybill
 * number chosen by PayType, the raw creation time, the amount, PayTypeShow, and a 寄/收 badge chosen
 * by WhatPay.
 */
package com.cn.bravarel.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.order.entity.PaySucessEntity;

import java.util.List;

public class PaySucessAdapter extends BaseAdapter {

    /**
     * Kept by reference; a null list gives zero rows and skips all binding.
     */
    private List<PaySucessEntity> mList;

    private Context mContext;

    public PaySucessAdapter(List<PaySucessEntity> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }


    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    /**
     * Positions double as ids, so ids are not stable when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 当前要显示的view缓存

        ViewHolder holder;
        // A new row is inflated once; recycled rows recover their holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pay_order, null, false);
            holder.orderNumTv = (TextView) convertView.findViewById(R.id.tv_order_num);
            holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
            holder.countTv = (TextView) convertView.findViewById(R.id.tv_count);
            holder.priceTv = (TextView) convertView.findViewById(R.id.tv_price);
            holder.typeTv = (TextView) convertView.findViewById(R.id.tv_type);
            holder.iconTv = (TextView) convertView.findViewById(R.id.tv_type_icon);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        if (mList != null) {
            // PayType 1 puts the order id in timeTv; any other value, such as 2, shows the waybill
            // number DeliverNo instead.
            if (mList.get(position).PayType == 1){
                holder.timeTv.setText("订  单  号：" + mList.get(position).OrderId);
            }else{
                holder.timeTv.setText("运  单  号：" + mList.get(position).DeliverNo);
            }
            // CreateTime is set as it is, without the EmptyStringFormat wrapper that the order
            // payment list applies.
            holder.countTv.setText(mList.get(position).CreateTime);
            holder.priceTv.setText(mList.get(position).PayMoney + "");
            holder.typeTv.setVisibility(View.VISIBLE);
            holder.orderNumTv.setVisibility(View.GONE);
            holder.typeTv.setText(mList.get(position).PayTypeShow);
            // Only WhatPay 0 gives 寄 on blue; any other value gives 收 on yellow.
            if(mList.get(position).WhatPay == 0 ){
                holder.iconTv.setText("寄");
                holder.iconTv.setBackgroundColor(mContext.getResources().getColor(R.color.blue));
            }else{
                holder.iconTv.setText("收");
                holder.iconTv.setBackgroundColor(mContext.getResources().getColor(R.color.yellow));
            }
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView orderNumTv;
        TextView timeTv;
        TextView countTv;
        TextView priceTv;
        TextView typeTv;
        TextView iconTv;
    }
}
