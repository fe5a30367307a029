/*
 * Binds product types to grid cells. Each cell is a single text view that shows the product name
 * and takes its selected state from the entity's IsSelect flag. The flag is read on every bind, so
 * the caller changes IsSelect on the entities and calls notifyDataSetChanged to move the
 * highlight.
 */
package com.cn.bravarel.sendorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.sendorder.entity.TransportOrderTypeEntity;
import com.cn.bravarel.utils.CommonUtils;

import java.util.List;

/**
 * 业务类型（产品）格子：显示产品名称，IsSelect 为选中状态
 */
public class TransportOrderTypeAdapter extends BaseAdapter {
    private List<TransportOrderTypeEntity> mList;
    private Context mContext;

    public TransportOrderTypeAdapter(List<TransportOrderTypeEntity> mList, Context mContext) {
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
        TextView btn;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_gride, null, false);
        }
        // Looked up on every bind instead of cached. Text and selected state are reset each time,
        // so a recycled cell keeps nothing from its previous position.
        btn = (TextView) convertView.findViewById(R.id.item_btn);
        btn.setText(CommonUtils.EmptyStringFormat(mList.get(position).ProductName));
        btn.setSelected(mList.get(position).IsSelect);
        return convertView;
    }
}
