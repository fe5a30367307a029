package com.cn.bravarel.usercenter.adapter;

/**
 * 积分明细Adapter: MyRecord only declares a field of this type and never fills its list, so no
 * member is needed.
 */
public class MyRecordDetailsAdapter {
}
