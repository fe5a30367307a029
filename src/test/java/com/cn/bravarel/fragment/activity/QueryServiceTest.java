/*
 * Drives the service query screen in Robolectric. It first checks that a FAQ answer starts hidden
 * and appears once its question row is tapped. It then taps each grid entry in turn and checks
 * which activity each tap starts.
 */
package com.cn.bravarel.fragment.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;

import com.cn.bravarel.R;
import com.cn.bravarel.query.activity.NoSendGoods;
import com.cn.bravarel.query.activity.OtherService;
import com.cn.bravarel.query.activity.PriceAndTime;
import com.cn.bravarel.query.activity.QueryServerTest;
import com.cn.bravarel.query.activity.ServiceAreaQuery;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The service query page: its FAQ answers open, and each entry opens its screen. */
public class QueryServiceTest extends QueryServerTest {

    @Test
    public void theFaqOpensAndEachEntryOpensItsScreen() {
        QueryService screen = Robolectric.buildActivity(QueryService.class).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.tv_as_how_regist).getVisibility());
        screen.findViewById(R.id.ll_how_regist).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_as_how_regist).getVisibility());

        GridView grid = (GridView) screen.findViewById(R.id.my_grid);
        // The array follows the grid's position order, so the entry at position i must start
        // opens[i]; the grid must also hold exactly this many entries.
        Class<?>[] opens = {NoSendGoods.class, PriceAndTime.class, OtherService.class, ServiceAreaQuery.class};
        assertEquals(opens.length, grid.getAdapter().getCount());
        for (int i = 0; i < opens.length; i++) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            assertEquals(opens[i].getName(), started().getComponent().getClassName());
        }
    }
}
