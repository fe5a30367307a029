/*
 * Renders a list of shipments, one row each. A row shows the shipment number, creation time,
 * sender and receiver names and regions, and a colored state label derived from DeliverState and
 * IsEvaluate. It also shows a pay-mode tag from PayMode and a "评价" button. Rows are recycled
 * through a ViewHolder kept in the view's tag, so every field is set again on each bind. The
 * caller's single click listener is shared by all rows and tells rows apart by the position stored
 * in the button's tag.
 */
package com.cn.bravarel.query.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.order.entity.TransportOrderForListEntity;
import com.cn.bravarel.utils.CommonUtils;

import java.util.List;

public class MyReciverAdapter extends BaseAdapter {

    /**
     * May be null; getCount then reports zero rows, and getView skips binding.
     */
    private List<TransportOrderForListEntity> mList;
    private Context mContext;
    /**
     * Attached in getView() to the "评价" button of signed rows not yet rated.
     */
    private View.OnClickListener cancleBtnClick;

    public MyReciverAdapter(List<TransportOrderForListEntity> mList,
                            Context mContext,
                            View.OnClickListener cancleBtnClick) {
        this.mList = mList;
        this.mContext = mContext;
        this.cancleBtnClick = cancleBtnClick;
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
        // The position serves as the id, so ids change whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated only when no recycled view is offered. Inflating with a null parent
        // means the row's root layout parameters from XML are not applied.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_transport_order_layout, null, false);
            holder.transportOrderNumTv = convertView.findViewById(R.id.tv_order_num);
            holder.timeTv = convertView.findViewById(R.id.tv_time);
            holder.sendNameTv = convertView.findViewById(R.id.tv_send_name);
            holder.sendCityTv = convertView.findViewById(R.id.tv_send_city);
            holder.reciverNameTv = convertView.findViewById(R.id.tv_reciver_name);
            holder.reciverCityTv = convertView.findViewById(R.id.tv_reciver_city);
            holder.transportOrderTypeTv = convertView.findViewById(R.id.tv_transport_order_type);
            holder.transportInfoTv = convertView.findViewById(R.id.tv_tranpsort_info);
            holder.transportInfoTimeTv = convertView.findViewById(R.id.tv_tranpsort_info_time);
            holder.complainBtn = convertView.findViewById(R.id.cancle_order);
            holder.payModeTv = convertView.findViewById(R.id.tv_pay_type);
            holder.transportingLl = convertView.findViewById(R.id.ll_transport_info);
            holder.hurryBtn = convertView.findViewById(R.id.btn_hurry_get);
            holder.deliverStateTv = convertView.findViewById(R.id.tv_order_state_show);
            // Stores the holder so a recycled view skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mList != null) {
            holder.transportOrderNumTv.setText("运单号：" + mList.get(position).DeliverNo);
            holder.timeTv.setText(CommonUtils.EmptyStringFormat(mList.get(position).CreateTime));
            holder.sendNameTv.setText(CommonUtils.EmptyStringFormat(mList.get(position).MailingName));
            holder.sendCityTv.setText(CommonUtils.EmptyStringFormat(mList.get(position).MailingRegionShow));
            holder.reciverNameTv.setText(CommonUtils.EmptyStringFormat(mList.get(position).ReceiveUser));
            holder.reciverCityTv.setText(CommonUtils.EmptyStringFormat(mList.get(position).ReceiveRegionShow));

            // Branches are tried in order, and the first match wins. Any other state clears the
            // label, so a recycled row never keeps the previous row's.
            int state =mList.get(position).DeliverState;
            // Example: state 6 with IsEvaluate false gives "待评价" in green; the same state with
            // IsEvaluate true falls to the next branch and gives "已签收" in blue.
            if(state==2){
                holder.deliverStateTv.setText("运送中");
                holder.deliverStateTv.setTextColor(mContext.getResources().getColor(R.color.yellow));
            }else if(state==3||state==4||state==15){
                holder.deliverStateTv.setText("派送中");
                holder.deliverStateTv.setTextColor(mContext.getResources().getColor(R.color.yellow));
            }else if((state==6||state==7)&&!mList.get(position).IsEvaluate){
                holder.deliverStateTv.setText("待评价");
                holder.deliverStateTv.setTextColor(mContext.getResources().getColor(R.color.green));
            }else if((state==6||state==7)&&mList.get(position).IsEvaluate){
                Log.e("aaa",mList.get(position).DeliverNo+"--->"+mList.get(position).IsEvaluate);
                holder.deliverStateTv.setText("已签收");
                holder.deliverStateTv.setTextColor(mContext.getResources().getColor(R.color.blue));
            }else if(state==5||state==11||state==13){
                holder.deliverStateTv.setText("异  常");
                holder.deliverStateTv.setTextColor(mContext.getResources().getColor(R.color.red));
            }else if(state==16||state==10){
                holder.deliverStateTv.setText("退  回");
                holder.deliverStateTv.setTextColor(mContext.getResources().getColor(R.color.red));
            }else if(state==18){
                holder.deliverStateTv.setText("退  件");
                holder.deliverStateTv.setTextColor(mContext.getResources().getColor(R.color.red));
            }else if(state==0||state==1){
                holder.deliverStateTv.setText("待取件");
                holder.deliverStateTv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
            }else if(state==8){
                holder.deliverStateTv.setText("转寄中");
                holder.deliverStateTv.setTextColor(mContext.getResources().getColor(R.color.yellow));
            }else if(state==9){
                holder.deliverStateTv.setText("改派中");
                holder.deliverStateTv.setTextColor(mContext.getResources().getColor(R.color.yellow));
            }else if(state==12){
                holder.deliverStateTv.setText("改付中");
                holder.deliverStateTv.setTextColor(mContext.getResources().getColor(R.color.yellow));
            }else if(state==14){
                holder.deliverStateTv.setText("已作废");
                holder.deliverStateTv.setTextColor(mContext.getResources().getColor(R.color.red));
            }else{
                holder.deliverStateTv.setText("");
            }




            // PayMode values 1 and 3 both show gray "寄付", and 2 shows red "到付". Any other value
            // hides the tag, which also clears a tag left visible by a recycled row.
            if (mList.get(position).PayMode == 1) {
                holder.payModeTv.setVisibility(View.VISIBLE);
                holder.payModeTv.setText("寄付");
                holder.payModeTv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
            } else if (mList.get(position).PayMode == 2) {
                holder.payModeTv.setVisibility(View.VISIBLE);
                holder.payModeTv.setText("到付");
                holder.payModeTv.setTextColor(mContext.getResources().getColor(R.color.red));
            } else if (mList.get(position).PayMode == 3) {
                holder.payModeTv.setVisibility(View.VISIBLE);
                holder.payModeTv.setText("寄付");
                holder.payModeTv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
            } else {
                holder.payModeTv.setVisibility(View.GONE);
            }
            // The text is fixed and the tag is rewritten on each bind, so the shared listener
            // reads this row's position and not a recycled row's.
            holder.complainBtn.setText("评价");
            holder.complainBtn.setTag(position);
            holder.complainBtn.setOnClickListener(cancleBtnClick);
            // Uses the same test as the "待评价" branch. For example, state 7 with IsEvaluate false
            // shows the button, state 7 with IsEvaluate true hides it, and state 2 hides it.
            holder.complainBtn.setVisibility((state == 6 || state == 7) && !mList.get(position).IsEvaluate ? View.VISIBLE : View.GONE);
            // Hidden on every row.
            holder.hurryBtn.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the row's child views, so lookups run only when a row is first inflated.
     */
    private static class ViewHolder {
        TextView transportOrderNumTv, timeTv;
        TextView complainBtn;
        TextView sendNameTv, sendCityTv;
        TextView reciverNameTv, reciverCityTv;
        TextView payModeTv;  //支付方式
        LinearLayout transportingLl;
        TextView transportOrderTypeTv, transportInfoTv, transportInfoTimeTv;//快递信息
        TextView hurryBtn;
        TextView deliverStateTv;
    }
}
