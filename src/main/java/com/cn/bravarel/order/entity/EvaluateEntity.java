/*
 * A selectable evaluation tag: its label text and whether it is selected.
 */
package com.cn.bravarel.order.entity;

/**
 * 评价标签实体类
 *
 */
public class EvaluateEntity {
    public String title;
    public boolean isSelect;
}
