/*
 * Shows the empty-state view when the list is null or empty, otherwise hides it.
 */
package com.cn.bravarel.utils;

import android.view.View;

import java.util.List;

public class ShowNoData {
	public static void show(View v,List list){
		if(list==null || list.size()<=0){
			v.setVisibility(View.VISIBLE);
		}else{
			v.setVisibility(View.GONE);
		}
	}
}
