/*
 * Integer codes naming three payment methods, including monthly-settlement accounts.
 */
package com.cn.bravarel.constant;

public class PayType {

    public static final int WEI_CHAT_PAY = 1; //微信支付
    public static final int TO_PAY = 2;
    public static final int MONTH_PAY = 3;//月结账户

}
