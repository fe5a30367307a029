/*
 * Tests the pay list and the fee-details screen against the server. It covers listing an order
 * that is due, a WeChat payment that leaves the order unpaid, a balance payment that checks an SMS
 * code, and recovery after a failed list load. rows waits until the list shows a given number of
 * rows, and payDialogOf takes the details screen through to an open pay dialog. Orders are placed
 * and priced with the helpers from OrderTest, and lists are dragged with pull from
 * QueryServerTest.
 */
package com.cn.bravarel.fragment.activity;

import static com.cn.bravarel.fragment.OrderTest.advance;
import static com.cn.bravarel.fragment.OrderTest.order;
import static com.cn.bravarel.fragment.OrderTest.placeOrder;
import static com.cn.bravarel.query.activity.QueryServerTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.ServerTest;
import com.cn.bravarel.query.activity.PayLogDetails;
import com.cn.bravarel.query.activity.PayLogDetailsById;
import com.cn.bravarel.views.CircleDialog;
import com.cn.bravarel.views.PayDialog;
import com.cn.bravarel.views.SelfDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Fees and payment: what is due, WeChat (never pays) and the balance with its SMS code. */
public class PayOrderListTest extends ServerTest {

    /**
     * The adapter counts the pull-to-refresh header as well, so count rows means count + 1 items;
     * for example, one due order gives 2.
     */
    static ListView rows(PayOrderList screen, int count) {
        ListView lv = ((PullToRefreshListView) screen.findViewById(R.id.my_listview)).getRefreshableView();
        waitFor(count + " rows", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == count + 1);
        return lv;
    }




    /** Opens the due row's fee details from the list and its pay dialog, once the price is in. */
    static Dialog payDialogOf(ActivityController<PayLogDetails> details, String price) {
        // The pay button is clicked only after the total has loaded, so the dialog gets the right
        // amount.
        TextView total = details.get().findViewById(R.id.tv_all_price);
        waitFor("the fee details", () -> price.equals(total.getText().toString()));
        details.get().findViewById(R.id.btn_go_pay).performClick();
        Dialog pay = PayDialog.getInstance().dlg;
        // Waits for both the ¥ amount and the loading dialog to close, so the test doesn't act
        // while the dialog's own request is running.
        waitFor("the amount", () -> ("¥" + price).equals(text(pay.getWindow().getDecorView(), R.id.tv_pay_money))
                && !CircleDialog.getInstance().dlg.isShowing());
        return pay;
    }

    @Test
    public void theDueOrderIsListedAndWeChatLeavesItUnpaid() throws Exception {
        String token = loginAs(newPhone(), "secret1");
        // Two waybills, each with a signing notice of 1 元.
        String id = placeOrder(token, 2, 2, "13911110000", new JSONArray().put(new JSONObject().put("ServiceId", "3")));
        // Five advances with price 6.0; the details later show 12.0 for the two waybills plus 2.0
        // for their services, 14.0 in all.
        advance("OrderId", id, 5, 6.0);
        PayOrderList list = Robolectric.buildActivity(PayOrderList.class).setup().get();
        ListView lv = rows(list, 1);
        // Position 1 is the first order; position 0 is the header.
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("14.0", text(row, R.id.tv_price));
        assertEquals("订单费用", text(row, R.id.tv_type));
        assertEquals("寄件票数：2票", text(row, R.id.tv_count));

        shadowOf(lv).performItemClick(1);
        Intent intent = shadowOf(list).getNextStartedActivity();
        ActivityController<PayLogDetails> details = Robolectric.buildActivity(PayLogDetails.class, intent).setup();
        Dialog pay = payDialogOf(details, "14.0");
        assertEquals("12.0", text(details.get(), R.id.tv_price));
        assertEquals("2.0", text(details.get(), R.id.tv_all_other_price));
        pay.findViewById(R.id.btn_commit).performClick();
        // The test waits for the loading dialog to close, so the prepay request has been answered
        // before the screen leaves.
        waitFor("the WeChat prepay", () -> !CircleDialog.getInstance().dlg.isShowing());

        // Back from WeChat, which took no money: the screen asks, and the server says unpaid.
        details.pause().resume();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        waitFor("the check", () -> SelfDialog.getInstance().dlg != null && SelfDialog.getInstance().dlg.isShowing()
                && "支付失败！".equals(text(SelfDialog.getInstance().dlg.getWindow().getDecorView(), R.id.dialog_message)));
        // The order is still in state 7; compare state 8 after the balance payment below.
        assertEquals(7, order(token, id).getJSONObject("Result").getInt("OrderState"));
        assertFalse(api("OnlinePay/OrderQueryFromWx/" + id, null, token).getBoolean("Result"));
    }

    @Test
    public void theBalancePaysWithItsSmsCodeAndThePaymentMovesToThePaidList() throws Exception {
        String phone = newPhone();
        // This account starts with a balance of 10.00, as the assert after the wrong code shows.
        String token = customerWithFriends(phone, 1);
        String id = placeOrder(token, 2, 1, "13911110000");
        advance("OrderId", id, 5, 6.0);
        ActivityController<PayOrderList> listController = Robolectric.buildActivity(PayOrderList.class).setup();
        PayOrderList list = listController.get();
        shadowOf(rows(list, 1)).performItemClick(1);
        ActivityController<PayLogDetails> details = Robolectric.buildActivity(PayLogDetails.class,
                shadowOf(list).getNextStartedActivity()).setup();
        Dialog pay = payDialogOf(details, "6.0");
        CheckBox useBalance = pay.findViewById(R.id.check_use_balance);
        // The most the balance can cover is 6.0, which is the order's price and is less than the
        // 10.00 held.
        waitFor("the balance", () -> "使用余额抵扣，最高可抵扣6.0元".equals(useBalance.getText().toString()));
        useBalance.setChecked(true);
        pay.findViewById(R.id.btn_get_verifycode).performClick();
        waitFor("the code", () -> "获取验证码成功！".equals(toast()));

        EditText code = pay.findViewById(R.id.ed_verify_code);
        // A made-up code is refused, and the balance stays at 10.00, so nothing was taken.
        code.setText("12345");
        pay.findViewById(R.id.btn_commit).performClick();
        waitFor("the refusal", () -> "验证码错误".equals(toast()));
        assertEquals("10.00", api("CustomerInfo/GetCustomerBalance", null, token).getJSONObject("Result").getString("TotalBalance"));

        // smsCode gives the code the server sent to this phone.
        code.setText(smsCode(phone));
        pay.findViewById(R.id.btn_commit).performClick();
        waitFor("the payment", () -> "支付成功！".equals(toast()) && !pay.isShowing());
        assertEquals(View.GONE, details.get().findViewById(R.id.btn_go_pay).getVisibility());
        // 10.00 less the 6.0 paid leaves 4.00, and the order moves to state 8.
        assertEquals("4.00", api("CustomerInfo/GetCustomerBalance", null, token).getJSONObject("Result").getString("TotalBalance"));
        assertEquals(8, order(token, id).getJSONObject("Result").getInt("OrderState"));

        details.get().finish();
        // Resuming the list reloads it, and the due tab is now empty.
        listController.pause().resume();
        rows(list, 0);
        list.findViewById(R.id.ll_has_pay).performClick();
        ListView paid = rows(list, 1);
        View row = paid.getAdapter().getView(1, null, paid);
        // The paid row shows the order number in tv_time, with the label's own spacing.
        assertEquals("订  单  号：" + id, text(row, R.id.tv_time));
        assertEquals("6.0", text(row, R.id.tv_price));
        shadowOf(paid).performItemClick(1);
        PayLogDetailsById record = Robolectric.buildActivity(PayLogDetailsById.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("订单号：" + id, text(record, R.id.tv_order_num));
        assertEquals("6.0", text(record, R.id.tv_pay_money));
        // The order type loads later than the number and amount, so only this field is waited for.
        waitFor("the order type", () -> "普通".equals(text(record, R.id.tv_order_type)));
    }

    @Test
    public void afterAFailedLoadThePullsLoadTheListAgainAndARowOfTheOtherTabOpensNothing() throws Exception {
        String token = loginAs(newPhone(), "secret1");
        advance("OrderId", placeOrder(token, 2, 1, "13911110000"), 5, 6.0);
        ActivityController<PayOrderList> controller = Robolectric.buildActivity(PayOrderList.class);
        // The list's first load fails during setup, so the list starts out empty.
        failing("GET_PAY_LIST", controller::setup);
        PayOrderList list = controller.get();
        View pulled = list.findViewById(R.id.my_listview);
        // The first load failed: a pull-up loads the first page.
        pull(pulled, false);
        // After the pull, the one due order is listed.
        rows(list, 1);

        failing("GET_PAY_LIST", () -> pull(pulled, false));
        // A second due order is placed while the last pull has failed; the next pull must show
        // both, so the list has 2 rows.
        advance("OrderId", placeOrder(token, 2, 1, "13911110000"), 5, 6.0);
        pull(pulled, true);
        ListView lv = rows(list, 2);

        // The paid tab's load fails, so clicking position 1 of the shared list must start no
        // activity.
        failing("GET_SUCESS_PAY_LIST", () -> list.findViewById(R.id.ll_has_pay).performClick());
        shadowOf(lv).performItemClick(1);
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
