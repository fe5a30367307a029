/*
 * One row per product in the price and delivery-time list. Rows are recycled through a ViewHolder
 * kept as the tag. Each bind writes the product name, the price with a ¥ prefix and the delivery
 * time, each passed through CommonUtils.EmptyStringFormat.
 */
package com.cn.bravarel.query.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.query.entity.PriceAndTimeEntity;
import com.cn.bravarel.utils.CommonUtils;

import java.util.List;

/**
 * 价格时效列表：每行一个产品，显示产品名、价格和时效。
 */
public class TimeAndPriceAdapter extends BaseAdapter {
    private List<PriceAndTimeEntity> mList;
    private Context mContext;

    public TimeAndPriceAdapter(List<PriceAndTimeEntity> list, Context context) {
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
            // Inflated with no parent, so layout params on the XML root are not used.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_price_and_time, null, false);
            holder.productTv = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.priceTv = (TextView) convertView.findViewById(R.id.tv_price);
            holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Without a list nothing is written, and the row keeps whatever it showed before.
        if (mList != null) {
            holder.productTv.setText(CommonUtils.EmptyStringFormat(mList.get(position).ProductName));
            holder.priceTv.setText("¥" + CommonUtils.EmptyStringFormat(mList.get(position).DeliverPrice));
            holder.timeTv.setText(CommonUtils.EmptyStringFormat(mList.get(position).DeliverTime));
        }
        return convertView;
    }

    /**
     * Caches a row's three text views, so a recycled row needs no lookups.
     */
    private static class ViewHolder {
        TextView productTv;
        TextView priceTv;
        TextView timeTv;
    }
}
