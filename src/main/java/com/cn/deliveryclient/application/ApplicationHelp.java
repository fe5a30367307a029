package com.cn.deliveryclient.application;

/**
 * 空的辅助类：登录页、首页和个人中心各持有一个实例
 */
public class ApplicationHelp {

    /**
     * Holds no state, and creating one does nothing.
     */
    public ApplicationHelp() {
    }
}
