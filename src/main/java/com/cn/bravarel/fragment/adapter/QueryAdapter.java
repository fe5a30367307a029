/*
 * Fills grid cells from a list of label strings, choosing each cell's icon and optional subtitle
 * by comparing its label with known names. isBigIcon, fixed at construction, picks one of two item
 * layouts when a cell is first inflated. Inflated views are recycled, and their child views are
 * found through a ViewHolder stored in the view's tag.
 */
package com.cn.bravarel.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.fragment.activity.QueryService;
import com.cn.bravarel.utils.CommonUtils;

import java.util.List;

public class QueryAdapter extends BaseAdapter {

	/**
	 * May be null, in which case the adapter reports no items.
	 */
	private List<String> mList;
	private Context mContext;
	private boolean isBigIcon;

	// Constructor
	public QueryAdapter(List<String> mList, Context mContext, boolean isBigIcon) {
		this.mList = mList;
		this.mContext = mContext;
		this.isBigIcon = isBigIcon;
	}

	@Override
	public int getCount() {
		return (mList == null) ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return (mList == null) ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Items have no ids of their own, so the position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The layout is only chosen here, so a recycled view keeps the layout it was inflated
			// with.
			if (isBigIcon) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_query_grid, null, false);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_query_grid_little_icon, null, false);
			}
			holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iconImg = (ImageView) convertView.findViewById(R.id.img_icon);
			holder.contentTv = (TextView) convertView.findViewById(R.id.tv_conten);
			convertView.setTag(holder);
		} else {
			// A recycled view skips inflation and the findViewById lookups and reuses the holder
			// saved in its tag.
			holder = (ViewHolder) convertView.getTag();
		}

		if (mList != null) {
			// Labels are compared with equals against QueryService constants and fixed strings. A
			// label that matches none of them leaves the icon and subtitle unchanged, and only the
			// name is set.
			if (mList.get(position).equals(QueryService.WO_DE_JI_JIAN)) {
				holder.iconImg.setImageResource(R.drawable.jj);
			} else if (mList.get(position).equals(QueryService.WO_DE_SHOU_JIAN)) {
				holder.iconImg.setImageResource(R.drawable.sj);
			} else if (mList.get(position).equals(QueryService.JIN_JI_WU_PING)) {
				holder.iconImg.setImageResource(R.drawable.jinji_ico);
				holder.contentTv.setText("禁寄类物品查询");
			} else if (mList.get(position).equals(QueryService.JIA_GE_SHI_XIAO)) {
				holder.iconImg.setImageResource(R.drawable.jg_ico);
				holder.contentTv.setText("时效运费查询");
			} else if (mList.get(position).equals(QueryService.FU_JIA_FU_WU)) {
				holder.iconImg.setImageResource(R.drawable.fj_ico);
				holder.contentTv.setText("附加服务查询");
			} else if (mList.get(position).equals(QueryService.FU_WU_RE_XIAN)) {
				holder.iconImg.setImageResource(R.drawable.kf_ico);
				holder.contentTv.setText("24小时客服服务热线");
			} else if (mList.get(position).equals(QueryService.SHOU_SONG_FAN_WEI)) {
				holder.iconImg.setImageResource(R.drawable.ss_ico);
				holder.contentTv.setText("收送范围查询");
			} else if (mList.get(position).equals(QueryService.WANG_DIAN_CHA_XUN)) {
				holder.iconImg.setImageResource(R.drawable.wd_ico);
				holder.contentTv.setText("服务网点查询");
			} else if (mList.get(position).equals("积分兑换")) {
				holder.iconImg.setImageResource(R.drawable.dh);
				holder.contentTv.setText("积分兑换礼品");
			} else if (mList.get(position).equals("神马商城")) {
				holder.iconImg.setImageResource(R.drawable.gwc);
				holder.contentTv.setText("轻松一键购");
			} else if (mList.get(position).equals("生活用品")) {
				// These shop category labels get an icon but no subtitle, so the subtitle view is
				// hidden.
				holder.iconImg.setImageResource(R.drawable.liangyou);
				holder.contentTv.setVisibility(View.GONE);
			} else if (mList.get(position).equals("进口水果")) {
				holder.iconImg.setImageResource(R.drawable.shuiguo);
				holder.contentTv.setVisibility(View.GONE);
			} else if (mList.get(position).equals("有机蔬菜")) {
				holder.iconImg.setImageResource(R.drawable.shucai);
				holder.contentTv.setVisibility(View.GONE);
			} else if (mList.get(position).equals("鲜花礼品")) {
				holder.iconImg.setImageResource(R.drawable.xianhua);
				holder.contentTv.setVisibility(View.GONE);
			}

			// Every cell's name is set from its label through CommonUtils.EmptyStringFormat,
			// whether or not the label matched a branch above.
			holder.nameTv.setText(CommonUtils.EmptyStringFormat(mList.get(position)));
		}

		return convertView;
	}

	/**
	 * Keeps the three child views of one cell so they are looked up once, when the cell is
	 * inflated.
	 */
	private static class ViewHolder {
		TextView nameTv, contentTv;
		ImageView iconImg;
	}
}
