/*
 * Shows recharge records as selectable rows in the online payment record layout. The order number
 * view is hidden, the time view holds the recharge order number, the count view the creation time,
 * the price view the amount, and the type view a fixed WeChat label. Each row's check image
 * follows the entity's IsSelect flag. Rows are inflated once and their six child views are kept in
 * a ViewHolder tag for reuse.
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
import com.cn.bravarel.usercenter.entity.RechargeEntity;

import java.util.List;

/**
 * 选择充值记录: the same row as the payment records, with the recharge order number and amount.
 */
public class SelectRechargeLogAdapter extends BaseAdapter {
    private List<RechargeEntity> mList;
    private Context mContext;

    public SelectRechargeLogAdapter(List<RechargeEntity> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override public long getItemId(int position) {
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
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RechargeEntity log = mList.get(position);
        // The layout's separate order number field has no use here, so it is hidden on every bind;
        // a recycled row gets the same call, so the field never shows up again.
        holder.orderNumTv.setVisibility(View.GONE);
        holder.timeTv.setText("充值单号：" + log.MyOrderId);
        holder.countTv.setText(log.CreateTime);
        // Appending an empty string turns the amount into text for setText, whatever its numeric
        // type.
        holder.priceTv.setText(log.ReChargeMoney + "");
        holder.typeTv.setText("微信充值");
        // The activity only flips IsSelect; the check image is drawn from it on every bind.
        if (log.IsSelect) {
            holder.checkImg.setImageResource(R.drawable.ssdk_oks_classic_check_checked);
        } else {
            holder.checkImg.setImageResource(R.drawable.ssdk_oks_classic_check_default);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView orderNumTv, timeTv, countTv, priceTv, typeTv;
        ImageView checkImg;
    }
}
