/*
 * Holds one application id string as a public static constant.
 */
package com.cn.bravarel.constant;

public class Constant {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
