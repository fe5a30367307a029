/*
 * Tests the user tab of the home activity: the figures shown for an account, the screen each row
 * opens, the in-place share page, the update check and logging out. openUserTab builds the home
 * activity, clicks the tab and runs the main looper's queued work, so the tab's views are in place
 * before any lookup. The account test relies on customerWithFriends for its balance and share
 * count.
 */
package com.cn.bravarel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cn.bravarel.R;
import com.cn.bravarel.ServerTest;
import com.cn.bravarel.homepage.HomePageForLeft;
import com.cn.bravarel.usercenter.activity.AboutUs;
import com.cn.bravarel.usercenter.activity.AddressBook;
import com.cn.bravarel.usercenter.activity.ChangePassword;
import com.cn.bravarel.usercenter.activity.FeedBack;
import com.cn.bravarel.usercenter.activity.MyAccount;
import com.cn.bravarel.usercenter.activity.MyRecord;
import com.cn.bravarel.usercenter.activity.MyShareUser;
import com.cn.bravarel.usercenter.activity.UserInfoNew;
import com.cn.bravarel.utils.PreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The user tab: the account's figures, its rows, the update check and logging out. */
public class UserCenterTest extends ServerTest {


    /**
     * Every test starts from here, whether or not a user is logged in.
     */
    private static HomePageForLeft openUserTab() {
        HomePageForLeft home = Robolectric.buildActivity(HomePageForLeft.class).setup().get();
        home.findViewById(R.id.rl_user_center).performClick();
        // Runs the work that the tab switch posted to the main thread, so the tab's views exist
        // when the test looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void theUserTabShowsTheAccountAndEachRowOpensItsScreen() throws Exception {
        String phone = newPhone();
        // The test later expects a share count of 1 and a balance of ¥10.00 for this account.
        customerWithFriends(phone, 1);

        HomePageForLeft home = openUserTab();
        // The share count arrives from the server, so the test waits for it; the other figures are
        // then asserted directly.
        waitFor("the balance", () -> text(home, R.id.tv_my_share).equals("1"));
        assertEquals(phone, text(home, R.id.tv_name));
        assertEquals("¥10.00", text(home, R.id.tv_balance));
        assertEquals("0", text(home, R.id.tv_record_num));

        // rows and screens are parallel arrays matched by index; both address-book rows open
        // AddressBook.
        int[] rows = {R.id.ll_my_record, R.id.ll_my_account, R.id.ll_my_share, R.id.rl_about_us,
                R.id.rl_change_password, R.id.rl_user_info, R.id.rl_send_address_book,
                R.id.rl_reciver_address_book, R.id.rl_feed_back};
        Class<?>[] screens = {MyRecord.class, MyAccount.class, MyShareUser.class, AboutUs.class,
                ChangePassword.class, UserInfoNew.class, AddressBook.class, AddressBook.class, FeedBack.class};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            // Each call takes the next intent off the queue, so every pass sees only its own row's
            // intent.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // isSend must be true only for the send address book; the receiver row passes when the
            // extra is missing (default false) or false.
            assertEquals(rows[i] == R.id.rl_send_address_book, next.getBooleanExtra("isSend", false));
        }
        // Share opens a page inside the home screen rather than a new activity, so its button and
        // title are checked after idling.
        home.findViewById(R.id.rl_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.findViewById(R.id.btn_share).isShown());
        assertEquals("推荐", text(home, R.id.text_title));
    }

    @Test
    public void checkForUpdateReportsTheServersVersion() throws Exception {
        HomePageForLeft home = openUserTab();
        home.findViewById(R.id.rl_check_update).performClick();
        waitFor("the version", () -> "已是最新版本".equals(toast()));
    }

    @Test
    public void loggingOutShowsTheLoginButtons() throws Exception {
        loginAs(newPhone(), "123456");
        HomePageForLeft home = openUserTab();
        home.findViewById(R.id.btn_loging_out).performClick();
        // Logging out clears the stored isLogin flag and sets the token to an empty string.
        assertFalse(PreferencesUtil.getBoolean("isLogin", false));
        assertEquals("", PreferencesUtil.getString("token"));
        assertTrue(home.findViewById(R.id.tv_login).isShown());
        // The logout button hides, and the login text shows in its place.
        assertEquals(View.GONE, home.findViewById(R.id.btn_loging_out).getVisibility());
    }
}
