/*
 * Grid of text cells, one per string. Each bind sets only the cell's text; nothing here sets or
 * clears a cell's selected state.
 */
package com.cn.bravarel.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.bravarel.R;

import java.util.List;

/**
 * 多选格子：每格一个文字按钮 item_btn，选中状态由点击的一方切换
 */
public class CustomerSelectGrideAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mList;

    public CustomerSelectGrideAdapter(Context mContext, List<String> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid.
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
        // 选中状态只保存在格子的 item_btn 上，这里只设文字
        if (convertView == null) {
            // Inflated with no parent. A recycled cell is reused as it is, so any state set on
            // item_btn elsewhere stays with that view object.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_gride, null, false);
        }
        TextView btn = (TextView) convertView.findViewById(R.id.item_btn);
        // Needs a non-null list, which holds whenever getCount has reported items.
        btn.setText(mList.get(position));
        return convertView;
    }
}
