/*
 * Backs an expandable list of additional services. Each group is one GetAdditionService, shown
 * with its ServiceName, an icon chosen by a keyword in that name, and an arrow that reflects
 * whether the group is expanded. The children of a group are the strings in its childList. Groups
 * and children recycle their views through separate holders stored in each view's tag.
 */
package com.cn.bravarel.query.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.sendorder.entity.GetAdditionService;

import java.util.List;

public class NoSendGoodsAdapter extends BaseExpandableListAdapter {

    /**
     * getGroupCount calls size() on this list directly, so it must not be null.
     */
    List<GetAdditionService> list;
    Context context;

    public NoSendGoodsAdapter(Context context, List<GetAdditionService> list){
        this.list = list;
        this.context = context;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the child's string from the group's childList.
        return list.get(groupPosition).childList.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions within a group, which is why hasStableIds returns false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewChildHolder holder;
        // Inflates only when no recycled child view is offered; otherwise reuses the holder from
        // the tag.
        if(convertView == null){
            holder = new ViewChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_eval_child_layout,null,false);
            holder.contentTv = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        }else {
            holder = (ViewChildHolder) convertView.getTag();
        }
        // getChildrenCount reports zero children for a null childList, so child views are normally
        // requested only when the list exists.
        if(list.get(groupPosition).childList!=null){
            holder.contentTv.setText(list.get(groupPosition).childList.get(childPosition));
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null childList counts as zero children.
        return list.get(groupPosition).childList == null ? 0 : list.get(groupPosition).childList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewGroupHolder holder;
        if(convertView == null){
            holder = new ViewGroupHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_eal_group_layout,null,false);
            holder.titleTv = (TextView) convertView.findViewById(R.id.tv_name);
            holder.rightImg = (ImageView) convertView.findViewById(R.id.img_right);
            holder.titleImg = (ImageView) convertView.findViewById(R.id.img_title);
            convertView.setTag(holder);
        }else {
            holder = (ViewGroupHolder) convertView.getTag();
        }
        // The arrow is set on every bind, so a recycled group view shows its own expansion state.
        if(isExpanded){
            holder.rightImg.setImageResource(R.drawable.ico_por_down);
        }else {
            holder.rightImg.setImageResource(R.drawable.icon_right);
        }
        if(list != null){
            // Keywords are tested in this order and the first match wins. For example, a name
            // containing both "代收" and "保价" gets the daishou icon. A name with no keyword falls
            // back to the same icon as "加急".
            if(list.get(groupPosition).ServiceName.contains("加急")){
                holder.titleImg.setImageResource(R.drawable.jiaji_icon);
            }else if(list.get(groupPosition).ServiceName.contains("代收")){
                holder.titleImg.setImageResource(R.drawable.daishou_icon);
            }else if(list.get(groupPosition).ServiceName.contains("保价")){
                holder.titleImg.setImageResource(R.drawable.baojia_icon);
            }else if(list.get(groupPosition).ServiceName.contains("定时")){
                holder.titleImg.setImageResource(R.drawable.dingshi_icon);
            }else if(list.get(groupPosition).ServiceName.contains("通知")){
                holder.titleImg.setImageResource(R.drawable.tongzhi_icon);
            }else if(list.get(groupPosition).ServiceName.contains("夜晚")){
                holder.titleImg.setImageResource(R.drawable.yewan_icon);
            }else if(list.get(groupPosition).ServiceName.contains("节日")){
                holder.titleImg.setImageResource(R.drawable.jieri_iocon);
            }else if(list.get(groupPosition).ServiceName.contains("转寄")){
                holder.titleImg.setImageResource(R.drawable.zhuanji_icon);
            }else if(list.get(groupPosition).ServiceName.contains("改付")){
                holder.titleImg.setImageResource(R.drawable.gaifu_icon);
            }else if(list.get(groupPosition).ServiceName.contains("改派")){
                holder.titleImg.setImageResource(R.drawable.gaipai_icon);
            }else{
                holder.titleImg.setImageResource(R.drawable.jiaji_icon);
            }
            holder.titleTv.setText(list.get(groupPosition).ServiceName);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they are not stable across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows receive click events.
        return true;
    }

    private static class ViewGroupHolder{
        TextView titleTv;
        ImageView rightImg;
        ImageView titleImg;
    }

    private static class ViewChildHolder{
        TextView contentTv;
    }


}
