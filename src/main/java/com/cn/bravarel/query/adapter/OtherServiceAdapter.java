/*
 * Shows additional services as a flat list, one row per GetAdditionService. Each row has the
 * service name as its title and a content line joining ChangeStandard and Explain. Its icon is
 * chosen by a keyword in the name, using the same order and fallback as NoSendGoodsAdapter. Rows
 * are recycled through a ViewHolder stored in the view's tag.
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
import com.cn.bravarel.sendorder.entity.GetAdditionService;
import com.cn.bravarel.utils.CommonUtils;

import java.util.List;

public class OtherServiceAdapter extends BaseAdapter{

    private List<GetAdditionService> mList;
    private Context mContext;

    public OtherServiceAdapter(List<GetAdditionService> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Expects position in 0..size-1; a null list yields null.
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated only when no recycled view is offered.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_other_service_item, null, false);
            holder.titleTv = convertView.findViewById(R.id.tv_title);
            holder.contentTv = convertView.findViewById(R.id.tv_content);
            holder.titleImg=convertView.findViewById(R.id.img_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mList != null) {
            holder.titleTv.setText(CommonUtils.EmptyStringFormat(mList.get(position).ServiceName));
            // The two fields are joined with two spaces; for example, ChangeStandard "A" and
            // Explain "B" show as "A  B".
            holder.contentTv.setText(CommonUtils.EmptyStringFormat(mList.get(position).ChangeStandard)+"  "+CommonUtils.EmptyStringFormat(mList.get(position).Explain));

            // Keywords are tested in order and the first match wins. A name with no listed keyword
            // gets the jiaji icon, the same as "加急".
            if(mList.get(position).ServiceName.contains("加急")){
                holder.titleImg.setImageResource(R.drawable.jiaji_icon);
            }else if(mList.get(position).ServiceName.contains("代收")){
                holder.titleImg.setImageResource(R.drawable.daishou_icon);
            }else if(mList.get(position).ServiceName.contains("保价")){
                holder.titleImg.setImageResource(R.drawable.baojia_icon);
            }else if(mList.get(position).ServiceName.contains("定时")){
                holder.titleImg.setImageResource(R.drawable.dingshi_icon);
            }else if(mList.get(position).ServiceName.contains("通知")){
                holder.titleImg.setImageResource(R.drawable.tongzhi_icon);
            }else if(mList.get(position).ServiceName.contains("夜晚")){
                holder.titleImg.setImageResource(R.drawable.yewan_icon);
            }else if(mList.get(position).ServiceName.contains("节日")){
                holder.titleImg.setImageResource(R.drawable.jieri_iocon);
            }else if(mList.get(position).ServiceName.contains("转寄")){
                holder.titleImg.setImageResource(R.drawable.zhuanji_icon);
            }else if(mList.get(position).ServiceName.contains("改付")){
                holder.titleImg.setImageResource(R.drawable.gaifu_icon);
            }else if(mList.get(position).ServiceName.contains("改派")){
                holder.titleImg.setImageResource(R.drawable.gaipai_icon);
            }else{
                holder.titleImg.setImageResource(R.drawable.jiaji_icon);
            }

        }

        return convertView;
    }

    /**
     * Caches the row's title, content and icon views for reuse when rows are recycled.
     */
    private static class ViewHolder {
        TextView titleTv, contentTv;
        ImageView titleImg;
    }
}
