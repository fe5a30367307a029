/*
 * Drives the waybill list screens against a test server. Each test creates accounts and waybills
 * through server calls inherited from QueryServerTest and moves them along with courier calls. It
 * then builds TransportOrderQuery, MySend or MyReciver under Robolectric and checks the rows,
 * their buttons and what the server holds after a tap. The helpers page, row and tapButton reach
 * into a list through its adapter and build a fresh row view for a waybill number each time, so a
 * check sees the row as the adapter binds it at that moment. The paging tests expect a first page
 * of 20 rows.
 */
package com.cn.bravarel.query.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.order.activity.OrderEvaluate;
import com.cn.bravarel.views.SelfDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** My shipments (sent and received tabs), the actions on a sent waybill's row, and shipments to me. */
public class ShipmentListsTest extends QueryServerTest {

    /**
     * Finds a tab's fragment by the tag FragmentPagerAdapter gives it, "android:switcher:" plus
     * the pager id and the position, so 0 is the first tab and 1 the second; the fragment must
     * already exist, or getView is called on null.
     */
    static View page(TransportOrderQuery screen, int i) {
        return screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i).getView();
    }

    /** The row's state label and the texts of its visible buttons, e.g. "退  回|支付|取消退回". */
    static String row(ListView lv, String deliverNo) {
        // The adapter position is rowOf's index plus one, because the list's adapter counts a
        // header row ahead of the data rows that rowOf and text index; a null convertView makes
        // the adapter inflate and bind a new row.
        View v = lv.getAdapter().getView(rowOf(lv, deliverNo) + 1, null, lv);
        String s = ((TextView) v.findViewById(R.id.tv_order_state_show)).getText().toString();
        for (int id : new int[] {R.id.cancle_order, R.id.btn_hurry_get}) {
            TextView b = (TextView) v.findViewById(id);
            // A hidden button adds nothing, so "异  常|改付" means only cancle_order shows, and a row
            // with an empty label and both buttons hidden gives "".
            s += b.getVisibility() == View.VISIBLE ? "|" + b.getText() : "";
        }
        return s;
    }

    static void tapButton(ListView lv, String deliverNo, int id, boolean confirm) {
        // Clicks the button on a newly bound row for the waybill, not on a view on screen; with
        // confirm set it then presses OK on the SelfDialog singleton's dialog, which the tap is
        // expected to have shown.
        lv.getAdapter().getView(rowOf(lv, deliverNo) + 1, null, lv).findViewById(id).performClick();
        if (confirm) {
            SelfDialog.getInstance().dlg.findViewById(R.id.dialog_ok).performClick();
        }
    }

    @Test
    public void sentTabListsAndSearchesReceivedTabListsTheUsersAndRowsOpenDetails() throws Exception {
        String me = newPhone(), friend = newPhone();
        send(loginAs(friend, "secret1"), friend, 1, me);
        String token = loginAs(me, "secret1");
        send(token, me, 1, friend, newPhone());
        // Which of my two waybills sits at index 1 does not matter, since the search below finds
        // it by its number.
        String no = sent(token).getJSONObject(1).getString("DeliverNo");

        TransportOrderQuery screen = Robolectric.buildActivity(TransportOrderQuery.class).setup().get();
        View sentPage = page(screen, 0);
        ListView lv = rows(sentPage.findViewById(R.id.my_listview), 2);
        assertTrue(rowOf(lv, no) >= 0);
        ((EditText) sentPage.findViewById(R.id.ed_transport_num)).setText(no.substring(4));
        // The search box holds the number without its first four characters, so the list is
        // expected to narrow to one row on part of the number.
        sentPage.findViewById(R.id.img_serach).performClick();
        lv = rows(sentPage.findViewById(R.id.my_listview), 1);
        assertEquals("运单号：" + no, text(lv, 0, R.id.tv_order_num));
        clickRow(lv, 0);
        // Tapping the row starts TransportDetailsFirst with the same DeliverId the server lists
        // for that waybill.
        Intent detail = started();
        assertEquals(TransportDetailsFirst.class.getName(), detail.getComponent().getClassName());
        assertEquals(sent(token).getJSONObject(1).getString("DeliverId"), detail.getStringExtra("DeliverId"));

        // rl_already_sign switches the pager to its second tab, the waybills sent to me.
        screen.findViewById(R.id.rl_already_sign).performClick();
        ListView got = rows(page(screen, 1).findViewById(R.id.my_listview), 1);
        // The sender shows as 寄件人 plus the friend's phone from its eighth character on.
        assertEquals("寄件人" + friend.substring(7), text(got, 0, R.id.tv_send_name));
        assertEquals("寄付", text(got, 0, R.id.tv_pay_type));
        clickRow(got, 0);
        // Opening a received row sets isReciver to true on the detail screen's intent.
        assertTrue(started().getBooleanExtra("isReciver", false));
    }

    @Test
    public void rowActionsReachTheServerAndTheRowShowsTheNewState() throws Exception {
        String me = newPhone();
        String token = loginAs(me, "secret1");
        // One order of five waybills, each to a new phone, is picked up; the loop below advances
        // the first four once each and leaves the fifth as it is.
        pickUp(send(token, me, 2, newPhone(), newPhone(), newPhone(), newPhone(), newPhone()));
        JSONArray w = sent(token);
        String[] ids = new String[5], nos = new String[5];
        for (int i = 0; i < 5; i++) {
            ids[i] = w.getJSONObject(i).getString("DeliverId");
            nos[i] = w.getJSONObject(i).getString("DeliverNo");
            if (i < 4) {
                api("Courier/Advance", new JSONObject().put("DeliverId", ids[i]), null);
            }
        }
        // 0 out for delivery; 1 and 2 could not be delivered; 3's receiver would not pay; 4 is being forwarded.
        api("Courier/Exception", new JSONObject().put("DeliverId", ids[1]).put("DeliverState", 13), null);
        api("Courier/Exception", new JSONObject().put("DeliverId", ids[2]).put("DeliverState", 13), null);
        api("Courier/Exception", new JSONObject().put("DeliverId", ids[3]).put("DeliverState", 11), null);
        api("Change/ChangeReceive", new JSONObject().put("DeliverNo", nos[4]).put("ReceiveUser", "王五")
                .put("ReceivePhone", newPhone()).put("ReceiveAddress", "徐家汇路2号").put("ReceiveRegionCode", "310104"), token);

        TransportOrderQuery screen = Robolectric.buildActivity(TransportOrderQuery.class).setup().get();
        ListView lv = rows(page(screen, 0).findViewById(R.id.my_listview), 5);
        // Each expected string is the state label, then the visible buttons in the order
        // cancle_order, btn_hurry_get; row 2 is in the same state as row 1 and is only checked
        // after its void.
        assertEquals("派送中|催派|改派", row(lv, nos[0]));
        assertEquals("异  常|退回|作废", row(lv, nos[1]));
        assertEquals("异  常|改付", row(lv, nos[3]));
        // The forwarded waybill shows an empty state label but both of its buttons.
        assertEquals("|支付|取消转寄", row(lv, nos[4]));

        // 催派 asks no confirmation, so confirm is false; the server is then expected to have it in
        // the first DeliverLogs entry.
        tapButton(lv, nos[0], R.id.cancle_order, false);
        waitFor("the urge", () -> "催派成功".equals(toast()));
        assertTrue(waybill(token, ids[0]).getJSONArray("DeliverLogs").getJSONObject(0)
                .getString("LogContent").contains("催派"));

        tapButton(lv, nos[1], R.id.cancle_order, true);
        waitFor("the return", () -> "退回成功".equals(toast()));
        // The row is polled rather than read once because the list reloads after the call returns;
        // the returned waybill's buttons become 支付 and 取消退回.
        waitFor("the returned row", () -> row(lv, nos[1]).equals("退  回|支付|取消退回"));
        assertEquals(10, waybill(token, ids[1]).getInt("DeliverState"));

        tapButton(lv, nos[2], R.id.btn_hurry_get, true);
        waitFor("the void", () -> "作废成功".equals(toast()));
        // A voided row shows no label and no buttons, and its server state becomes 14.
        waitFor("the voided row", () -> row(lv, nos[2]).equals(""));
        assertEquals(14, waybill(token, ids[2]).getInt("DeliverState"));

        tapButton(lv, nos[3], R.id.cancle_order, true);
        waitFor("the change of pay", () -> "改付成功".equals(toast()));
        // Changing the pay leaves only the 支付 button, and the server's PayMode becomes 1.
        waitFor("the sender-paid row", () -> row(lv, nos[3]).equals("|支付"));
        assertEquals(1, waybill(token, ids[3]).getInt("PayMode"));

        tapButton(lv, nos[4], R.id.btn_hurry_get, true);
        waitFor("the cancel", () -> "取消成功".equals(toast()));
        waitFor("the row back in transit", () -> row(lv, nos[4]).equals("运送中|转寄"));
        // Cancelling the forward restores the receiver the server listed before the change, read
        // from the list fetched at the start.
        assertEquals(w.getJSONObject(4).getString("ReceiveUser"), waybill(token, ids[4]).getString("ReceiveUser"));
    }

    /** Phones no one has used yet. */
    static String[] phones(int n) {
        // Calls newPhone n times; an n of 0 gives an empty array.
        String[] p = new String[n];
        for (int i = 0; i < n; i++) {
            p[i] = newPhone();
        }
        return p;
    }

    @Test
    public void theSentListPagesRightAfterAFailedPullAnActionAndASearch() throws Exception {
        String me = newPhone();
        String token = loginAs(me, "secret1");
        // One order of 21 waybills is one more than the first page of 20; the first waybill the
        // server lists is then advanced so that its row carries a 催派 button.
        pickUp(send(token, me, 1, phones(21)));
        JSONObject out = sent(token).getJSONObject(0);
        api("Courier/Advance", new JSONObject().put("DeliverId", out.getString("DeliverId")), null);

        TransportOrderQuery screen = Robolectric.buildActivity(TransportOrderQuery.class).setup().get();
        View sentPage = page(screen, 0);
        View list = sentPage.findViewById(R.id.my_listview);
        ListView lv = rows(list, 20);
        // A failed load-more must not move the paging on: after a new waybill and a pull to
        // refresh, the newest one heads the list.
        failing("GET_MY_SEND_TRASPORT_ORDER", () -> pull(list, false));
        pickUp(send(token, me, 1, newPhone()));
        String newest = sent(token).getJSONObject(0).getString("DeliverNo");
        pull(list, true);
        waitFor("the refreshed list", () -> text(lv, 0, R.id.tv_order_num).equals("运单号：" + newest));

        pull(list, false);
        // Loading more after the refresh shows all 22 rows, the 21 plus the new one.
        rows(list, 22);
        tapButton(lv, out.getString("DeliverNo"), R.id.cancle_order, false);
        waitFor("the urge", () -> "催派成功".equals(toast()));
        // The 催派 reloads the list from page one, back to 20 rows, and the next load-more reaches
        // 22 again, so the page count was reset along with it.
        rows(list, 20);

        pull(list, false);
        rows(list, 22);
        ((EditText) sentPage.findViewById(R.id.ed_transport_num)).setText(newest);
        sentPage.findViewById(R.id.img_serach).performClick();
        // A search by the newest number narrows the same list to one row.
        rows(list, 1);
    }

    @Test
    public void theSignedListLoadsAfterAFailedFirstLoadRefreshesAfterAFailedPullAndSearchesFromPageOne() throws Exception {
        String me = newPhone();
        String token = loginAs(me, "secret1");
        // Two waybills to new phones; the loop advances only the first one twice, and that one is
        // the single row the signed tab is expected to show.
        pickUp(send(token, me, 1, newPhone(), newPhone()));
        JSONArray w = sent(token);
        for (int i = 0; i < 2; i++) {
            api("Courier/Advance", new JSONObject().put("DeliverId", w.getJSONObject(0).getString("DeliverId")), null);
        }

        MySend[] screen = new MySend[1];
        // The first load of the sent list fails while the screen is built; the one-slot array lets
        // the lambda hand out the activity.
        failing("GET_MY_SEND_TRASPORT_ORDER", () -> screen[0] = Robolectric.buildActivity(MySend.class).setup().get());
        // tv_center_right switches to the second tab, found with the same pager tag format that
        // page uses.
        screen[0].findViewById(R.id.tv_center_right).performClick();
        View signedPage = screen[0].getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":1").getView();
        View list = signedPage.findViewById(R.id.my_listview);
        // After the failed first load, a load-more still brings in the one signed waybill.
        pull(list, false);
        rows(list, 1);

        for (int i = 0; i < 2; i++) {
            api("Courier/Advance", new JSONObject().put("DeliverId", w.getJSONObject(1).getString("DeliverId")), null);
        }
        failing("GET_MY_SEND_TRASPORT_ORDER", () -> pull(list, false));
        // The second waybill is advanced twice as well; a failing load-more followed by a refresh
        // must then show both.
        pull(list, true);
        rows(list, 2);

        pull(list, false);
        // With both rows shown, another load-more ends in the 没有更多 toast, and the search after it
        // still finds the first waybill from page one.
        waitFor("the end", () -> "没有更多".equals(toast()));
        ((EditText) signedPage.findViewById(R.id.ed_transport_num)).setText(w.getJSONObject(0).getString("DeliverNo"));
        signedPage.findViewById(R.id.img_serach).performClick();
        rows(list, 1);
    }

    @Test
    public void shipmentsToMeAreListedAndASignedOneCanBeRated() throws Exception {
        String me = newPhone(), friend = newPhone();
        String friendToken = loginAs(friend, "secret1");
        // The friend's order holds two waybills to me; only the first listed one is advanced
        // twice, and it is the row expected as 待评价 with a 评价 button.
        String orderId = send(friendToken, friend, 2, me, me);
        pickUp(orderId);
        String id = sent(friendToken).getJSONObject(0).getString("DeliverId");
        api("Courier/Advance", new JSONObject().put("DeliverId", id), null);
        api("Courier/Advance", new JSONObject().put("DeliverId", id), null);
        loginAs(me, "secret1");

        MyReciver screen = Robolectric.buildActivity(MyReciver.class).setup().get();
        ListView lv = rows(screen.findViewById(R.id.my_listview), 2);
        // The waybill number is read with the friend's token by DeliverId, because the list is
        // read under my login.
        String no = waybill(friendToken, id).getString("DeliverNo");
        assertEquals("待评价|评价", row(lv, no));
        // text takes rowOf's index as it is, without the header shift that row and tapButton add.
        assertEquals("到付", text(lv, rowOf(lv, no), R.id.tv_pay_type));
        // 评价 opens OrderEvaluate directly, with no confirmation.
        tapButton(lv, no, R.id.cancle_order, false);
        Intent rate = started();
        assertEquals(OrderEvaluate.class.getName(), rate.getComponent().getClassName());
        assertEquals(id, rate.getStringExtra("DeliverId"));
    }

    @Test
    public void shipmentsToMePageRightAfterAFailedLoadAndARatingAndARecycledRowShowsItsOwnState() throws Exception {
        String me = newPhone(), friend = newPhone();
        String friendToken = loginAs(friend, "secret1");
        String[] toMe = new String[21];
        Arrays.fill(toMe, me);
        // 21 waybills to me, one past the first page of 20.
        pickUp(send(friendToken, friend, 1, toMe));
        JSONArray w = sent(friendToken);
        String signedNo = w.getJSONObject(0).getString("DeliverNo"), voidedNo = w.getJSONObject(1).getString("DeliverNo");
        // Waybill 0 is advanced three times and waybill 1 twice; waybill 1 is then given an
        // exception and voided through Change/Trash, so the list holds one 待评价 row and one 已作废
        // row.
        for (int i = 0; i < 2; i++) {
            api("Courier/Advance", new JSONObject().put("DeliverId", w.getJSONObject(i).getString("DeliverId")), null);
        }
        api("Courier/Advance", new JSONObject().put("DeliverId", w.getJSONObject(0).getString("DeliverId")), null);
        api("Courier/Exception", new JSONObject().put("DeliverId", w.getJSONObject(1).getString("DeliverId")).put("DeliverState", 13), null);
        api("Change/Trash", new JSONObject().put("DeliverNo", voidedNo), friendToken);
        loginAs(me, "secret1");

        MyReciver[] screen = new MyReciver[1];
        // The first load of the received list fails while the screen is built.
        failing("GET_MY_RECIVER_LIST", () -> screen[0] = Robolectric.buildActivity(MyReciver.class).setup().get());
        View list = screen[0].findViewById(R.id.my_listview);
        // After that failure, one load-more brings the first page and a second brings the last
        // row.
        pull(list, false);
        ListView lv = rows(list, 20);
        pull(list, false);
        rows(list, 21);
        tapButton(lv, signedNo, R.id.cancle_order, false);
        // Cancelling the rating hands back RESULT_CANCELED through the shadow, and the list is
        // expected back at page one with 20 rows even though nothing was rated.
        shadowOf(screen[0]).receiveResult(shadowOf(screen[0]).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        rows(list, 20);
        View row = lv.getAdapter().getView(rowOf(lv, signedNo) + 1, null, lv);
        assertEquals("待评价", ((TextView) row.findViewById(R.id.tv_order_state_show)).getText().toString());
        // Passing the signed row as convertView checks that a reused view gets the voided
        // waybill's own label instead of keeping 待评价.
        View reused = lv.getAdapter().getView(rowOf(lv, voidedNo) + 1, row, lv);
        assertEquals("已作废", ((TextView) reused.findViewById(R.id.tv_order_state_show)).getText().toString());

        // The same paging checks then run on TransportOrderQuery's received tab, where a refresh
        // adds the new waybill to the 21 for a total of 22.
        TransportOrderQuery query = Robolectric.buildActivity(TransportOrderQuery.class).setup().get();
        query.findViewById(R.id.rl_already_sign).performClick();
        View gotList = page(query, 1).findViewById(R.id.my_listview);
        ListView got = rows(gotList, 20);
        failing("GET_MY_RECIVER_LIST", () -> pull(gotList, false));
        pickUp(send(friendToken, friend, 1, me));
        String newest = sent(friendToken).getJSONObject(0).getString("DeliverNo");
        pull(gotList, true);
        waitFor("the refreshed list", () -> text(got, 0, R.id.tv_order_num).equals("运单号：" + newest));
        pull(gotList, false);
        rows(gotList, 22);
        tapButton(got, signedNo, R.id.cancle_order, false);
        shadowOf(query).receiveResult(shadowOf(query).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        rows(gotList, 20);
    }
}
