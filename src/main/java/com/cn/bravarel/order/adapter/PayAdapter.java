/*
 * One row per waybill on the payment screen. Rows are recycled through a ViewHolder kept as the
 * tag. Each bind fills in the waybill number, product name, receiver name and region, a pay-mode
 * label and the total fee.
 */
package com.cn.bravarel.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.constant.PayType;
import com.cn.bravarel.order.entity.TransportOrderForListEntity;
import com.cn.bravarel.utils.CommonUtils;

import java.util.List;

/**
 * Waybills being paid on the payment screen: number, product, receiver, pay mode and fee.
 */
public class PayAdapter extends BaseAdapter {

    private List<TransportOrderForListEntity> mList;

    private Context mContext;

    public PayAdapter(List<TransportOrderForListEntity> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pay_transport_order, null, false);
            holder.deliverNoTv = (TextView) convertView.findViewById(R.id.tv_transport_num);
            holder.productTv = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.reciverTv = (TextView) convertView.findViewById(R.id.tv_reciver);
            holder.payModeTv = (TextView) convertView.findViewById(R.id.tv_pay_mode);
            holder.priceTv = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // mList must be non-null here; without a list, getCount returns zero and this is not
        // reached.
        TransportOrderForListEntity deliver = mList.get(position);
        holder.deliverNoTv.setText("运单号：" + CommonUtils.EmptyStringFormat(deliver.DeliverNo));
        holder.productTv.setText(CommonUtils.EmptyStringFormat(deliver.ProductName));
        // Receiver name and region share one text view, joined by two spaces.
        holder.reciverTv.setText(CommonUtils.EmptyStringFormat(deliver.ReceiveUser) + "  "
                + CommonUtils.EmptyStringFormat(deliver.ReceiveRegionShow));
        // PayType codes map to labels: WEI_CHAT_PAY shows 寄付 (sender pays), TO_PAY shows 到付
        // (receiver pays) and MONTH_PAY shows 月结 (monthly account).
        if (deliver.PayMode == PayType.WEI_CHAT_PAY) {
            holder.payModeTv.setText("寄付");
        } else if (deliver.PayMode == PayType.TO_PAY) {
            holder.payModeTv.setText("到付");
        } else if (deliver.PayMode == PayType.MONTH_PAY) {
            holder.payModeTv.setText("月结");
        } else {
            // Any other code clears the label, so a recycled row does not keep an old one.
            holder.payModeTv.setText("");
        }
        // TotalFee is concatenated as it is, with no formatting; for example, if it is the double
        // 12.5, the text reads ¥12.5.
        holder.priceTv.setText("¥" + deliver.TotalFee);
        return convertView;
    }

    /**
     * Holds the row's five text views so that each bind skips findViewById.
     */
    private static class ViewHolder {
        TextView deliverNoTv;
        TextView productTv;
        TextView reciverTv;
        TextView payModeTv;
        TextView priceTv;
    }
}
