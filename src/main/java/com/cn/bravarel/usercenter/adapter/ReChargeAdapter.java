/*
 * Shows recharge amount options as list rows, each with a money text and a tip text. The entry's
 * IsSelect flag decides the row's selected state and whether both texts are drawn white or in the
 * regular dark colour. Rows are inflated once and reused through a ViewHolder kept as the view's
 * tag.
 */
package com.cn.bravarel.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.usercenter.entity.ReChargeDataEntity;

import java.util.List;

/**
 * 充值Adapter
 */
public class ReChargeAdapter extends BaseAdapter {
    private List<ReChargeDataEntity> mList;
    private Context mContext;

    public ReChargeAdapter(List<ReChargeDataEntity> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override public int getCount() {
        // With a null list this returns zero, which is why getView can read mList without a null
        // check.
        return mList == null ? 0 : mList.size();
    }

    @Override public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override public long getItemId(int position) {
        // The id is simply the position, so ids shift when entries are added or removed.
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with no parent skips the layout root's own layout parameters.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recharge_layout, null);
            holder = new ViewHolder();
            holder.moneyTv = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tipTv = (TextView) convertView.findViewById(R.id.tv_tip);
            holder.viewLl = (LinearLayout) convertView.findViewById(R.id.ll_view);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The list entry is looked up again for each field rather than stored once.
        holder.moneyTv.setText(mList.get(position).Money);
        holder.tipTv.setText(mList.get(position).Tip);
        // The selected state and both text colours are set in each branch because a recycled row
        // would otherwise keep the look of the entry it showed before.
        if (mList.get(position).IsSelect) {
            holder.viewLl.setSelected(true);
            holder.moneyTv.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tipTv.setTextColor(mContext.getResources().getColor(R.color.white));
        }else {
            holder.moneyTv.setTextColor(mContext.getResources().getColor(R.color.text_333));
            holder.tipTv.setTextColor(mContext.getResources().getColor(R.color.text_333));
            holder.viewLl.setSelected(false);
        }

        return convertView;
    }

    static class ViewHolder {
        TextView moneyTv, tipTv;
        LinearLayout viewLl;
    }
}
