/*
 * Holds one recharge amount option with its tip and selection flag.
 */
package com.cn.bravarel.usercenter.entity;

public class ReChargeDataEntity {

    // 充值金额数据
    public String Money;
    public String Tip;
    public boolean IsSelect;
}
