/*
 * Binds income/spending or points log entries to list rows, each showing a remark, a time and a
 * signed, coloured value. getView inflates a row once, keeps its three text views in a ViewHolder
 * stored as the view's tag, and reuses them when the list passes back a recycled view. The list is
 * kept by reference, so the caller changes it and calls notifyDataSetChanged to refresh.
 */
package com.cn.bravarel.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.usercenter.entity.RecordAndAccountLogEntity;

import java.util.List;

/**
 * 收支明细/积分明细Adapter
 */
public class RecordAndAccountLogAdapter extends BaseAdapter {
    private List<RecordAndAccountLogEntity> mList;
    private Context mContext;

    public RecordAndAccountLogAdapter(List<RecordAndAccountLogEntity> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_record_and_account_log, null, false);
            holder.remarkTv = (TextView) convertView.findViewById(R.id.tv_remark);
            holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
            holder.valueTv = (TextView) convertView.findViewById(R.id.tv_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RecordAndAccountLogEntity log = mList.get(position);
        holder.remarkTv.setText(log.Remark);
        holder.timeTv.setText(log.CreateTime);
        // IsAdd tells income from spending; both colours are set so a recycled row never keeps
        // the other one.
        if (log.IsAdd) {
            // With IsAdd true and Values 20 the row reads "+20" in green; the sign always comes
            // from IsAdd, and Values is printed as it is.
            holder.valueTv.setText("+" + log.Values);
            holder.valueTv.setTextColor(mContext.getResources().getColor(R.color.green));
        } else {
            holder.valueTv.setText("-" + log.Values);
            holder.valueTv.setTextColor(mContext.getResources().getColor(R.color.red));
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView remarkTv, timeTv, valueTv;
    }
}
