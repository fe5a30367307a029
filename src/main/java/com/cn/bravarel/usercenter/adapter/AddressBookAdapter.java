/*
 * Fills an address-book list from AddressBookEntity items, showing the shipper fields when isSend
 * is true and the consignee fields otherwise. Each row is inflated once and then reused through a
 * ViewHolder kept in the view's tag. The delete and edit icons of all rows share the two listeners
 * passed in, and each icon carries its row position as its tag, so a listener can call getTag() to
 * find which entry was clicked.
 */
package com.cn.bravarel.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.usercenter.entity.AddressBookEntity;
import com.cn.bravarel.utils.CommonUtils;

import java.util.List;

/**
 * 地址簿Adapter
 */
public class AddressBookAdapter extends BaseAdapter {
  /**
   * The caller's list is kept by reference, so changes made to it appear once the caller calls
   * notifyDataSetChanged.
   */
  private List<AddressBookEntity> mList;
  private Context mContext;
  /**
   * One listener of each kind serves every row; clicks are told apart only by the position tag set
   * in getView.
   */
  private View.OnClickListener deleteClick, editClick;
  /**
   * Chooses the field set for every row: true reads the Shipper fields, false the Consignee
   * fields.
   */
  private boolean isSend;

  public AddressBookAdapter(List<AddressBookEntity> mList, Context mContext,
      View.OnClickListener deleteClick, View.OnClickListener editClick, boolean isSend) {
    this.mList = mList;
    this.mContext = mContext;
    this.deleteClick = deleteClick;
    this.editClick = editClick;
    this.isSend = isSend;
  }

  @Override public int getCount() {
    // A null list gives zero rows, so the list never asks getView for a position.
    return mList == null ? 0 : mList.size();
  }

  @Override public Object getItem(int position) {
    return mList == null ? null : mList.get(position);
  }

  @Override public long getItemId(int position) {
    // The position doubles as the id, so an entry's id changes whenever earlier entries are added
    // or removed.
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      holder = new ViewHolder();
      // Inflating with a null parent means the layout root's own layout parameters are not
      // applied.
      convertView = LayoutInflater.from(mContext).inflate(R.layout.item_address_book_list, null, false);
      holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
      holder.cityTv = (TextView) convertView.findViewById(R.id.tv_city);
      holder.mobileTv = (TextView) convertView.findViewById(R.id.tv_mobile);
      holder.addressTv = (TextView) convertView.findViewById(R.id.tv_address);
      holder.defaultBtn = (ImageView) convertView.findViewById(R.id.img_default);
      holder.editImg = (ImageView) convertView.findViewById(R.id.img_edit);
      holder.deleteImg = (ImageView) convertView.findViewById(R.id.img_delete);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    // Rows whose list is null are returned without any binding, which keeps a recycled view's old
    // text.
    if (mList != null) {
      if (isSend) {
        holder.nameTv.setText(CommonUtils.EmptyStringFormat(mList.get(position).ShipperName));
        holder.mobileTv.setText(CommonUtils.EmptyStringFormat(mList.get(position).ShipperMobile));
        holder.addressTv.setText(CommonUtils.EmptyStringFormat(mList.get(position).ShipperAddress));
        holder.cityTv.setText(CommonUtils.EmptyStringFormat(mList.get(position).ShipperRegionShow));
      }else {
        holder.nameTv.setText(CommonUtils.EmptyStringFormat(mList.get(position).ConsigneeName));
        holder.mobileTv.setText(CommonUtils.EmptyStringFormat(mList.get(position).ConsigneeMobile));
        holder.addressTv.setText(CommonUtils.EmptyStringFormat(mList.get(position).ConsigneeAddress));
        holder.cityTv.setText(CommonUtils.EmptyStringFormat(mList.get(position).ConsigneeRegionShow));
      }
      // Visibility is set in both branches because a recycled row may still show the default icon
      // from another entry.
      if (mList.get(position).IsDefault) {
        holder.defaultBtn.setVisibility(View.VISIBLE);
      }else {
        holder.defaultBtn.setVisibility(View.GONE);
      }
      // The tags are rewritten on every bind because a recycled row may have held another
      // position; the int is boxed to an Integer.
      holder.deleteImg.setTag(position);
      holder.editImg.setTag(position);
      holder.deleteImg.setOnClickListener(deleteClick);
      holder.editImg.setOnClickListener(editClick);
    }
    return convertView;
  }

  /**
   * 子项holder
   */
  private static class ViewHolder {
    TextView nameTv, cityTv, addressTv, mobileTv;
    ImageView defaultBtn, deleteImg, editImg;
  }
}
