/*
 * Pager over prepared ImageViews, one per page. Each page's key is the ImageView itself, so
 * isViewFromObject compares identity and destroyItem detaches the same view that instantiateItem
 * attached.
 */
package com.cn.bravarel.fragment.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 首页轮播图适配器：每页是一张已设置好背景和点击事件的图片
 */
public class MyRollViewPagerAdapter extends PagerAdapter {

    private List<ImageView> list;

    public MyRollViewPagerAdapter(List<ImageView> list, Context context) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must not be null here; its size is the page count.
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = list.get(position);
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
