/*
 * Renders a list of TransportOrder items as rows, each with a goods summary, the receiver city,
 * and edit and delete icons. The caller supplies the list and both click listeners. getView writes
 * the row position into each icon's tag, so one shared listener can tell which order was clicked.
 * Rows are recycled through a ViewHolder stored in the row's tag.
 */
package com.cn.bravarel.sendorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.sendorder.entity.TransportOrder;
import com.cn.bravarel.utils.CommonUtils;

import java.util.List;

public class AddTransportOrderAdapter extends BaseAdapter {
    private Context mContext;
    private List<TransportOrder> mList;

    private View.OnClickListener editClick;
    private View.OnClickListener deleteClick;

    /**
     * The delete listener comes before the edit listener here, the reverse of the field order. The
     * list is kept by reference, not copied.
     */
    public AddTransportOrderAdapter(List<TransportOrder> mList, Context mContext,View.OnClickListener deleteClick , View.OnClickListener editClick) {
        this.mList = mList;
        this.mContext = mContext;
        this.deleteClick = deleteClick;
        this.editClick = editClick;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return mList==null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList==null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id does not stay with an order when rows are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null){
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_transport_order_layout,null,false);

            holder.goodsNameTv = convertView.findViewById(R.id.tv_goods_name);
            holder.cityTv = convertView.findViewById(R.id.tv_end_city);

            holder.editImg = convertView.findViewById(R.id.img_edit);
            holder.deleteImg = convertView.findViewById(R.id.img_delete);

            // The holder caches the four child views, so a recycled row skips findViewById.
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mList != null){
            // An empty length, width or height (per CommonUtils.isEmpty) is shown as "0". For
            // example, length 30, empty width and height 10 give "30cm*0cm*10cm".
            String str = CommonUtils.EmptyStringFormat(mList.get(position).getGoodsName())+"  "+CommonUtils.EmptyStringFormat(mList.get(position).getGoodsWeight())+"kg  "+
                    (CommonUtils.isEmpty(mList.get(position).getGoodsLong())?"0":mList.get(position).getGoodsLong())+"cm*"+(CommonUtils.isEmpty(mList.get(position).getGoodsWidth()) ? "0" : mList.get(position).getGoodsWidth())+"cm*"+(CommonUtils.isEmpty(mList.get(position).getGoodsHeight()) ? "0" : mList.get(position).getGoodsHeight())+"cm";
            holder.goodsNameTv.setText(str);
            holder.cityTv.setText(CommonUtils.EmptyStringFormat(mList.get(position).getReciverCity()));

            // Tags and listeners are set on every bind, not just on inflate, because a recycled
            // row must point at its new position.
            holder.deleteImg.setTag(position);
            holder.editImg.setTag(position);

            holder.deleteImg.setOnClickListener(deleteClick);
            holder.editImg.setOnClickListener(editClick);

        }

        return convertView;
    }


    private static class ViewHolder{

        TextView goodsNameTv;
        TextView cityTv;
        ImageView deleteImg;
        ImageView editImg;
    }
}
