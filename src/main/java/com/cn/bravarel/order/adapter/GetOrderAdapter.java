/*
 * Binds one row per order with its id, creation time, urgency label and waybill count, plus at
 * most one action button. The button's label follows OrderState: 7 shows 支付, 8 shows 评价, and any
 * other state hides it. Both labels use the same btnClick listener with the row position as the
 * tag, so the listener must tell the actions apart itself, for example from the state of the order
 * at that position. A ViewHolder in the row's tag caches the child views of recycled rows.
 */
package com.cn.bravarel.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.order.entity.OrderEntity;
import com.cn.bravarel.utils.CommonUtils;

import java.util.List;

public class GetOrderAdapter extends BaseAdapter {

    /**
     * Stored as passed; a null list gives zero rows and getItem returns null.
     */
    private List<OrderEntity> mList;
    private Context mContext;
    private View.OnClickListener btnClick;


    public GetOrderAdapter(List<OrderEntity> mList, Context mContext, View.OnClickListener btnClick) {
        this.mList = mList;
        this.mContext = mContext;
        this.btnClick = btnClick;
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
        // The id is the position, so it changes whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Same row layout as CancleOrderAdapter, but img_over is never bound here, so its
            // visibility stays as the layout defines it.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_no_get_order_layout, null, false);
            holder.orderNumTv = (TextView) convertView.findViewById(R.id.tv_order_num);
            holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
            holder.sendTypeTv = (TextView) convertView.findViewById(R.id.tv_send_type);
            holder.orderTypeTv = (TextView) convertView.findViewById(R.id.tv_order_type);
            holder.hurryGetBtn = (Button) convertView.findViewById(R.id.btn_hurry_get);
            holder.cancleOrderBtn = (Button) convertView.findViewById(R.id.cancle_order);
            holder.transportNumTv = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mList != null) {
            holder.orderNumTv.setText("订单号：" + mList.get(position).OrderId);
            holder.timeTv.setText(CommonUtils.EmptyStringFormat(mList.get(position).CreateTime));
            holder.sendTypeTv.setVisibility(View.GONE);
            // OrderType 1 shows red 加急, 2 shows 普通, 3 shows blue 預约, and any other value hides the
            // label.
            if (mList.get(position).OrderType == 1) {
                holder.orderTypeTv.setVisibility(View.VISIBLE);
                holder.orderTypeTv.setText("加急");
                holder.orderTypeTv.setTextColor(mContext.getResources().getColor(R.color.red));
            } else if (mList.get(position).OrderType == 2) {
                holder.orderTypeTv.setVisibility(View.VISIBLE);
                holder.orderTypeTv.setText("普通");
                holder.orderTypeTv.setTextColor(mContext.getResources().getColor(R.color.text_333));
            } else if (mList.get(position).OrderType == 3) {
                holder.orderTypeTv.setVisibility(View.VISIBLE);
                holder.orderTypeTv.setText("预约");
                holder.orderTypeTv.setTextColor(mContext.getResources().getColor(R.color.blue));
            } else {
                holder.orderTypeTv.setVisibility(View.GONE);
            }

            // For example, OrderState 7 shows a 支付 button, 8 shows 评价, and 5 hides the button. The
            // tag and listener are set on both visible paths so a recycled button reports its
            // current row.
            if (mList.get(position).OrderState == 7) {
                holder.cancleOrderBtn.setVisibility(View.VISIBLE);
                holder.cancleOrderBtn.setTag(position);
                holder.cancleOrderBtn.setText("支付");
                holder.cancleOrderBtn.setOnClickListener(btnClick);
            } else if(mList.get(position).OrderState == 8){
                holder.cancleOrderBtn.setVisibility(View.VISIBLE);
                holder.cancleOrderBtn.setTag(position);
                holder.cancleOrderBtn.setText("评价");
                holder.cancleOrderBtn.setOnClickListener(btnClick);
            }else {
                // A hidden button keeps the tag and listener from an earlier bind, but a GONE view
                // receives no clicks.
                holder.cancleOrderBtn.setVisibility(View.GONE);
            }

            // transportOrderList must be non-null; a list of two waybills shows "2".
            holder.transportNumTv.setText("" + mList.get(position).transportOrderList.size());
            // The hurry button is hidden on every bind, so it never shows for any row.
            holder.hurryGetBtn.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView orderNumTv;
        TextView timeTv;
        TextView orderTypeTv;
        TextView sendTypeTv;
        Button hurryGetBtn;
        Button cancleOrderBtn;
        TextView transportNumTv;
    }
}
