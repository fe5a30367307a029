/*
 * Fills a list or grid with region names, one cell per CityEntity showing its RegionName. A cell
 * is inflated only when no recycled view is given, and its text view is looked up again on every
 * bind because no holder is kept.
 */
package com.cn.bravarel.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.usercenter.entity.CityEntity;

import java.util.List;

/**
 * 地区选择Adapter，每格显示一个地区名
 */
public class SelectCityAdapter extends BaseAdapter {
    private List<CityEntity> mList;
    private Context mContext;

    public SelectCityAdapter(List<CityEntity> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override public int getCount() {
        // A null list gives zero cells.
        return mList == null ? 0 : mList.size();
    }

    @Override public Object getItem(int position) {
        return mList.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with attach false lets the cell take layout parameters from the
            // parent while the adapter view attaches it itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_city, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_region_name)).setText(mList.get(position).RegionName);
        return convertView;
    }
}
