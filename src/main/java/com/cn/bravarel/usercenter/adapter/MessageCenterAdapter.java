/*
 * Fills each row from a PushEntity with title, content, time and tip text, passing each through
 * EmptyStringFormat. The unread marker shows unless IsReader is the text "true". Rows are reused
 * through a view holder kept in the view's tag, and each bind sets every field, so recycled rows
 * carry nothing over.
 */
package com.cn.bravarel.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.jpush.PushEntity;
import com.cn.bravarel.utils.CommonUtils;

import java.util.List;

/**
 * 消息中心Adapter：标题、内容、时间，未读消息显示红点。
 * 使用调用方的列表，加载更多追加到该列表后 notifyDataSetChanged 即可。
 */
public class MessageCenterAdapter extends BaseAdapter {
    private List<PushEntity> mList;
    private Context mContext;

    public MessageCenterAdapter(List<PushEntity> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override public Object getItem(int position) {
        return mList.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated against the parent with attachToRoot false. The row gets the layout params
            // of its root element but is not added to the list here, because the list adds it
            // itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_center, parent, false);
            holder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);
            holder.contentTv = (TextView) convertView.findViewById(R.id.tv_content);
            holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tipTv = (TextView) convertView.findViewById(R.id.tv_message_tip);
            holder.unreadView = convertView.findViewById(R.id.view_unread);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PushEntity pe = mList.get(position);
        holder.titleTv.setText(CommonUtils.EmptyStringFormat(pe.Title));
        holder.contentTv.setText(CommonUtils.EmptyStringFormat(pe.Content));
        holder.timeTv.setText(CommonUtils.EmptyStringFormat(pe.CreateTime));
        holder.tipTv.setText(CommonUtils.EmptyStringFormat(pe.MessageTip));
        // The match ignores case, so "True" also counts as read. A null value, "false" or any
        // other text shows the marker.
        holder.unreadView.setVisibility("true".equalsIgnoreCase(pe.IsReader) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private static class ViewHolder {
        TextView titleTv, contentTv, timeTv, tipTv;
        View unreadView;
    }
}
