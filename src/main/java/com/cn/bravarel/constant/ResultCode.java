/*
 * Holds a string key and an integer code for the pay-order result.
 */
package com.cn.bravarel.constant;

public class ResultCode {
    public static final String WHAT_PAGES = "waht_pages";
    public static final int PAY_ORDER = 1001; //去付款
}
