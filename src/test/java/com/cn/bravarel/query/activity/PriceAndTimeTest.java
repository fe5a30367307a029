/*
 * Drives the price-and-time screen with Robolectric against the test server that QueryServerTest
 * uses. The test picks regions through the shared pickRegion helper and the weight through the
 * goods dialog's grid. It sends the same request to the server directly and compares each listed
 * product with that reply. The second test checks the refusals raised before a request is sent and
 * after the server answers.
 */
package com.cn.bravarel.query.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.login.activity.Login;
import com.cn.bravarel.views.SelfDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Price and time between two regions for a weight, with the refusals when a region is missing or not served. */
public class PriceAndTimeTest extends QueryServerTest {

    @Test
    public void twoRegionsAndAWeightGiveEachProductsPriceAndTime() throws Exception {
        PriceAndTime screen = Robolectric.buildActivity(PriceAndTime.class).setup().get();
        screen.findViewById(R.id.tv_start_city).performClick();
        // pickRegion takes the picker that this click just started, and hands the chosen district
        // back to the screen.
        pickRegion(screen, "杭州市", "西湖区");
        screen.findViewById(R.id.tv_end_city).performClick();
        pickRegion(screen, "广州市", "天河区");
        screen.findViewById(R.id.tv_goods_info).performClick();
        GridView weights = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid_weight);
        // Taps the grid's fourth cell (position 3); the assertion below shows that this fills the
        // weight box with 2.5.
        weights.performItemClick(weights.getAdapter().getView(3, null, weights), 3, 3);
        assertEquals("2.5", ((EditText) screen.findViewById(R.id.ed_weight)).getText().toString());
        screen.findViewById(R.id.btn_commit).performClick();

        // Sends the same request to the server directly, with a 10 by 10 by 10 size, so each row
        // is checked against the server's current answer rather than against fixed prices.
        JSONArray quote = api("Common/GetDeliverPriceTimeEfficiency", new JSONObject()
                .put("MailingRegionCode", "330106").put("ReceiveRegionCode", "440106").put("GoodsWeight", "2.5")
                .put("GoodsLength", "10").put("GoodsWidth", "10").put("GoodsHeight", "10"), null).getJSONArray("Result");
        ListView list = (ListView) screen.findViewById(R.id.my_list);
        // The list has no adapter until the quote arrives, so a non-null adapter means the answer
        // has loaded.
        waitFor("the quote", () -> list.getAdapter() != null);
        assertEquals(quote.length(), list.getAdapter().getCount());
        for (int i = 0; i < quote.length(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            JSONObject p = quote.getJSONObject(i);
            // The row's three text views are joined in order, so the ¥ sign must come from the row
            // itself, between the name and the time.
            assertEquals(p.getString("ProductName") + "¥" + p.getString("DeliverPrice") + p.getString("DeliverTime"),
                    ((TextView) row.findViewById(R.id.tv_product_name)).getText() + ""
                            + ((TextView) row.findViewById(R.id.tv_price)).getText()
                            + ((TextView) row.findViewById(R.id.tv_time)).getText());
        }
        // 标准快递 between provinces: 12 for the first kg, 6 for each further kg of the 3 charged.
        assertEquals("24.00", quote.getJSONObject(0).getString("DeliverPrice"));
        // Once a quote is shown, the same commit button offers to place an order.
        assertEquals("下单寄件", ((TextView) screen.findViewById(R.id.btn_commit)).getText().toString());

        // Without a login the order button asks to log in first, and the quote stays open meanwhile.
        screen.findViewById(R.id.btn_commit).performClick();
        assertFalse(screen.isFinishing());
        // SelfDialog keeps one shared instance, and its OK button is what starts the login screen.
        SelfDialog.getInstance().dlg.findViewById(R.id.dialog_ok).performClick();
        assertEquals(Login.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void withoutARegionOrToARegionNotServedThereIsNoQuote() {
        PriceAndTime screen = Robolectric.buildActivity(PriceAndTime.class).setup().get();
        // With no region picked, the refusal is a toast raised at once, before any request, so no
        // wait is needed.
        screen.findViewById(R.id.btn_commit).performClick();
        assertEquals("寄件地不能为空！", toast());
        screen.findViewById(R.id.tv_start_city).performClick();
        pickRegion(screen, "杭州市", "西湖区");
        screen.findViewById(R.id.tv_end_city).performClick();
        pickRegion(screen, "广州市", "白云区");
        screen.findViewById(R.id.btn_commit).performClick();
        // The refusal for an unserved district comes back from the server, so the test waits for
        // it; the message names the province, city and district.
        waitFor("the refusal", () -> "很抱歉！广东省广州市白云区尚未开通收送服务".equals(toast()));
        // A refused quote leaves the list with no adapter at all.
        assertEquals(null, ((ListView) screen.findViewById(R.id.my_list)).getAdapter());
    }
}
