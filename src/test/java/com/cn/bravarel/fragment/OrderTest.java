package com.cn.bravarel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.ServerTest;
import com.cn.bravarel.order.fragment.NoGetOrder;
import com.cn.bravarel.views.SelfDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** My orders: the three tabs, paging, urging, cancelling with a reason and deleting. */
public class OrderTest extends ServerTest {

    /** Places an order of the given type (1 加急, 2 普通) with waybills to the phone, as PlaceOrder does. */
    public static String placeOrder(String token, int type, int waybills, String receiver) throws Exception {
        return placeOrder(token, type, waybills, receiver, null);
    }

    /** As above, each waybill also taking the additional services of the list (ServiceId each). */
    public static String placeOrder(String token, int type, int waybills, String receiver, JSONArray services)
            throws Exception {
        JSONArray infos = new JSONArray();
        for (int i = 0; i < waybills; i++) {
            infos.put(new JSONObject().put("ReciverName", "收件人" + i).put("ReciverMobile", receiver)
                    .put("ReciverAddress", "建国路" + i + "号").put("ReciverCityCode", "110105")
                    .put("GoodsName", "文件").put("GoodsWeight", "1").put("GoodsLong", "0").put("GoodsWidth", "0")
                    .put("GoodsHeight", "0").put("ServiceType", 1).put("PayType", 1).put("ServiceList", services));
        }
        JSONObject order = new JSONObject().put("MailingName", "寄件人").put("MailingPhone", "13912345678")
                .put("MailingAddress", "长安街1号").put("MailingReginCode", "110101").put("TotalWeight", "1")
                .put("OrderType", type).put("OrderSource", 2).put("OrderSourceName", "App").put("SendType", 1)
                .put("DeliverInfos", infos);
        JSONObject reply = api("OrderInfo/AddOrderInfo", order, token);
        assertTrue(reply.toString(), reply.getBoolean("IsSuccess"));
        return reply.getString("Result");
    }

    /** The courier moves the order or waybill (field OrderId or DeliverId) on, times times. */
    public static JSONObject advance(String field, String id, int times, Double price) throws Exception {
        JSONObject reply = null;
        for (int i = 0; i < times; i++) {
            JSONObject body = new JSONObject().put(field, id);
            if (price != null) {
                body.put("Price", price);
            }
            reply = api("Courier/Advance", body, null);
            assertTrue(reply.toString(), reply.getBoolean("IsSuccess"));
        }
        return reply.getJSONObject("Result");
    }

    public static JSONObject order(String token, String orderId) {
        return api("OrderInfo/GetOrderDetailsInfo/" + orderId, null, token);
    }

    /** The list of the tab once it shows count rows (the pull-to-refresh header not counted). */
    static ListView rows(View page, int count) {
        ListView lv = ((PullToRefreshListView) page.findViewById(R.id.my_listview)).getRefreshableView();
        waitFor(count + " rows", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == count + 1);
        return lv;
    }

    static View row(ListView lv, int row) {
        return lv.getAdapter().getView(row + 1, null, lv);
    }

    /** The view of the pager's page (FragmentPagerAdapter tags each page by the pager's id and index). */
    static View page(Order screen, int index) {
        return screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + index).getView();
    }

    @Test
    public void tabsListTheOrdersInTheirStatesPageByTenAndReloadFromTheFirstPage() throws Exception {
        String token = loginAs(newPhone(), "secret1");
        String priced = placeOrder(token, 2, 1, "13911110000");
        advance("OrderId", priced, 5, 6.0);
        for (int i = 0; i < 11; i++) {
            placeOrder(token, 2, 1, "13911110000");
        }
        Order screen = Robolectric.buildActivity(Order.class).setup().get();
        ListView waiting = rows(page(screen, 0), 10);
        assertEquals("1", ((TextView) row(waiting, 0).findViewById(R.id.tv_num)).getText().toString());

        pullUp(page(screen, 0).findViewById(R.id.my_listview));
        // Cancelling on the second page reloads the list from its first page.
        row(rows(page(screen, 0), 11), 0).findViewById(R.id.cancle_order).performClick();
        android.app.Dialog reasons = ShadowDialog.getLatestDialog();
        ((CheckBox) reasons.findViewById(R.id.checkBox2)).setChecked(true);
        reasons.findViewById(R.id.btnOK).performClick();
        rows(page(screen, 0), 10);

        screen.findViewById(R.id.rl_underway).performClick();
        ListView going = rows(page(screen, 1), 1);
        Button pay = row(going, 0).findViewById(R.id.cancle_order);
        assertEquals("支付", pay.getText().toString());
        assertEquals("订单号：" + priced, ((TextView) row(going, 0).findViewById(R.id.tv_order_num)).getText().toString());
    }

    @Test
    public void urgeThenCancelWithAReasonThenDeleteFromTheLastTab() throws Exception {
        String token = loginAs(newPhone(), "secret1");
        String id = placeOrder(token, 1, 1, "13911110000");
        advance("OrderId", id, 2, null);
        Order screen = Robolectric.buildActivity(Order.class).setup().get();
        View first = row(rows(page(screen, 0), 1), 0);

        first.findViewById(R.id.btn_hurry_get).performClick();
        waitFor("the urge", () -> "订单催收成功".equals(toast()));
        assertEquals(1, order(token, id).getJSONObject("Result").getInt("UrgeCount"));

        first.findViewById(R.id.cancle_order).performClick();
        android.app.Dialog reasons = ShadowDialog.getLatestDialog();
        ((CheckBox) reasons.findViewById(R.id.checkBox2)).setChecked(true);
        reasons.findViewById(R.id.btnOK).performClick();
        waitFor("the cancel", () -> "订单取消成功".equals(toast()));
        rows(page(screen, 0), 0);
        JSONObject cancelled = order(token, id).getJSONObject("Result");
        assertEquals(6, cancelled.getInt("OrderState"));
        assertEquals("不想寄了", cancelled.getString("CancleReason"));

        screen.findViewById(R.id.rl_finish).performClick();
        View done = row(rows(page(screen, 2), 1), 0);
        assertEquals(View.VISIBLE, done.findViewById(R.id.img_over).getVisibility());
        done.findViewById(R.id.cancle_order).performClick();
        waitFor("the delete", () -> "删除成功".equals(toast()));
        rows(page(screen, 2), 0);
        assertEquals("订单不存在", order(token, id).getString("ErrorMessage"));
    }

    @Test
    public void onlyAWaitingOrderCanBeCancelledAndOnlyAFinishedOneDeleted() throws Exception {
        String token = loginAs(newPhone(), "secret1");
        String id = placeOrder(token, 2, 1, "13911110000");
        assertEquals("订单未完成，不能删除", api("OrderInfo/DeleteOrderByOrderId/" + id, null, token).getString("ErrorMessage"));
        advance("OrderId", id, 5, 3.0);
        JSONObject cancel = api("OrderInfo/CancleGetGood", new JSONObject().put("OrderId", id).put("Reason", "不想寄了"), token);
        assertEquals("快递员已取件，订单不能取消", cancel.getString("ErrorMessage"));
        assertEquals("快递员接单后才能催收", api("OrderInfo/UrgeOrder/" + placeOrder(token, 2, 1, "13911110000"),
                null, token).getString("ErrorMessage"));
    }

    @Test
    public void aTabWhoseLoadFailedStartsAgainFromItsFirstPage() throws Exception {
        // A tab marked visible before it is attached loads nothing then.
        new NoGetOrder().setUserVisibleHint(true);
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();

        String token = loginAs(newPhone(), "secret1");
        for (int i = 0; i < 11; i++) {
            advance("OrderId", placeOrder(token, 2, 1, "13911110000"), 5, 6.0);
        }
        ActivityController<Order> controller = Robolectric.buildActivity(Order.class);
        // A pull-up on a tab whose first load failed loads its first page.
        failing("GET_ORDER_LIST", controller::setup);
        Order screen = controller.get();
        pullUp(page(screen, 0).findViewById(R.id.my_listview));
        rows(page(screen, 0), 0);

        failing("GET_ORDER_LIST", () -> screen.findViewById(R.id.rl_underway).performClick());
        View going = page(screen, 1).findViewById(R.id.my_listview);
        pullUp(going);
        ListView lv = rows(page(screen, 1), 10);

        // A failed pull-up asks for the same page again on the next pull.
        failing("GET_ORDER_LIST", () -> pullUp(going));
        pullUp(going);
        rows(page(screen, 1), 11);

        // After a failed pull-up the retry reloads the first page, and a pull-up while that
        // load runs is dropped without skipping a page.
        try (AutoCloseable off = failing("GET_ORDER_LIST")) {
            pullUp(going);
            waitFor("the retry dialog", () -> SelfDialog.getInstance().dlg != null && SelfDialog.getInstance().dlg.isShowing());
        }
        ListAdapter shown = lv.getAdapter();
        SelfDialog.getInstance().dlg.findViewById(R.id.dialog_ok).performClick();
        drag(going);
        waitFor("the reload", () -> lv.getAdapter() != shown);
        rows(page(screen, 1), 10);
        pullUp(going);
        rows(page(screen, 1), 11);
        // Coming back to the screen reloads the first page; coming back while a pull-up runs
        // keeps its page, so the next pull-up finds nothing more.
        controller.pause().resume();
        rows(page(screen, 1), 10);
        pullUp(going);
        controller.pause().resume();
        rows(page(screen, 1), 11);
        pullUp(going);
        waitFor("the end of the list", () -> "没有更多".equals(toast()));
        rows(page(screen, 1), 11);

        failing("GET_ORDER_LIST", () -> screen.findViewById(R.id.rl_finish).performClick());
        pullUp(page(screen, 2).findViewById(R.id.my_listview));
        rows(page(screen, 2), 0);
    }

    /** Scrolls the list to its end and drags it up, as a user asks for the next page. */
    static void pullUp(View list) {
        ListView lv = ((PullToRefreshListView) list).getRefreshableView();
        lv.setSelection(lv.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        drag(list);
    }

    /** Drags the list up where it stands, without letting replies in. */
    static void drag(View list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 100, 0));
    }
}
