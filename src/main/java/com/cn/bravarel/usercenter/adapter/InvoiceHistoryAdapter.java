/*
 * Binds invoice records to rows showing the amount with a 元 suffix, the invoice type, the creation
 * time and the state, each taken as display text from the entity. The list is held by reference,
 * and a null list gives no rows. Row views are reused through a view holder kept in the tag.
 */
package com.cn.bravarel.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.usercenter.entity.InvoiceEntity;

import java.util.List;

/**
 * 开票历史Adapter
 */
public class InvoiceHistoryAdapter extends BaseAdapter {
    private List<InvoiceEntity> mList;
    private Context mContext;

    public InvoiceHistoryAdapter(List<InvoiceEntity> mList, Context mContext) {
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
            // With a null parent, the layout params from the row's root element are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_invoice_history, null, false);
            holder.moneyTv = (TextView) convertView.findViewById(R.id.tv_money);
            holder.typeTv = (TextView) convertView.findViewById(R.id.tv_type);
            holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
            holder.stateTv = (TextView) convertView.findViewById(R.id.tv_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InvoiceEntity invoice = mList.get(position);
        // Concatenating with the suffix turns the amount into text. Passing a bare int to setText
        // would be read as a resource id instead.
        holder.moneyTv.setText(invoice.InvoiceAmount + "元");
        // These fields are set as they are, and a null value shows as empty text.
        holder.typeTv.setText(invoice.DrawInvoiceTypeShow);
        holder.timeTv.setText(invoice.CreateTime);
        holder.stateTv.setText(invoice.DrawInvoiceStatesShow);
        return convertView;
    }

    private static class ViewHolder {
        TextView moneyTv, typeTv, timeTv, stateTv;
    }
}
