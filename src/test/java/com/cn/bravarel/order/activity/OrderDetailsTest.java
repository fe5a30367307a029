/*
 * Checks the order details screen against the test server. For an order at one state, it checks
 * the number, type, price, three action buttons and the waybill list, where a waybill can be
 * deleted or opened for editing. For an order at a later state, only the payment button shows and
 * the server refuses to delete its waybill. Orders are placed and moved between states with the
 * placeOrder and advance helpers shared from OrderTest.
 */
package com.cn.bravarel.order.activity;

import static com.cn.bravarel.fragment.OrderTest.advance;
import static com.cn.bravarel.fragment.OrderTest.order;
import static com.cn.bravarel.fragment.OrderTest.placeOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cn.bravarel.R;
import com.cn.bravarel.ServerTest;
import com.cn.bravarel.sendorder.activity.AddTransportOrder;
import com.cn.bravarel.sendorder.entity.TransportOrder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Order details: the order, its waybills and the buttons its state allows; deleting and editing a waybill. */
public class OrderDetailsTest extends ServerTest {

    /**
     * Builds and sets up the details screen for one order, passed in the Id extra.
     */
    static OrderDetails open(String orderId) {
        return Robolectric.buildActivity(OrderDetails.class,
                new Intent().putExtra("Id", orderId)).setup().get();
    }


    @Test
    public void detailsShowTheWaybillsAndStateButtonsAndAWaybillCanBeDeletedOrEdited() throws Exception {
        String token = loginAs(newPhone(), "secret1");
        // The order is placed with two waybills, as the list's count of 2 confirms.
        String id = placeOrder(token, 1, 2, "13911110000");
        advance("OrderId", id, 2, null);
        OrderDetails details = open(id);
        ListView waybills = details.findViewById(R.id.my_list);
        waitFor("two waybills", () -> waybills.getAdapter() != null && waybills.getAdapter().getCount() == 2);
        JSONObject order = order(token, id).getJSONObject("Result");
        assertEquals("订单号：" + id, text(details, R.id.tv_orderNum));
        assertEquals("加急", text(details, R.id.tv_order_type));
        // The label is '¥' followed by Java's double-to-string form of OrderTotalPrice, so a whole
        // price of 12 would appear as ¥12.0.
        assertEquals("¥" + order.getDouble("OrderTotalPrice"), text(details, R.id.tv_order_price));
        assertEquals("填写运单", text(details, R.id.tv_btn1));
        assertEquals("催收", text(details, R.id.tv_btn2));
        assertEquals("取消寄件", text(details, R.id.tv_btn3));

        details.findViewById(R.id.tv_btn2).performClick();
        waitFor("the urge", () -> "订单催收成功".equals(toast()));

        // The waybills are read before the delete so the one left can be matched by its DeliverId.
        JSONArray infos = order.getJSONArray("DeliverInfos");
        View first = waybills.getAdapter().getView(0, null, waybills);
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_btn).getVisibility());
        first.findViewById(R.id.tv_cancle).performClick();
        // Deleting the first waybill must leave only the second, both on screen and on the server.
        waitFor("the delete", () -> "删除成功".equals(toast()) && waybills.getAdapter().getCount() == 1);
        JSONArray left = order(token, id).getJSONObject("Result").getJSONArray("DeliverInfos");
        assertEquals(1, left.length());
        assertEquals(infos.getJSONObject(1).getString("DeliverId"), left.getJSONObject(0).getString("DeliverId"));

        // A fresh row view is taken because the earlier row belonged to the deleted waybill.
        waybills.getAdapter().getView(0, null, waybills).findViewById(R.id.tv_edit).performClick();
        Intent edit = shadowOf(details).getNextStartedActivity();
        assertEquals(AddTransportOrder.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("IsEdit", false));
        // The waybill reaches the edit screen as a serialized TransportOrder, together with the
        // IsEdit flag.
        TransportOrder waybill = (TransportOrder) edit.getSerializableExtra("TransportOrder");
        assertEquals(left.getJSONObject(0).getString("DeliverId"), waybill.getDeliverId());
        assertEquals("收件人1", waybill.getReciverName());
    }

    @Test
    public void aPickedUpOrderOnlyOffersPaymentAndItsWaybillsCannotBeDeleted() throws Exception {
        String token = loginAs(newPhone(), "secret1");
        String id = placeOrder(token, 2, 1, "13911110000");
        advance("OrderId", id, 5, 6.0);
        OrderDetails details = open(id);
        waitFor("the order", () -> "去支付".equals(text(details, R.id.tv_btn1)));
        assertEquals(View.GONE, details.findViewById(R.id.tv_btn2).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.tv_btn3).getVisibility());
        String deliverId = order(token, id).getJSONObject("Result").getJSONArray("DeliverInfos")
                .getJSONObject(0).getString("DeliverId");
        // The delete is sent straight to the API, and the server's error message is what gets
        // checked.
        assertEquals("运单已揽收，不能删除",
                api("DeliverInfo/DeleteDeliverById/" + deliverId, null, token).getString("ErrorMessage"));
    }
}
