/*
 * Shows a static description screen listing the app's service features. onCreate sets up the
 * layout and title through baseInit, then fills eight text views with HTML-styled lines.
 */
package com.cn.bravarel.usercenter.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.base.BaseActivity;

public class AboutUs extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// baseInit supplies both the layout and the title text, and it must run before
		// findViewById so the views exist.
		baseInit(R.layout.activity_about_us, "关于示例物流");
		TextView tv1 = (TextView) findViewById(R.id.tv1);
		TextView tv2 = (TextView) findViewById(R.id.tv2);
		TextView tv3 = (TextView) findViewById(R.id.tv3);
		TextView tv4 = (TextView) findViewById(R.id.tv4);
		TextView tv5 = (TextView) findViewById(R.id.tv5);
		TextView tv6 = (TextView) findViewById(R.id.tv6);
		TextView tv7 = (TextView) findViewById(R.id.tv7);
		TextView tv8 = (TextView) findViewById(R.id.tv8);
		// The seven non-breaking-space entities give each line a fixed first-line indent, and the
		// label before the colon is drawn in #333333.
		tv1.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
				+ "<font color='#333333'>下单：</font>默认地址、一键下单，提供加急、预约订单服务。"));
		tv2.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
				+ "<font color='#333333'>寄件：</font>下单后填写寄件信息，减少取件等待时间。"));
		tv3.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
				+ "<font color='#333333'>支付：</font>提供个人余额、微信、支付宝、银联、00钱包等多种在线支付工具。"));
		tv4.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
				+ "<font color='#333333'>查询和跟踪：</font>在线查询或跟踪快件状态、路由和实时位置信息，还有禁寄物品、收送范围、产品时效、价格、附加服务等。"));
		tv5.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
				+ "<font color='#333333'>评价和投诉：</font>对收派服务和快件递送服务进行评价或在线投诉。"));
		tv6.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
				+ "<font color='#333333'>转寄和改派：</font>提供在线转寄、改派服务。派送异常及时提醒，让客户随时调度自己的快件，降低客户快递成本和保证及早送达。"));
		tv7.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
				+ "<font color='#333333'>索赔：</font>对快件延误、损坏、丢失等进行在线索赔，一切为了方便客户。"));
		// This last line colors the whole feature list rather than a leading label.
		tv8.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
				+ "还有<font color='#333333'>寄件记录、收件记录、支付记录、电子发票、实名认证、积分兑现、推荐奖励、充值提现</font>等多种功能。"));
	}
}
