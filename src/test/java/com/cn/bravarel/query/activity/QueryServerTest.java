/*
 * Test helpers shared by the query-screen tests. They create orders and move waybills through the
 * server API, read the server's own view of a waybill, and drive Robolectric screens as a user
 * would. send and then pickUp must run first to produce a waybill; sent and waybill then read its
 * ids and fields. The list helpers allow for the PullToRefreshListView header, which takes adapter
 * position 0, so data row n sits at position n+1. pickRegion chains two picker screens and passes
 * each screen's result back up by hand.
 */
package com.cn.bravarel.query.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.ServerTest;
import com.cn.bravarel.usercenter.activity.SelectCounty;
import com.cn.bravarel.usercenter.activity.SelectProvince;
import com.cn.bravarel.usercenter.entity.CityEntity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Steps the query-screen tests share: waybills made through the server, lists, pulls, the region picker. */
public abstract class QueryServerTest extends ServerTest {

    /** The sender places one order whose waybills go to the given phones; returns the OrderId. */
    public static String send(String token, String senderPhone, int payMode, String... receiverPhones) throws Exception {
        JSONArray waybills = new JSONArray();
        for (String phone : receiverPhones) {
            // The receiver name takes the phone from index 7 on, so an 11-digit 13800001234 gives
            // 收件人1234; each phone needs at least 7 characters. Every waybill weighs 1 and measures
            // 10 by 10 by 10.
            waybills.put(new JSONObject().put("ReciverName", "收件人" + phone.substring(7)).put("ReciverMobile", phone)
                    .put("ReciverAddress", "天河路1号").put("ReciverCityCode", "440106").put("GoodsName", "文件资料")
                    .put("GoodsWeight", "1").put("GoodsLong", "10").put("GoodsWidth", "10").put("GoodsHeight", "10")
                    .put("ServiceType", 1).put("PayType", payMode));
        }
        // The sender is named the same way, which lets tests predict the 寄件人 text on later
        // screens.
        JSONObject order = new JSONObject().put("MailingName", "寄件人" + senderPhone.substring(7))
                .put("MailingPhone", senderPhone).put("MailingAddress", "西湖路1号").put("MailingReginCode", "330106")
                .put("TotalWeight", "1").put("OrderType", 2).put("SendType", 1).put("DeliverInfos", waybills);
        JSONObject reply = api("OrderInfo/AddOrderInfo", order, token);
        // The whole reply is used as the failure message, so a refused order shows the server's
        // reason.
        assertTrue(reply.toString(), reply.getBoolean("IsSuccess"));
        return reply.getString("Result");
    }

    /** The courier takes the order's waybills: they are then 运送中 (2). */
    public static void pickUp(String orderId) throws Exception {
        for (int i = 0; i < 5; i++) {
            // Courier calls carry no token. Each of the five passes posts the order id and a price
            // of 12.
            api("Courier/Advance", new JSONObject().put("OrderId", orderId).put("Price", 12), null);
        }
    }

    /** The user's sent waybills as the server lists them, newest first. */
    public static JSONArray sent(String token) throws Exception {
        // Reads only the first page of 50. DeliverBigState "0" is sent as a string, like the
        // paging fields.
        return api("DeliverInfo/GetCustomerSendList", new JSONObject().put("PageSize", "50").put("CurrentPage", "1")
                .put("DeliverBigState", "0"), token).getJSONArray("Result");
    }

    public static JSONObject waybill(String token, String deliverId) throws Exception {
        // The id goes in the path and no body is sent; the waybill is the reply's Result object.
        return api("DeliverInfo/GetDeliverInfoById/" + deliverId, null, token).getJSONObject("Result");
    }

    /** The list's rows once loaded (the header row not counted). */
    public static ListView rows(View list, int count) {
        // The pull-to-refresh wrapper is not itself a ListView; its inner list holds the adapter.
        ListView lv = ((PullToRefreshListView) list).getRefreshableView();
        // The adapter also counts the header row, so two data rows mean a count of 3.
        waitFor(count + " rows", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == count + 1);
        return lv;
    }

    public static String text(ListView lv, int row, int id) {
        // Row 0 is adapter position 1, just past the header.
        return ((TextView) lv.getAdapter().getView(row + 1, null, lv).findViewById(id)).getText().toString();
    }

    /** The row showing the waybill number, or -1. */
    public static int rowOf(ListView lv, String deliverNo) {
        // Stops one short of the count because text adds the header offset, so only data rows are
        // visited; returns the first match.
        for (int i = 0; i < lv.getAdapter().getCount() - 1; i++) {
            if (text(lv, i, R.id.tv_order_num).equals("运单号：" + deliverNo)) {
                return i;
            }
        }
        return -1;
    }

    public static void clickRow(ListView lv, int row) {
        // Both the position and the id get the header offset, as a real tap on that row would.
        lv.performItemClick(lv.getAdapter().getView(row + 1, null, lv), row + 1, row + 1);
    }

    public static Intent started() {
        // Reads the application's queue of started screens; each call removes the next intent from
        // that queue.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Drags the list down from its start (refresh) or up from its end (next page). */
    public static void pull(View list, boolean down) {
        ListView lv = ((PullToRefreshListView) list).getRefreshableView();
        if (down) {
            // Scrolls back half a screen at a time until the first item is shown with its top edge
            // in view; an empty list skips this step.
            while (lv.getChildCount() > 0 && (lv.getFirstVisiblePosition() > 0 || lv.getChildAt(0).getTop() < 0)) {
                lv.scrollListBy(-lv.getHeight() / 2);
            }
        } else {
            // For a next-page pull, the last item is selected so the list sits at its end.
            lv.setSelection(lv.getCount() - 1);
        }
        // Running pending main-thread work lets the scroll or selection settle before the gesture
        // starts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // All three events share the same down time. The finger starts at y 200, moves 200 pixels
        // down to 400 (or 200 up to 0), and then lifts.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, down ? 400 : 0, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, down ? 400 : 0, 0));
    }

    /** Opens the screen that `from` has just started, with the intent it was given. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Takes the intent from the queue of `from` itself, so it is consumed, and a wrong screen
        // fails the assertion.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Builds the screen with the started intent so its extras reach the new screen.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Picks a hot city's district in the region picker `caller` has just opened, as the user taps them. */
    public static void pickRegion(Activity caller, String city, String district) {
        SelectProvince province = next(caller, SelectProvince.class);
        tap(province, R.id.grid_hot_city, city);
        SelectCounty county = next(province, SelectCounty.class);
        tap(county, R.id.grid_city, district);
        // Results go back in this order: the county result reaches the province screen before the
        // province's own result is read and passed to the caller. receiveResult matches on the
        // intent each screen was started with.
        shadowOf(province).receiveResult(county.getIntent(), shadowOf(county).getResultCode(),
                shadowOf(county).getResultIntent());
        shadowOf(caller).receiveResult(province.getIntent(), shadowOf(province).getResultCode(),
                shadowOf(province).getResultIntent());
    }

    private static void tap(Activity picker, int gridId, String name) {
        GridView grid = (GridView) picker.findViewById(gridId);
        List<Integer> at = new ArrayList<>();
        // Retries until the grid's adapter has loaded and contains the name. `at` holds the index
        // outside the lambda and stops the scan once a match is found.
        waitFor(name, () -> {
            for (int i = 0; at.isEmpty() && grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                if (((CityEntity) grid.getAdapter().getItem(i)).RegionName.equals(name)) {
                    at.add(i);
                }
            }
            return !at.isEmpty();
        });
        // Clicks the first cell whose RegionName matches.
        grid.performItemClick(grid.getAdapter().getView(at.get(0), null, grid), at.get(0), at.get(0));
    }
}
