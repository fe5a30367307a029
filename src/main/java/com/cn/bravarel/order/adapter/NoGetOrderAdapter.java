/*
 * Binds a list of OrderEntity records to the rows of a list of orders not yet accepted (未接单). Each
 * new row is inflated once from item_no_get_order_layout, and its child views are cached in a
 * ViewHolder. getView fills in the order number, the creation time and an order-type badge. It
 * also decides, per row, whether the hurry (催单) and add (追件) buttons appear and whether the
 * waybill count or a tip block shows. The three OnClickListeners given to the constructor are
 * shared by every row, and each button is tagged with its row position so a listener can tell the
 * rows apart.
 */
package com.cn.bravarel.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.order.entity.OrderEntity;
import com.cn.bravarel.utils.CommonUtils;

import java.util.List;

/**
 * 未接单
 *
 */
public class NoGetOrderAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so the caller's later changes appear after
     * notifyDataSetChanged. A null list makes the adapter report zero rows.
     */
    private List<OrderEntity> mList;

    private Context mContext;

    /**
     * One instance serves the hurry button on every row; the only thing that marks which row was
     * tapped is the Integer position placed in the button's tag.
     */
    private OnClickListener hurryGetBtnClick;

    private OnClickListener cancleBtnClick;

    private OnClickListener addClick;

    public NoGetOrderAdapter(List<OrderEntity> mList, Context mContext, OnClickListener hurryGetBtnClick, OnClickListener cancleBtnClick, OnClickListener mAddClick) {
        this.mList = mList;
        this.mContext = mContext;
        this.hurryGetBtnClick = hurryGetBtnClick;
        this.cancleBtnClick = cancleBtnClick;
        this.addClick = mAddClick;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }


    /**
     * A null list gives null, and a position past the end throws from List.get.
     */
    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    /**
     * Row ids are just positions, so they shift whenever items are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 当前要显示的view缓存

        ViewHolder holder;
        // Inflation and the findViewById lookups run only for a brand-new row; a recycled
        // convertView brings its ViewHolder back through getTag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_no_get_order_layout, null, false);
            holder.orderNumTv = (TextView) convertView.findViewById(R.id.tv_order_num);
            holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
            holder.sendTypeTv = (TextView) convertView.findViewById(R.id.tv_send_type);
            holder.orderTypeTv = (TextView) convertView.findViewById(R.id.tv_order_type);
            holder.hurryGetBtn = (Button) convertView.findViewById(R.id.btn_hurry_get);
            holder.cancleOrderBtn = (Button) convertView.findViewById(R.id.cancle_order);
            holder.transportNumTv = (TextView) convertView.findViewById(R.id.tv_num);
            holder.addOrderBtn = (Button) convertView.findViewById(R.id.add_order);
            holder.orderCountLl = (LinearLayout) convertView.findViewById(R.id.ll_order_count);
            holder.orderCountTipLl = (LinearLayout) convertView.findViewById(R.id.ll_order_count_tip);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        // Every branch below sets visibility explicitly, because a recycled row still carries the
        // previous row's state. For example, a row with OrderType 4 must hide a badge that an
        // earlier 加急 row made visible.
        if (mList != null) {
            holder.orderNumTv.setText("订单号：" + mList.get(position).OrderId);
            holder.timeTv.setText(CommonUtils.EmptyStringFormat(mList.get(position).CreateTime));
            // 订单类型-1:加急,2:普通，3:预约 ,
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
            //显示催单按钮的类型
            if (mList.get(position).OrderState == 3
                    || mList.get(position).OrderState == 4
                    || mList.get(position).OrderState == 5) {
                // Reached only for OrderState 3, 4 or 5. Any other state, including 0 from a
                // missing field, takes the else branch and hides the button.
                holder.hurryGetBtn.setVisibility(View.VISIBLE);
                // The tag and listener are set only while the button is shown; a GONE button
                // receives no clicks, so whatever tag it kept from an earlier row is never read.
                holder.hurryGetBtn.setTag(position);
                holder.hurryGetBtn.setOnClickListener(hurryGetBtnClick);
            } else {
                holder.hurryGetBtn.setVisibility(View.GONE);
            }

            //显示是否可追件
            if (mList.get(position).AddDoneState) {
                holder.addOrderBtn.setVisibility(View.GONE);
            } else {
                // AddDoneState false means the order can still take an add, so the button is shown
                // and tagged with the row position for the shared add listener.
                holder.addOrderBtn.setVisibility(View.VISIBLE);
                holder.addOrderBtn.setTag(position);
                holder.addOrderBtn.setOnClickListener(addClick);
            }

            //隐藏或显示已接单运单数的类型
            if (mList.get(position).transportOrderList.size() > 0) {
                // A non-empty transportOrderList shows the count block and an empty one shows the
                // tip block, so exactly one of the two is visible. The list must not be null here.
                holder.orderCountLl.setVisibility(View.VISIBLE);
                holder.orderCountTipLl.setVisibility(View.GONE);
            } else {
                holder.orderCountLl.setVisibility(View.GONE);
                holder.orderCountTipLl.setVisibility(View.VISIBLE);
            }
            // Appending "" turns the size into text; setText(int) would instead treat the number
            // as a string resource id.
            holder.transportNumTv.setText(mList.get(position).transportOrderList.size() + "");
            // The cancel button is tagged and wired on every row, whatever the order's state or
            // type.
            holder.cancleOrderBtn.setTag(position);
            holder.cancleOrderBtn.setOnClickListener(cancleBtnClick);
        }
        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    private static class ViewHolder {
        TextView orderNumTv;
        TextView timeTv;
        TextView sendTypeTv;
        TextView transportNumTv;
        Button hurryGetBtn;
        Button cancleOrderBtn;
        Button addOrderBtn;
        TextView orderTypeTv;
        LinearLayout orderCountLl;
        LinearLayout orderCountTipLl;
    }
}
