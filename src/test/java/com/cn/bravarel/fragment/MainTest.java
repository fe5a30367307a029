/*
 * Tests the home screen's latest-waybill card and its waybill search against the server. They also
 * check that the latest-waybill endpoint answers only for its own user, that the card shows a
 * state set by the courier, and that the carousel timer stops and restarts with the fragment's
 * view. send places a one-waybill order and reads it back, so a test can compare the server's
 * DeliverNo, DeliverId and region with the screen. Each test logs in with a new phone, so earlier
 * orders don't reach its card.
 */
package com.cn.bravarel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.ServerTest;
import com.cn.bravarel.homepage.HomePageForLeft;
import com.cn.bravarel.query.activity.TransportDetailsNew;
import com.cn.bravarel.query.activity.TransportTrail;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The home tab's card of the latest waybill and its waybill search. */
public class MainTest extends ServerTest {

    /** Places an order with one waybill to the receiver through the server; returns the waybill. */
    public static JSONObject send(String token, String receiver) throws Exception {
        // Only the receiver name changes between calls, so two waybills sent by one user can be
        // told apart on the card and the tracking screen.
        JSONObject waybill = new JSONObject().put("ReciverName", receiver).put("ReciverMobile", "13800000000")
                .put("ReciverAddress", "天河路1号").put("ReciverCityCode", "440106").put("GoodsName", "文件")
                .put("GoodsWeight", "1").put("GoodsLong", "0").put("GoodsWidth", "0").put("GoodsHeight", "0")
                .put("ServiceType", 1).put("PayType", 1);
        JSONObject order = new JSONObject().put("MailingName", "张三").put("MailingPhone", "13900000000")
                .put("MailingAddress", "东直门南大街1号").put("MailingReginCode", "110101").put("TotalWeight", "1")
                .put("OrderType", 2).put("SendType", 1).put("DeliverInfos", new JSONArray().put(waybill));
        // AddOrderInfo returns the new order's id in Result, and the details call then gives the
        // fields that only the server sets, such as DeliverNo and DeliverId.
        String orderId = api("OrderInfo/AddOrderInfo", order, token).getString("Result");
        // Index 0 is the one waybill, since DeliverInfos was built with a single entry.
        return api("OrderInfo/GetOrderDetailsInfo/" + orderId, null, token).getJSONObject("Result")
                .getJSONArray("DeliverInfos").getJSONObject(0);
    }


    @Test
    public void theCardShowsTheLatestWaybillAndTheSearchOpensATypedOne() throws Exception {
        String token = loginAs(newPhone(), "123456");
        // The order of the two sends matters: the card must show the later one (王五), while the
        // search uses the earlier one, so a match proves the search opens the typed number and not
        // the card's.
        JSONObject first = send(token, "李四");
        JSONObject latest = send(token, "王五");
        HomePageForLeft home = Robolectric.buildActivity(HomePageForLeft.class).setup().get();
        View card = home.findViewById(R.id.ll_have_data);
        // The card's text is asserted only once it is visible, because it fills in after a server
        // reply.
        waitFor("the latest waybill", () -> card.getVisibility() == View.VISIBLE);
        assertEquals("运单号：" + latest.getString("DeliverNo"), text(home, R.id.tv_num));
        assertEquals("王五", text(home, R.id.tv_reciver_name));
        assertEquals(latest.getString("ReceiveRegionShow"), text(home, R.id.tv_reciver_city));
        assertEquals("待取件", text(home, R.id.tv_order_state));
        // Clicking the card must start the details screen with the latest waybill's DeliverId as
        // an extra.
        card.performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(TransportDetailsNew.class.getName(), details.getComponent().getClassName());
        assertEquals(latest.getString("DeliverId"), details.getStringExtra("DeliverId"));

        // The search field is still empty here, so the click should only show a toast.
        home.findViewById(R.id.img_serach).performClick();
        assertEquals("请输入运单号查询", toast());
        // This null holds only because the call at 60 already took the card's intent off the
        // queue.
        assertNull(shadowOf(home).getNextStartedActivity());

        ((EditText) home.findViewById(R.id.ed_transport_num)).setText(first.getString("DeliverNo"));
        // The search field now holds the earlier waybill's number.
        home.findViewById(R.id.img_serach).performClick();
        Intent trail = shadowOf(home).getNextStartedActivity();
        assertEquals(TransportTrail.class.getName(), trail.getComponent().getClassName());
        // The tracking screen is built from the captured intent, so it gets the same extras the
        // search sent.
        TransportTrail tracking = Robolectric.buildActivity(TransportTrail.class, trail).setup().get();
        TextView number = (TextView) tracking.findViewById(R.id.tv_orderNum);
        String typed = first.getString("DeliverNo");
        // The receiver check that follows (李四) confirms the tracking shows the first waybill and
        // not the latest.
        waitFor("the tracking", () -> number.getText().toString().equals("运单号：" + typed));
        assertEquals("李四", ((TextView) tracking.findViewById(R.id.tv_reciver_name)).getText().toString());
    }

    @Test
    public void theLatestWaybillIsOnlyTheUsersOwn() throws Exception {
        String sender = loginAs(newPhone(), "123456");
        JSONObject sent = send(sender, "李四");
        String other = loginAs(newPhone(), "123456");
        // The sender gets back the DeliverNo of the waybill it just sent.
        assertEquals(sent.getString("DeliverNo"),
                api("DeliverInfo/GetNewDeliever", null, sender).getJSONObject("Result").getString("DeliverNo"));
        // A user with no waybills gets an empty Result object (length 0), not an error.
        assertEquals(0, api("DeliverInfo/GetNewDeliever", null, other).getJSONObject("Result").length());
        // Without a token the call fails, and its ErrorMessage asks the user to log in.
        assertTrue(api("DeliverInfo/GetNewDeliever", null, null).getString("ErrorMessage").contains("请先登录"));
    }

    @Test
    public void theCardShowsTheWaybillsStateAfterTheCourierMovesIt() throws Exception {
        String token = loginAs(newPhone(), "123456");
        JSONObject waybill = send(token, "王五");
        // Five Advance calls on the order with no price; after them the card is expected to read
        // 运送中.
        for (int step = 0; step < 5; step++) {
            api("Courier/Advance", new JSONObject().put("OrderId", waybill.getString("OrderId")), null);
        }
        HomePageForLeft home = Robolectric.buildActivity(HomePageForLeft.class).setup().get();
        // The card loads asynchronously, so the test waits for the state text instead of asserting
        // at once.
        waitFor("the picked-up waybill", () -> "运送中".equals(text(home, R.id.tv_order_state)));
    }

    @Test
    public void theCarouselIsBuiltOnceAndItsTimerStopsWhenTheViewGoes() throws Exception {
        HomePageForLeft home = Robolectric.buildActivity(HomePageForLeft.class).setup().get();
        FragmentManager fm = home.getSupportFragmentManager();
        Fragment main = fm.findFragmentById(R.id.fragment_container);
        // The pause gives the carousel timer's thread time to start before the baseline count.
        Thread.sleep(200);
        // The baseline may include more than one thread in Main's inner classes, so later checks
        // compare against it and not against a fixed number.
        int timers = carouselTimers();
        fm.beginTransaction().detach(main).commit();
        // Runs the detach now, so the fragment's view is torn down before the wait.
        fm.executePendingTransactions();
        waitFor("the carousel's timer to stop", () -> carouselTimers() == timers - 1);
        fm.beginTransaction().attach(main).commit();
        fm.executePendingTransactions();
        // Attaching again rebuilds the view, and exactly one timer thread should come back.
        waitFor("the carousel's timer again", () -> carouselTimers() == timers);
        ViewPager pager = (ViewPager) home.findViewById(R.id.vp);
        // Three pages and three dots after the rebuild show that the carousel was not built a
        // second time with its items added on top.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((LinearLayout) home.findViewById(R.id.ll_points)).getChildCount());
    }

    /** The live threads running the home carousel's timer. */
    private static int carouselTimers() {
        // Counts any live thread whose stack holds a frame from a class nested in Main (name
        // starting with Main$).
        int n = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) {
                if (e.getClassName().startsWith(Main.class.getName() + "$")) {
                    n++;
                    // The break counts a thread once even if several of its frames match; for
                    // example, frames in Main$1 and Main$2 on one thread add 1, not 2.
                    break;
                }
            }
        }
        return n;
    }
}
