/*
 * Binds nearby map points of interest to rows showing name and address, with a radio image marking
 * the selected row. The selection is a map from row position to Boolean that belongs to the caller
 * and is read on every bind. The caller updates the map and calls notifyDataSetChanged to move the
 * check. Rows are reused through a view holder kept in the view's tag.
 */
package com.cn.bravarel.sendorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.cn.bravarel.R;
import com.cn.bravarel.utils.CommonUtils;

import java.util.List;
import java.util.Map;

/**
 * 附近地址列表：每行显示名称和地址，选中的一行打勾
 */
public class LocNearAddressAdapter extends BaseAdapter {
    private List<PoiInfo> mList;
    private Context mContext;
    /**
     * Keyed by row position, not by item. When the list is replaced, the map has to be rebuilt, or
     * a check stays on whatever item now sits at that position.
     */
    private Map<Integer, Boolean> selectMap;

    public LocNearAddressAdapter(List<PoiInfo> mList, Context mContext, Map<Integer, Boolean> selectMap) {
        this.mList = mList;
        this.mContext = mContext;
        this.selectMap = selectMap;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_loc_near_address, null, false);
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            holder.addressTv = (TextView) convertView.findViewById(R.id.tv_address);
            holder.selectImg = (ImageView) convertView.findViewById(R.id.img_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PoiInfo info = mList.get(position);
        holder.nameTv.setText(CommonUtils.EmptyStringFormat(info.name));
        holder.addressTv.setText(CommonUtils.EmptyStringFormat(info.address));
        // 搜索结果还没写入选中表的行按未选中处理
        Boolean selected = selectMap.get(position);
        // The null test comes first because auto-unboxing a missing entry would throw. Only a
        // stored true shows the selected image.
        holder.selectImg.setImageResource(selected != null && selected
                ? R.drawable.radio_button_select : R.drawable.radio_button_unselect);
        return convertView;
    }

    private static class ViewHolder {
        TextView nameTv, addressTv;
        ImageView selectImg;
    }
}
