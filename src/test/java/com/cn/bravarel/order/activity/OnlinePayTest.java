/*
 * Pays a forwarded waybill's fee from the account balance on the payment screen, against the test
 * server. A customer whose balance the assertions expect to be 10.00 places an order. The order is
 * advanced, and the receiver of its waybill is changed through the API; the screen later shows
 * this fee for that waybill. Commits made while the details fail to load must leave the balance
 * untouched. A real payment must then move the waybill's state, keep the new receiver and use up
 * the balance.
 */
package com.cn.bravarel.order.activity;

import static com.cn.bravarel.fragment.OrderTest.advance;
import static com.cn.bravarel.fragment.OrderTest.order;
import static com.cn.bravarel.fragment.OrderTest.placeOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.ServerTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Paying a forwarded waybill's fee (转寄费) on the payment screen, from the balance. */
public class OnlinePayTest extends ServerTest {

    @Test
    public void theForwardingFeeIsPaidFromTheBalanceThroughTheWeChatChoice() throws Exception {
        String phone = newPhone();
        String token = customerWithFriends(phone, 1);
        String id = placeOrder(token, 2, 1, "13911110000");
        advance("OrderId", id, 5, 0.0);
        String no = order(token, id).getJSONObject("Result").getJSONArray("DeliverInfos").getJSONObject(0).getString("DeliverNo");
        // The receiver change goes straight to the API; the payment screen below then shows a
        // forwarding fee of 10.0 for this waybill.
        assertTrue(api("Change/ChangeReceive", new JSONObject().put("DeliverNo", no).put("ReceiveUser", "新收件人")
                .put("ReceivePhone", "13922223333").put("ReceiveAddress", "人民路8号").put("ReceiveRegionCode", "110102"),
                token).getBoolean("IsSuccess"));

        // Paying while the order's or the waybill's pay details failed to load pays nothing.
        try (AutoCloseable details = failing("GET_ORDER_DETAILS"); AutoCloseable info = failing("GET_PAY_INFO")) {
            OnlinePay order = Robolectric.buildActivity(OnlinePay.class, new Intent().putExtra("OrderId", id)).setup().get();
            waitFor("the failed details", () -> "网络错误，请稍后再试。".equals(toast()));
            order.findViewById(R.id.btn_commit).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.ll_wechat_pay).performClick();
            // The second screen is opened the way a waybill payment is, by number with
            // isDeliverPay and state 8, so both entry paths are tried while their loads fail.
            OnlinePay waybill = Robolectric.buildActivity(OnlinePay.class, new Intent().putExtra("DeliverNo", no)
                    .putExtra("isDeliverPay", true).putExtra("DeliverState", 8)).setup().get();
            ((CheckBox) waybill.findViewById(R.id.check_use_balance)).setChecked(true);
            waybill.findViewById(R.id.btn_get_verifycode).performClick();
            waitFor("the code", () -> "获取验证码成功！".equals(toast()));
            ((EditText) waybill.findViewById(R.id.ed_verify_code)).setText(smsCode(phone));
            waybill.findViewById(R.id.btn_commit).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.ll_wechat_pay).performClick();
            // The sleep and the idle main looper let any payment request run and post its result
            // before the balance is read.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            // A balance still at 10.00 shows that neither commit paid anything.
            assertEquals("10.00", api("CustomerInfo/GetCustomerBalance", null, token).getJSONObject("Result").getString("TotalBalance"));
            // Toasts from this block are cleared so the waits below cannot match an old one.
            ShadowToast.reset();
        }

        OnlinePay pay = Robolectric.buildActivity(OnlinePay.class, new Intent().putExtra("DeliverNo", no)
                .putExtra("isDeliverPay", true).putExtra("DeliverState", 8)).setup().get();
        TextView balance = pay.findViewById(R.id.tv_balance);
        waitFor("the fee and the balance", () -> "¥10.00".equals(balance.getText().toString()));
        assertEquals("运单号：" + no, ((TextView) pay.findViewById(R.id.tv_orderNum)).getText().toString());
        // The fee shows one decimal while the balance shows two: 10.0 against 10.00.
        assertEquals("转寄费：¥10.0", ((TextView) pay.findViewById(R.id.tv_order_price)).getText().toString());
        ((CheckBox) pay.findViewById(R.id.check_use_balance)).setChecked(true);
        // With the balance ticked, the amount still due is 10.00 fee minus 10.00 balance, shown as
        // ¥0.
        assertEquals("¥0", ((TextView) pay.findViewById(R.id.tv_pay_price)).getText().toString());
        pay.findViewById(R.id.btn_get_verifycode).performClick();
        waitFor("the code", () -> "获取验证码成功！".equals(toast()));
        ((EditText) pay.findViewById(R.id.ed_verify_code)).setText(smsCode(phone));

        pay.findViewById(R.id.btn_commit).performClick();
        Dialog modes = ShadowDialog.getLatestDialog();
        modes.findViewById(R.id.ll_ali_pay).performClick();
        // The ll_ali_pay entry only answers with a toast; the WeChat entry is the one that pays.
        assertEquals("正在建设中，敬请期待…", toast());
        modes.findViewById(R.id.ll_wechat_pay).performClick();
        waitFor("the payment", () -> "支付成功！".equals(toast()) && pay.isFinishing());
        JSONObject waybill = api("DeliverInfo/GetDeliverInfoById/" + no, null, token).getJSONObject("Result");
        // After paying, the waybill is in state 2, it keeps the changed receiver, and the balance
        // below is used up.
        assertEquals(2, waybill.getInt("DeliverState"));
        assertEquals("新收件人", waybill.getString("ReceiveUser"));
        assertEquals("0.00", api("CustomerInfo/GetCustomerBalance", null, token).getJSONObject("Result").getString("TotalBalance"));
    }
}
