package com.cn.bravarel.usercenter.adapter;

/**
 * 积分明细Adapter
 */
public class MyRecordDetailsAdapter {
}
