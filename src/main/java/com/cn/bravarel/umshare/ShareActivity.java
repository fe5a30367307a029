/*
 * Activity subclass that adds no behavior of its own to BaseActivity.
 */
package com.cn.bravarel.umshare;

import com.cn.bravarel.base.BaseActivity;

public class ShareActivity extends BaseActivity{
}
