/*
 * Drives a shipment's screens from start to finish against the test server. Each test first
 * creates a waybill through the API for a new user and moves it on with courier calls. It then
 * opens the detail screen and follows the screens that screen starts. After user actions, the
 * tests read the waybill back from the server to check its state, receiver and fee. Some tests set
 * states directly with courier exception calls and then pause and resume the screen. The shared
 * fields hold the current user and waybill, and each shipment call overwrites them.
 */
package com.cn.bravarel.query.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.order.activity.OnlinePay;
import com.cn.bravarel.order.activity.OrderDetails;
import com.cn.bravarel.order.activity.OrderEvaluate;
import com.cn.bravarel.order.activity.OrderEvaluateDetails;
import com.cn.bravarel.views.SelfDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** A shipment's detail, log, e-waybill and info; redirecting and forwarding it; rating it; claiming for it. */
public class ShipmentDetailsTest extends QueryServerTest {

    /**
     * Set by shipment(): token and me belong to the sender, while deliverId and deliverNo belong
     * to the newest waybill.
     */
    private String token, me, deliverId, deliverNo;

    /** A waybill of a new user, picked up and then moved on by the courier `advances` times. */
    private void shipment(int advances) throws Exception {
        // Uses pay mode 1 unless a test needs another.
        shipment(advances, 1);
    }

    /** The same, with the waybill's pay mode (1 寄付, 2 到付). */
    private void shipment(int advances, int payMode) throws Exception {
        // A new sender each time, so the sent list holds only the waybill made here.
        me = newPhone();
        token = loginAs(me, "secret1");
        // The receiver is another new phone; pickUp puts the waybill at 运送中 before any advance.
        pickUp(send(token, me, payMode, newPhone()));
        // Index 0 is the newest waybill, and here the only one.
        JSONObject w = sent(token).getJSONObject(0);
        deliverId = w.getString("DeliverId");
        deliverNo = w.getString("DeliverNo");
        for (int i = 0; i < advances; i++) {
            // Each advance by DeliverId moves only this waybill on; after one advance the server
            // reports state 3.
            api("Courier/Advance", new JSONObject().put("DeliverId", deliverId), null);
        }
    }

    /** The detail screen as a list row opens it for the sender, once the shipment has loaded. */
    private TransportDetailsFirst detail() {
        // The extras match what a list row passes. The wait needs both the number and the visible
        // bottom bar, so the bar's buttons can be pressed as soon as this returns.
        Intent i = new Intent().putExtra("DeliverId", deliverId).putExtra("isNeedShow", true);
        TransportDetailsFirst screen = Robolectric.buildActivity(TransportDetailsFirst.class, i).setup().get();
        waitFor("the shipment", () -> text(screen, R.id.tv_orderNum).equals("运单号：" + deliverNo)
                && screen.findViewById(R.id.ll_bottom).getVisibility() == View.VISIBLE);
        return screen;
    }


    static int count(Activity a, int id) {
        AdapterView<?> v = (AdapterView<?>) a.findViewById(id);
        // Returns -1 when there is no adapter, which keeps a list that has not loaded apart from
        // an empty one, which returns 0.
        return v.getAdapter() == null ? -1 : v.getAdapter().getCount();
    }

    /** Opens the detail bar's "更多" and taps one of its four buttons. */
    private static void more(Activity screen, int button) {
        screen.findViewById(R.id.btn_more).performClick();
        // A hidden button fails here instead of being clicked with no effect.
        assertEquals(View.VISIBLE, screen.findViewById(button).getVisibility());
        screen.findViewById(button).performClick();
    }

    @Test
    public void detailLogEWaybillAndInfoOpenFromAnOrderAndFromATypedNumber() throws Exception {
        shipment(0);
        // OrderDetails takes the order id under the "Id" key; the id is read from the waybill.
        Intent i = new Intent().putExtra("Id", waybill(token, deliverId).getString("OrderId"));
        OrderDetails order = Robolectric.buildActivity(OrderDetails.class, i).setup().get();
        // The new user's order has exactly one waybill, so it shows one row.
        waitFor("the order's waybill", () -> count(order, R.id.my_list) == 1);
        ListView rows = (ListView) order.findViewById(R.id.my_list);
        // Tapping the row starts the detail screen, which next() then takes from the order
        // screen's queue.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);

        TransportDetailsFirst detail = next(order, TransportDetailsFirst.class);
        waitFor("the shipment", () -> text(detail, R.id.tv_orderNum).equals("运单号：" + deliverNo));
        // With no advance the waybill is still 运送中, and its log has two entries, the first
        // containing 已揽件.
        assertEquals("运送中", text(detail, R.id.tv_order_state_show));
        assertEquals(2, count(detail, R.id.my_list));
        ListView log = (ListView) detail.findViewById(R.id.my_list);
        assertTrue(((TextView) log.getAdapter().getView(0, null, log).findViewById(R.id.tv_content))
                .getText().toString().contains("已揽件"));

        detail.findViewById(R.id.rl_ele_transport).performClick();
        TransportDetailsNew bill = next(detail, TransportDetailsNew.class);
        waitFor("the e-waybill", () -> text(bill, R.id.tv_order_num).equals(deliverNo));
        // The volume is 10 × 10 × 10 = 1000 from the sizes send() posts, shown as a float.
        assertEquals("1000.0", text(bill, R.id.tv_goods_tiji));
        // A code image at least 100 px wide shows that the number was drawn into a bitmap.
        assertTrue(((BitmapDrawable) ((ImageView) bill.findViewById(R.id.img_code)).getDrawable())
                .getBitmap().getWidth() >= 100);

        detail.findViewById(R.id.ll_deliver_info).performClick();
        TransportDetails info = next(detail, TransportDetails.class);
        waitFor("the waybill info", () -> text(info, R.id.tv_ts_order_num).equals("运单号：" + deliverNo));
        // send() named the sender 寄件人 followed by the phone from index 7.
        assertEquals("寄件人" + me.substring(7), text(info, R.id.tv_send_name));
        assertEquals(2, count(info, R.id.my_list));

        // The home screen's search box opens the trail with the typed number.
        TransportTrail trail = Robolectric.buildActivity(TransportTrail.class,
                new Intent().putExtra("DeliverId", deliverNo)).setup().get();
        waitFor("the trail", () -> count(trail, R.id.my_list) == 2);
        assertEquals("运单号：" + deliverNo, text(trail, R.id.tv_orderNum));
        assertEquals(View.GONE, trail.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void redirectAndForwardSendTheNewReceiverAndLeadToTheFee() throws Exception {
        shipment(1);
        String newPhone = newPhone();
        // A default consignee created through the API is what the change screen fills in as the
        // new receiver.
        api("CommonConsignee/CreateCommonConsignee", new JSONObject().put("ConsigneeName", "王五")
                .put("ConsigneeMobile", newPhone).put("ConsigneeRegionCode", "310104")
                .put("ConsigneeAddress", "徐家汇路2号").put("IsDefault", true), token);

        TransportDetailsFirst detail = detail();
        more(detail, R.id.btn_3);
        ChangeDeliver change = next(detail, ChangeDeliver.class);
        // The old receiver shown on screen is the server's ReceiveUser.
        assertEquals(waybill(token, deliverId).getString("ReceiveUser"), text(change, R.id.tv_name_reciver_old));
        waitFor("the default receiver", () -> text(change, R.id.tv_name).equals("王五"));
        change.findViewById(R.id.btn_commit).performClick();
        // A successful commit closes the screen and opens the fee screen.
        waitFor("the fee screen", change::isFinishing);
        PayLogDetails fee = next(change, PayLogDetails.class);
        assertEquals("改派费", text(fee, R.id.tv_urg_price_name));
        // The redirect fee is 5; afterwards the server reports state 9 and the new receiver's
        // phone.
        assertEquals("5", text(fee, R.id.tv_all_price));
        waitFor("the waybill number", () -> text(fee, R.id.tv_order_num).equals("运单号：" + deliverNo));
        JSONObject w = waybill(token, deliverId);
        assertEquals(9, w.getInt("DeliverState"));
        assertEquals(newPhone, w.getString("ReceivePhone"));

        // A second shipment: the fields now point to a new user and waybill, so the consignee must
        // be created again under the new token.
        shipment(0);
        api("CommonConsignee/CreateCommonConsignee", new JSONObject().put("ConsigneeName", "赵六")
                .put("ConsigneeMobile", newPhone).put("ConsigneeRegionCode", "310104")
                .put("ConsigneeAddress", "徐家汇路3号").put("IsDefault", true), token);
        TransportDetailsFirst sending = detail();
        // Forwarding is offered with no advance, while the waybill is at 运送中.
        more(sending, R.id.btn_2);
        ChangeSend forward = next(sending, ChangeSend.class);
        waitFor("the default receiver", () -> text(forward, R.id.tv_name).equals("赵六"));
        forward.findViewById(R.id.btn_commit).performClick();
        waitFor("the payment screen", forward::isFinishing);
        OnlinePay pay = next(forward, OnlinePay.class);
        // The payment screen shows the forwarding fee of 10.0, and the waybill moves to state 8
        // with the new address.
        waitFor("the forwarding fee", () -> text(pay, R.id.tv_order_price).equals("转寄费：¥10.0"));
        assertEquals(8, waybill(token, deliverId).getInt("DeliverState"));
        assertEquals("徐家汇路3号", waybill(token, deliverId).getString("ReceiveAddress"));
    }

    @Test
    public void aChangeIsRefusedWithoutANewAddressOrOnceTheStateHasMoved() throws Exception {
        shipment(1);
        TransportDetailsFirst detail = detail();
        more(detail, R.id.btn_3);
        ChangeDeliver change = next(detail, ChangeDeliver.class);
        // No consignee exists yet, so the commit is refused with a toast and the screen stays
        // open.
        change.findViewById(R.id.btn_commit).performClick();
        assertEquals("请选择改派地址", toast());
        assertFalse(change.isFinishing());

        JSONObject body = new JSONObject().put("DeliverNo", deliverNo).put("ReceiveUser", "王五")
                .put("ReceivePhone", newPhone()).put("ReceiveAddress", "徐家汇路2号").put("ReceiveRegionCode", "310104");
        // Forwarding through the API is refused at this state.
        assertEquals("当前状态不能转寄", api("Change/ChangeReceive", body, token).getString("ErrorMessage"));
        // A redirect sent by a different user is refused as not theirs.
        assertEquals("您无权操作该运单", api("Change/ChangeDeliver", body, loginAs(newPhone(), "secret1"))
                .getString("ErrorMessage"));
        // Both refusals leave the waybill at state 3.
        assertEquals(3, waybill(token, deliverId).getInt("DeliverState"));
    }

    @Test
    public void theSenderRatesAShipmentAndReadsTheRatingBack() throws Exception {
        shipment(2);
        TransportDetailsFirst detail = detail();
        // After two advances, the single bar button offers a rating.
        assertEquals("评价", ((TextView) detail.findViewById(R.id.btn_signle)).getText().toString());
        detail.findViewById(R.id.btn_signle).performClick();
        TransportEvaluate rate = next(detail, TransportEvaluate.class);
        String courier = waybill(token, deliverId).getString("DeliveryUserId");
        // The rating screen receives the courier's id, taken from DeliveryUserId.
        assertEquals(courier, rate.getIntent().getStringExtra("UserId"));
        // The courier's average is a double turned into text, so 5.0 becomes "5.0", and the screen
        // must show it exactly.
        String stars = api("UserInfo/GetUserEvaluateDate/" + courier, null, token).getJSONObject("Result")
                .getDouble("EvaluateStar") + "";
        waitFor("the courier's stars", () -> text(rate, R.id.tv_deliver_rating).equals(stars));
        // Commit stays disabled until choices are made; the three taps below enable it.
        assertFalse(rate.findViewById(R.id.btn_commit).isEnabled());
        rate.findViewById(R.id.ll_henzan).performClick();
        rate.findViewById(R.id.ll_fase).performClick();
        rate.findViewById(R.id.ll_servers).performClick();
        rate.findViewById(R.id.btn_commit).performClick();
        waitFor("the rating", rate::isFinishing);
        assertEquals("谢谢您的评价，我们将努力做到更好！", toast());

        // A fresh detail screen reads the new state; its button now opens the stored rating.
        TransportDetailsFirst after = detail();
        assertEquals("已签收", text(after, R.id.tv_order_state_show));
        after.findViewById(R.id.btn_signle).performClick();
        OrderEvaluateDetails read = next(after, OrderEvaluateDetails.class);
        waitFor("the rating read back", () -> count(read, R.id.my_list) == 2);
        // The read-back screen lists two rows and shows five stars.
        assertEquals(5f, ((RatingBar) read.findViewById(R.id.enviroment_room_ratingbar)).getRating(), 0);
    }

    @Test
    public void theReceiverRatesWithAClaimAndReadsTheRatingBack() throws Exception {
        shipment(2);
        String sender = token;
        // The receiver's phone comes from the waybill; the token that loginAs returns for that
        // user is not kept.
        String receiver = waybill(sender, deliverId).getString("ReceivePhone");
        loginAs(receiver, "secret1");
        // isReciver switches the detail screen to the receiver's view.
        Intent i = new Intent().putExtra("DeliverId", deliverId).putExtra("isNeedShow", true).putExtra("isReciver", true);
        TransportDetailsFirst detail = Robolectric.buildActivity(TransportDetailsFirst.class, i).setup().get();
        waitFor("the receiver's button", () -> text(detail, R.id.btn_signle).equals("评价"));
        detail.findViewById(R.id.btn_signle).performClick();
        OrderEvaluate rate = next(detail, OrderEvaluate.class);
        rate.findViewById(R.id.ll_zaogao).performClick();
        AdapterView<?> tags = (AdapterView<?>) rate.findViewById(R.id.my_list);
        // Picks the first entry of the tag list shown after ll_zaogao.
        tags.performItemClick(tags.getAdapter().getView(0, null, tags), 0, 0);
        // Checking the claim box and tapping its label opens the reasons dialog; checkBox1
        // followed by OK puts 损坏 in the label.
        rate.findViewById(R.id.check_box_lipei).performClick();
        rate.findViewById(R.id.tv_lipei).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        reasons.findViewById(R.id.checkBox1).performClick();
        reasons.findViewById(R.id.btnOK).performClick();
        assertEquals("损坏", text(rate, R.id.tv_lipei));
        rate.findViewById(R.id.btn_commit).performClick();
        waitFor("the rating", rate::isFinishing);
        // showedToast checks every toast shown so far, not only the latest one.
        assertTrue(ShadowToast.showedToast("投诉成功"));

        // Opens the screen again with the same intent; once the rating is stored, the button reads
        // 查看评价.
        TransportDetailsFirst after = Robolectric.buildActivity(TransportDetailsFirst.class, i).setup().get();
        waitFor("the rated shipment", () -> text(after, R.id.btn_signle).equals("查看评价"));
        after.findViewById(R.id.btn_signle).performClick();
        OrderEvaluateDetails read = next(after, OrderEvaluateDetails.class);
        waitFor("the rating read back", () -> count(read, R.id.my_list) == 1);
        // One row comes back, the chosen tag, whose title is 快件污损.
        assertEquals("快件污损", ((TextView) ((AdapterView<?>) read.findViewById(R.id.my_list)).getAdapter()
                .getView(0, null, null).findViewById(R.id.tv_title)).getText().toString());
    }

    /** The sender's detail screen of a shipment out for delivery, once its bar is shown. */
    private ActivityController<TransportDetailsFirst> outForDelivery() throws Exception {
        // Pay mode 2 and one advance give a bar whose first label is 催派, with btn_4 hidden.
        shipment(1, 2);
        Intent i = new Intent().putExtra("DeliverId", deliverId).putExtra("isNeedShow", true);
        ActivityController<TransportDetailsFirst> c = Robolectric.buildActivity(TransportDetailsFirst.class, i).setup();
        waitFor("the bar of 派送中", () -> text(c.get(), R.id.btn_tv_1).equals("催派"));
        assertEquals(View.GONE, c.get().findViewById(R.id.btn_4).getVisibility());
        return c;
    }

    @Test
    public void theSendersBarFollowsTheNewStateAndEachButtonItShowsActs() throws Exception {
        ActivityController<TransportDetailsFirst> c = outForDelivery();
        TransportDetailsFirst detail = c.get();
        // btn_signle is hidden at this state.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_signle).getVisibility());
        // The courier exception call sets state 11 on the server; after pause and resume, the
        // screen shows the button for that state.
        api("Courier/Exception", new JSONObject().put("DeliverId", deliverId).put("DeliverState", 11), null);
        c.pause().resume();
        waitFor("the change of pay", () -> text(detail, R.id.btn_signle).equals("改付"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_signle).getVisibility());
        detail.findViewById(R.id.btn_signle).performClick();
        // Confirming the change of pay turns the button into 支付, and the server reports state 12.
        SelfDialog.getInstance().dlg.findViewById(R.id.dialog_ok).performClick();
        waitFor("the fee to pay", () -> text(detail, R.id.btn_signle).equals("支付"));
        assertEquals(12, waybill(token, deliverId).getInt("DeliverState"));

        // A fresh shipment and controller: c is reassigned, and `other` refers to the new screen.
        c = outForDelivery();
        TransportDetailsFirst other = c.get();
        // State 5 gives a bar labelled 客服 with btn_4 visible.
        api("Courier/Exception", new JSONObject().put("DeliverId", deliverId).put("DeliverState", 5), null);
        c.pause().resume();
        waitFor("the bar of 异常", () -> text(other, R.id.btn_tv_3).equals("客服"));
        assertEquals(View.VISIBLE, other.findViewById(R.id.btn_4).getVisibility());
        more(other, R.id.btn_3);
        // The customer-service button opens the shared dialog with the hotline from the string
        // resource; it is dismissed so the next dialog replaces it.
        assertEquals("拨打客户热线" + other.getString(R.string.customer_service_phone),
                text(SelfDialog.getInstance().dlg.getWindow().getDecorView(), R.id.dialog_message));
        SelfDialog.getInstance().dismiss();
        more(other, R.id.btn_1);
        // Confirming the return gives 退回成功 and state 10.
        SelfDialog.getInstance().dlg.findViewById(R.id.dialog_ok).performClick();
        waitFor("the return", () -> "退回成功".equals(toast()));
        assertEquals(10, waybill(token, deliverId).getInt("DeliverState"));
    }

    @Test
    public void theFeeScreenPaysAndChecksOnlyWhatItHasLoaded() throws Exception {
        shipment(0);
        // The extras a fee screen gets for a forwarding fee of 10 on one waybill.
        Intent i = new Intent().putExtra("DeliverId", deliverId).putExtra("PayTypeShow", "转寄费")
                .putExtra("Price", "10").putExtra("IsNeedPay", true);
        ActivityController<PayLogDetails> c;
        // The AutoCloseable from failing is closed at the end of the block, so whatever it sets
        // lasts only while the screen is set up and until its toast appears.
        try (AutoCloseable off = failing("GET_TRANSPORT_DETAILS")) {
            c = Robolectric.buildActivity(PayLogDetails.class, i).setup();
            waitFor("the failed waybill", () -> toast() != null);
        }
        // Pay is pressed on a screen whose waybill did not load; after pause and resume the
        // confirmation is accepted, and the screen must stay open.
        c.get().findViewById(R.id.btn_go_pay).performClick();
        c.pause().resume();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertFalse(c.get().isFinishing());

        String orderId = waybill(token, deliverId).getString("OrderId");
        ActivityController<PayLogDetails> order;
        try (AutoCloseable off = failing("GET_ORDER_DETAILS")) {
            order = Robolectric.buildActivity(PayLogDetails.class, new Intent().putExtra("OrderId", orderId)
                    .putExtra("PayType", 1).putExtra("IsNeedPay", true)).setup();
            // The count includes toasts shown since the test began, not only this screen's.
            waitFor("the failed order", () -> ShadowToast.shownToastCount() == 2);
        }
        order.pause().resume();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // Confirming payment for the order whose details did not load ends with the shared dialog
        // showing 支付失败！.
        waitFor("the answer for the order", () -> SelfDialog.getInstance().dlg != null && SelfDialog.getInstance().dlg.isShowing()
                && text(SelfDialog.getInstance().dlg.getWindow().getDecorView(), R.id.dialog_message).equals("支付失败！"));
    }

    @Test
    public void theClaimFormShowsTheShipmentTakesOneTypeAndAttachesPhotos() throws Exception {
        shipment(1);
        // State 13 is set so that the detail screen offers the claim under btn_4.
        api("Courier/Exception", new JSONObject().put("DeliverId", deliverId).put("DeliverState", 13), null);
        TransportDetailsFirst detail = detail();
        more(detail, R.id.btn_4);
        ClaimDemage claim = next(detail, ClaimDemage.class);
        waitFor("the shipment", () -> text(claim, R.id.tv_orderNum).equals("运单号：" + deliverNo));
        assertEquals("寄件人" + me.substring(7), text(claim, R.id.tv_send_name));

        CheckBox damaged = (CheckBox) claim.findViewById(R.id.checkBox2);
        // Checking checkBox2 clears checkBox1, so only one type is chosen, and shows the photo
        // area with a single add cell.
        damaged.performClick();
        assertFalse(((CheckBox) claim.findViewById(R.id.checkBox1)).isChecked());
        assertEquals(View.VISIBLE, claim.findViewById(R.id.ll_take_photo).getVisibility());
        assertEquals(1, count(claim, R.id.take_photo_img));

        // Each pass taps the last cell, chooses item 1 in the dialog, and answers the started
        // picker with a file Uri; the grid grows from 1 to 2 to 3 cells.
        for (int photos = 1; photos <= 2; photos++) {
            AdapterView<?> grid = (AdapterView<?>) claim.findViewById(R.id.take_photo_img);
            int last = grid.getAdapter().getCount() - 1;
            grid.performItemClick(grid.getAdapter().getView(last, null, grid), last, last);
            // clickOnItem needs the dialog as an AlertDialog; choosing the item starts the picker
            // for a result, which is read next.
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
            Intent pick = shadowOf(claim).getNextStartedActivityForResult().intent;
            shadowOf(claim).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(new File("src/main/res/drawable/tpjz_03.png"))));
            assertEquals(photos + 1, count(claim, R.id.take_photo_img));
        }
        View added = ((AdapterView<?>) claim.findViewById(R.id.take_photo_img)).getAdapter().getView(0, null, null);
        // Added photos come before the add cell, so cell 0 is a photo and hides tv_add.
        assertEquals(View.GONE, added.findViewById(R.id.tv_add).getVisibility());
    }
}
