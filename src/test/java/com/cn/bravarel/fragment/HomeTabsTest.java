package com.cn.bravarel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.cn.bravarel.R;
import com.cn.bravarel.ServerTest;
import com.cn.bravarel.application.CustomerClientApplication;
import com.cn.bravarel.fragment.activity.MyWebView;
import com.cn.bravarel.homepage.HomePage;
import com.cn.bravarel.homepage.HomePageForLeft;
import com.cn.bravarel.query.entity.PointQueryEntity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The home's nearby, invite and discover tabs. */
public class HomeTabsTest extends ServerTest {

    /**
     * tab is the id of the tab's button; idling lets the click's work run.
     */
    private static HomePageForLeft openTab(int tab) {
        HomePageForLeft home = Robolectric.buildActivity(HomePageForLeft.class).setup().get();
        home.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void theNearbyTabShowsTheServicePointsAroundTheFix() {
        // The permission is granted before the fix is set, so the app may read it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9149);
        fix.setLongitude(116.4115);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        HomePageForLeft home = openTab(R.id.rl_fujin);
        ListView points = (ListView) home.findViewById(R.id.my_list);
        waitFor("the service points", () -> points.getAdapter().getCount() > 0);
        PointQueryEntity nearest = (PointQueryEntity) points.getAdapter().getItem(0);
        assertEquals("王府井服务点", nearest.SiteName);
        // The nearest point is the one at the fix, which is why its distance is small.
        assertTrue(nearest.Distance < 100);
        MapView map = (MapView) home.findViewById(R.id.map_view);
        // The map is centred on the fix, within 1e-6 degrees.
        assertEquals(39.9149, map.getMap().getMapStatus().target.latitude, 1e-6);
        assertEquals(116.4115, map.getMap().getMapStatus().target.longitude, 1e-6);
    }

    @Test
    public void theNearbyTabWithoutAFixListsNothing() {
        // No permission and no fix are set up here, so the list stays empty and no_data shows.
        HomePageForLeft home = openTab(R.id.rl_fujin);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.findViewById(R.id.no_data).isShown());
        assertEquals(0, ((ListView) home.findViewById(R.id.my_list)).getAdapter().getCount());
    }

    @Test
    public void theInviteTabShowsTheCodeWithItsQrCodeAndOpensTheSharePanel() throws Exception {
        loginAs(newPhone(), "123456");
        HomePageForLeft home = openTab(R.id.rl_discover);
        // The invite code is the customer number.
        String code = CustomerClientApplication.u.CustomerNumber;
        assertEquals(code, ((TextView) home.findViewById(R.id.tv_my_code)).getText().toString());
        TextView content = (TextView) home.findViewById(R.id.tv_content);
        // The reward text comes from the server, so the test waits for it.
        waitFor("the invite reward", () -> content.getText().length() > 0);

        Bitmap qr = ((BitmapDrawable) ((ImageView) home.findViewById(R.id.img_code)).getDrawable()).getBitmap();
        // The QR bitmap is read back with ZXing from its ARGB pixels. The "&" after the code stops
        // a longer value starting with it from passing.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertTrue(link, link.contains("code=" + code + "&"));

        home.findViewById(R.id.btn_share).performClick();
        AlertDialog panel = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        // The share panel lists WeChat friends first.
        assertEquals("微信好友", panel.getListView().getAdapter().getItem(0));
    }

    @Test
    public void theDiscoverTabOpensItsShopPage() throws Exception {
        loginAs(newPhone(), "123456");
        // In HomePageForLeft the discover tab sits behind rl_my_order; the invite tab sits behind
        // rl_discover.
        HomePageForLeft home = openTab(R.id.rl_my_order);
        GridView grid = (GridView) home.findViewById(R.id.my_grid);
        // Arguments are the item view (not needed here), the position and the id.
        grid.performItemClick(null, 0, 0);
        Intent shop = shadowOf(home).getNextStartedActivity();
        assertEquals(MyWebView.class.getName(), shop.getComponent().getClassName());
        MyWebView page = Robolectric.buildActivity(MyWebView.class, shop).setup().get();
        assertEquals("神马商城", ((TextView) page.findViewById(R.id.text_title)).getText().toString());
        assertEquals("https://mall.jd.com/index-753258.html", shadowOf((android.webkit.WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());

        // The second item only shows a toast and opens no page.
        grid.performItemClick(null, 1, 1);
        assertEquals("正在招商...", toast());
    }

    @Test
    public void theInviteTabWithoutTheUserShowsNoCode() throws Exception {
        // Logged in, but the user in memory is gone, as when the system restarts the app's process.
        loginAs(newPhone(), "123456");
        // The settings still say logged in, but no user is in memory.
        CustomerClientApplication.u = null;
        HomePageForLeft home = openTab(R.id.rl_discover);
        assertEquals("", ((TextView) home.findViewById(R.id.tv_my_code)).getText().toString());
        assertNull(((ImageView) home.findViewById(R.id.img_code)).getDrawable());
        // With no user, share opens no dialog, so the latest dialog stays the same.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        home.findViewById(R.id.btn_share).performClick();
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theFourTabHomeSwitchesItsTabsAndOpensTheOrders() throws Exception {
        loginAs(newPhone(), "123456");
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        // In HomePage, rl_discover opens the query tab, whose title is 查询.
        home.findViewById(R.id.rl_discover).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("查询", ((TextView) home.findViewById(R.id.text_title)).getText().toString());
        assertTrue(home.findViewById(R.id.my_grid).isShown());
        assertFalse(home.findViewById(R.id.ed_transport_num).isShown());
        home.findViewById(R.id.rl_my_order).performClick();
        assertEquals(Order.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        try {
            // The extra waht_pages = 1001 makes the home open Order straight away, with whatPage
            // 1.
            HomePage orders = Robolectric.buildActivity(HomePage.class, new Intent().putExtra("waht_pages", 1001)).setup().get();
            assertEquals(Order.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
            assertEquals(1, Order.whatPage);
            assertTrue(orders.findViewById(R.id.ed_transport_num).isShown());
        } finally {
            // Order.whatPage is static, so it is reset here to keep other tests from seeing 1.
            Order.whatPage = 0;
        }
    }
}
