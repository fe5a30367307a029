/*
 * Binds a list of delivery log entries to rows of a trail list, one row per entry showing its text
 * and creation time. The list is held by reference, so the caller changes it and then notifies the
 * adapter; a null list gives zero rows. getView reuses row views through a holder kept in each
 * view's tag, so each row inflates and looks up its two text views only once.
 */
package com.cn.bravarel.query.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.order.entity.DeliverLogs;
import com.cn.bravarel.utils.CommonUtils;

import java.util.List;

/**
 * 运单轨迹：每条日志一行，显示对外日志和时间
 */
public class TrailAdapter extends BaseAdapter {

    /**
     * Assigned directly in the constructor, so later changes the caller makes to this list show up
     * after notifyDataSetChanged.
     */
    private List<DeliverLogs> mList;
    private Context mContext;

    public TrailAdapter(List<DeliverLogs> list, Context context) {
        mList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_trail, null, false);
            holder.contentTv = (TextView) convertView.findViewById(R.id.tv_content);
            holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reached only for positions below getCount, so the list is non-null here.
        DeliverLogs log = mList.get(position);
        // 对外日志为空时显示内部日志
        holder.contentTv.setText(CommonUtils.isEmpty(log.LogContentForCustomer)
                ? CommonUtils.EmptyStringFormat(log.LogContent) : log.LogContentForCustomer);
        holder.timeTv.setText(CommonUtils.EmptyStringFormat(log.CreateTime));
        return convertView;
    }

    private static class ViewHolder {
        TextView contentTv;
        TextView timeTv;
    }
}
