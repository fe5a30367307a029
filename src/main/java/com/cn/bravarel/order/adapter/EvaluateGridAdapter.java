/*
 * Grid of rating tags bound from EvaluateEntity objects. Each bind writes the tag's title and
 * copies its isSelect flag onto the view's selected state, so the grid matches the list every time
 * it is redrawn.
 */
package com.cn.bravarel.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.order.entity.EvaluateEntity;

import java.util.List;

/**
 * Rating tags in a grid; a tag looks selected while its isSelect is set. The screens flip
 * isSelect themselves and call notifyDataSetChanged.
 */
public class EvaluateGridAdapter extends BaseAdapter {

    private Context mContext;

    private List<EvaluateEntity> mList;

    public EvaluateGridAdapter(Context mContext, List<EvaluateEntity> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list gives zero cells.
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
        TextView titleTv;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_evaluate_grid, null, false);
        }
        // Looked up on every bind, because no holder is cached for this cell.
        titleTv = (TextView) convertView.findViewById(R.id.tv_title);
        titleTv.setText(mList.get(position).title);
        // Set on every bind, recycled cells included, so a reused cell never keeps the previous
        // tag's selection.
        titleTv.setSelected(mList.get(position).isSelect);
        return convertView;
    }
}
