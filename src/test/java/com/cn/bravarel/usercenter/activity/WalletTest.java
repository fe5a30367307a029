/*
 * Drives the wallet screens through Robolectric against the test server and checks each result
 * against the server's own balance record, read with wallet(). Each test first creates a customer
 * with invited friends, whose invite reward is the starting balance: one friend gives ¥10.00. The
 * pages load asynchronously, so the tests wait on what the screen shows before acting. paidOrder
 * spends part of that balance on a shipping order so that points appear.
 */
package com.cn.bravarel.usercenter.activity;

import static com.cn.bravarel.usercenter.activity.AddressBookTest.pullUpFailing;
import static com.cn.bravarel.usercenter.activity.AddressBookTest.refresh;
import static com.cn.bravarel.usercenter.activity.AddressBookTest.retryShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.query.activity.QueryServerTest;
import com.cn.bravarel.views.CircleDialog;
import com.cn.bravarel.views.SelfDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The wallet: balance and its log, recharge, withdrawal, points, through their screens and the server. */
public class WalletTest extends QueryServerTest {


    /** Sends an order that the courier picks up (12 yuan to pay) and pays it from the balance. */
    static void paidOrder(String token, String phone) throws Exception {
        // The returned order id is what the pickup and the payment below refer to.
        String order = send(token, phone, 1, newPhone());
        pickUp(order);
        wallet(token); // the pay dialog reads the balance first, which credits the invite reward
        // Asks the server to send an SMS code to this phone. It must come before smsCode reads the
        // code for the payment request.
        api("CustomerInfo/GetAuthenCode/" + phone, null, null);
        api("OnlinePay/GetWechatPrepayId", new JSONObject().put("OrderId", order).put("IsUserBalance", true)
                .put("VerificationCode", smsCode(phone)), token);
    }

    /**
     * Returns the Result object of the balance reply. The tests read TotalBalance as a two-decimal
     * string and Record, the points, as an int.
     */
    static JSONObject wallet(String token) throws Exception {
        return api("CustomerInfo/GetCustomerBalance", null, token).getJSONObject("Result");
    }

    @Test
    public void walletHomeShowsTheBalanceAndItsLogPages() throws Exception {
        customerWithFriends(newPhone(), 1);
        MyAccount account = Robolectric.buildActivity(MyAccount.class).setup().get();
        TextView balance = account.findViewById(R.id.tv_my_account);
        // The balance arrives from the server after setup, so the label is polled rather than read
        // at once.
        waitFor("the balance", () -> "¥10.00".equals(balance.getText().toString()));

        account.findViewById(R.id.ll_details).performClick();
        RecordAndAccountLog log = next(account, RecordAndAccountLog.class);
        ListView lv = rows(log.findViewById(R.id.my_listview), 1);
        assertEquals("邀请好友注册奖励", text(lv, 0, R.id.tv_remark));
        assertEquals("+10.00", text(lv, 0, R.id.tv_value));
        // A failed load-more leaves nothing behind: a pull-down shows the reloaded log.
        pullUpFailing(log.findViewById(R.id.my_listview), "GET_RECORD_AND_ACCOUNT_LOG");
        refresh(log.findViewById(R.id.my_listview));
        // The log holds only the single reward entry, so the next load-more finds nothing and the
        // screen answers with its no-more toast.
        pull(log.findViewById(R.id.my_listview), false);
        waitFor("the end of the log", () -> "没有更多".equals(toast()));
    }

    @Test
    public void rechargeStaysUnpaidAndTheBalanceUnchanged() throws Exception {
        String token = customerWithFriends(newPhone(), 1);
        ActivityController<ReCharge> controller = Robolectric.buildActivity(ReCharge.class).setup();
        ReCharge recharge = controller.get();
        TextView balance = recharge.findViewById(R.id.tv_my_account);
        waitFor("the balance", () -> "¥10.00".equals(balance.getText().toString()));
        // Picks the second recharge amount in the grid before confirming.
        shadowOf((GridView) recharge.findViewById(R.id.my_grid)).performItemClick(1);
        recharge.findViewById(R.id.btn_sure).performClick();
        // The progress dialog closing marks the prepay reply as received.
        waitFor("the WeChat prepay", () -> !CircleDialog.getInstance().dlg.isShowing());

        // Back from WeChat, which took no money: the screen asks, and the server says unpaid.
        controller.pause().resume();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        waitFor("the check", () -> "充值未成功：微信未收到付款".equals(toast()));
        assertFalse(recharge.isFinishing());
        // Still 10.00: the unpaid recharge added nothing.
        assertEquals("10.00", wallet(token).getString("TotalBalance"));
    }

    @Test
    public void withdrawalIsCheckedThenLowersTheBalanceAndIsRecorded() throws Exception {
        String token = customerWithFriends(newPhone(), 1);
        GetCash cash = Robolectric.buildActivity(GetCash.class).setup().get();
        EditText amount = cash.findViewById(R.id.ed_cash_num);
        waitFor("the balance", () -> "最大可提现余额：¥10.00".equals(String.valueOf(amount.getHint())));
        cash.findViewById(R.id.btn_sure).performClick();
        // An empty amount is refused on the spot, so the toast is read without waiting.
        assertEquals("提现金额不能为空", toast());
        amount.setText("25");
        cash.findViewById(R.id.btn_sure).performClick();
        // 25 is above the 10.00 available. The refusal comes later, so it is waited for.
        waitFor("the refusal", () -> "提现金额超出可提现余额".equals(toast()));

        amount.setText("4");
        cash.findViewById(R.id.btn_sure).performClick();
        waitFor("the withdrawal", cash::isFinishing);
        ListView lv = rows(next(cash, GetCashRecord.class).findViewById(R.id.my_listview), 1);
        assertEquals("4.00元", text(lv, 0, R.id.tv_money));
        assertEquals("申请中", text(lv, 0, R.id.tv_state));
        // 10.00 − 4.00 = 6.00. The amount leaves the balance as soon as it is applied for, while
        // the record still reads 申请中.
        assertEquals("6.00", wallet(token).getString("TotalBalance"));

        // After a failed first load a pull-up loads the list; a retry after a failed load-more reloads it.
        GetCashRecord records;
        // The failure lasts only while this resource is open. The screen is built inside it, so
        // its first load fails and shows the retry dialog.
        try (AutoCloseable off = failing("GET_CASH_RECORD")) {
            records = Robolectric.buildActivity(GetCashRecord.class).setup().get();
            waitFor("the retry dialog", AddressBookTest::retryShown);
        }
        // Cancelling leaves the list empty, and the pull that follows must load it.
        SelfDialog.getInstance().dlg.findViewById(R.id.dialog_cancle).performClick();
        View list = records.findViewById(R.id.my_listview);
        pull(list, false);
        ListView recordRows = rows(list, 1);
        // Kept to tell a reload apart: a reload puts a new adapter on the list.
        ListAdapter shown = recordRows.getAdapter();
        pullUpFailing(list, "GET_CASH_RECORD");
        SelfDialog.getInstance().dlg.findViewById(R.id.dialog_ok).performClick();
        // The dialog closes as soon as OK is pressed, before the reload finishes.
        assertFalse(retryShown());
        waitFor("the reloaded list", () -> recordRows.getAdapter() != shown);
    }

    @Test
    public void pointsFromShippingShowListAndExchangeIntoTheBalance() throws Exception {
        String phone = newPhone();
        // Two friends give 20.00. The paid order then costs 12 of it, leaving 8.00, and earns 60
        // points.
        String token = customerWithFriends(phone, 2);
        paidOrder(token, phone);
        MyRecord record = Robolectric.buildActivity(MyRecord.class).setup().get();
        TextView points = record.findViewById(R.id.tv_my_record);
        waitFor("the points", () -> "60".equals(points.getText().toString()));

        record.findViewById(R.id.ll_get_cash).performClick();
        RecordGetCash exchange = next(record, RecordGetCash.class);
        EditText input = exchange.findViewById(R.id.ed_input_num);
        waitFor("the points to exchange", () -> "最多可兑换：60.0".equals(String.valueOf(input.getHint())));
        exchange.findViewById(R.id.ll_details).performClick();
        ListView lv = rows(next(exchange, RecordAndAccountLog.class).findViewById(R.id.my_listview), 1);
        assertEquals("寄件返积分", text(lv, 0, R.id.tv_remark));
        assertEquals("+60", text(lv, 0, R.id.tv_value));

        input.setText("70");
        // 70 exceeds the 60 points available, so the field is cleared and a toast explains why.
        assertEquals("", input.getText().toString());
        assertEquals("超出可兑换积分", toast());
        input.setText("50");
        input.setText("70");
        // After the rejected 70, the cash shown is still the value for 50: 50 points at 100 points
        // per yuan is 0.5.
        assertEquals("0.5", text(exchange, R.id.tv_cash));
        input.setText("20");
        exchange.findViewById(R.id.btn_submit).performClick();
        waitFor("the exchange", exchange::isFinishing);
        assertEquals("兑换成功", toast());
        // 60 − 20 = 40 points left. The balance becomes 8.00 + 20/100 = 8.20.
        assertEquals(40, wallet(token).getInt("Record"));
        assertEquals("8.20", wallet(token).getString("TotalBalance"));
    }
}
