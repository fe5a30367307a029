package com.cn.bravarel.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cn.bravarel.R;
import com.cn.bravarel.ServerTest;
import com.cn.bravarel.application.CustomerClientApplication;
import com.cn.bravarel.homepage.HomePageForLeft;
import com.cn.bravarel.utils.PreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The start: splash, first-run guide, and the saved login that logs in again on its own. */
public class HomeStartTest extends ServerTest {

    /** Lets the splash run its timers (and the server answer) until it opens the next screen. */
    private static Intent nextScreen(Activity screen) {
        // One-element array so the lambda can hand the intent out.
        Intent[] next = new Intent[1];
        waitFor("the next screen", () -> {
            // Moves the fake clock 500 ms a round, so the splash timers fire while the wait also
            // lets server replies in.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            next[0] = shadowOf(screen).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    private static String screenOf(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void firstRunShowsTheGuideWhoseButtonsOpenTheHome() {
        // Robolectric gives each test fresh settings, so this is a first run.
        Intent next = nextScreen(Robolectric.buildActivity(Welcome.class).setup().get());
        assertEquals(FirstStart.class.getName(), screenOf(next));

        FirstStart guide = Robolectric.buildActivity(FirstStart.class, next).setup().get();
        // The guide records NotFirstStart as soon as it opens, before any button is pressed.
        assertTrue(PreferencesUtil.getBoolean("NotFirstStart", false));
        guide.findViewById(R.id.tv_jump).performClick();
        assertEquals(HomePageForLeft.class.getName(), screenOf(shadowOf(guide).getNextStartedActivity()));

        // A second guide, built without an intent, to test the enter button on the last page.
        FirstStart again = Robolectric.buildActivity(FirstStart.class).setup().get();
        View enter = again.findViewById(R.id.btn_show_now);
        ViewPager pages = (ViewPager) again.findViewById(R.id.viewpager);
        // Five pages, so index 4 is the last; the enter button must be visible there.
        assertEquals(5, pages.getAdapter().getCount());
        pages.setCurrentItem(4);
        // Lets the page change reach the guide before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        assertEquals(HomePageForLeft.class.getName(), screenOf(shadowOf(again).getNextStartedActivity()));
    }

    @Test
    public void laterRunsGoStraightToTheHome() {
        PreferencesUtil.putBoolean("NotFirstStart", true);
        Intent next = nextScreen(Robolectric.buildActivity(Welcome.class).setup().get());
        assertEquals(HomePageForLeft.class.getName(), screenOf(next));
    }

    @Test
    public void aSavedLoginLogsInAgainOnItsOwn() throws Exception {
        String phone = newPhone();
        String oldToken = loginAs(phone, "123456");
        // Only the saved login in the settings is left, as after a restart.
        CustomerClientApplication.u = null;

        Intent next = nextScreen(Robolectric.buildActivity(Welcome.class).setup().get());
        assertEquals(HomePageForLeft.class.getName(), screenOf(next));
        assertEquals(phone, CustomerClientApplication.u.MobilePhone);
        assertTrue(PreferencesUtil.getBoolean("isLogin", false));
        // A changed token shows the app logged in again instead of reusing the saved one.
        assertNotEquals(oldToken, PreferencesUtil.getString("token"));
        assertEquals(PreferencesUtil.getString("token"), CustomerClientApplication.u.Token);
    }

    @Test
    public void aSavedLoginTheServerRefusesStartsLoggedOut() throws Exception {
        loginAs(newPhone(), "123456");
        // The saved password no longer matches, so the server refuses the login.
        PreferencesUtil.putString("Password", "654321");

        Intent next = nextScreen(Robolectric.buildActivity(Welcome.class).setup().get());
        // A refused login still opens the home, only logged out.
        assertEquals(HomePageForLeft.class.getName(), screenOf(next));
        assertFalse(PreferencesUtil.getBoolean("isLogin", false));
    }
}
