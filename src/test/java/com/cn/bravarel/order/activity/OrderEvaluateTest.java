/*
 * Drives the rating screens against the test server. The first test praises a whole order from its
 * details screen. It checks that a ticked complaint is cleared when the rating changes, submits
 * chosen tags and text, then reads the rating back with its tags, stars and the courier's score.
 * The second test rates a signed waybill as its receiver, with a damage claim. It checks that the
 * waybill cannot be rated twice and that the call icon starts nothing when no courier phone is
 * known.
 */
package com.cn.bravarel.order.activity;

import static com.cn.bravarel.fragment.OrderTest.advance;
import static com.cn.bravarel.fragment.OrderTest.order;
import static com.cn.bravarel.fragment.OrderTest.placeOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.ServerTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Rating an order or a waybill (praise, complaint or claim) and reading a rating back. */
public class OrderEvaluateTest extends ServerTest {


    @Test
    public void praiseAnOrderFromItsDetailsAndReadItBack() throws Exception {
        String token = loginAs(newPhone(), "secret1");
        String id = placeOrder(token, 2, 1, "13911110000");
        // advance returns a JSON object whose DeliveryUserName and DeliveryUserId identify the
        // courier that the rating screen shows.
        JSONObject picked = advance("OrderId", id, 5, 0.0);
        OrderDetails details = Robolectric.buildActivity(OrderDetails.class, new Intent().putExtra("Id", id)).setup().get();
        waitFor("the order", () -> "评价".equals(text(details, R.id.tv_btn1)));
        details.findViewById(R.id.tv_btn1).performClick();
        OrderEvaluate rate = Robolectric.buildActivity(OrderEvaluate.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        String courier = picked.getString("DeliveryUserName");
        waitFor("the courier", () -> courier.equals(text(rate, R.id.tv_deliver_name)));

        // A complaint ticked at a low rating is dropped when a higher rating hides it.
        rate.findViewById(R.id.ll_zaogao).performClick();
        CheckBox complain = rate.findViewById(R.id.check_box_tousu);
        complain.setChecked(true);
        ((EditText) rate.findViewById(R.id.ed_tousu_content)).setText("太慢");
        rate.findViewById(R.id.ll_henzan).performClick();
        assertFalse(complain.isChecked());
        GridView tags = rate.findViewById(R.id.my_list);
        assertEquals(View.VISIBLE, tags.getVisibility());
        // Two tags are picked; the second row's title must then show as selected.
        shadowOf(tags).performItemClick(0);
        shadowOf(tags).performItemClick(1);
        assertTrue(tags.getAdapter().getView(1, null, tags).findViewById(R.id.tv_title).isSelected());
        ((EditText) rate.findViewById(R.id.ed_content)).setText("上门很快");
        rate.findViewById(R.id.btn_commit).performClick();
        waitFor("the rating", () -> "谢谢您的评价，我们将努力做到更好！".equals(toast()) && rate.isFinishing());
        // The server reports OrderState 9 once the order is rated.
        assertEquals(9, order(token, id).getJSONObject("Result").getInt("OrderState"));

        OrderDetails again = Robolectric.buildActivity(OrderDetails.class, new Intent().putExtra("Id", id)).setup().get();
        waitFor("the rated order", () -> "查看评价".equals(text(again, R.id.tv_btn1)));
        again.findViewById(R.id.tv_btn1).performClick();
        OrderEvaluateDetails read = Robolectric.buildActivity(OrderEvaluateDetails.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        GridView shown = read.findViewById(R.id.my_list);
        // Three entries: the two picked tags, then the typed text shown last as its own tag.
        waitFor("the rating's tags", () -> shown.getAdapter() != null && shown.getAdapter().getCount() == 3);
        assertEquals("专业", ((TextView) shown.getAdapter().getView(0, null, shown).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("上门很快", ((TextView) shown.getAdapter().getView(2, null, shown).findViewById(R.id.tv_title)).getText().toString());
        assertEquals(5f, ((RatingBar) read.findViewById(R.id.enviroment_room_ratingbar)).getRating(), 0);
        // The expected score is the server's EvaluateStar turned into a string, such as 5.0; it is
        // NaN if the field is missing, since optDouble returns NaN then.
        String score = api("UserInfo/GetUserEvaluateDate/" + picked.getString("DeliveryUserId"), null, token)
                .getJSONObject("Result").optDouble("EvaluateStar") + "";
        waitFor("the courier's score", () -> score.equals(text(read, R.id.tv_deliver_rating)));
    }

    @Test
    public void theReceiverClaimsForADamagedWaybill() throws Exception {
        String receiver = newPhone();
        String sender = loginAs(newPhone(), "secret1");
        // The receiver is a fresh number that logs in only further down, after the waybill is
        // signed.
        String id = placeOrder(sender, 2, 1, receiver);
        advance("OrderId", id, 5, 0.0);
        JSONObject waybill = order(sender, id).getJSONObject("Result").getJSONArray("DeliverInfos").getJSONObject(0);
        // Advancing the waybill itself yields DeliverState 6, which this test treats as signed.
        JSONObject signed = advance("DeliverId", waybill.getString("DeliverId"), 2, null);
        assertEquals(6, signed.getInt("DeliverState"));

        String token = loginAs(receiver, "secret1");
        // With isGet set, the screen rates one waybill from the receiver's side. It takes the
        // waybill's number, product and courier id from the extras.
        OrderEvaluate rate = Robolectric.buildActivity(OrderEvaluate.class, new Intent()
                .putExtra("isGet", true).putExtra("DeliverId", signed.getString("DeliverId"))
                .putExtra("DeliverNo", signed.getString("DeliverNo")).putExtra("ProductName", signed.getString("ProductName"))
                .putExtra("UserId", signed.getString("DeliveryUserId"))).setup().get();
        assertEquals("运单号：" + signed.getString("DeliverNo"), text(rate, R.id.tv_orderNum));
        // The courier name is read from DeliverUserName here, while the courier id came from
        // DeliveryUserId.
        String courier = signed.getString("DeliverUserName");
        waitFor("the courier", () -> courier.equals(text(rate, R.id.tv_deliver_name)));

        rate.findViewById(R.id.ll_zaogao).performClick();
        // The low rating shows the claim section.
        assertEquals(View.VISIBLE, rate.findViewById(R.id.ll_lipei).getVisibility());
        ((CheckBox) rate.findViewById(R.id.check_box_lipei)).setChecked(true);
        rate.findViewById(R.id.btn_commit).performClick();
        // A ticked claim with no reason is refused at once: the toast is checked without waiting.
        assertEquals("理赔原因不能为空！", toast());
        rate.findViewById(R.id.tv_lipei).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        ((CheckBox) reasons.findViewById(R.id.checkBox1)).setChecked(true);
        reasons.findViewById(R.id.btnOK).performClick();
        // Ticking the first reason box and confirming writes that reason, 损坏, into the claim
        // field.
        assertEquals("损坏", text(rate, R.id.tv_lipei));
        rate.findViewById(R.id.btn_commit).performClick();
        waitFor("the claim and the rating", () -> "谢谢您的评价，我们将努力做到更好！".equals(toast()) && rate.isFinishing());

        JSONObject rating = api("Evaluate/GetReciverEvaluateInfoByDeliverId/" + signed.getString("DeliverId"), null, token);
        // The low rating is stored as 0.0 stars.
        assertEquals(0.0, rating.getJSONObject("Result").getDouble("EvaluateStar"), 0);
        assertTrue(api("DeliverInfo/GetDeliverInfoById/" + signed.getString("DeliverId"), null, token)
                .getJSONObject("Result").getBoolean("IsEvaluate"));
        // A second rating for the same waybill, sent straight to the API, is refused by the
        // server.
        JSONObject twice = api("Evaluate/AddEvaluate", new JSONObject().put("EvaluateType", 2)
                .put("DeliverId", signed.getString("DeliverId")).put("EvaluateStar", 5).put("EvaluateContent", ""), token);
        assertEquals("该运单已评价", twice.getString("ErrorMessage"));

        // The call icon dials nothing while no courier phone is known: in the generic view of a
        // rating, which shows a slogan instead of the courier, or when the courier did not load.
        OrderEvaluateDetails generic = Robolectric.buildActivity(OrderEvaluateDetails.class, new Intent()
                .putExtra("DeliverId", signed.getString("DeliverId")).putExtra("DeliverNo", signed.getString("DeliverNo"))
                .putExtra("ProductName", signed.getString("ProductName"))).setup().get();
        // This view is opened without a UserId, so there is no courier to load.
        waitFor("the slogan", () -> "示例物流、不辱使命！".equals(text(generic, R.id.tv_job_no)));
        generic.findViewById(R.id.img_call).performClick();
        assertNull(shadowOf(generic).getNextStartedActivity());
        // The screen for the whole order gets a courier id, but the courier's data fails to load,
        // so no phone is known.
        try (AutoCloseable off = failing("GET_USER_EVA_DATA")) {
            OrderEvaluate unknown = Robolectric.buildActivity(OrderEvaluate.class, new Intent().putExtra("isOrder", true)
                    .putExtra("OrderId", id).putExtra("UserId", signed.getString("DeliveryUserId"))).setup().get();
            waitFor("the failed courier", () -> "网络错误，请稍后再试。".equals(toast()));
            unknown.findViewById(R.id.img_call).performClick();
            assertNull(shadowOf(unknown).getNextStartedActivity());
        }
    }
}
