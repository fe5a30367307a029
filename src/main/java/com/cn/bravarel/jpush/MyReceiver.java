/*
 * Handles push broadcasts. The extras string is parsed into a PushEntity before the action is
 * checked. For a received message or notification, it broadcasts a refresh to the home screen and,
 * if the push has an order id, a second broadcast to the main screen. For an opened notification,
 * it launches the page the push points to.
 */
package com.cn.bravarel.jpush;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cn.bravarel.fragment.Main;
import com.cn.bravarel.homepage.HomePageForLeft;
import com.cn.bravarel.order.activity.OrderDetails;
import com.cn.bravarel.usercenter.activity.MessageCenter;
import com.cn.bravarel.utils.CommonUtils;

import cn.jpush.android.api.JPushInterface;

/**
 * 接收推送：收到消息时通知首页刷新（未读红点、待付款订单、最新运单），
 * 点开通知时打开消息指向的页面。
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // An intent without extras is ignored.
        if (bundle == null) {
            return;
        }
        // 推送附带的 extras 为 {"msg": "<消息 JSON>"}
        PushEntity pushEntity = PushEntity.StringToEntity(bundle.getString(JPushInterface.EXTRA_EXTRA));
        String action = intent.getAction();
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)
                || JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            context.sendBroadcast(new Intent(HomePageForLeft.MESSAGE_RECEIVED_ACTION));
            // 订单类消息：首页的最新运单也要刷新
            if (!CommonUtils.isEmpty(pushEntity.OrderId)) {
                context.sendBroadcast(new Intent(Main.MESSAGE_RECEIVED_ACTION));
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            startActivity(context, pushEntity);
        }
    }

    /**
     * 打开消息指向的页面：带订单号的消息打开订单详情，其余打开消息中心
     */
    public static void startActivity(Context context, PushEntity pushEntity) {
        Intent i;
        // Example: MsgType 2 with OrderId set opens OrderDetails with that id under "Id"; MsgType
        // 1 opens MessageCenter even when an order id is present.
        if (pushEntity.MsgType != 1 && !CommonUtils.isEmpty(pushEntity.OrderId)) {
            i = new Intent(context, OrderDetails.class);
            i.putExtra("Id", pushEntity.OrderId);
        } else {
            i = new Intent(context, MessageCenter.class);
        }
        // A non-Activity context, such as the one a receiver gets, needs FLAG_ACTIVITY_NEW_TASK to
        // start an activity.
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }
}
