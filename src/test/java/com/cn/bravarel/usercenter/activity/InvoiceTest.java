/*
 * Walks the e-invoice flow: picking paid or recharge records, filling the invoice form, the
 * history list, and the details screen with its picture and mail. Records are made through api
 * calls and WalletTest.paidOrder, screens are driven with helpers from QueryServerTest and
 * AddressBookTest, and results are checked on screen, through the api and in the mail outbox file
 * under target/server-data. Requests are made to fail inside try blocks so both the failed loads
 * and the recovery after them are exercised.
 */
package com.cn.bravarel.usercenter.activity;

import static com.cn.bravarel.usercenter.activity.AddressBookTest.pullUpFailing;
import static com.cn.bravarel.usercenter.activity.AddressBookTest.refresh;
import static com.cn.bravarel.usercenter.activity.WalletTest.paidOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.cn.bravarel.R;
import com.cn.bravarel.query.activity.QueryServerTest;
import com.cn.bravarel.views.CircleDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

/** E-invoices for paid records: asking for one, its history, its details, picture and mail. */
public class InvoiceTest extends QueryServerTest {

    /**
     * A private copy of AddressBookTest.type, which this class does not import.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void invoicesForPickedPaymentsAreCheckedAndAppearInTheHistory() throws Exception {
        String phone = newPhone();
        String token = customerWithFriends(phone, 3);
        // Two paid orders give the picker its two rows.
        paidOrder(token, phone);
        paidOrder(token, phone);
        Invoice hub = Robolectric.buildActivity(Invoice.class).setup().get();
        hub.findViewById(R.id.rl_pay_log).performClick();
        // After a failed first load check-all does nothing and a pull-up loads the list; after a
        // failed load-more a pull-down reloads it; coming back reloads the first page.
        ActivityController<SelectPayLog> picker;
        // Built inside the try so the first load meets the failure; the controller is kept so the
        // picker can be paused and resumed later.
        try (AutoCloseable off = failing("GET_SUCESS_PAY_LIST")) {
            picker = Robolectric.buildActivity(SelectPayLog.class, shadowOf(hub).getNextStartedActivity()).setup();
            waitFor("the failed load", () -> picker.get().findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        }
        SelectPayLog pick = picker.get();
        pick.findViewById(R.id.ll_check_all).performClick();
        View list = pick.findViewById(R.id.my_listview);
        // The pull-up after the failed first load fetches both records.
        pull(list, false);
        rows(list, 2);
        pullUpFailing(list, "GET_SUCESS_PAY_LIST");
        refresh(list);
        pull(list, false);
        // The next pull-up finds no more records and says so in a toast.
        waitFor("the end of the list", () -> "没有更多".equals(toast()));
        clickRow(rows(pick.findViewById(R.id.my_listview), 2), 0);
        // tv_num counts picked records, one after tapping the first row.
        assertEquals("1", ((TextView) pick.findViewById(R.id.tv_num)).getText().toString());
        pick.findViewById(R.id.btn_next).performClick();

        AddInvoice form = next(pick, AddInvoice.class);
        // The form loads the customer's saved invoice info behind CircleDialog; once it hides, the
        // fields are filled.
        waitFor("the customer's invoice info", () -> !CircleDialog.getInstance().dlg.isShowing());
        // The amount starts at the total of the picked records.
        assertEquals("12.00", ((EditText) form.findViewById(R.id.ed_invoice_money)).getText().toString());
        type(form, R.id.ed_header, "某某科技有限公司");
        type(form, R.id.ed_duty_paragraph, "91110000123456789X");
        type(form, R.id.ed_email, "fp@example.com");
        // 13 exceeds the 12.00 total, so the form refuses it and the toast names that cap.
        type(form, R.id.ed_invoice_money, "13");
        form.findViewById(R.id.btn_sure).performClick();
        waitFor("the refusal", () -> "开票金额不能超过所选记录的金额合计12.00元".equals(toast()));
        type(form, R.id.ed_invoice_money, "12.00");
        form.findViewById(R.id.btn_sure).performClick();
        waitFor("the invoice", form::isFinishing);

        // Back on the picker, the invoiced record is gone and the other one is invoiced alone.
        picker.pause().resume();
        ListView left = rows(pick.findViewById(R.id.my_listview), 1);
        assertEquals("0", ((TextView) pick.findViewById(R.id.tv_num)).getText().toString());
        clickRow(left, 0);
        pick.findViewById(R.id.btn_next).performClick();
        AddInvoice second = next(pick, AddInvoice.class);
        waitFor("the customer's invoice info", () -> !CircleDialog.getInstance().dlg.isShowing());
        type(second, R.id.ed_header, "某某科技有限公司");
        type(second, R.id.ed_duty_paragraph, "91110000123456789X");
        type(second, R.id.ed_email, "fp@example.com");
        // The amount is left as prefilled, so this invoice covers the remaining record's total.
        second.findViewById(R.id.btn_sure).performClick();
        waitFor("the second invoice", second::isFinishing);
        // With both records invoiced no Type "1" payments remain.
        assertEquals(0, api("OnlinePay/GetPaySucessList", new JSONObject().put("Type", "1"), token)
                .getJSONArray("Result").length());

        hub.findViewById(R.id.rl_history).performClick();
        // The first row shows the amount with one decimal and the pending state.
        ListView invoices = rows(next(hub, InvoiceHistory.class).findViewById(R.id.my_listview), 2);
        assertEquals("12.0元", text(invoices, 0, R.id.tv_money));
        assertEquals("申请中", text(invoices, 0, R.id.tv_state));

        // The recharge picker copes with the same failures.
        hub.findViewById(R.id.rl_recharge_log).performClick();
        SelectRechargeLog recharges;
        // Same failures on the recharge list; this account has no recharges, so the reload waits
        // for the header alone.
        try (AutoCloseable off = failing("GET_RECHARGE_LIST")) {
            recharges = next(hub, SelectRechargeLog.class);
            waitFor("the failed load", () -> recharges.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        }
        recharges.findViewById(R.id.ll_check_all).performClick();
        View rechargeList = recharges.findViewById(R.id.my_listview);
        pull(rechargeList, false);
        rows(rechargeList, 0);
        pullUpFailing(rechargeList, "GET_RECHARGE_LIST");
        refresh(rechargeList);
    }

    @Test
    public void issuedInvoiceShowsItsPictureAndItsMailIsSent() throws Exception {
        String phone = newPhone();
        String token = customerWithFriends(phone, 2);
        paidOrder(token, phone);
        // The first paid record's id is what the invoice below covers.
        int payment = api("OnlinePay/GetPaySucessList", new JSONObject(), token).getJSONArray("Result")
                .getJSONObject(0).getInt("Id");
        // Made through the api rather than the form, so the history holds one entry at once.
        api("Invoice/AddInvoice", new JSONObject().put("Title", "张三").put("Email", "zs@example.com")
                .put("InvoiceAmount", "12.00").put("InvoiceType", 2).put("DrawInvoiceType", 1)
                .put("PayInfosIds", new JSONArray().put(payment)), token);
        Invoice hub = Robolectric.buildActivity(Invoice.class).setup().get();
        hub.findViewById(R.id.rl_history).performClick();
        // After a failed first load a pull-up loads the history.
        InvoiceHistory history;
        try (AutoCloseable off = failing("GET_INVOICE")) {
            history = next(hub, InvoiceHistory.class);
            // The load runs behind CircleDialog; its hiding marks the failed load as handled.
            waitFor("the failed load", () -> !CircleDialog.getInstance().dlg.isShowing());
        }
        View list = history.findViewById(R.id.my_listview);
        pull(list, false);
        clickRow(rows(list, 1), 0);
        // The intent the row tap started is kept and reused to open the details screen three
        // times, each with fresh data.
        Intent open = shadowOf(history).getNextStartedActivity();

        // Taps on details that did not load do nothing.
        try (AutoCloseable off = failing("GET_INVOICE_DETAILS")) {
            InvoiceDetails unloaded = Robolectric.buildActivity(InvoiceDetails.class, open).setup().get();
            waitFor("the failed details", () -> !CircleDialog.getInstance().dlg.isShowing());
            unloaded.findViewById(R.id.btn_sure).performClick();
            unloaded.findViewById(R.id.rl_img_show).performClick();
            // With details failing, neither the mail button nor the picture starts a screen.
            assertEquals(null, shadowOf(unloaded).getNextStartedActivity());
        }
        InvoiceDetails details = Robolectric.buildActivity(InvoiceDetails.class, open).setup().get();
        TextView state = details.findViewById(R.id.tv_state);
        waitFor("the details", () -> "电子发票，申请中".equals(state.getText().toString()));
        details.findViewById(R.id.btn_sure).performClick();
        // Mail is refused while the invoice is still pending.
        assertEquals("开票未成功，不能发送邮件！", toast());

        // A Test endpoint issues the invoice, with no body and no token.
        api("Test/IssueInvoice/" + open.getStringExtra("InvoiceId"), null, null);
        // After a failed load-more a pull-down shows the issued invoice.
        pullUpFailing(list, "GET_INVOICE");
        refresh(list);
        assertEquals("已开票", text(rows(list, 1), 0, R.id.tv_state));
        details = Robolectric.buildActivity(InvoiceDetails.class, open).setup().get();
        TextView issued = details.findViewById(R.id.tv_state);
        waitFor("the issued invoice", () -> "电子发票，已开票".equals(issued.getText().toString()));
        details.findViewById(R.id.rl_img_show).performClick();
        Intent picture = shadowOf(details).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), picture.getComponent().getClassName());
        // The picture list's first entry ends with /upload/invoice-<InvoiceId>.png.
        assertTrue(picture.getStringArrayListExtra("list").get(0).endsWith("/upload/invoice-"
                + open.getStringExtra("InvoiceId") + ".png"));
        details.findViewById(R.id.btn_sure).performClick();
        waitFor("the mail", () -> "操作成功，请在5分钟内查看邮箱收取！".equals(toast()));
        // The mail is recorded as one outbox line: address, invoice id and picture file name,
        // separated by spaces.
        assertTrue(Files.readAllLines(new File("target/server-data/mail-outbox.txt").toPath())
                .contains("zs@example.com " + open.getStringExtra("InvoiceId") + " invoice-"
                        + open.getStringExtra("InvoiceId") + ".png"));

        hub.findViewById(R.id.rl_help).performClick();
        assertEquals("电子发票帮助", next(hub, InvoiceHelp.class).titleTv.getText().toString());
    }
}
