package com.cn.bravarel.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.ServerTest;
import com.cn.bravarel.fragment.MainTest;
import com.cn.bravarel.fragment.activity.SendRecord;
import com.cn.bravarel.login.activity.Login;
import com.cn.bravarel.query.activity.CustomerService;
import com.cn.bravarel.query.activity.MyReciver;
import com.cn.bravarel.query.activity.NoSendGoods;
import com.cn.bravarel.query.activity.OtherService;
import com.cn.bravarel.query.activity.PayLogDetails;
import com.cn.bravarel.query.activity.PointQuery;
import com.cn.bravarel.query.activity.PriceAndTime;
import com.cn.bravarel.query.activity.ServiceAreaQuery;
import com.cn.bravarel.usercenter.activity.AddressBook;
import com.cn.bravarel.usercenter.activity.MessageCenter;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The home: its five tabs, the drawer's shortcuts, the message button and the login they ask for. */
public class HomePageForLeftTest extends ServerTest {

    /**
     * Each call builds a new home through its full start-up.
     */
    static HomePageForLeft openHome() {
        return Robolectric.buildActivity(HomePageForLeft.class).setup().get();
    }

    /**
     * This reads and consumes the next started screen, so a later call sees only a later start; it
     * is null when none was started.
     */
    static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void eachTabAndDrawerEntryOpensItsScreen() throws Exception {
        // Logging in first lets the gated tabs and entries open their screens instead of asking
        // for the login.
        loginAs(newPhone(), "123456");
        HomePageForLeft home = openHome();
        TextView title = (TextView) home.findViewById(R.id.text_title);
        // The tabs in the order of the home's tab labels 1 to 4, then 0.
        int[] tabs = {R.id.rl_fujin, R.id.rl_discover, R.id.rl_my_order, R.id.rl_user_center, R.id.rl_main};
        String[] titles = {"附近", "推荐", "发现", "我的", "神马客官"};
        int[] shows = {R.id.map_view, R.id.btn_share, R.id.my_grid, R.id.btn_loging_out, R.id.ed_transport_num};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            // Running the posted work lets the chosen tab's page attach before isShown is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(titles[i], title.getText().toString());
            assertTrue(titles[i], home.findViewById(shows[i]).isShown());
            // Tab i is label i + 1, and the last tab, rl_main, wraps to label 0: i = 4 checks
            // mTv[0].
            assertTrue(home.mTv[(i + 1) % 5].isSelected());
        }

        home.findViewById(R.id.ll_left).performClick();
        DrawerLayout drawers = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        // This offscreen 480 x 800 bitmap receives the frames drawn below.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        waitFor("the drawer", () -> {
            // Each poll advances the looper by 100 ms, so the drawer's slide can move on between
            // frames.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The host draws no frames by itself, and the drawer slides open as it is drawn.
            home.getWindow().getDecorView().draw(canvas);
            return drawers.isDrawerOpen(Gravity.START);
        });
        View drawer = home.findViewById(R.id.my_linelayout);
        int[] entries = {R.id.ll_jj, R.id.ll_sj, R.id.ll_kf, R.id.ll_send_address_book, R.id.ll_reciver_address_book,
                R.id.ll_sx, R.id.ll_fw, R.id.ll_jinj, R.id.ll_fj, R.id.ll_cx};
        Class<?>[] screens = {SendRecord.class, MyReciver.class, CustomerService.class, AddressBook.class,
                AddressBook.class, PriceAndTime.class, ServiceAreaQuery.class, NoSendGoods.class,
                OtherService.class, PointQuery.class};
        for (int i = 0; i < entries.length; i++) {
            drawer.findViewById(entries[i]).performClick();
            // Reading the start consumes it, so each entry is checked against its own screen only.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Both address book entries open the same screen, and only the sender's book carries
            // isSend set to true.
            if (entries[i] == R.id.ll_send_address_book) {
                assertTrue(next.getBooleanExtra("isSend", false));
            }
        }

        home.findViewById(R.id.ll_right).performClick();
        assertEquals(MessageCenter.class.getName(), started(home));
    }

    @Test
    public void loggedOutTheGatedEntriesAskForTheLogin() {
        // No one logs in here, so each gated entry must ask for the login instead of opening.
        HomePageForLeft home = openHome();
        View drawer = home.findViewById(R.id.my_linelayout);
        View[] gated = {home.findViewById(R.id.rl_discover), home.findViewById(R.id.rl_my_order),
                home.findViewById(R.id.ll_right), drawer.findViewById(R.id.ll_jj), drawer.findViewById(R.id.ll_sj),
                drawer.findViewById(R.id.ll_send_address_book), drawer.findViewById(R.id.ll_reciver_address_book)};
        for (View entry : gated) {
            entry.performClick();
            Dialog ask = ShadowDialog.getLatestDialog();
            assertEquals("请先登录", ((TextView) ask.findViewById(R.id.dialog_message)).getText().toString());
            // Confirming the question must open Login, not the entry's own screen.
            ask.findViewById(R.id.dialog_ok).performClick();
            assertEquals(Login.class.getName(), started(home));
        }
        // After every refused entry, the home is still on its main tab.
        assertEquals("神马客官", ((TextView) home.findViewById(R.id.text_title)).getText().toString());
        assertTrue(home.findViewById(R.id.ed_transport_num).isShown());
    }

    @Test
    public void aPushShowsTheUnreadMarkTheNewWaybillAndTheUnpaidOrderWhosePayButtonOpensItsFee() throws Exception {
        String token = loginAs(newPhone(), "123456");
        String orderId = MainTest.send(token, "李四").getString("OrderId");
        // Five advances bring the order to state 7, which the check below confirms.
        for (int i = 0; i < 5; i++) {
            api("Courier/Advance", new JSONObject().put("OrderId", orderId), null);
        }
        JSONObject order = api("OrderInfo/GetOrderDetailsInfo/" + orderId, null, token).getJSONObject("Result");
        assertEquals(7, order.getInt("OrderState"));
        // The courier's order notices are read, so only the push raises the unread mark.
        api("message/QueryMessageInfoByParam", new JSONObject().put("PageSize", 100).put("CurrentPage", 1), token);
        HomePageForLeft home = openHome();
        waitFor("the home card", () -> home.findViewById(R.id.ll_have_data).getVisibility() == View.VISIBLE);
        // No reminder is showing yet, so the one awaited below can only come from the push.
        assertNull(ShadowDialog.getLatestDialog());
        api("FeedBack/AddFeedBack", new JSONObject().put("LinkPhone", "13900000000").put("ProblemDescription", "快递很快"), token);
        // This waybill is sent after the home loaded, so the card can show it only once the push
        // refreshes the home.
        String newer = MainTest.send(token, "王五").getString("DeliverNo");

        // The extra is a JSON string whose "msg" is itself a JSON string, so the message is
        // encoded twice.
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory("com.cn.bravarel")
                .putExtra(JPushInterface.EXTRA_EXTRA, new JSONObject().put("msg", new JSONObject()
                        .put("Title", "订单已取件").put("MessageType", 2).put("OrderId", orderId).toString()).toString());
        home.sendBroadcast(push);
        waitFor("the unread mark", () -> home.findViewById(R.id.tip_view).getVisibility() == View.VISIBLE);
        waitFor("the new waybill on the card", () -> text(home, R.id.tv_num).equals("运单号：" + newer));
        waitFor("the unpaid orders", () -> ShadowDialog.getLatestDialog() != null);
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertEquals("您有待支付的订单", ((TextView) reminder.findViewById(R.id.tv_title)).getText().toString());
        ListView orders = (ListView) reminder.findViewById(R.id.dialog_list);
        // The first row must be this unpaid order, with its own pay button.
        View row = orders.getAdapter().getView(0, null, orders);
        assertEquals("订单号：" + orderId, ((TextView) row.findViewById(R.id.tv_order_num)).getText().toString());
        row.findViewById(R.id.pay_btn).performClick();
        Intent pay = shadowOf(home).getNextStartedActivity();
        assertEquals(PayLogDetails.class.getName(), pay.getComponent().getClassName());
        assertEquals(orderId, pay.getStringExtra("OrderId"));

        PayLogDetails fee = Robolectric.buildActivity(PayLogDetails.class, pay).setup().get();
        TextView total = (TextView) fee.findViewById(R.id.tv_all_price);
        // The fee is shown in the form of String.valueOf(double), so 12 shows as "12.0".
        String price = String.valueOf(order.getDouble("OrderTotalPrice"));
        waitFor("the order's fee", () -> total.getText().toString().equals(price));
    }
}
