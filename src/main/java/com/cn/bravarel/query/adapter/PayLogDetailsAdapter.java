/*
 * One row per waybill in a fee breakdown. Rows are recycled through a ViewHolder kept as the tag.
 * Each bind writes the number, product, receiver, delivery fee, service fee and total fee.
 */
package com.cn.bravarel.query.adapter;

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
 * 费用明细里的运单：运单号、产品、收件人和各项费用
 */
public class PayLogDetailsAdapter extends BaseAdapter {

    private List<TransportOrderForListEntity> mList;
    private Context mContext;

    public PayLogDetailsAdapter(List<TransportOrderForListEntity> list, Context context) {
        mList = list;
        mContext = context;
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
            // Inflated with no parent, so layout params on the XML root are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pay_log_details, null, false);
            holder.deliverNoTv = (TextView) convertView.findViewById(R.id.tv_transport_num);
            holder.productTv = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.reciverTv = (TextView) convertView.findViewById(R.id.tv_reciver);
            holder.deliverFeeTv = (TextView) convertView.findViewById(R.id.tv_transport_price);
            holder.otherFeeTv = (TextView) convertView.findViewById(R.id.tv_other_price);
            holder.totalFeeTv = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Needs a non-null list; without one, getCount reports zero and this is not reached.
        TransportOrderForListEntity deliver = mList.get(position);
        holder.deliverNoTv.setText("运单号：" + CommonUtils.EmptyStringFormat(deliver.DeliverNo));
        holder.productTv.setText(CommonUtils.EmptyStringFormat(deliver.ProductName));
        // Receiver name and region share one view, separated by two spaces.
        holder.reciverTv.setText(CommonUtils.EmptyStringFormat(deliver.ReceiveUser) + "  "
                + CommonUtils.EmptyStringFormat(deliver.ReceiveRegionShow));
        // Fees are concatenated as they are; for example, DeliverFee 10 and AdditionalServiceFee 2
        // give 运费：¥10 and 服务费：¥2. The total comes from TotalFee and is not summed here.
        holder.deliverFeeTv.setText("运费：¥" + deliver.DeliverFee);
        holder.otherFeeTv.setText("服务费：¥" + deliver.AdditionalServiceFee);
        holder.totalFeeTv.setText("¥" + deliver.TotalFee);
        return convertView;
    }

    /**
     * Caches a row's six text views.
     */
    private static class ViewHolder {
        TextView deliverNoTv;
        TextView productTv;
        TextView reciverTv;
        TextView deliverFeeTv;
        TextView otherFeeTv;
        TextView totalFeeTv;
    }
}
