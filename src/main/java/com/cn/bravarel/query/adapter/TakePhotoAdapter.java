/*
 * Grid of claim photos whose last cell is the add-photo button. Each bind only chooses which of
 * the cell's two views is visible, based on the cell's position.
 */
package com.cn.bravarel.query.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.bravarel.R;

import java.util.List;

/**
 * 索赔照片：每张照片一格，最后一格固定为“添加照片”
 */
public class TakePhotoAdapter extends BaseAdapter {

    private List<String> mList;
    private Context mContext;

    public TakePhotoAdapter(List<String> list, Context context) {
        mList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        // The count includes the add cell, so the list must hold an entry for it.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_take_photo, null, false);
            holder.photoImg = (ImageView) convertView.findViewById(R.id.img_photo);
            holder.addTv = (TextView) convertView.findViewById(R.id.tv_add);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Example: with 3 entries, positions 0 and 1 show the image view and position 2 shows the
        // add text.
        boolean isAdd = position == mList.size() - 1;
        // Both visibilities are set on every bind, so a recycled cell switches cleanly between the
        // photo and the add cell.
        holder.addTv.setVisibility(isAdd ? View.VISIBLE : View.GONE);
        holder.photoImg.setVisibility(isAdd ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private static class ViewHolder {
        ImageView photoImg;
        TextView addTv;
    }
}
