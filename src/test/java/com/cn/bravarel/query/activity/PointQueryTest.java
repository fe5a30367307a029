/*
 * Checks the service point list against the test server, using a simulated GPS fix. Before each
 * test, location permission is granted and one fix is fed in. The server's own list for the same
 * coordinates gives the expected nearest-first order. The tests page through the list and recover
 * from failed loads. They check that no loading dialog is left showing after the screen returns,
 * and they pick one point to send back as a result.
 */
package com.cn.bravarel.query.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import com.cn.bravarel.R;
import com.cn.bravarel.views.CircleDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Service points nearest first from the location fix, paged; in pick mode one goes back to the order. */
public class PointQueryTest extends QueryServerTest {
    /**
     * Coordinates of the simulated fix; they are also sent to the server, so both lists are sorted
     * from the same spot.
     */
    static final double LNG = 116.4115, LAT = 39.9149;

    @Before
    public void fixAtWangfujing() {
        // Runs before each test, so the permission, an enabled GPS provider and the fix are all in
        // place before any screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(LNG);
        fix.setLatitude(LAT);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);
    }

    /**
     * Fetches up to 50 points as a single page, with no token, to serve as the expected order. The
     * tests expect all of them to fit within the screen's first two pages of 20.
     */
    static JSONArray nearest() throws Exception {
        return api("SiteInfo/GetSiteInfoList", new JSONObject().put("PageSize", "50").put("CurrentPage", "1")
                .put("Longitude", LNG).put("Latitude", LAT), null).getJSONArray("Result");
    }

    @Test
    public void theNearestPointsListFirstAndPage() throws Exception {
        JSONArray all = nearest();
        PointQuery screen = Robolectric.buildActivity(PointQuery.class).setup().get();
        View list = screen.findViewById(R.id.my_listview);
        ListView lv = rows(list, 20);
        assertEquals("王府井服务点", text(lv, 0, R.id.tv_name));
        // The first point sits exactly at the fix, hence a distance of 0.0M.
        assertEquals("0.0M", text(lv, 0, R.id.tv_distent));
        assertEquals(all.getJSONObject(19).getString("SiteName"), text(lv, 19, R.id.tv_name));
        assertEquals(View.GONE, screen.findViewById(R.id.btn_commit).getVisibility());

        pull(list, false);
        // One more page brings in every point the server holds; the next pull has nothing left,
        // and the screen says so.
        rows(list, all.length());
        assertEquals(all.getJSONObject(all.length() - 1).getString("SiteName"), text(lv, all.length() - 1, R.id.tv_name));
        pull(list, false);
        waitFor("the end", () -> "没有更多".equals(toast()));
        // A refresh goes back to the first 20 rows.
        pull(list, true);
        rows(list, 20);
    }

    @Test
    public void theListLoadsAndPagesAfterAFailedLoadAndShowsNoLoadingOnReturn() throws Exception {
        JSONArray all = nearest();
        ActivityController<PointQuery>[] c = new ActivityController[1];
        // The one-slot array lets the lambda hand back the controller, which is built while the
        // first load fails.
        failing("GET_POINT_SERVICE", () -> c[0] = Robolectric.buildActivity(PointQuery.class).setup());
        View list = c[0].get().findViewById(R.id.my_listview);
        // A next-page pull after the failed first load still brings in the first 20 rows.
        pull(list, false);
        rows(list, 20);

        failing("GET_POINT_SERVICE", () -> pull(list, false));
        ListView lv = ((PullToRefreshListView) list).getRefreshableView();
        // The adapter is kept so the refresh can be detected by its replacement, since the row
        // count stays at 20 either way.
        Object shown = lv.getAdapter();
        pull(list, true);
        waitFor("the refreshed list", () -> lv.getAdapter() != shown);
        pull(list, false);
        rows(list, all.length());

        // A full stop and restart cycle; afterwards the shared loading dialog must not be showing.
        c[0].pause().stop().restart().start().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(CircleDialog.getInstance().dlg.isShowing());
    }

    @Test
    public void inPickModeTheChosenPointGoesBack() throws Exception {
        JSONObject second = nearest().getJSONObject(1);
        PointQuery screen = Robolectric.buildActivity(PointQuery.class, new Intent().putExtra("isSelect", true))
                .setup().get();
        ListView lv = rows(screen.findViewById(R.id.my_listview), 20);
        // The clicked row, its check mark and the returned result must all match the second entry
        // of the server's list.
        clickRow(lv, 1);
        assertTrue(lv.getAdapter().getView(2, null, lv).findViewById(R.id.img_check).isSelected());
        screen.findViewById(R.id.btn_commit).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(second.getString("SiteName"), shadowOf(screen).getResultIntent().getStringExtra("PointName"));
        assertEquals(second.getString("Id"), shadowOf(screen).getResultIntent().getStringExtra("PointId"));
    }
}
