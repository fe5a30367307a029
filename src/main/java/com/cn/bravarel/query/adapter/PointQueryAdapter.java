/*
 * Binds a list of service points into list rows that show the name, address, distance and a
 * selection check image. Rows are recycled through a holder kept in each view's tag, so every bind
 * must set each field again. A distance under 1000 is shown as it is with an "M" suffix, and a
 * larger one is shown in kilometres with one decimal place.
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
import com.cn.bravarel.query.entity.PointQueryEntity;
import com.cn.bravarel.utils.CommonUtils;

import java.text.DecimalFormat;
import java.util.List;

public class PointQueryAdapter extends BaseAdapter {
	
	private List<PointQueryEntity> mList;
	private Context mContext;
	/**
	 * Decides for all rows whether the check image is shown; the selected look itself comes from
	 * each entity's IsSelect.
	 */
	private boolean isNeedShowSelect;

	public PointQueryAdapter(List<PointQueryEntity> list, Context context, boolean isNeedShowSelect) {
		mList = list;
		mContext = context;
		this.isNeedShowSelect = isNeedShowSelect;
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
		// A new row is inflated only when nothing is offered for reuse, and its holder is stored
		// as the tag so later binds skip the view lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_point_query, null, false);
			holder.titleTv = (TextView) convertView.findViewById(R.id.tv_name);
			holder.distantTv = (TextView) convertView.findViewById(R.id.tv_distent);
			holder.checkImg = (ImageView) convertView.findViewById(R.id.img_check);
			holder.addressTv = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mList != null) {
			holder.titleTv.setText(CommonUtils.EmptyStringFormat(mList.get(position).SiteName));
			double distant =mList.get(position).Distance;
			if(isNeedShowSelect)
				{holder.checkImg.setVisibility(View.VISIBLE);}
			else
				{holder.checkImg.setVisibility(View.GONE);}
			// This is set on every bind, even when the image is hidden, so a recycled row never
			// keeps another row's selection.
			holder.checkImg.setSelected(mList.get(position).IsSelect);
			holder.addressTv.setText(CommonUtils.EmptyStringFormat(mList.get(position).SiteAddress));
			// The double is concatenated as it is, so 850 shows as "850.0M". At 1530 the else
			// branch divides to 1.53, which formats as "1.5KM".
			if(distant<1000)
			 {holder.distantTv.setText(distant+"M");}
			else
			{
				try
				{
					// The "0.0" pattern keeps exactly one fraction digit and at least one integer
					// digit.
					DecimalFormat df=new DecimalFormat("0.0"); 
					holder.distantTv.setText(df.format(distant/1000)+"KM");
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView titleTv;
		TextView distantTv;
		ImageView checkImg;
		TextView addressTv;
	}
}
