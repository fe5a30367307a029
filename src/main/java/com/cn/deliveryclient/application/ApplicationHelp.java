package com.cn.deliveryclient.application;

/**
 * 只被创建，没有成员被使用
 */
public class ApplicationHelp {

    public ApplicationHelp() {
    }
}
