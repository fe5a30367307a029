/*
 * Binds each waybill to a recycled row. On a row's first use it inflates the layout, stores the
 * text views in a ViewHolder kept as the tag, and hides the two action buttons. Later binds reuse
 * that holder. Each bind maps the pay mode and delivery state codes to a label and a colour.
 */
package com.cn.bravarel.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.order.entity.TransportOrderForListEntity;
import com.cn.bravarel.utils.CommonUtils;

import java.util.List;

/**
 * 寄件记录列表：每行一张运单，显示运单号、时间、寄件人、收件人、付款方式和运单状态。
 */
public class SendRecordAdapter extends BaseAdapter {
    private List<TransportOrderForListEntity> mList;
    private Context mContext;

    public SendRecordAdapter(List<TransportOrderForListEntity> list, Context context) {
        mList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there is no list; when there is one, the position must be in range.
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so layout params on the XML root are not applied to the
            // row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_transporting_layout, null, false);
            holder.transportOrderNumTv = (TextView) convertView.findViewById(R.id.tv_order_num);
            holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
            holder.sendNameTv = (TextView) convertView.findViewById(R.id.tv_send_name);
            holder.sendCityTv = (TextView) convertView.findViewById(R.id.tv_send_city);
            holder.reciverNameTv = (TextView) convertView.findViewById(R.id.tv_reciver_name);
            holder.reciverCityTv = (TextView) convertView.findViewById(R.id.tv_reciver_city);
            holder.payModeTv = (TextView) convertView.findViewById(R.id.tv_pay_mode);
            holder.deliverStateTv = (TextView) convertView.findViewById(R.id.tv_order_state_show);
            // 寄件记录只看不操作，行内按钮不显示
            convertView.findViewById(R.id.cancle_order).setVisibility(View.GONE);
            convertView.findViewById(R.id.btn_hurry_get).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mList != null) {
            TransportOrderForListEntity item = mList.get(position);
            holder.transportOrderNumTv.setText("运单号：" + item.DeliverNo);
            holder.timeTv.setText(CommonUtils.EmptyStringFormat(item.CreateTime));
            holder.sendNameTv.setText(CommonUtils.EmptyStringFormat(item.MailingName));
            holder.sendCityTv.setText(CommonUtils.EmptyStringFormat(item.MailingRegionShow));
            holder.reciverNameTv.setText(CommonUtils.EmptyStringFormat(item.ReceiveUser));
            holder.reciverCityTv.setText(CommonUtils.EmptyStringFormat(item.ReceiveRegionShow));
            // Code 2 shows receiver-pays (到付) in red; every other code, unknown ones included,
            // shows sender-pays (寄付) in gray.
            if (item.PayMode == 2) {
                holder.payModeTv.setText("到付");
                holder.payModeTv.setTextColor(mContext.getResources().getColor(R.color.red));
            } else {
                holder.payModeTv.setText("寄付");
                holder.payModeTv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
            }
            int state = item.DeliverState;
            String stateShow;
            // Red is the default, so states 5, 11, 13, 10, 16 and 18, and any unmatched state, are
            // drawn in red.
            int color = R.color.red;
            // Example: state 4 falls into the 3/4/15 branch and shows 派送中 (out for delivery) in
            // yellow; state 1 matches no branch and gets an empty label in red.
            if (state == 0) {
                stateShow = "待取件";
                color = R.color.text_gray;
            } else if (state == 2) {
                stateShow = "运送中";
                color = R.color.yellow;
            } else if (state == 3 || state == 4 || state == 15) {
                stateShow = "派送中";
                color = R.color.yellow;
            } else if (state == 6) {
                stateShow = "待评价";
                color = R.color.green;
            } else if (state == 7) {
                stateShow = "已签收";
                color = R.color.blue;
            } else if (state == 5 || state == 11 || state == 13) {
                stateShow = "异  常";
            } else if (state == 10 || state == 16) {
                stateShow = "退  回";
            } else if (state == 18) {
                stateShow = "退  件";
            } else {
                // An unmatched state still sets empty text, which clears any label left on a
                // recycled row.
                stateShow = "";
            }
            holder.deliverStateTv.setText(stateShow);
            // color is a resource id, so it is resolved through the resources before setTextColor.
            holder.deliverStateTv.setTextColor(mContext.getResources().getColor(color));
        }
        return convertView;
    }

    /**
     * Holds the row's text views so that each bind skips findViewById.
     */
    private static class ViewHolder {
        TextView transportOrderNumTv;
        TextView timeTv;
        TextView sendNameTv;
        TextView sendCityTv;
        TextView reciverNameTv;
        TextView reciverCityTv;
        TextView payModeTv;
        TextView deliverStateTv;
    }
}
