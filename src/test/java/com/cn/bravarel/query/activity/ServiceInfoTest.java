/*
 * Checks three information screens against the test server: the list of additional services, the
 * service range of a picked district, and the two-tab page of goods that may not be sent. The
 * services test fetches the server's list itself and expects the screen to place it after a fixed
 * first entry. The area test reuses one screen for a served district and then an unserved one. The
 * goods test only toggles the tabs.
 */
package com.cn.bravarel.query.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.cn.bravarel.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Additional services from the server, the service area of a region, and the prohibited goods. */
public class ServiceInfoTest extends QueryServerTest {


    @Test
    public void additionalServicesListTheServersBetweenTheFixedOnes() throws Exception {
        // The server's list, fetched directly, is the reference for the screen's group order and
        // text.
        JSONArray services = api("AdditionalService/GetAllAdditionalServiceList", new org.json.JSONObject(), null)
                .getJSONArray("Result");
        OtherService screen = Robolectric.buildActivity(OtherService.class).setup().get();
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.my_list);
        waitFor("the services", () -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Four groups do not come from the server. The one checked here sits at position 0, so the
        // server's entries fill groups 1 to n in the server's order.
        assertEquals(services.length() + 4, adapter.getGroupCount());
        assertEquals("加急[订单]", text(adapter.getGroupView(0, false, null, list), R.id.tv_name));
        for (int i = 0; i < services.length(); i++) {
            assertEquals(services.getJSONObject(i).getString("ServiceName"),
                    text(adapter.getGroupView(i + 1, false, null, list), R.id.tv_name));
        }
        // Group 1 is the server's first service; its first child joins ChangeStandard and Explain
        // with one space between them.
        list.expandGroup(1);
        assertEquals(services.getJSONObject(0).getString("ChangeStandard") + " "
                + services.getJSONObject(0).getString("Explain"),
                text(adapter.getChildView(1, 0, true, null, list), R.id.tv_title));
    }

    @Test
    public void theServiceAreaShowsTheRegionsRangeOrThatItIsNotServed() {
        ServiceAreaQuery screen = Robolectric.buildActivity(ServiceAreaQuery.class).setup().get();
        // Querying before a region is picked gives only a toast and keeps the result panel hidden.
        screen.findViewById(R.id.btn_query).performClick();
        assertEquals("请选择查询区域", toast());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_result).getVisibility());

        screen.findViewById(R.id.tv_select_city).performClick();
        pickRegion(screen, "深圳市", "宝安区");
        screen.findViewById(R.id.btn_query).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_result).getVisibility());
        // The panel shows the city and district joined with no separator, followed by the served
        // streets.
        assertEquals("深圳市宝安区", text(screen.getWindow().getDecorView(), R.id.tv_city_name));
        assertEquals("新安、西乡街道收派", text(screen.getWindow().getDecorView(), R.id.tv_openregion));

        screen.findViewById(R.id.tv_select_city).performClick();
        // Picking again on the same screen replaces the region. The unserved district shows its
        // refusal in the same range field.
        pickRegion(screen, "广州市", "白云区");
        screen.findViewById(R.id.btn_query).performClick();
        assertEquals("很抱歉！该地区尚未开通收送服务，谢谢关注！",
                text(screen.getWindow().getDecorView(), R.id.tv_openregion));
    }

    @Test
    public void prohibitedGoodsShowBothTabs() {
        NoSendGoods screen = Robolectric.buildActivity(NoSendGoods.class).setup().get();
        // ll_hangkongjinji is the tab shown at start.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_hangkongjinji).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_weifajinji).getVisibility());
        // ll_has_pay switches to the ll_weifajinji tab and shows has_pay_line; ll_wait_pay
        // switches back.
        screen.findViewById(R.id.ll_has_pay).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.ll_hangkongjinji).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_weifajinji).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.has_pay_line).getVisibility());
        screen.findViewById(R.id.ll_wait_pay).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_hangkongjinji).getVisibility());
    }
}
