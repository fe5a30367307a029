/*
 * Binds one row per order with its id, creation time, urgency label, waybill count, an end-state
 * image and a 删除 button. Every row's button shares the delClick listener, which finds the row
 * through the Integer position stored as the button's tag. Rows are recycled, and a ViewHolder
 * kept in the row's tag caches its child views.
 */
package com.cn.bravarel.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.order.entity.OrderEntity;
import com.cn.bravarel.utils.CommonUtils;

import java.util.List;

public class CancleOrderAdapter extends BaseAdapter {

    /**
     * Stored as passed without a copy; a null list makes the adapter report zero rows.
     */
    private List<OrderEntity> mList;
    private Context mContext;
    private View.OnClickListener delClick;

    public CancleOrderAdapter(List<OrderEntity> mList, Context mContext, View.OnClickListener delClick) {
        this.mList = mList;
        this.mContext = mContext;
        this.delClick = delClick;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list yields null, and a position out of range throws from List.get.
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Uses the same row layout as GetOrderAdapter. Passing a null parent means the root's
            // layout params from the XML are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_no_get_order_layout, null, false);
            holder.orderNumTv = (TextView) convertView.findViewById(R.id.tv_order_num);
            holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
            holder.sendTypeTv = (TextView) convertView.findViewById(R.id.tv_send_type);
            holder.orderTypeTv = (TextView) convertView.findViewById(R.id.tv_order_type);
            holder.hurryGetBtn = (Button) convertView.findViewById(R.id.btn_hurry_get);
            holder.cancleOrderBtn = (Button) convertView.findViewById(R.id.cancle_order);
            holder.overImg = (ImageView)convertView.findViewById(R.id.img_over);
            holder.transportNumTv = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mList != null) {
            holder.orderNumTv.setText("订单号：" + mList.get(position).OrderId);
            holder.timeTv.setText(CommonUtils.EmptyStringFormat(mList.get(position).CreateTime));
            // The send-type text and hurry button are hidden, and the delete button and image are
            // shown, on every bind, so a recycled row always ends up in the same state.
            holder.sendTypeTv.setVisibility(View.GONE);
            // OrderType 1 shows red 加急, 2 shows 普通, 3 shows blue 预约, and any other value hides the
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
            // transportOrderList must be non-null; a list of three waybills shows "3".
            holder.transportNumTv.setText(""+mList.get(position).transportOrderList.size());
            holder.hurryGetBtn.setVisibility(View.GONE);
            holder.cancleOrderBtn.setVisibility(View.VISIBLE);
            holder.cancleOrderBtn.setText("删除");
            holder.cancleOrderBtn.setOnClickListener(delClick);
            // The tag is reset on every bind so a recycled button reports its current position,
            // not the one it was created for.
            holder.cancleOrderBtn.setTag(position);
            holder.overImg.setVisibility(View.VISIBLE);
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
        ImageView overImg;
    }
}
