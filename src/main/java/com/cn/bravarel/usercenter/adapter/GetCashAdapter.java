/*
 * Binds withdrawal records to list rows, showing the order id, the time, the amount with a 元
 * suffix and a status text whose colour depends on the numeric status. Rows are inflated once and
 * reused through a ViewHolder stored in the view's tag. The fail-reason row is hidden on every
 * bind and shown only for status 3, together with its reason text.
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
import com.cn.bravarel.usercenter.entity.Withdrawals;

import java.util.List;

/**
 * 提现Adapter
 */
public class GetCashAdapter extends BaseAdapter {
    private List<Withdrawals> mList;
    private Context mContext;

    public GetCashAdapter(List<Withdrawals> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override public int getCount() {
        // A null list gives zero rows, so getView is never called for a missing list.
        return mList == null ? 0 : mList.size();
    }

    @Override public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_get_cash_record_layout, null, false);
            holder.orderNoTv = (TextView) convertView.findViewById(R.id.tv_order_no);
            holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
            holder.moneyTv = (TextView) convertView.findViewById(R.id.tv_money);
            holder.stateTv = (TextView) convertView.findViewById(R.id.tv_state);
            holder.failReasonTv = (TextView) convertView.findViewById(R.id.tv_fail_reason);
            holder.failReasonLl = (LinearLayout) convertView.findViewById(R.id.ll_fail_reason);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mList != null) {
            Withdrawals ws = mList.get(position);
            holder.orderNoTv.setText(ws.CrashOrderId);
            holder.timeTv.setText(ws.CreateTime);
            holder.stateTv.setText(ws.WithDrawalsStatesShow);
            // Joining the number with the unit gives text such as 100 followed by 元.
            holder.moneyTv.setText(ws.CashNum + "元");
            // Hidden first so that a recycled row from a failed record does not keep its reason;
            // only the status-3 branch shows it again.
            holder.failReasonLl.setVisibility(View.GONE);
            // A status outside 1 to 4 matches no branch and keeps the text colour left by the
            // view's previous binding.
            if (ws.WithDrawalsStates == 1) {
                holder.stateTv.setTextColor(mContext.getResources().getColor(R.color.blue));
            }else if (ws.WithDrawalsStates == 2) {
                holder.stateTv.setTextColor(mContext.getResources().getColor(R.color.green));
            }else if (ws.WithDrawalsStates == 3) { //failure
                holder.stateTv.setTextColor(mContext.getResources().getColor(R.color.red));
                holder.failReasonLl.setVisibility(View.VISIBLE);
                // The reason is set only here, so rows of other statuses keep stale reason text,
                // but that text is hidden.
                holder.failReasonTv.setText(ws.FailReason);
            }else if (ws.WithDrawalsStates == 4) {
                holder.stateTv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView orderNoTv, timeTv, moneyTv, stateTv, failReasonTv;
        LinearLayout failReasonLl;
    }
}
