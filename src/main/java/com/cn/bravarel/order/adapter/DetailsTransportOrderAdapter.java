/*
 * Binds one row per waybill of an order: waybill number, receiver name, phone, region, address and
 * a product badge. A cancel/edit button bar is shown only for DeliverState 0, and only when the
 * adapter was not built with isCancle set. The two click listeners are shared by all rows, and
 * each finds its row through the Integer position stored as the clicked view's tag. A ViewHolder
 * in the row's tag caches the child views of recycled rows.
 */
package com.cn.bravarel.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.order.entity.TransportOrderForListEntity;
import com.cn.bravarel.utils.CommonUtils;

import java.util.List;

public class DetailsTransportOrderAdapter extends BaseAdapter {

    /**
     * Stored as passed; a null list gives zero rows.
     */
    private List<TransportOrderForListEntity> mList;
    private Context mContext;
    private View.OnClickListener cancleClick;
    private View.OnClickListener editClick;
    /**
     * Fixed at construction; when true, the button bar is hidden for every row whatever its state.
     */
    private boolean isCancle;

    public DetailsTransportOrderAdapter(List<TransportOrderForListEntity> mList, Context mContext, View.OnClickListener cancleClick, View.OnClickListener editClick, boolean isCancle) {
        this.mList = mList;
        this.mContext = mContext;
        this.cancleClick = cancleClick;
        this.editClick = editClick;
        this.isCancle = isCancle;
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
        // The id is the position, so it is not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // A null parent means the root's layout params from the XML are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_transport_order_for_order_details_layout, null, false);
            holder.typeTv = (TextView) convertView.findViewById(R.id.tv_transport_order_type);
            holder.transportOrderNumTv = (TextView) convertView.findViewById(R.id.tv_transport_num);
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            holder.mobileTv = (TextView) convertView.findViewById(R.id.tv_mobile);
            holder.cityTv = (TextView) convertView.findViewById(R.id.tv_city);
            holder.addressTv = (TextView) convertView.findViewById(R.id.tv_address);
            holder.cancelTv = (TextView) convertView.findViewById(R.id.tv_cancle);
            holder.editTv = (TextView) convertView.findViewById(R.id.tv_edit);
            holder.btnLl = (LinearLayout) convertView.findViewById(R.id.ll_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mList != null) {
            holder.transportOrderNumTv.setText("运单号：" + mList.get(position).DeliverNo);
            holder.nameTv.setText(CommonUtils.EmptyStringFormat(mList.get(position).ReceiveUser));
            holder.mobileTv.setText(CommonUtils.EmptyStringFormat(mList.get(position).ReceivePhone));
            holder.cityTv.setText(CommonUtils.EmptyStringFormat(mList.get(position).ReceiveRegionShow));
            holder.addressTv.setText(CommonUtils.EmptyStringFormat(mList.get(position).ReceiveAddress));
            holder.typeTv.setText(mList.get(position).ProductName);

            // The bar is shown only when both conditions hold. For example, state 0 with isCancle
            // false shows it, while state 0 with isCancle true, or state 2 with either flag, hides
            // it.
            int deliverState = mList.get(position).DeliverState;
            if (deliverState == 0 && !isCancle) {
                holder.btnLl.setVisibility(View.VISIBLE);
            } else {
                holder.btnLl.setVisibility(View.GONE);
            }

            // ProductName must be non-null. 飞快, 特快 and 普快 get red, yellow and blue circle badges
            // with white text, and any other name leaves background and colour as they were.
            if (mList.get(position).ProductName.equals("飞快")) {
                holder.typeTv.setBackgroundResource(R.drawable.btn_red_circle);
                holder.typeTv.setTextColor(mContext.getResources().getColor(R.color.white));
            } else if (mList.get(position).ProductName.equals("特快")) {
                holder.typeTv.setBackgroundResource(R.drawable.btn_yellow_circle);
                holder.typeTv.setTextColor(mContext.getResources().getColor(R.color.white));
            } else if (mList.get(position).ProductName.equals("普快")) {
                holder.typeTv.setBackgroundResource(R.drawable.btn_blue_circle);
                holder.typeTv.setTextColor(mContext.getResources().getColor(R.color.white));
            }

            // Tags are set on every bind, even while the bar is hidden, so recycled buttons always
            // carry the current position.
            holder.cancelTv.setTag(position);
            holder.editTv.setTag(position);

            holder.cancelTv.setOnClickListener(cancleClick);
            holder.editTv.setOnClickListener(editClick);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView transportOrderNumTv;
        TextView nameTv;
        TextView mobileTv;
        TextView cityTv;
        TextView addressTv;
        TextView typeTv;
        TextView cancelTv;
        TextView editTv;
        LinearLayout btnLl;
    }
}
