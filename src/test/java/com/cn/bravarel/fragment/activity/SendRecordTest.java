/*
 * Exercises the send record screens against the test server. Each test makes an account with a
 * fresh phone number and sends waybills through the inherited helpers. It then checks the screen's
 * pull-to-refresh list for its rows, its search by waybill number, its paging after a failed load
 * and its reload on return. The row counts asserted follow from how many waybills each test sends.
 */
package com.cn.bravarel.fragment.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cn.bravarel.R;
import com.cn.bravarel.query.activity.QueryServerTest;
import com.cn.bravarel.query.activity.TransportDetailsNew;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The send record: the user's sent waybills, searched by number; a row opens the e-waybill. */
public class SendRecordTest extends QueryServerTest {

    @Test
    public void listsAndSearchesTheUsersSentWaybills() throws Exception {
        String me = newPhone();
        String token = loginAs(me, "secret1");
        send(token, me, 1, newPhone(), newPhone(), newPhone());
        send(loginAs(newPhone(), "secret1"), newPhone(), 1, me);
        token = loginAs(me, "secret1");
        JSONObject second = sent(token).getJSONObject(1);

        SendRecord screen = Robolectric.buildActivity(SendRecord.class).setup().get();
        ListView lv = rows(screen.findViewById(R.id.my_listview), 3);
        // The row shows the label followed by the receiver phone from its eighth character on; for
        // an 11-digit number that is its last four digits.
        assertEquals("收件人" + second.getString("ReceivePhone").substring(7), text(lv, 1, R.id.tv_reciver_name));
        assertEquals("待取件", text(lv, 1, R.id.tv_order_state_show));

        ((EditText) screen.findViewById(R.id.ed_search)).setText(second.getString("DeliverNo"));
        screen.findViewById(R.id.img_cx).performClick();
        lv = rows(screen.findViewById(R.id.my_listview), 1);
        clickRow(lv, 0);
        Intent open = started();
        assertEquals(TransportDetailsNew.class.getName(), open.getComponent().getClassName());
        assertEquals(second.getString("DeliverId"), open.getStringExtra("DeliverId"));
    }

    @Test
    public void aRefreshAfterAFailedNextPageShowsTheNewListAndASearchStartsOnPageOne() throws Exception {
        String me = newPhone();
        String token = loginAs(me, "secret1");
        String[] receivers = new String[21];
        for (int i = 0; i < receivers.length; i++) {
            receivers[i] = newPhone();
        }
        send(token, me, 1, receivers);
        SendRecord screen = Robolectric.buildActivity(SendRecord.class).setup().get();
        View list = screen.findViewById(R.id.my_listview);
        // The first page holds 20 of the 21 waybills; the next-page load is then made to fail.
        rows(list, 20);
        failing("GET_MY_SEND_TRASPORT_ORDER", () -> pull(list, false));

        send(token, me, 1, newPhone());
        String newest = sent(token).getJSONObject(0).getString("DeliverNo");
        // A refresh after the failed page must still replace the list: the waybill just sent is
        // first in sent(token) and must appear on top.
        pull(list, true);
        ListView lv = rows(list, 20);
        waitFor("the new waybill on top", () -> text(lv, 0, R.id.tv_order_num).equals("运单号：" + newest));

        pull(list, false);
        // 22 rows: the 21 first sent plus the new one, once the next page loads.
        rows(list, 22);
        // Index 5 lies on the first page, so the search must find it from page one and not from
        // the page last loaded.
        String onFirstPage = sent(token).getJSONObject(5).getString("DeliverNo");
        ((EditText) screen.findViewById(R.id.ed_search)).setText(onFirstPage);
        screen.findViewById(R.id.img_cx).performClick();
        assertEquals("运单号：" + onFirstPage, text(rows(list, 1), 0, R.id.tv_order_num));
    }

    @Test
    public void theSentOrdersReloadFromTheFirstPageOnReturn() throws Exception {
        String me = newPhone();
        String token = loginAs(me, "secret1");
        for (int i = 0; i < 21; i++) {
            send(token, me, 1, newPhone());
        }
        ActivityController<SendTransportList> controller = Robolectric.buildActivity(SendTransportList.class).setup();
        View list = controller.get().findViewById(R.id.my_listview);
        rows(list, 20);
        pull(list, false);
        rows(list, 21);
        // Pausing and resuming reloads the first page, so 21 rows drop back to 20.
        controller.pause().resume();
        rows(list, 20);
    }
}
