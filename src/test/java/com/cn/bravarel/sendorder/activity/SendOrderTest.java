/*
 * Tests the sending flow against a test server. Orders are placed from PlaceOrder and waybills are
 * filled in or edited in AddTransportOrder. Results are checked on screen and by reading the order
 * back with OrderInfo/GetOrderDetailsInfo. Screens are chained as the app chains them: opened
 * turns the last intent a screen started into a built activity, and returnResult passes that
 * activity's result back to its opener, so each hop needs opened first and returnResult after the
 * screen has set its result. dialogWith reaches dialogs shown on top, and failing is used to make
 * a named request fail for a stretch of a test.
 */
package com.cn.bravarel.sendorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.cn.bravarel.R;
import com.cn.bravarel.ServerTest;
import com.cn.bravarel.order.activity.OrderDetails;
import com.cn.bravarel.views.InputMonthDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/** Sending: placing an order, filling in and editing its waybills, monthly accounts, the map. */
public class SendOrderTest extends ServerTest {

    /**
     * Region code of the sender's district; the screen shows it as 北京市市辖区朝阳区, and the map test
     * expects it back as the picked place's RegionCode.
     */
    private static final String SENDER_CODE = "110105";

    /** Adds a default address to the user's sender ("Shipper") or receiver ("Consignee") book. */
    static void defaultAddress(String token, String kind, String name, String mobile, String code, String address)
            throws Exception {
        // Any kind other than "Shipper" goes to the consignee book; the kind is put in front of
        // each field name, e.g. "ConsigneeMobile".
        String api = kind.equals("Shipper") ? "CommonShipper/CreateCommonShipper" : "CommonConsignee/CreateCommonConsignee";
        api(api, new JSONObject().put(kind + "Name", name).put(kind + "Mobile", mobile)
                .put(kind + "RegionCode", code).put(kind + "Address", address).put("IsDefault", true), token);
    }

    /** Places an order through the server (with one 1 kg waybill to Guangzhou when asked). */
    static String order(String token, String phone, boolean withWaybill) throws Exception {
        // The order posts as OrderType 2 with a total weight of one kg; the key is spelled
        // MailingReginCode, the same key the first test reads back from the server.
        JSONObject body = new JSONObject().put("MailingName", "张三").put("MailingPhone", phone)
                .put("MailingAddress", "建国门外大街1号").put("MailingReginCode", SENDER_CODE).put("TotalWeight", "1")
                .put("OrderType", 2).put("OrderSource", 2).put("SendType", 1);
        // Without a waybill the order carries no DeliverInfos, which is the case
        // fillInAWaybillOfTheOrder starts from.
        if (withWaybill) {
            body.put("DeliverInfos", new JSONArray().put(new JSONObject().put("ReciverName", "李四")
                    .put("ReciverMobile", "13800001111").put("ReciverAddress", "天河路200号")
                    .put("ReciverCityCode", "440106").put("GoodsName", "文件资料").put("GoodsWeight", "1")
                    .put("GoodsLong", "10").put("GoodsWidth", "10").put("GoodsHeight", "10")
                    .put("ServiceType", 1).put("PayType", 1).put("Remark", "易碎品请轻放")));
        }
        // The new order's id is the Result string of the response.
        return api("OrderInfo/AddOrderInfo", body, token).getString("Result");
    }

    static JSONObject orderOnServer(String token, String orderId) throws Exception {
        // The order id goes into the path, and the request sends no body.
        return api("OrderInfo/GetOrderDetailsInfo/" + orderId, null, token).getJSONObject("Result");
    }

    /** Opens the screen the given one started last, after checking which it is. */
    static <T extends Activity> T opened(Activity from, Class<T> screen) {
        // peek leaves the intent queued so its class can be checked before getNextStartedActivity
        // takes it; the taken intent then launches the new activity, so that activity sees the
        // same extras.
        Intent i = shadowOf(from).peekNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Hands the result of a screen opened for a result back to the one that opened it. */
    static void returnResult(Activity from, Activity opened) {
        // The opened activity's own intent identifies the request, and its result code and data
        // are whatever it set; if it set none, the default code is passed.
        shadowOf(from).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
    }

    /** The content of the showing dialog that has the given view. */
    static View dialogWith(int id) {
        // Searches from the newest dialog back and skips any already dismissed, so a newer dialog
        // wins over an older one that holds the same view.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (d.isShowing() && d.findViewById(id) != null) {
                return d.getWindow().getDecorView();
            }
        }
        // fail throws, so the return after it is never reached.
        fail("no dialog shows the view");
        return null;
    }


    @Test
    public void placeOrderFromTheDefaultSenderWithAWaybill() throws Exception {
        String phone = newPhone();
        String token = loginAs(phone, "secret1");
        defaultAddress(token, "Shipper", "张三", phone, SENDER_CODE, "建国门外大街1号");
        defaultAddress(token, "Consignee", "李四", "13800001111", "440106", "天河路200号");
        PlaceOrder place = Robolectric.buildActivity(PlaceOrder.class).setup().get();
        // The default sender appears only after the screen's load, so the name is polled; its
        // region code shows as the city line.
        waitFor("the default sender", () -> text(place, R.id.tv_send_name).equals("张三"));
        assertEquals("北京市市辖区朝阳区", text(place, R.id.tv_send_city));

        place.findViewById(R.id.img_add_reciver_info).performClick();
        AddTransportOrder add = opened(place, AddTransportOrder.class);
        waitFor("the default receiver", () -> text(add, R.id.tv_name).equals("李四"));
        add.findViewById(R.id.btn_commit).performClick();
        // Committing sets AddTransportOrder's result, which is handed back here so that PlaceOrder
        // adds the waybill and asks for its price.
        returnResult(place, add);
        // 1 kg of 标准快递 from Beijing to Guangzhou: the server's price between provinces.
        waitFor("the waybill's price", () -> text(place, R.id.tv_price).equals("12.0元"));
        assertEquals("1", text(place, R.id.tv_send_num));

        ((EditText) place.findViewById(R.id.ed_good_weight)).setText("3");
        // A weight of 3 and the urgent option raise the shown total from 12.0 to 14.0, yet the
        // waybill's own TotalFee stays 12.0 on the server, so the extra 2.0 belongs to the order.
        place.findViewById(R.id.ll_urgent_radio_btn).performClick();
        assertEquals("14.0元", text(place, R.id.tv_price));
        place.findViewById(R.id.btn_submit).performClick();
        waitFor("the order to be placed", () -> shadowOf(place).peekNextStartedActivity() != null);
        SendOrderSucess done = opened(place, SendOrderSucess.class);
        String orderId = done.getIntent().getStringExtra("OrderNum");
        assertEquals("订单号：" + orderId, text(done, R.id.tv_order_num));

        JSONObject order = orderOnServer(token, orderId);
        // The server records OrderType 1 for this order, not the 2 that the order helper posts.
        assertEquals(1, order.getInt("OrderType"));
        assertEquals("张三", order.getString("MailingName"));
        assertEquals(SENDER_CODE, order.getString("MailingReginCode"));
        assertEquals(14.0, order.getDouble("OrderTotalPrice"), 0.001);
        JSONObject waybill = order.getJSONArray("DeliverInfos").getJSONObject(0);
        assertEquals("李四", waybill.getString("ReceiveUser"));
        assertEquals(12.0, waybill.getDouble("TotalFee"), 0.001);
    }

    /** Adds a waybill whose receiver is picked from the address book (no default receiver). */
    static void addPickedWaybill(PlaceOrder place) {
        place.findViewById(R.id.img_add_reciver_info).performClick();
        AddTransportOrder add = opened(place, AddTransportOrder.class);
        // The product grid gets its adapter only after a load, so the test waits for it before
        // going to the address picker.
        waitFor("the products", () -> ((GridView) add.findViewById(R.id.order_type_list)).getAdapter() != null);
        add.findViewById(R.id.ll_address_area).performClick();
        // The picker's result is faked with the extras AddTransportOrder reads; the region text
        // 广东省广州市天河区 goes with code 440106.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("AddressName", "李四").putExtra("AddressMobile", "13800001111").putExtra("Address", "天河路200号")
                .putExtra("AddressRegionCode", "440106").putExtra("AddressRegionCodeShow", "广东省广州市天河区"));
        assertEquals("李四", text(add, R.id.tv_name));
        assertEquals(View.VISIBLE, add.findViewById(R.id.ll_reciver_info).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.tv_reciver_info_tip).getVisibility());
        add.findViewById(R.id.btn_commit).performClick();
        returnResult(place, add);
    }

    @Test
    public void waybillsKeepTheirFeesAndTheOrderSendsTheWaybillsShownAfterAFailure() throws Exception {
        String phone = newPhone();
        String token = loginAs(phone, "secret1");
        defaultAddress(token, "Shipper", "张三", phone, SENDER_CODE, "建国门外大街1号");
        PlaceOrder place = Robolectric.buildActivity(PlaceOrder.class).setup().get();
        waitFor("the default sender", () -> text(place, R.id.tv_send_name).equals("张三"));
        addPickedWaybill(place);
        waitFor("the waybill's price", () -> text(place, R.id.tv_price).equals("12.0元"));
        // The second waybill's fee fails; deleting that waybill keeps the first one's fee.
        try (AutoCloseable off = failing("GET_TRANSPORT_ORDER_PRICE")) {
            // Leaving the try block closes the AutoCloseable, so price requests succeed again
            // afterwards.
            addPickedWaybill(place);
            waitFor("the failed fee", () -> "网络错误，请稍后再试。".equals(toast()));
        }
        ListView waybills = place.findViewById(R.id.my_list);
        // Row 1 is the second waybill, the one whose fee failed; once it is deleted, the total and
        // the count are the first waybill's alone.
        waybills.getAdapter().getView(1, null, waybills).findViewById(R.id.img_delete).performClick();
        assertEquals("12.0元", text(place, R.id.tv_price));
        assertEquals("1", text(place, R.id.tv_send_num));

        // A failed submit, then the last waybill deleted: the order goes without it.
        ((EditText) place.findViewById(R.id.ed_good_weight)).setText("1");
        // The toast is reset because the earlier price failure left the same message, which would
        // end the wait before the submit had failed.
        ShadowToast.reset();
        try (AutoCloseable off = failing("SEND_ORDER")) {
            place.findViewById(R.id.btn_submit).performClick();
            waitFor("the failed submit", () -> "网络错误，请稍后再试。".equals(toast()));
        }
        // Deleting row 0 after the failed submit leaves no waybill, and the order placed next has
        // none; optJSONArray gives null when the key is absent, which is counted as zero.
        waybills.getAdapter().getView(0, null, waybills).findViewById(R.id.img_delete).performClick();
        place.findViewById(R.id.btn_submit).performClick();
        waitFor("the order to be placed", () -> shadowOf(place).peekNextStartedActivity() != null);
        String orderId = opened(place, SendOrderSucess.class).getIntent().getStringExtra("OrderNum");
        JSONArray infos = orderOnServer(token, orderId).optJSONArray("DeliverInfos");
        assertEquals(0, infos == null ? 0 : infos.length());
    }

    @Test
    public void fillInAWaybillOfTheOrder() throws Exception {
        String phone = newPhone();
        String token = loginAs(phone, "secret1");
        defaultAddress(token, "Consignee", "王五", "13800002222", "310115", "陆家嘴环路100号");
        String orderId = order(token, phone, false);
        // The intent carries the order and sender that PlaceOrder would pass after placing it, so
        // btn_continue can open a waybill for that order.
        Intent placed = new Intent(RuntimeEnvironment.getApplication(), SendOrderSucess.class)
                .putExtra("OrderNum", orderId).putExtra("ShipperName", "张三").putExtra("ShipperMobile", phone)
                .putExtra("ShipperAddress", "建国门外大街1号").putExtra("ShipperCityCode", SENDER_CODE)
                .putExtra("ShipperCity", "北京市市辖区朝阳区");
        SendOrderSucess done = Robolectric.buildActivity(SendOrderSucess.class, placed).setup().get();
        done.findViewById(R.id.btn_continue).performClick();
        AddTransportOrder add = opened(done, AddTransportOrder.class);
        assertEquals("订单号：" + orderId, text(add, R.id.tv_order_num));
        waitFor("the default receiver", () -> text(add, R.id.tv_name).equals("王五"));

        GridView products = add.findViewById(R.id.order_type_list);
        // Grid position 1 is the product the server later names 次日达.
        products.performItemClick(null, 1, 1);
        add.findViewById(R.id.ed_weight).performClick();
        ((GridView) dialogWith(R.id.grid_weight).findViewById(R.id.grid_weight)).performItemClick(null, 3, 3);
        // The weight dialog's fourth cell fills in 2.5.
        assertEquals("2.5", text(add, R.id.ed_weight));

        add.findViewById(R.id.tv_other_service_info).performClick();
        OtherServiceSelect services = opened(add, OtherServiceSelect.class);
        ListView rows = services.findViewById(R.id.lv_service);
        // The six services load asynchronously, so the count is polled.
        waitFor("the services", () -> rows.getAdapter().getCount() == 6);
        rows.performItemClick(null, 2, 2);
        rows.performItemClick(null, 0, 0);
        // Row 2 is picked first, then row 0, which opens an amount dialog; the summary lists 保价服务
        // with its amount ahead of 签收通知 even though it was picked second.
        View amount = dialogWith(R.id.edit);
        ((EditText) amount.findViewById(R.id.edit)).setText("1000");
        amount.findViewById(R.id.dialog_ok).performClick();
        // rightBtn confirms the selection and sets the result that is handed back to
        // AddTransportOrder.
        services.rightBtn.performClick();
        returnResult(add, services);
        assertEquals("保价服务(1000元),签收通知", text(add, R.id.tv_other_service_info));

        add.findViewById(R.id.rl_remark).performClick();
        AddRemark remark = opened(add, AddRemark.class);
        ((EditText) remark.findViewById(R.id.ed_remark)).setText("易碎品请轻放");
        remark.findViewById(R.id.btn_commit).performClick();
        returnResult(add, remark);
        add.findViewById(R.id.tv_send_agreement).performClick();
        // For the agreement, only the screen it starts is checked.
        opened(add, SendAgreement.class);

        add.findViewById(R.id.btn_commit).performClick();
        waitFor("the waybill to be added", () -> shadowOf(add).peekNextStartedActivity() != null);
        // The waybill screen has set RESULT_OK by the time it starts SendTransportSucess.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        SendTransportSucess added = opened(add, SendTransportSucess.class);
        JSONObject waybill = orderOnServer(token, orderId).getJSONArray("DeliverInfos").getJSONObject(0);
        // 次日达 between provinces for 3 charged kg (20 + 2 x 8), 保价 0.5% of 1000 and 签收通知 1.
        assertEquals(42.0, waybill.getDouble("TotalFee"), 0.001);
        // Worked: 2.5 kg is charged as 3, and 20 + 2 × 8 = 36; adding 5 for 0.5% of 1000 and 1 for
        // the notice gives 42.0, the same figure the success screen shows.
        assertEquals("运费：42.0元", text(added, R.id.tv_price));
        assertEquals("运单号：" + waybill.getString("DeliverNo"), text(added, R.id.tv_transport_num));
        assertEquals("次日达", waybill.getString("ProductName"));
        assertEquals("2.5", waybill.getString("GoodsWeight"));
        assertEquals("易碎品请轻放", waybill.getString("Remark"));
        assertEquals("王五", waybill.getString("ReceiveUser"));
        // Each picked service becomes one DeliverAdditionRelations entry, two here.
        assertEquals(2, waybill.getJSONArray("DeliverAdditionRelations").length());
    }

    @Test
    public void finishedOrdersTakeNoMoreWaybills() throws Exception {
        String phone = newPhone();
        String token = loginAs(phone, "secret1");
        String orderId = order(token, phone, true);
        // TransportNum and Price are display values only; the test checks the finish, not them.
        Intent added = new Intent(RuntimeEnvironment.getApplication(), SendTransportSucess.class)
                .putExtra("OrderNum", orderId).putExtra("TransportNum", "x").putExtra("Price", 12.0);
        SendTransportSucess screen = Robolectric.buildActivity(SendTransportSucess.class, added).setup().get();
        screen.findViewById(R.id.btn_finish).performClick();
        // The screen closes once the finish goes through, so the test waits on isFinishing before
        // reading the toast.
        waitFor("the order to be finished", screen::isFinishing);
        assertEquals("运单填写完成", toast());
        assertTrue(orderOnServer(token, orderId).getBoolean("AddDoneState"));

        // Once AddDoneState is set, the server turns away any new waybill for the order with this
        // ErrorMessage.
        JSONObject more = api("DeliverInfo/AddDeliverInfo", new JSONObject().put("OrderId", orderId), token);
        assertEquals("该订单的运单已填写完成", more.getString("ErrorMessage"));
    }

    @Test
    public void editAWaybillOfTheOrder() throws Exception {
        String phone = newPhone();
        String token = loginAs(phone, "secret1");
        String orderId = order(token, phone, true);
        // OrderDetails reads the order id from the Id extra; the order helper put one waybill on
        // this order.
        OrderDetails details = Robolectric.buildActivity(OrderDetails.class,
                new Intent().putExtra("Id", orderId)).setup().get();
        ListView list = details.findViewById(R.id.my_list);
        waitFor("the waybills", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // tv_edit opens that waybill in AddTransportOrder with its saved receiver and remark.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_edit).performClick();

        AddTransportOrder edit = opened(details, AddTransportOrder.class);
        waitFor("the waybill", () -> text(edit, R.id.tv_name).equals("李四"));
        // With a receiver loaded, the empty-receiver tip stays hidden.
        assertEquals(View.GONE, edit.findViewById(R.id.tv_reciver_info_tip).getVisibility());
        assertEquals("易碎品请轻放", text(edit, R.id.tv_remark));
        edit.findViewById(R.id.ed_weight).performClick();
        // Here the weight dialog holds its own ed_weight field and a btn_ok, whereas the new
        // waybill above picked its weight from grid_weight.
        View weight = dialogWith(R.id.ed_weight);
        ((EditText) weight.findViewById(R.id.ed_weight)).setText("4");
        weight.findViewById(R.id.btn_ok).performClick();
        edit.findViewById(R.id.btn_commit).performClick();
        waitFor("the edit to be saved", edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        JSONObject waybill = orderOnServer(token, orderId).getJSONArray("DeliverInfos").getJSONObject(0);
        assertEquals("4", waybill.getString("GoodsWeight"));
        // The remark comes through the edit unchanged.
        assertEquals("易碎品请轻放", waybill.getString("Remark"));
        // 4 kg of 标准快递 between provinces: 12 + 3 x 6.
        assertEquals(30.0, waybill.getDouble("TotalFee"), 0.001);
    }

    @Test
    public void monthlyPayNeedsTheRightAccount() throws Exception {
        loginAs(newPhone(), "secret1");
        AddTransportOrder add = Robolectric.buildActivity(AddTransportOrder.class).setup().get();
        add.findViewById(R.id.ll_month_pay).performClick();
        InputMonthDialog.getInstance().userNameEd.setText("YJ100001");
        InputMonthDialog.getInstance().inputPassWordEd.setText("123456");
        // The account and password are set on the InputMonthDialog singleton, and OK is found
        // through the dialog that holds ed_month_account.
        dialogWith(R.id.ed_month_account).findViewById(R.id.dialog_ok).performClick();
        waitFor("the refusal", () -> "月结账号或密码错误".equals(toast()));
        // A refused account leaves the monthly option unselected.
        assertFalse(add.findViewById(R.id.img_month_pay).isSelected());

        // Only the password changes; the same account with this password selects monthly pay and
        // clears WeChat pay.
        InputMonthDialog.getInstance().inputPassWordEd.setText("600001");
        dialogWith(R.id.ed_month_account).findViewById(R.id.dialog_ok).performClick();
        waitFor("monthly pay", () -> add.findViewById(R.id.img_month_pay).isSelected());
        assertFalse(add.findViewById(R.id.img_weichat_pay).isSelected());
    }

    @Test
    public void pickThePickupPointOnTheMap() throws Exception {
        loginAs(newPhone(), "secret1");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.908700);
        fix.setLongitude(116.460000);
        // Location permission and a last known GPS fix are set before the screen is built, so the
        // map has that fix to start from.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        PlaceOrder place = Robolectric.buildActivity(PlaceOrder.class).setup().get();
        place.findViewById(R.id.ll_location).performClick();
        MapActivity map = opened(place, MapActivity.class);

        ListView near = map.findViewById(R.id.lv_location_nearby);
        // Six keyword searches around the fix and six more around the map's new centre (the same point).
        waitFor("the nearby places", () -> near.getAdapter().getCount() == 12);
        // The adapter holds twelve entries but only six distinct names, because the set drops the
        // duplicates from the second search round.
        Set<String> names = new HashSet<>();
        for (int i = 0; i < near.getAdapter().getCount(); i++) {
            names.add(((PoiInfo) near.getAdapter().getItem(i)).name);
        }
        // The places of the table within 100 m of the fix; those farther off are not listed.
        assertEquals(new HashSet<>(java.util.Arrays.asList("建外商务中心写字楼", "光华里小区", "建外便民超市",
                "清风茶楼", "欢唱KTV(建外店)", "京味小馆")), names);

        // The place is read before the click so that its address can be matched with what
        // PlaceOrder shows afterwards.
        PoiInfo chosen = (PoiInfo) near.getAdapter().getItem(2);
        near.performItemClick(null, 2, 2);
        map.rightBtn.performClick();
        waitFor("the chosen place", map::isFinishing);
        returnResult(place, map);
        assertEquals(chosen.address, text(place, R.id.tv_send_address));
        // The picked place shows its city line as 北京市北京市朝阳区, while the region code it returns
        // equals SENDER_CODE.
        assertEquals("北京市北京市朝阳区", text(place, R.id.tv_send_city));
        assertEquals(SENDER_CODE, shadowOf(map).getResultIntent().getStringExtra("RegionCode"));
    }
}
