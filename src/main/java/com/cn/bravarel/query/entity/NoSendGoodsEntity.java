/*
 * Holds a title and a list of content strings, with no behaviour.
 */
package com.cn.bravarel.query.entity;

import java.util.List;

public class NoSendGoodsEntity {
	public String title;
	public List<String> content;
}
