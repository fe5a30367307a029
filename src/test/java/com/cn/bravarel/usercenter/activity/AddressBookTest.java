/*
 * Drives the address-book screens as a user would and checks both what they show and what the api
 * calls inherited from ServerTest return. Screens are chained by static helpers: next builds the
 * activity that a screen has just started from the very intent it passed, returnTo hands a
 * finished screen's result back, and pickRegion walks the province, city and county pickers that
 * way. The list helpers skip a header row at adapter position 0, so rows waits for count + 1 and
 * row shifts by one. InvoiceTest and UserCenterScreensTest reuse these helpers.
 */
package com.cn.bravarel.usercenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cn.bravarel.R;
import com.cn.bravarel.ServerTest;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.query.activity.QueryServerTest;
import com.cn.bravarel.usercenter.entity.CityEntity;
import com.cn.bravarel.views.SelfDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Sender and receiver address books, with the region picker and the detailed-address screen. */
public class AddressBookTest extends ServerTest {

    /**
     * The cast means an id naming any other kind of view fails with a ClassCastException; setText
     * also fires any TextWatcher the screen attached.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }


    /** Opens the screen that `from` has just started, with the intent it was given. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity takes the intent off the shadow's queue, so a second call yields
        // the next screen started, not this one again.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from the started intent keeps its extras, and setup() runs create, start and
        // resume, so whatever the screen does in those callbacks has run on return.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands the result of a finished screen back to the screen that started it. */
    static void returnTo(Activity caller, Activity done) {
        // A screen that has not called finish stops the test here instead of handing back a
        // half-set result.
        assertTrue(done.isFinishing());
        // receiveResult matches done.getIntent() against the intents the caller started to find
        // the request code; this holds because next built done from that very intent.
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** Taps the named regions in the picker that `caller` has opened; returns what the picker answers. */
    static Intent pickRegion(Activity caller, boolean hotCity, String... names) {
        // Every picker opened is kept so the results can be passed back innermost first.
        List<Activity> screens = new ArrayList<>();
        screens.add(next(caller, SelectProvince.class));
        tap(screens.get(0), hotCity ? R.id.grid_hot_city : R.id.grid_city, names[0]);
        for (int i = 1; i < names.length; i++) {
            // Every later name opens a city screen except the last, which opens a county screen:
            // {"深圳市", "宝安区"} gives SelectProvince then SelectCounty, and {"浙江省", "杭州市", "西湖区"}
            // gives SelectProvince, SelectCityNew, SelectCounty. With one name the loop does not
            // run.
            Class<? extends Activity> screen = i == names.length - 1 ? SelectCounty.class : SelectCityNew.class;
            screens.add(next(screens.get(i - 1), screen));
            tap(screens.get(i), R.id.grid_city, names[i]);
        }
        // Each returnTo asserts its screen is finishing, so every picker must finish after its own
        // tap or after receiving the next picker's answer.
        for (int i = screens.size() - 1; i > 0; i--) {
            returnTo(screens.get(i - 1), screens.get(i));
        }
        returnTo(caller, screens.get(0));
        // The province screen's result is what the caller received.
        return shadowOf(screens.get(0)).getResultIntent();
    }

    private static void tap(Activity picker, int gridId, String name) {
        GridView grid = (GridView) picker.findViewById(gridId);
        // A one-element array, since the lambda can only capture an effectively final variable; -1
        // means not found yet.
        int[] at = {-1};
        // Polls until the adapter is set and holds the name; if the name appears more than once
        // the last index wins, as the loop does not break.
        waitFor(name, () -> {
            for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                if (((CityEntity) grid.getAdapter().getItem(i)).RegionName.equals(name)) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        });
        // The index serves as both position and id, which is what the grid's click listener
        // receives.
        grid.performItemClick(grid.getAdapter().getView(at[0], null, grid), at[0], at[0]);
    }

    static AddressBook book(boolean isSend, boolean isSelect) {
        return Robolectric.buildActivity(AddressBook.class,
                new Intent().putExtra("isSend", isSend).putExtra("isSelect", isSelect)).setup().get();
    }

    /** The list's rows once loaded (the header row not counted). */
    static ListView rows(Activity screen, int listId, int count) {
        ListView lv = ((PullToRefreshListView) screen.findViewById(listId)).getRefreshableView();
        // count 0 therefore waits for an adapter holding only the header, a load that came back
        // empty.
        waitFor(count + " rows", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == count + 1);
        return lv;
    }

    static ListView rows(AddressBook book, int count) {
        return rows(book, R.id.my_list, count);
    }

    static View row(ListView lv, int row) {
        // A fresh view is built on each call, not the one on screen.
        return lv.getAdapter().getView(row + 1, null, lv);
    }


    /** Drags the list up from its end, as a user asks for the next page. */
    static void pullUp(View list) {
        // All three events share t as their down time: a 200-pixel drag upward from y 300 to y 100
        // over 100 ms.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    /** Pulls the list up while its request (the named UrlConstant field) fails; returns once it stops loading. */
    static void pullUpFailing(View list, String urlField) throws Exception {
        ListView lv = ((PullToRefreshListView) list).getRefreshableView();
        // The spinner is taken before the pull so the wait below watches that same view.
        View loading = ((ViewGroup) lv.getAdapter().getView(0, null, lv)).getChildAt(0);
        // Closing the block restores the request only after the spinner has gone, so later loads
        // succeed.
        try (AutoCloseable off = failing(urlField)) {
            QueryServerTest.pull(list, false);
            waitFor("the failed request", () -> loading.getVisibility() != View.VISIBLE);
        }
    }

    /** Pulls the list down and waits until it shows the reloaded rows. */
    static void refresh(View list) {
        ListView lv = ((PullToRefreshListView) list).getRefreshableView();
        // The wait ends only once the list holds a different adapter object, so a reload that kept
        // the same adapter would not end it.
        ListAdapter shown = lv.getAdapter();
        QueryServerTest.pull(list, true);
        waitFor("the reloaded list", () -> lv.getAdapter() != shown);
    }

    /** Whether a screen shows its retry dialog (SelfDialog "…请重试！"). */
    static boolean retryShown() {
        // Reads the shared SelfDialog instance, so it reflects whichever screen showed that dialog
        // last; false when none was made or it is hidden.
        Dialog dlg = SelfDialog.getInstance().dlg;
        return dlg != null && dlg.isShowing()
                && text(dlg.getWindow().getDecorView(), R.id.dialog_message).endsWith("请重试！");
    }

    /** Adds an entry as the user does: name, phone, region from the picker, address from InputAddress. */
    private static Intent add(AddressBook book, String name, String mobile, boolean hotCity, String[] region,
                              String address) {
        book.findViewById(R.id.btn_add).performClick();
        AddAddressBook add = next(book, AddAddressBook.class);
        type(add, R.id.ed_name, name);
        type(add, R.id.ed_mobile, mobile);
        add.findViewById(R.id.ed_select_city).performClick();
        // The address screen's "city" extra must be the next-to-last region name: 深圳市 for {"深圳市",
        // "宝安区"}, 杭州市 for the three-name region.
        Intent picked = pickRegion(add, hotCity, region);
        add.findViewById(R.id.ed_details_address).performClick();
        InputAddress input = next(add, InputAddress.class);
        assertEquals(region[region.length - 2], input.getIntent().getStringExtra("city"));
        type(input, R.id.ed_input_address, address);
        input.rightBtn.performClick();
        // rightBtn must finish InputAddress, or returnTo fails.
        returnTo(add, input);
        add.findViewById(R.id.btn_save).performClick();
        // Saving waits on the reply, so the form finishes only once it arrives.
        waitFor("the saved address", add::isFinishing);
        returnTo(book, add);
        return picked;
    }

    static JSONArray saved(String api, String token) throws Exception {
        // The first page of 20 covers the few entries these tests create.
        return api(api, new JSONObject().put("PageSize", 20).put("CurrentPage", 1), token).getJSONArray("Result");
    }

    @Test
    public void addASenderAndAReceiverThroughThePicker() throws Exception {
        String token = loginAs(newPhone(), "secret1");
        AddressBook senders = book(true, false);
        rows(senders, 0);
        // The hot-city grid lets a city be picked without a province, yet the row still shows the
        // province.
        Intent region = add(senders, "张三", "13800138000", true, new String[] {"深圳市", "宝安区"}, "宝安大道1号");
        assertEquals("深圳市宝安区", region.getStringExtra("address"));
        assertEquals("440306", region.getStringExtra("RegionCode"));
        assertTrue(region.getBooleanExtra("isOpen", false));
        assertEquals("新安、西乡街道收派", region.getStringExtra("OpenRange"));
        assertEquals("其余街道需到服务点自寄", region.getStringExtra("Remark"));
        assertEquals("广东省深圳市宝安区", text(row(rows(senders, 1), 0), R.id.tv_city));

        AddressBook receivers = book(false, false);
        rows(receivers, 0);
        region = add(receivers, "李四", "13900139000", false, new String[] {"浙江省", "杭州市", "西湖区"}, "文三路2号");
        assertEquals("浙江省杭州市西湖区", region.getStringExtra("address"));
        assertEquals("杭州市", region.getStringExtra("CityName"));
        rows(receivers, 1);
        JSONObject entry = saved("CommonConsignee/GetCommonConsigneeListForPost", token).getJSONObject(0);
        assertEquals("李四", entry.getString("ConsigneeName"));
        assertEquals("330106", entry.getString("ConsigneeRegionCode"));
        assertEquals("文三路2号", entry.getString("ConsigneeAddress"));
        // The first receiver saved becomes the default.
        assertTrue(entry.getBoolean("IsDefault"));
        // The sender added above is still the only one.
        assertEquals(1, saved("CommonShipper/GetCommonShipperListForPost", token).length());
    }

    @Test
    public void editSearchDeleteAndPickAnAddress() throws Exception {
        String token = loginAs(newPhone(), "secret1");
        // Made straight through the api with IsDefault false, so the book opens with two rows.
        for (String[] s : new String[][] {{"王五", "440106"}, {"赵六", "110101"}}) {
            api("CommonShipper/CreateCommonShipper", new JSONObject().put("ShipperName", s[0])
                    .put("ShipperMobile", "13700137000").put("ShipperRegionCode", s[1])
                    .put("ShipperAddress", s[0] + "的家").put("IsDefault", false), token);
        }
        AddressBook book = book(true, false);
        ListView lv = rows(book, 2);
        // A failed load-more leaves nothing behind: a pull-down shows the reloaded book.
        pullUpFailing(book.findViewById(R.id.my_list), "GET_SEND_ADDRESS");
        refresh(book.findViewById(R.id.my_list));
        assertEquals("王五", text(row(lv, 1), R.id.tv_name));
        row(lv, 1).findViewById(R.id.img_edit).performClick();
        AddAddressBook edit = next(book, AddAddressBook.class);
        assertEquals("广东省广州市天河区", text(edit, R.id.ed_select_city));
        type(edit, R.id.ed_name, "王五一");
        edit.findViewById(R.id.btn_save).performClick();
        waitFor("the edit", edit::isFinishing);
        returnTo(book, edit);
        // The list is rebuilt after the edit, so rows and row are read anew on each poll instead
        // of reusing lv.
        waitFor("the edited row", () -> "王五一".equals(text(row(rows(book, 2), 1), R.id.tv_name)));

        // A search after a load-more asks for the first page.
        QueryServerTest.pull(book.findViewById(R.id.my_list), false);
        waitFor("the end of the book", () -> "没有更多！".equals(toast()));
        book.findViewById(R.id.ll_right).performClick();
        type(book, R.id.ed_search, "王五");
        book.findViewById(R.id.ll_search_btn).performClick();
        // One match: the search narrowed the two entries to the named one.
        lv = rows(book, 1);
        row(lv, 0).findViewById(R.id.img_delete).performClick();
        waitFor("the deletion", () -> "删除成功".equals(toast()));
        JSONArray left = saved("CommonShipper/GetCommonShipperListForPost", token);
        assertEquals(1, left.length());
        assertEquals("赵六", left.getJSONObject(0).getString("ShipperName"));

        AddressBook pick = book(true, true);
        lv = rows(pick, 1);
        // Position 1 because the header takes 0; in picking mode the tap finishes the book with
        // RESULT_OK and the entry in the extras.
        lv.performItemClick(row(lv, 0), 1, 1);
        assertTrue(pick.isFinishing());
        Intent picked = shadowOf(pick).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertEquals("赵六", picked.getStringExtra("AddressName"));
        assertEquals("110101", picked.getStringExtra("AddressRegionCode"));
        assertEquals("北京市市辖区东城区", picked.getStringExtra("AddressRegionCodeShow"));
        assertEquals("赵六的家", picked.getStringExtra("Address"));
    }
}
